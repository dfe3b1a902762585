package com.telsavex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.telsavex.app.activity.Activity_Splash;
import com.telsavex.app.activity.TestActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not part of the test run: the stand-in server on loopback, then the
 * manifest's launcher under Robolectric; it follows the splash to the home screen, prints what each screen
 * shows and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + AppRun.host().baseUrl());
		Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		AppRun.settle(500);
		show("splash", splash);
		AppRun.settle(1200);
		Activity home = AppRun.follow(splash, TestActivity.class);
		AppRun.settle(3000);
		show("home", home);
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")");
		System.out.print(AppRun.texts(root));
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + file.getAbsolutePath());
	}
}
