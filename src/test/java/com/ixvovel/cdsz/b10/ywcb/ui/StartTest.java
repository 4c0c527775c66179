package com.ixvovel.cdsz.b10.ywcb.ui;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixvovel.cdsz.b10.ywcb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartTest {
	@Test
	public void splashLayoutInflatesFromPackagedResources() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_wel_layout, null);
		assertTrue(root.findViewById(R.id.imgBg) instanceof ImageView);
	}
}
