package com.taltator.mqedt.util;

/**
 * 自定义FileProvider继承android.support.v4.content.FileProvider
 */
public class FileProvider extends android.support.v4.content.FileProvider {

}
