/*
 * Tells whether an input field holds nothing or only whitespace.
 */
package com.taltator.mqedt.util;

import android.widget.EditText;

public class Utils {

	/** 输入框内容（去掉首尾空白）是否为空 */
	public static boolean isNull(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}
}
