package com.ixvovel.cdsz.b10.ywcb.ui;

import org.ebookdroid.ui.viewer.ViewerActivity;

/**
 * The ebookdroid PDF viewer, unchanged except that its go-back action is disabled.
 */
public class PdfActivity extends ViewerActivity {

	// the default go-back behaviour is replaced by doing nothing
	@Override
	protected void doGoBack() {
	}
}
