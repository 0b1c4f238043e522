/*
 * Creates and versions the app's SQLite database with two tables. BloodMemo holds one row per
 * dated entry, with its readings as text. BloodConfig is a key/value store read and written
 * through putKeyData and getKeyData, which both take a database the caller has already opened.
 */
package com.calretix.BloodV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	public static String PageNm = "BloodV2";
	public static int dbVer=2; 
	public static String dbNm="eonBlood.db"; 
    public static String tbNm1 = "BloodMemo"; 
    public static String tbNm2 = "BloodConfig";     
    
    
	
	
	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(context, name, factory, version);
		
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
        String sql = "CREATE TABLE BloodConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                   "  key TEXT, data TEXT " +
                   " );"; 
        db.execSQL(sql); 

        // A new database gets pulse and temperature at once, the columns a version-1 database
        // gains in onUpgrade, so both paths end with the same columns.
        sql = "CREATE TABLE BloodMemo  " +
                   "(_id INTEGER PRIMARY KEY AUTOINCREMENT, yy INTEGER(4) ,mm INTEGER(2),dd INTEGER(2),hh INTEGER(2),mi INTEGER(2),ss INTEGER(2)" + 
        								",kg  varchar(10),bs varchar(10),bp1 varchar(10),bp2 varchar(10),pulse varchar(10),temperature varchar(10),pic varchar(500),f1 varchar(300),f2 varchar(300), memo text);"; 
        db.execSQL(sql); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
	int newVersion) {
		// Only the step from 1 to 2 changes anything; any other version pair leaves the tables as
		// they are.
		if(oldVersion == 1 && newVersion ==2)
		{
			db.execSQL("ALTER TABLE BloodMemo ADD pulse varchar(10);");
			db.execSQL("ALTER TABLE BloodMemo ADD temperature varchar(10);");		
			
		}
	}
	
	public void putKeyData(SQLiteDatabase db,String key, String data)	
	{
		Cursor c = db.rawQuery("SELECT data FROM BloodConfig WHERE key=?",	new String[] { String.valueOf(key) }); 
		if( c.getCount() == 0)
		{
			// Insert or update is chosen by whether the key already has a row. Apostrophes in key
			// and data are written as backticks, so data read back shows ` where ' was passed in.
			db.execSQL("insert into BloodConfig (key ,data) values  ( '" + key.replaceAll("'", "`") + "' , '"+ data.replaceAll("'", "`") + "' );");
		}
		else
		{
			// BloodConfig has no unique constraint on key; this update rewrites every row that has
			// the key.
			db.execSQL("update BloodConfig set data = '" + data.replaceAll("'", "`") + "'  where key ='" + key.replaceAll("'", "`") + "'  " );
		}
		c.close();    
	}
	
	public String getKeyData(SQLiteDatabase db,String key)
    {
		String ret = null ;
				
		Cursor c = db.rawQuery("SELECT data FROM BloodConfig WHERE key=?",	new String[] { String.valueOf(key) }); 
		// No row gives null. If several rows share the key, the first one the cursor yields is
		// returned.
		if( c.getCount() == 0)
		{
			
		}
		else
		{
			c.moveToNext();   
			ret = c.getString(0);
		}
		c.close();   
		
		return ret;
    }
}
