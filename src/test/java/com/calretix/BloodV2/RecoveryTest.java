/*
 * Reaches Recovery through Content's menu, the way a user would. Each test presses a button and
 * answers the picker with a file URI, then checks the files, the record count, the toast and what
 * Content's page received.
 */
package com.calretix.BloodV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class RecoveryTest extends Host {

	Recovery recovery;
	File backup;

	@Before
	public void setUp() {
		// Two records are kept, so a count of two after a restore shows the backed-up file is back
		// in place.
		record(2024, 3, 5, 8, "bs", "100");
		record(2024, 3, 6, 8, "bs", "110");
		Content content = open(Content.class, null).get();
		content.findViewById(R.id.btnMenu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_settings_backup));
		recovery = next(content, Recovery.class).get();
		// A plain file in the app's files directory can be opened through the content resolver by
		// its file URI, just like a picked document.
		backup = new File(recovery.getFilesDir(), "backup.db");
	}

	/** Presses a button and answers the document picker that it opens with a document. */
	private Intent pick(int button, File document) {
		recovery.findViewById(button).performClick();
		Intent picker = shadowOf(recovery).getNextStartedActivity();
		// receiveResult delivers the answer to onActivityResult with RESULT_OK and the document's
		// URI.
		shadowOf(recovery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
		return picker;
	}

	@Test
	public void backupThenRestoreBringsTheRecordsBack() throws Exception {
		Intent create = pick(R.id.btnBackup, backup);
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
		assertEquals(MyDBHelper.dbNm, create.getStringExtra(Intent.EXTRA_TITLE));
		assertArrayEquals(Files.readAllBytes(recovery.getDatabasePath(MyDBHelper.dbNm).toPath()), Files.readAllBytes(backup.toPath()));
		assertEquals(recovery.getString(R.string.sDone), ShadowToast.getTextOfLatestToast());

		// The third record is added after the backup, so the restore must bring the count back to
		// two.
		record(2024, 3, 7, 8, "bs", "120");
		calls(Content.webView).clear();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(R.id.btnRestore, backup).getAction());
		assertEquals(2, records());
		// After the restore, the only call on Content's page is the setDDClick that Recovery
		// triggers.
		assertEquals(List.of("javascript:setDDClick();"), calls(Content.webView));
		assertEquals(recovery.getString(R.string.sDone), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreFromAnUnreadableDocumentKeepsTheDatabase() {
		calls(Content.webView).clear();
		// The missing file can't be opened for reading. The database file is then never opened for
		// writing and keeps both records.
		pick(R.id.btnRestore, new File(recovery.getFilesDir(), "missing.db"));
		assertEquals(recovery.getString(R.string.sFailed), ShadowToast.getTextOfLatestToast());
		assertEquals(2, records());
		assertFalse(calls(Content.webView).contains("javascript:setDDClick();"));
	}
}
