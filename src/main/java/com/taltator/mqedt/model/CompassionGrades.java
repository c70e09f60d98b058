/*
 * Declares an enum with no constants, so it has no values.
 */
package com.taltator.mqedt.model;

public enum CompassionGrades {
    ;
}
