/*
 * Stands in for Robolectric's TabHost shadow and runs the real TabHost constructor, so TabHost's
 * own code builds and switches tabs while ShadowViewGroup supplies the rest of the view shadow.
 */
package com.ixvovel.cdsz.b10.ywcb.shadows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Lets the real TabHost build and switch its tabs instead of Robolectric's fake one. */
@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {
	@RealObject
	TabHost realTabHost;

	@Implementation
	protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Calls the framework constructor on the real object with the same four arguments; a
		// shadowed constructor otherwise replaces it, leaving TabHost's own setup undone.
		Shadow.invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
				ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
				ClassParameter.from(int.class, defStyleRes));
	}
}
