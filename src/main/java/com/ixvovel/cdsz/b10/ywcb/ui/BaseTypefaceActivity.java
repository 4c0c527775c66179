/*
 * Base activity that applies TypefaceUtil.replaceFont to itself right after the standard onCreate.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.app.Activity;
import android.os.Bundle;

import fontview.TypefaceUtil;

public class BaseTypefaceActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TypefaceUtil.replaceFont(this);
	}
}
