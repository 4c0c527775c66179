// Host stand-in for the PDF reader engine's Application (org.ebookdroid): holds the app context for static use.
package org.ebookdroid;

import android.app.Application;
import android.content.Context;

public class EBookDroidApp extends Application {
	/** The running Application, set in onCreate. */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
