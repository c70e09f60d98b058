package com.zennera.android.api.base;

import android.support.v4.app.Fragment;

/**
 * 框架的基础 Fragment
 */
public class TZFragment extends Fragment {
}
