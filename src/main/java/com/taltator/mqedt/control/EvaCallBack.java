/*
 * Contract for objects that export their contents as a string-keyed ArrayMap.
 */
package com.taltator.mqedt.control;

import android.support.v4.util.ArrayMap;

public interface EvaCallBack {

    ArrayMap<String,Object> toMap();

}
