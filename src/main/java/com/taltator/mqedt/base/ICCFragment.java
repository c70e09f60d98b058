/*
 * Subclass of TZFragment that adds nothing, behaving exactly like its parent.
 */
package com.taltator.mqedt.base;

import com.zennera.android.api.base.TZFragment;

public class ICCFragment extends TZFragment {
}
