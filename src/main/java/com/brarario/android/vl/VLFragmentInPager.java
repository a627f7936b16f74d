package com.brarario.android.vl;

///
/// VLPageFragment's pages must be this
///

public class VLFragmentInPager extends VLFragment {
}
