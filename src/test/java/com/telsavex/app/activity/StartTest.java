package com.telsavex.app.activity;

import static org.junit.Assert.assertTrue;

import com.telsavex.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void launcherOpensHomeFilledFromServer() {
		TestActivity home = AppRun.home();
		String shown = AppRun.texts(home.getWindow().getDecorView());
		// the default region's fishing places and weather, as the stand-in server stores them
		assertTrue(shown, shown.contains("杏林湾黑坑钓场"));
		assertTrue(shown, shown.contains("22℃~28℃"));
	}
}
