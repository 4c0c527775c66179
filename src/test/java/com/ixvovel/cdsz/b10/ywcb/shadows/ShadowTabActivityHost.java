package com.ixvovel.cdsz.b10.ywcb.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Replaces Robolectric's TabActivity shadow, which fakes the tabs, so the real TabActivity runs. */
@Implements(TabActivity.class)
public class ShadowTabActivityHost extends ShadowActivityGroup {
}
