/*
 * Each button sends the system document picker with its own request code, and onActivityResult
 * uses that code to choose the direction of the copy between the picked document and the database
 * file. A restore then calls Content.setDDClick, and either direction ends in an sDone or sFailed
 * toast.
 */
package com.calretix.BloodV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs the database file up to a document that the user picks, or restores it from one. Both
 * copies go through Common.copy.
 */
public class Recovery extends Activity {

	/**
	 * These codes come back as requestCode in onActivityResult, which is the only way it knows
	 * which picker answered.
	 */
	static final int REQUEST_BACKUP = 1;
	static final int REQUEST_RESTORE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery);

		findViewById(R.id.btnBackup).setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("application/octet-stream");
			// The new document is offered under the database's own file name.
			intent.putExtra(Intent.EXTRA_TITLE, MyDBHelper.dbNm);
			startActivityForResult(intent, REQUEST_BACKUP);
		});

		findViewById(R.id.btnRestore).setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, REQUEST_RESTORE);
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker may send no data, so returning here keeps data.getData() from being
		// reached and leaves both files untouched.
		if ( resultCode != RESULT_OK ) return;

		// This is the file MyDBHelper opens by the same name, so both branches copy the live
		// database.
		File dbFile = getDatabasePath(MyDBHelper.dbNm);
		try {
			// Every code other than REQUEST_BACKUP is handled as a restore.
			if ( requestCode == REQUEST_BACKUP ) {
				try (InputStream in = new FileInputStream(dbFile);
					 OutputStream out = getContentResolver().openOutputStream(data.getData())) {
					Common.copy(in, out);
				}
			} else {
				// The document is opened first, so one that can't be read leaves the database as it is.
				try (InputStream in = getContentResolver().openInputStream(data.getData());
					 OutputStream out = new FileOutputStream(dbFile)) {
					Common.copy(in, out);
				}
				Content.setDDClick();
			}
			Toast.makeText(this, R.string.sDone, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, R.string.sFailed, Toast.LENGTH_SHORT).show();
		}
	}
}
