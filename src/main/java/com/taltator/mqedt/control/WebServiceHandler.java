/*
 * Android Handler base defining OK, ERR and ERR_NET result codes for subclasses.
 */
package com.taltator.mqedt.control;

import android.os.Handler;

public class WebServiceHandler extends Handler {
	protected static final int OK = 1;
	protected static final int ERR = 0;
	protected static final int ERR_NET = -1;
}
