package com.ixvovel.cdsz.b10.ywcb.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Leaves TabHost.TabSpec real. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecReal {
}
