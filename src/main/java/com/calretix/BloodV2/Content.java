/*
 * Hosts a calendar page in a WebView and links it to SQLite records. The page calls the bridge
 * methods registered as "android". Key/value calls use the database directly on the bridge thread.
 * The other calls post a message to a main-looper Handler, which queries the BloodMemo table and
 * sends rows back by loading javascript: URLs that call page functions such as setDetail and
 * setDivKg, or which starts AddItem or St. The static webView, mDBHelper and mThis are set in
 * onCreate. Bridge methods write sYY, sMM and spid just before posting, and the handlers read them
 * when they run.
 */
package com.calretix.BloodV2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;

public class Content extends Activity {

    ImageView  btnAdd , btnMenu;

    Calendar  c;
    DateFormat dateFormat;
    DateFormat timeFormat;

     int mId;


	/**
	 * Static so that goUrl, setDClick and setDDClick can drive the page without an instance; it
	 * holds the view of whichever Content last ran onCreate.
	 */
	public static  WebView webView;
	static MyDBHelper mDBHelper;

	/**
	 * These stay -1 until a bridge call sets them; the handlers read the current value when they
	 * run, not a value carried in the message.
	 */
	int sYY = -1 , sMM=-1;
	int spid = -1;

	//AdMod
    private AdView adView;
	private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);

		// Set first because the handlers and menu actions use mThis as the Context for their
		// intents.
		mThis = this;

		// Opens and closes the database once at start-up, so any setup the helper does on first
		// open happens before the page makes its first bridge call.
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.close();

		AdAdmob.AdPrivacy(this);
		// CRate.checkRate increments a stored launch counter on every call. It asks for the review
		// flow when the count is 3 or a multiple of 20: 3 passes, 4 returns because 4 % 20 is 4,
		// and 20 passes. It casts the context to Activity, so it needs this Activity.
		CRate.checkRate(this);

		// c is reused for every row the day handler formats; both formats follow the device
		// locale, a medium date and a short time.
		c  = Calendar.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		btnAdd  = findViewById(R.id.button0);
		btnAdd.setOnClickListener(v -> act_btnAdd());

		// Menu
		btnMenu = findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(v -> act_btnMenu());


        webView = findViewById(R.id.webView1);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());


		// JavaScript calls these methods on the WebView's bridge thread, not the main thread.
		// Calls that touch the WebView or start screens therefore go through a main-looper
		// Handler, because WebView calls must run on the UI thread.
		final class JavaScriptExtention {

			@JavascriptInterface
			public String getValue( String dKey  ) {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				String   eValue= mDBHelper.getKeyData( db, dKey );
				db.close();
				// A missing key returns "" to the page rather than null.
				if ( eValue == null ) eValue = "";
				return eValue;
			}


			@JavascriptInterface
			public void setValue( String dKey ,  String dValue ) {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				mDBHelper.putKeyData(db, dKey , dValue  );
				db.close();
			}

			/**
			 * The message carries the date, and the handler sets the statics from it, so a second
			 * request sent before the first is handled doesn't take the first one's place.
			 */
			@JavascriptInterface
			public void  getBloodMemo( int yy , int mm , int dd ){
				// The statics take the new date at once, and the handler sets them again from its
				// own message copy when it runs.
				Common.sY = yy;
				Common.sM = mm;
				Common.sD = dd;
				Message msg = handlerGetBloodMemo.obtainMessage(0, new int[]{ yy, mm, dd });
				handlerGetBloodMemo.sendMessage(msg);
			}

			@JavascriptInterface
			public void  getBloodMemoList( int yy , int mm ){
				sYY = yy;
				sMM = mm;
				Message msg = handlerGetBloodMemoList.obtainMessage();
				handlerGetBloodMemoList.sendMessage(msg);
			}

            @JavascriptInterface
            public void  modify( int pId ){
                spid = pId;
                Message msg = handlerModify.obtainMessage();
                handlerModify.sendMessage(msg);
            }

            @JavascriptInterface
            public void  goSetting(  ){
                Message msg = handlerGoSetting.obtainMessage();
                handlerGoSetting.sendMessage(msg);
            }

            @JavascriptInterface
			public void goParams( String params ){
			}


		};

		// The object is reachable from the page as window.android. It is registered before goUrl
		// loads the page, so the first load already sees it.
		webView.addJavascriptInterface(new JavaScriptExtention(), "android"); // 브릿지 설정
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWillNotCacheDrawing(true);
		goUrl();

	}

	//AdMob  --------------------


	public void afterLoadBanner() {
		// Without consent to request ads, adView stays null, and onPause, onResume and onDestroy
		// pass that null to AdAdmob.
		if ( !AdAdmob.canRequestAds() ) return;

		AdAdmob.initAdmob(this);
		adView = AdAdmob.loadBanner(this, banner_id);
	}

	@Override
	public void onPause() {
		AdAdmob.adPause(adView);
		super.onPause();
	}

	// Called when returning to the activity
	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(adView);
	}

	// Called before the activity is destroyed
	@Override
	public void onDestroy() {
		AdAdmob.adDestroy(adView);
		super.onDestroy();
	}


	public  static Content mThis;

	/**
	 * Shows every record for one day: it takes the date from msg.obj, queries that day, and calls
	 * setDetail once per row.
	 */
	final Handler handlerGetBloodMemo = new Handler(Looper.getMainLooper() ){
		@Override
		public void handleMessage(Message msg) {
			int[] day = (int[]) msg.obj;
			Common.sY = day[0];
			Common.sM = day[1];
			Common.sD = day[2];
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// The month stored and queried is 1-based, as the Calendar calls below show.
			String strQuery = "SELECT yy ,mm,dd,hh,mi,  kg , bp1, bp2, bs ,  memo  , _id , pulse , temperature FROM BloodMemo " +
					               "WHERE yy='" + Common.sY + "'  and mm = '" + Common.sM + "' and dd ='" + Common.sD + "'  ";

			Cursor cursor = db.rawQuery( strQuery,  null);
			int iCNT =0;
			while( cursor.moveToNext() ) {
				int yy = cursor.getInt( 0 );
				int mm = cursor.getInt( 1 );
				int dd = cursor.getInt( 2 );
				int hh = cursor.getInt( 3 );
				int mi = cursor.getInt( 4 );
				String KG = cursor.getString( 5);
				String BP1 = cursor.getString( 6);
				String BP2 = cursor.getString( 7);
				String BS  = cursor.getString( 8);
				String MEMO = cursor.getString( 9);
				String PULSE = cursor.getString( 11);
				String TEMPERATURE = cursor.getString( 12);
				// Without this, string concatenation would send the word "null" to the page for an
				// empty pulse or temperature column.
				if ( PULSE == null ) PULSE = "";
				if ( TEMPERATURE == null ) TEMPERATURE = "";

				int _id = cursor.getInt( 10 );

				// escape for use inside a single-quoted JavaScript string
				MEMO = MEMO.replace("\\", "\\\\").replace("'", "\\'");
				// Newlines become <br> so that the memo keeps its line breaks when the page shows
				// it as HTML.
				MEMO = MEMO.replaceAll("\n", "<br>" );

				// Calendar months are 0-based, so a row with mm = 3 is set to index 2, March,
				// before formatting.
				c.set(yy , mm -1 , dd  , hh , mi);

				webView.loadUrl("javascript:setDetail( '" + dateFormat.format(c.getTime()) + "' , '" + timeFormat.format(c.getTime()) + "' ,  '" + KG + "' ,  '" + BP1 + "',  '" + BP2 + "',  '" + BS + "',  '" + PULSE + "',  '" + TEMPERATURE + "' , '" + MEMO + "'  , '" +  _id + "' );");
				iCNT++;
			}
			cursor.close();
			db.close();

			// no entry for the selected day: open the add screen unless it is today
			if ( iCNT == 0 ) {
				Calendar cal = Calendar.getInstance();
				int yy = cal.get(Calendar.YEAR);
				// Adds 1 to turn Calendar.MONTH into the 1-based month held in Common.sM.
				int mm = (cal.get(Calendar.MONTH) + 1);
				int dd = cal.get(Calendar.DATE);
				if ( Common.sY != yy || Common.sM != mm ||  Common.sD != dd ) {
					Intent intent = new Intent(mThis, AddItem.class);
					startActivity(intent);
				}
			}
		}

	};


	/**
	 * Fills the month view: rows are ordered by date and time, and setDivKg is called once per
	 * row, so a day with two records gets two calls.
	 */
	final Handler handlerGetBloodMemoList = new Handler(Looper.getMainLooper() ){
		@Override
		public void handleMessage(Message msg) {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String strQuery = "SELECT  yy ,mm,dd,hh,mi,  kg , bp1, bp2, bs ,  memo , _id , pulse , temperature FROM BloodMemo " +
					"WHERE yy='" + sYY + "'  and mm = '" + sMM + "' order by yy, mm , dd, hh ,mi  ";

			Cursor cursor = db.rawQuery( strQuery,  null);
			while( cursor.moveToNext() ) {
				int yy = cursor.getInt( 0 );
				int mm = cursor.getInt( 1 );
				int dd = cursor.getInt( 2 );

				String KG = cursor.getString( 5);
				String BP1 = cursor.getString( 6);
				String BP2 = cursor.getString( 7);
				String BS  = cursor.getString( 8);

				int _id = cursor.getInt( 10 );


				webView.loadUrl("javascript:setDivKg( '" + yy + "' , '" + mm + "' ,  '" + dd + "' ,  '" + KG + "' , '" + BP1 + "', '" + BP2 + "', '" + BS + "', '" + _id + "');");

			}
			cursor.close();
			db.close();
		}

	};

	/**
	 * Opens AddItem with the record id under "pID"; the add button uses the key "ParamID" instead.
	 */
	final Handler handlerModify = new Handler(Looper.getMainLooper() ){
		@Override
		public void handleMessage(Message msg) {
          Intent intent = new Intent(mThis, AddItem.class);
          intent.putExtra("pID", spid);
          startActivity(intent);
		}
	};


    final Handler handlerGoSetting = new Handler(Looper.getMainLooper() ){
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(mThis, St.class);
            startActivity(intent);
        }
    };

	class HelloWebViewClient extends WebViewClient {
		/**
		 * Per client instance, so the injection in onPageFinished runs only after the first page
		 * load of this WebView.
		 */
		private boolean isPageFinished = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the app's own pages load in this WebView, which carries the bridge; other links
			// are handed to another app.
			if (url.startsWith("file:///android_asset/")) view.loadUrl(url);
			else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// Returning true stops the WebView from loading the URL itself; asset pages are loaded
			// explicitly above instead.
			return true;
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (failingUrl.equals("에러 url")) {
				Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
			}
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!isPageFinished) {
                // Writes the string from ContentH.getH() into the page, wrapped in double quotes,
                // before initJs runs.
                webView.loadUrl("javascript:document.write(\"" + ContentH.getH() + "\")");
				webView.loadUrl("javascript:initJs();"); // html의 javascript 함수 init 호출
				isPageFinished = true;
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here, so the options menu stays empty; the same items appear through
		// the popup in act_btnMenu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The options menu and the popup both use clickMenu, so each item behaves the same from
		// either one.
		clickMenu(item);
		return super.onOptionsItemSelected(item);
	}

	public void clickMenu(MenuItem item) {
		int id = item.getItemId();
		switch ( id ) {
			case R.id.menu_info:  {
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("https://privacy.example/privacy-policy.html"));
				startActivity(intent2);
			}
			break;
			case R.id.menu_app_privacy:
				AdAdmob.presentForm(this);
				break;
			case R.id.menu_settings_backup:
				startActivity(new Intent(Content.mThis, Recovery.class));
				break;
			case R.id.menu_settings_graph:
				startActivity(new Intent(Content.mThis, St.class));
				break;
			case R.id.menu_app_apps:  {
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
				startActivity(intent2);
			}
			break;
		}
	}

	public static void goUrl(){
		webView.loadUrl("file:///android_asset/a.html");
	}

	/**
	 * Runs showCalendar for the month first, then setSelectDay for the day, in that order.
	 */
	public static void setDClick(int yy, int mm, int dd){
		webView.loadUrl("javascript:showCalendar( parseInt(" + yy + " ), parseInt(" + mm + " ));");
		webView.loadUrl("javascript:setSelectDay( parseInt( " + yy + ") , parseInt(" + mm + ") ,  parseInt(" + dd +")  );" );
	}

	public static void setDDClick() {
		webView.loadUrl("javascript:setDDClick();");
	}

	private void act_btnMenu(){
		PopupMenu  popup = new PopupMenu(this, btnMenu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main, popup.getMenu());
		Menu menu = popup.getMenu();
		// The privacy item is shown only when AdAdmob.privacy_menu_visiable is set.
		menu.findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);
		popup.setOnMenuItemClickListener(menuItem -> {
			clickMenu(menuItem);
			return true;
		});
		popup.show();//showing popup menu
	}

	private void act_btnAdd() {
   	    Intent intent = new Intent(this, AddItem.class);
        intent.putExtra("ParamID", mId);
        startActivity(intent);
	}
}
