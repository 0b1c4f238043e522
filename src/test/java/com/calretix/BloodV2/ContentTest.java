/*
 * Robolectric tests that drive the Content calendar activity through its WebView. They check the
 * page-load script sequence, how links are routed, the month and day queries answered as
 * JavaScript calls, adding and editing BloodMemo rows through AddItem, stored page settings, the
 * popup menu, ad banners, the visit-count rating prompt and the upgrade of a version 1 database.
 * Before each test, setUp resets the static Common fields and opens a fresh Content. Results are
 * read back from the static Content.webView, from the activities it starts, from the toast and log
 * shadows, and from the database file itself.
 */
package com.calretix.BloodV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends Host {

	/**
	 * controller is kept so that a test can step the same instance through pause, resume, stop and
	 * destroy, and content is the live activity it wraps.
	 */
	ActivityController<Content> controller;
	Content content;

	@Before
	public void setUp() {
		// These are static fields, so they are reset to -1 before every open to stop a value left
		// by an earlier test from carrying into this one.
		Common.sY = Common.sM = Common.sD = -1;
		controller = open(Content.class, null);
		content = controller.get();
	}

	@Test
	public void calendarOpensWithItsPageOnce() {
		// The first three loads must come in this order: the asset page, one document.write that
		// injects the script defining setDetail, then the initJs call. BloodMemo still has no rows
		// at this point.
		List<String> calls = calls(Content.webView);
		assertEquals("file:///android_asset/a.html", calls.get(0));
		assertTrue(calls.get(1).startsWith("javascript:document.write(\"") && calls.get(1).contains("function setDetail"));
		assertEquals("javascript:initJs();", calls.get(2));
		assertEquals(0, records());

		// A second page finish writes nothing more.
		shadowOf(Content.webView).getWebViewClient().onPageFinished(Content.webView, "file:///android_asset/a.html");
		// The count stays at three because the script is injected only on the first page finish,
		// not again on a later one.
		assertEquals(3, calls.size());
	}

	@Test
	public void outsideLinksOpenInAnotherAppNotInTheCalendar() {
		// The list is cleared so that it holds only loads caused by the two URL decisions below.
		calls(Content.webView).clear();
		shadowOf(Content.webView).getWebViewClient().shouldOverrideUrlLoading(Content.webView, "https://example.com/");
		Intent view = shadowOf(content).getNextStartedActivity();
		// A non-asset https link must leave the WebView and start an ACTION_VIEW intent that
		// carries the same URL.
		assertEquals(Intent.ACTION_VIEW + " https://example.com/", view.getAction() + " " + view.getDataString());
		shadowOf(Content.webView).getWebViewClient().shouldOverrideUrlLoading(Content.webView, "file:///android_asset/a.html");
		// The asset URL instead ends up as the single load recorded on the WebView itself.
		assertEquals(List.of("file:///android_asset/a.html"), calls(Content.webView));
	}

	@Test
	public void monthMarksComeInDateAndTimeOrder() throws Exception {
		// Rows are inserted out of order: 9:00 before 8:00 on the 5th, then the 3rd. There is also
		// an April row, which the March query must leave out.
		long late = record(2024, 3, 5, 9, "bs", "110");
		long early = record(2024, 3, 5, 8, "kg", "70");
		long first = record(2024, 3, 3, 20, "bp1", "120", "bp2", "80");
		record(2024, 4, 5, 8, "bs", "100");

		page(Content.webView, "getBloodMemoList", 2024, 3);
		List<String> marks = calls(Content.webView, "setDivKg");
		// Each setDivKg call passes year, month, day, kg, bp1, bp2, bs and the row id, with empty
		// strings for fields that were not recorded. So the 3rd's 120/80 row comes first, then the
		// 8:00 weight, then the 9:00 bs.
		assertEquals(List.of("2024", "3", "3", "", "120", "80", "", "" + first), args(marks.get(0)));
		assertEquals(List.of("2024", "3", "5", "70", "", "", "", "" + early), args(marks.get(1)));
		assertEquals(List.of("2024", "3", "5", "", "", "", "110", "" + late), args(marks.get(2)));
		// There are exactly three marks, because the April row falls outside month 3.
		assertEquals(3, marks.size());
	}

	@Test
	public void dayDetailsListTheDayOrOpenAddItem() throws Exception {
		record(2024, 3, 5, 9, "bs", "110", "memo", "it's\\\nok");
		record(2024, 3, 5, 8, "pulse", "70");

		page(Content.webView, "getBloodMemo", 2024, 3, 5);
		List<String> details = calls(Content.webView, "setDetail");
		assertEquals(2, details.size());
		// The memo (it's, a backslash, a newline, ok) must arrive as a single-quoted JavaScript
		// literal: the quote becomes \', the backslash is doubled and the newline becomes <br>.
		assertTrue(details.get(0).contains("'110'") && details.get(0).endsWith("'it\\'s\\\\<br>ok'  , '1' );"));
		assertTrue(details.get(1).contains("'70'"));
		// Listing a day that has rows starts no activity.
		assertNull(shadowOf(content).getNextStartedActivity());

		// A past day with no record opens AddItem; today with none opens nothing.
		page(Content.webView, "getBloodMemo", 2024, 3, 6);
		assertEquals(AddItem.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		Calendar today = Calendar.getInstance();
		// Calendar months start at zero, so one is added to match the 1-based months the page
		// passes, as in 2024, 3 for March.
		page(Content.webView, "getBloodMemo", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
		assertNull(shadowOf(content).getNextStartedActivity());
	}

	@Test
	public void addButtonAddsARecordToTheSelectedDay() throws Exception {
		record(2024, 3, 5, 9, "bs", "110");
		page(Content.webView, "getBloodMemo", 2024, 3, 5);
		// button0 opens AddItem for the day last selected through getBloodMemo. The memo given
		// below has a quote and a newline in it.
		content.findViewById(R.id.button0).performClick();
		AddItem add = next(content, AddItem.class).get();
		((EditText) add.findViewById(R.id.editBp1)).setText("120");
		((EditText) add.findViewById(R.id.editBp2)).setText("80");
		((EditText) add.findViewById(R.id.editMemo)).setText("a'b\nc");
		// The list is cleared just before saving, so the get(1) below indexes only calls made
		// after the save.
		calls(Content.webView).clear();
		add.findViewById(R.id.btnSave).performClick();

		assertTrue(add.isFinishing());
		SQLiteDatabase db = db();
		// Filtering on bs = '' separates the new row from the existing bs 110 row on the same day.
		Cursor c = db.rawQuery("SELECT bp1, bp2, bs, kg, pulse, temperature, memo FROM BloodMemo WHERE yy = 2024 AND mm = 3 AND dd = 5 AND bs = ''", null);
		assertTrue(c.moveToNext());
		// The five spaces after 80 come from the empty bs, kg, pulse and temperature columns. The
		// memo is stored exactly as typed, with its quote and newline.
		assertEquals("120 80     a'b\nc", String.join(" ", c.getString(0), c.getString(1), c.getString(2), c.getString(3),
				c.getString(4), c.getString(5), c.getString(6)));
		c.close();
		db.close();
		assertEquals(2, records());
		// After the save, the page selects year 2024, month 3, day 5 again. Spaces are removed
		// first so that the layout of the script text does not affect the match.
		assertEquals("javascript:setSelectDay(parseInt(2024),parseInt(3),parseInt(5));", calls(Content.webView).get(1).replace(" ", ""));
	}

	@Test
	public void savingNothingShowsAMessageAndAddsNoRow() {
		content.findViewById(R.id.button0).performClick();
		AddItem add = next(content, AddItem.class).get();
		add.findViewById(R.id.btnSave).performClick();

		// An empty form shows the sEmpty toast, keeps AddItem open and writes nothing.
		assertEquals(add.getString(R.string.sEmpty), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(0, records());
	}

	@Test
	public void modifyEditsTheRecordInPlace() throws Exception {
		long id = record(2024, 3, 5, 9, "bs", "110", "memo", "x");
		// modify takes an int, so the long row id is cast down here.
		page(Content.webView, "modify", (int) id);
		AddItem edit = next(content, AddItem.class).get();
		EditText bs = edit.findViewById(R.id.editBs);
		assertEquals("110", bs.getText().toString());
		assertEquals("x", ((EditText) edit.findViewById(R.id.editMemo)).getText().toString());
		bs.setText("130");
		edit.findViewById(R.id.btnSave).performClick();

		// The row count staying at 1 shows that saving updated the row rather than inserting a new
		// one.
		assertEquals(1, records());
		SQLiteDatabase db = db();
		// bs now reads 130 while memo is still x.
		assertEquals("130", DatabaseUtils.stringForQuery(db, "SELECT bs FROM BloodMemo WHERE _id = " + id + " AND memo = 'x'", null));
		db.close();
	}

	@Test
	public void pageSettingsAreStoredAndRead() throws Exception {
		page(Content.webView, "setValue", "note", "it's");
		// An apostrophe comes back as a backtick, so it's is read as it`s.
		assertEquals("it`s", page(Content.webView, "getValue", "note"));
		page(Content.webView, "setValue", "note", "two");
		// Setting the same key again replaces the value; it does not add a second one.
		assertEquals("two", page(Content.webView, "getValue", "note"));
		// A key that was never set reads as an empty string rather than null.
		assertEquals("", page(Content.webView, "getValue", "missing"));
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		content.findViewById(R.id.btnMenu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		PopupMenu.OnMenuItemClickListener click = shadowOf(popup).getOnMenuItemClickListener();
		// The privacy item is visible in this setup, which the last check in this test relies on.
		assertTrue(menu.findItem(R.id.menu_app_privacy).isVisible());

		click.onMenuItemClick(menu.findItem(R.id.menu_info));
		assertEquals(Intent.ACTION_VIEW, shadowOf(content).getNextStartedActivity().getAction());
		click.onMenuItemClick(menu.findItem(R.id.menu_settings_backup));
		// The backup item opens Recovery and the graph item opens St, each checked through next.
		next(content, Recovery.class);
		click.onMenuItemClick(menu.findItem(R.id.menu_settings_graph));
		next(content, St.class);
		click.onMenuItemClick(menu.findItem(R.id.menu_app_apps));
		assertEquals(Intent.ACTION_VIEW, shadowOf(content).getNextStartedActivity().getAction());

		ShadowLog.clear();
		click.onMenuItemClick(menu.findItem(R.id.menu_app_privacy));
		// The privacy item is confirmed through its log line.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("privacy options form")));
	}

	@Test
	public void bannersShowAfterConsentAndFollowTheActivities() throws Exception {
		ViewGroup layout = (ViewGroup) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
		// The banner is expected as the last child of the activity's root layout.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		// The lifecycle is cycled twice through pause and resume before stop and destroy, so the
		// banner has to follow each of these transitions.
		controller.pause().resume().pause().stop().destroy();

		// goSetting, called from the page, opens St, whose layout must also end with an AdView.
		page(Content.webView, "goSetting");
		ActivityController<St> st = next(content, St.class);
		layout = (ViewGroup) ((ViewGroup) st.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		st.pause().resume().pause().stop().destroy();
	}

	@Test
	public void reviewIsAskedOnTheThirdVisitAndEveryTwentieth() {
		// The open in setUp is the first visit, so these three calls are visits two, three and
		// four, and only the third one asks.
		assertFalse(reviewAskedOnNextVisit());
		assertTrue(reviewAskedOnNextVisit());
		assertFalse(reviewAskedOnNextVisit());
		// Setting activityCount to 19 makes the next open the twentieth counted visit, which asks
		// again.
		content.getSharedPreferences(content.getPackageName(), Context.MODE_PRIVATE).edit().putInt("activityCount", 19).commit();
		assertTrue(reviewAskedOnNextVisit());
	}

	private boolean reviewAskedOnNextVisit() {
		ShadowLog.clear();
		open(Content.class, null);
		// A request counts as made when any log message contains requestInAppReview.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("requestInAppReview"));
	}

	@Test
	public void versionOneDatabaseGainsPulseAndTemperature() throws Exception {
		File file = content.getDatabasePath(MyDBHelper.dbNm);
		// The database file is replaced with a hand-built version 1 schema that has no pulse or
		// temperature columns and holds one 70 kg row.
		assertTrue(file.delete());
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
		v1.execSQL("CREATE TABLE BloodConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data TEXT)");
		v1.execSQL("CREATE TABLE BloodMemo(_id INTEGER PRIMARY KEY AUTOINCREMENT, yy INTEGER(4), mm INTEGER(2), dd INTEGER(2), hh INTEGER(2), mi INTEGER(2), ss INTEGER(2),"
				+ " kg varchar(10), bs varchar(10), bp1 varchar(10), bp2 varchar(10), pic varchar(500), f1 varchar(300), f2 varchar(300), memo text)");
		v1.execSQL("INSERT INTO BloodMemo (yy, mm, dd, hh, mi, kg, bs, bp1, bp2, memo) VALUES (2024, 3, 5, 8, 0, '70', '', '', '', '')");
		v1.setVersion(1);
		v1.close();

		// Opening Content again must bring this file up to version 2 before the day query runs.
		open(Content.class, null);
		page(Content.webView, "getBloodMemo", 2024, 3, 5);
		List<String> details = calls(Content.webView, "setDetail");
		// From index 2 on, the row reads 70 followed by five empty strings, so the columns added
		// by the upgrade come back empty rather than null.
		assertEquals(List.of("70", "", "", "", "", ""), args(details.get(0)).subList(2, 8));
		SQLiteDatabase db = db();
		assertEquals(2, db.getVersion());
		db.close();
	}
}
