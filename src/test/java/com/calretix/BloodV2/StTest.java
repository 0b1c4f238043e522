/*
 * Tests St's chart page. Two records are made for today: bs 140 with kg 70 at nine, and bs 100
 * with blood pressure 120/80 at eight. A third, bs 90, is made two months back. St is opened from
 * Content's goSetting call, and Host.open waits for the first chart. The tests read back the
 * addList calls that St sends and the dialogs and intents that its buttons raise.
 */
package com.calretix.BloodV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class StTest extends Host {

	Calendar today = Calendar.getInstance();
	Calendar twoMonthsAgo = Calendar.getInstance();
	St st;

	@Before
	public void setUp() throws Exception {
		twoMonthsAgo.add(Calendar.MONTH, -2);
		record(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), 9, "bs", "140", "kg", "70");
		record(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE), 8, "bs", "100", "bp1", "120", "bp2", "80");
		record(twoMonthsAgo.get(Calendar.YEAR), twoMonthsAgo.get(Calendar.MONTH) + 1, twoMonthsAgo.get(Calendar.DATE), 8, "bs", "90");
		Content content = open(Content.class, null).get();
		page(Content.webView, "goSetting");
		st = next(content, St.class).get();
	}

	/** Colour, value, value2, len1, len2 and unit of each chart row drawn since the last clear. */
	List<List<String>> rows() {
		// An addList call carries date, time, colour, value, value2, len1, len2 and unit. Dropping
		// the first two leaves what the chart draws.
		return calls(St.webView, "addList").stream().map(c -> args(c).subList(2, 8)).collect(Collectors.toList());
	}

	@Test
	public void chartShowsBloodSugarOfTheLastMonth() throws Exception {
		String page = calls(St.webView).get(1);
		assertTrue(page.startsWith("javascript:document.write(\"") && page.contains("function addList("));
		// The page goes inside a double-quoted script string that starts after the 27 characters
		// of javascript:document.write(" and ends before its last two. A double quote or a line
		// break in that string would break the call.
		assertFalse(page.substring(27, page.length() - 2).matches("(?s).*[\"\\n].*"));
		assertEquals("javascript:initJs();", calls(St.webView).get(2));
		// The first range covers the last month, so the bs 90 row from two months back is missing.
		// Today's rows come in time order: 100 at eight, then 140 at nine.
		assertEquals(List.of(Arrays.asList("#E17E06", "100", "", "50.0", "", "mg/dl"), Arrays.asList("#E17E06", "140", "", "80.0", "", "mg/dl")), rows());
		assertEquals(1, calls(St.webView, "setDate1").size());
	}

	@Test
	public void chartTypesSwitchColumnAndUnit() throws Exception {
		calls(St.webView).clear();
		page(St.webView, "chsel", "kg");
		// Only one record has kg, so switching to kg draws a single row in a new colour and unit.
		assertEquals(List.of(Arrays.asList("#3053DE", "70", "", "50.0", "", "kg")), rows());
		calls(St.webView).clear();
		page(St.webView, "chsel", "bp");
		// Blood pressure is the one type with a second value, giving two bars with lengths 80.0
		// and 50.0.
		assertEquals(List.of(Arrays.asList("#FF0000", "120", "80", "80.0", "50.0", "mmHg")), rows());
	}

	@Test
	public void pickedDatesResetTheRange() throws Exception {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -3);
		calls(St.webView).clear();
		// A start three months back takes in all three records.
		pick("popDate1", start);
		assertEquals(3, rows().size());
		assertTrue(calls(St.webView, "setDate1").get(0).contains(DateFormat.getDateInstance(DateFormat.MEDIUM).format(start.getTime())));

		calls(St.webView).clear();
		Calendar end = (Calendar) twoMonthsAgo.clone();
		pick("popDate2", end);
		// With the end set to two months back, only the bs 90 record from that day is left.
		assertEquals(List.of(Arrays.asList("#E17E06", "90", "", "50.0", "", "mg/dl")), rows());
		assertTrue(calls(St.webView, "setDate2").get(0).contains(DateFormat.getDateInstance(DateFormat.MEDIUM).format(end.getTime())));
	}

	private void pick(String picker, Calendar date) throws Exception {
		page(St.webView, picker);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog takes a 0-based month, the same as Calendar's, so the date is passed on
		// unchanged.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs anything the date listener posted before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void outsideLinksOpenInAnotherAppNotInTheChart() {
		calls(St.webView).clear();
		shadowOf(St.webView).getWebViewClient().shouldOverrideUrlLoading(St.webView, "https://example.com/");
		assertEquals("https://example.com/", shadowOf(st).getNextStartedActivity().getDataString());
		// The outside link goes to another app, and the WebView gets no call at all.
		assertEquals(List.of(), calls(St.webView));
	}

	@Test
	public void closeAndBackFinish() throws Exception {
		page(St.webView, "thisClose");
		assertTrue(st.isFinishing());
		// A second St, built with no intent, tests the back button apart from the close call.
		St other = open(St.class, null).get();
		other.findViewById(R.id.imageButtonBack).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void shareOffersThePngThroughTheProvider() throws Exception {
		// A content height of 200 gives the captured chart a nonzero height. The sleep and idle
		// let the image work finish and post its result.
		RecordingWebView.contentHeight = 200;
		st.findViewById(R.id.imageButtonShare).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(st).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		// The image is offered through the app's provider under cache/ with a numeric .png name.
		assertEquals("content://com.calretix.BloodV2.provider/cache/", uri.toString().replaceAll("[0-9]+\\.png$", ""));
		File png = new File(st.getCacheDir(), uri.getLastPathSegment());
		// Bytes one to three of every PNG file read PNG, so this checks that a real image was
		// written.
		assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "ISO-8859-1"));
		assertFalse(loading.isShowing());
	}

	@Test
	public void printGoesToThePrintService() {
		ShadowLog.clear();
		st.findViewById(R.id.imageButtonPrint).performClick();
		// The print request shows up as a log line tagged PrintManager.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("PrintManager")));
	}
}
