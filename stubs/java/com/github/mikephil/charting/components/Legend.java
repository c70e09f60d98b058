package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend: where a chart writes the colour and label of each entry.
 */
public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}
}
