package com.taltator.mqedt.model;

/**
 * 分组图标表格中的一个分组（SectionStateChangeListener 的参数）。
 */
public class Section {
}
