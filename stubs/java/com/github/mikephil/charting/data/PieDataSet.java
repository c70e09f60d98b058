package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet: the entries of a pie with their colours (used in turn),
 * the gap between slices and how far a highlighted slice moves out (both in dp).
 */
public class PieDataSet {
	private final List<PieEntry> entries;
	private List<Integer> colors;
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries;
	}

	public void setSliceSpace(float sliceSpace) {
		this.sliceSpace = sliceSpace;
	}

	public void setSelectionShift(float selectionShift) {
		this.selectionShift = selectionShift;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public PieEntry getEntryForIndex(int index) {
		return entries.get(index);
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public float getValueSum() {
		float sum = 0;
		for (PieEntry e : entries)
			sum += e.getValue();
		return sum;
	}
}
