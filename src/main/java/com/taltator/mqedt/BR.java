/*
 * Defines two public integer constants: task set to 1 and _all set to 0.
 */
package com.taltator.mqedt;

public class BR {
	public static final int task = 1;
	public static final int _all = 0;
}
