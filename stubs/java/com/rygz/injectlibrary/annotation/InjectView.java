// Stand-in for the view-injection library (com.rygz.injectlibrary): marks a field to be set to the view with this id.
package com.rygz.injectlibrary.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	/** The view id. */
	int value();
}
