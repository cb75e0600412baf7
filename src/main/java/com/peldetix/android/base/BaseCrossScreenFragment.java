package com.peldetix.android.base;

/**
 * Base of the fragments that take over a whole screen; it asks nothing more of BaseFragment.
 */
public class BaseCrossScreenFragment extends BaseFragment {
}
