/*
 * Base AppCompatActivity that stays listed in ContextManger from onCreate until onDestroy, so
 * ContextManger.finishActivity can close it by its class name.
 */
package com.zennera.android.api.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zennera.android.api.context.ContextManger;

/**
 * 框架的基础 AppCompatActivity：在 ContextManger 中登记自己
 */
public class TZAppCompatActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContextManger.add(this);
	}

	@Override
	protected void onDestroy() {
		ContextManger.remove(this);
		super.onDestroy();
	}
}
