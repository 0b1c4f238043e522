package com.calretix.BloodV2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app inside Robolectric as Android would start its launcher activity, lets the page
 * finish loading, and prints each URL and javascript: call that the app gave the WebView.
 */
public class Start extends Host {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		open(Content.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		for (String call : calls(Content.webView)) {
			call = call.replaceAll("\\s+", " ");
			System.out.println(call.length() > 100 ? call.substring(0, 100) + "..." : call);
		}
	}
}
