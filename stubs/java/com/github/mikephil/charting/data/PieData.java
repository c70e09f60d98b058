package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Stand-in for MPAndroidChart's PieData: a pie's data set and how its slice values are written
 * (formatter, text size in dp, colour).
 */
public class PieData {
	private final PieDataSet dataSet;
	private PercentFormatter valueFormatter;
	private float valueTextSize = 12f;
	private int valueTextColor = Color.BLACK;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setValueFormatter(PercentFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public PercentFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int valueTextColor) {
		this.valueTextColor = valueTextColor;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
