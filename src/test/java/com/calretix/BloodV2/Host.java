package com.calretix.BloodV2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Robolectric as the app's host: it starts the activities as Android would and plays the page's part. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public abstract class Host {

	/**
	 * Builds the activity and lets its page, if it has one, finish loading as the WebView would.
	 * St draws its first chart 1.5 s later from a timer, which is awaited here.
	 */
	static <T extends Activity> ActivityController<T> open(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		Activity activity = controller.get();
		WebView webView = activity instanceof St ? St.webView : activity instanceof Content ? Content.webView : null;
		if (webView != null) {
			RecordingWebView shadow = Shadow.extract(webView);
			shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
		}
		if (activity instanceof St) {
			try {
				Thread.sleep(1600);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	/** The activity that an activity started last, built as Android would build it. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> activityClass) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return open(activityClass, intent);
	}

	static SQLiteDatabase db() {
		return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer).getWritableDatabase();
	}

	/** Adds a record at hh:00 as AddItem stores one, with "" in each field that isn't given. */
	static long record(int yy, int mm, int dd, int hh, String... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (String column : AddItem.COLUMNS) values.put(column, "");
		for (int i = 0; i < columnsAndValues.length; i += 2) values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		values.put("yy", yy);
		values.put("mm", mm);
		values.put("dd", dd);
		values.put("hh", hh);
		values.put("mi", 0);
		SQLiteDatabase db = db();
		long id = db.insert("BloodMemo", null, values);
		db.close();
		return id;
	}

	static long records() {
		SQLiteDatabase db = db();
		long n = DatabaseUtils.queryNumEntries(db, "BloodMemo");
		db.close();
		return n;
	}

	/** The arguments of a javascript: call, which the app sends as single-quoted strings. */
	static List<String> args(String call) {
		String[] parts = call.split("'", -1);
		List<String> args = new ArrayList<>();
		for (int i = 1; i < parts.length; i += 2) args.add(parts[i]);
		return args;
	}

	static List<String> calls(WebView webView) {
		return ((RecordingWebView) Shadow.extract(webView)).calls;
	}

	/** The javascript: calls of one page function, as sent so far. */
	static List<String> calls(WebView webView, String function) {
		return calls(webView).stream().filter(c -> c.startsWith("javascript:" + function + "(")).collect(Collectors.toList());
	}

	/** Calls a bridge method as the page would through window.android, then runs what it posted. */
	static Object page(WebView webView, String method, Object... args) throws Exception {
		Object bridge = ((RecordingWebView) Shadow.extract(webView)).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				Object result = m.invoke(bridge, args);
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(method);
	}
}
