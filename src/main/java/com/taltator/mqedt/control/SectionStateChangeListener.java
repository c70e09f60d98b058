/*
 * Callback that receives a Section and a boolean selection flag.
 */
package com.taltator.mqedt.control;

import com.taltator.mqedt.model.Section;

/**
 * Title: SectionStateChangeListener
 */

public interface SectionStateChangeListener {
    public void onSectionStateChanged(Section section, boolean isSelect);
}
