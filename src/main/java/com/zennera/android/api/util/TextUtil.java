/*
 * isNull is true when the field is empty or holds only whitespace.
 */
package com.zennera.android.api.util;

import android.widget.EditText;

/**
 * 文本工具
 */
public class TextUtil {

	public static boolean isNull(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}
}
