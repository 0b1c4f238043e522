package com.calretix.BloodV2;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's WebView: Robolectric's runs no JavaScript and keeps only the last URL, so this one
 * records every URL and javascript: call that the app gives it. It also keeps its frame, as
 * Android's does, and reports scale 1 and the content height that a test sets, so the chart can be
 * drawn.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

	public final List<String> calls = new ArrayList<>();
	static int contentHeight;

	@RealObject WebView realWebView;

	@Implementation
	protected void loadUrl(String url) {
		calls.add(url);
		super.loadUrl(url);
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewReflector.class, realWebView).setFrame(left, top, right, bottom);
	}

	@Implementation
	protected int getContentHeight() {
		return contentHeight;
	}

	@Implementation
	protected float getScale() {
		return 1f;
	}

	@ForType(View.class)
	interface ViewReflector {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
