/*
 * Adds nothing to GridViewModel; it only gives list views their own type.
 */
package com.taltator.mqedt.model;

public class ListViewModel extends GridViewModel {}
