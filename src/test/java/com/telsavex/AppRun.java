package com.telsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import com.telsavex.app.activity.Activity_Splash;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Runs the app the way its host does, against the stand-in server on loopback. */
public final class AppRun {

	private static StubServer server;

	private AppRun() {
	}

	/**
	 * The host for one test: the stand-in server (started once; NetUtil.BASE_URL reads the setting that
	 * points at it) and screen frames paced as a device paces them, one each 16 ms of the clock.
	 */
	public static synchronized StubServer host() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("telsavex.base_url", server.baseUrl());
		}
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		return server;
	}

	/** Lets the app's background tasks and the main looper (its clock too) run for about the given time. */
	public static void settle(long millis) {
		// on a slow machine the app's requests may take longer: wait for its task pool too (10 s at most)
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) TelsaVexApplication.LIMITED_TASK_EXECUTOR;
		long step = 0;
		while (step < millis || (step < millis + 10000 && tasks.getActiveCount() + tasks.getQueue().size() > 0)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			step += 20;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app from its launcher to the home screen, filled from the stand-in server. */
	public static TestActivity home() {
		Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		settle(1600);
		TestActivity home = follow(splash, TestActivity.class);
		settle(1500);
		return home;
	}

	/** Logs in on the login screen with phone and password, as a user does. */
	public static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.rl_account).performClick();
		((EditText) login.findViewById(R.id.ed_phone2)).setText(phone);
		((EditText) login.findViewById(R.id.ed_psw2)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		settle(1000);
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The texts a screen shows, in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
