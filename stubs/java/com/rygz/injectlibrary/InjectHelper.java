// Stand-in for the view-injection library (com.rygz.injectlibrary): sets @InjectView fields by reflection.
package com.rygz.injectlibrary;

import android.app.Activity;
import android.view.View;

import com.rygz.injectlibrary.annotation.InjectView;

import java.lang.reflect.Field;

public class InjectHelper {

	/** Injects from the activity's content (call after setContentView). */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Sets every @InjectView field of target, inherited ones included, to root.findViewById(value). */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject == null)
					continue;
				field.setAccessible(true);
				try {
					field.set(target, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				}
			}
		}
	}
}
