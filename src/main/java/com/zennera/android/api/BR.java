package com.zennera.android.api;

/**
 * Field ids for the data binding variables.
 */
public class BR {
    /**
     * _all is id 0, which data binding treats as every field changed.
     */
    public static final int _all = 0;
    public static final int task = 1;
}
