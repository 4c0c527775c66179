/*
 * Subclass of HLActivity that sets the inherited isShelves flag after the base onCreate and simply
 * finishes when back is pressed.
 */
package com.ixvovel.cdsz.b10.ywcb.ui;

import android.os.Bundle;

import com.hl.android.HLActivity;

public class InterBookActivity extends HLActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		isShelves = true;
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
}
