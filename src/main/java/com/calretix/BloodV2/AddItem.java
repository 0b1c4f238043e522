package com.calretix.BloodV2;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Adds a record to the selected day, or edits the record whose _id comes as the extra pID. Empty
 * fields are stored as "", never NULL, since the day view shows every value that isn't "".
 */
public class AddItem extends Activity {

	// BloodMemo columns, in the order of the fields below.
	static final String[] COLUMNS = { "bp1", "bp2", "bs", "kg", "pulse", "temperature", "memo" };
	EditText[] fields;

	MyDBHelper mDBHelper;
	int pID;
	int yy, mm, dd, hh, mi, ss;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);

		fields = new EditText[] { findViewById(R.id.editBp1), findViewById(R.id.editBp2), findViewById(R.id.editBs),
				findViewById(R.id.editKg), findViewById(R.id.editPulse), findViewById(R.id.editTemperature),
				findViewById(R.id.editMemo) };
		findViewById(R.id.btnSave).setOnClickListener(v -> save());

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		// A new record is dated the day selected on the page (today until one is selected), at
		// the current time. Months are 1-based, as stored.
		Calendar c = Calendar.getInstance();
		if ( Common.sY == -1 ) {
			yy = c.get(Calendar.YEAR);
			mm = c.get(Calendar.MONTH) + 1;
			dd = c.get(Calendar.DATE);
		} else {
			yy = Common.sY;
			mm = Common.sM;
			dd = Common.sD;
		}
		hh = c.get(Calendar.HOUR_OF_DAY);
		mi = c.get(Calendar.MINUTE);
		ss = c.get(Calendar.SECOND);

		pID = getIntent().getIntExtra("pID", -1);
		if ( pID != -1 ) load();
	}

	private void load() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT yy, mm, dd, " + String.join(", ", COLUMNS) + " FROM BloodMemo WHERE _id = ?",
				new String[] { String.valueOf(pID) });
		if ( cursor.moveToNext() ) {
			yy = cursor.getInt(0);
			mm = cursor.getInt(1);
			dd = cursor.getInt(2);
			for (int i = 0; i < COLUMNS.length; i++) fields[i].setText(cursor.getString(i + 3));
		}
		cursor.close();
		db.close();
	}

	private void save() {
		ContentValues values = new ContentValues();
		boolean empty = true;
		for (int i = 0; i < COLUMNS.length; i++) {
			String value = fields[i].getText().toString();
			values.put(COLUMNS[i], value);
			if ( !value.isEmpty() ) empty = false;
		}
		if ( empty ) {
			Toast.makeText(this, R.string.sEmpty, Toast.LENGTH_SHORT).show();
			return;
		}

		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		if ( pID == -1 ) {
			values.put("yy", yy);
			values.put("mm", mm);
			values.put("dd", dd);
			values.put("hh", hh);
			values.put("mi", mi);
			values.put("ss", ss);
			db.insert(MyDBHelper.tbNm1, null, values);
		} else {
			db.update(MyDBHelper.tbNm1, values, "_id = ?", new String[] { String.valueOf(pID) });
		}
		db.close();

		// Shows the saved day on the calendar behind this screen.
		Content.setDClick(yy, mm, dd);
		finish();
	}
}
