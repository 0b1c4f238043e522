/*
 * Shows a chart of stored health readings inside a WebView that loads a bundled page, and lets the
 * user share or print that chart. The page calls back through a JavaScript bridge to change the
 * chart type, open the two date pickers or close the screen. Each call posts a message to a
 * main-looper Handler, because bridge methods and Timer tasks run off the UI thread.
 * getStaticsData reads the BloodMemo table for the chosen column and the date range held in the
 * mYear/mMonth/mDay fields. It then pushes each scaled row into the page through javascript: URLs.
 * Sharing renders the WebView into a PNG in the cache directory and sends it through a chooser.
 */
package com.calretix.BloodV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class St extends Activity {
    /**
     * Column of BloodMemo that getStaticsData charts; the page replaces it through chsel. The
     * value "bp" is special-cased to plot bp1 and bp2 together, and the default "bs" is what the
     * first load shows.
     */
    String chartType = "bs";
    ImageButton imageButtonBack;
    ImageButton imageButtonShare;
    ImageButton imageButtonPrint;
    /**
     * Static so that the static goUrl can reach it; it is only valid after onCreate has assigned
     * it.
     */
    public static WebView webView;
    public static St mThis = null;
    private AdView adView;
    private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * These calendars only format the date labels sent to the page; the query itself uses the int
     * year/month/day fields.
     */
    Calendar startCalendar;
    Calendar endCalendar;
    DateFormat dateFormat;
	DateFormat dateFormatShort ;
    DateFormat timeFormat;

    static MyDBHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any WebView is created, and the WebView is created here by
        // setContentView; it is what lets draw() in handlerShare capture content outside the
        // visible area.
        WebView.enableSlowWholeDocumentDraw();

        setContentView(R.layout.st);
        mThis = this;

        adView = AdAdmob.loadBanner(mThis, banner_id);

        imageButtonBack = findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(v -> act_imageButtonBack());

        imageButtonShare = findViewById(R.id.imageButtonShare);
        imageButtonShare.setOnClickListener(v -> act_imageButtonShare());

        // 인쇄하기 기능
        imageButtonPrint = findViewById(R.id.imageButtonPrint);
        imageButtonPrint.setOnClickListener(v -> act_imageButtonPrint());

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

        // The default range runs from one month ago to today, with months stored 1-based; for
        // example, starting on March 31, add(MONTH, -1) clamps the start to the last day of
        // February.
        Calendar c = Calendar.getInstance();
        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH) + 1;
        mDay2 = c.get(Calendar.DAY_OF_MONTH);
        startCalendar.add(Calendar.MONTH, -1); // 한달전

        mYear1 = startCalendar.get(Calendar.YEAR);
        mMonth1 = startCalendar.get(Calendar.MONTH) + 1;
        mDay1 = startCalendar.get(Calendar.DAY_OF_MONTH);


        // A new helper is built on every onCreate and replaces the static one; getStaticsData
        // opens and closes a database from it on each refresh.
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        webView = findViewById(R.id.webView1);
        webView.setWebViewClient(new HelloWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWillNotCacheDrawing(true);

        // JavaScript must be enabled because every update to the page is made by loading
        // javascript: URLs that call the page's own functions.
        webView.getSettings().setJavaScriptEnabled(true); //자바스크립 허용

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);   // 줌인 줌 아웃 버튼 표시
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Bridge object exposed to the page; its methods run on the WebView's bridge thread, so
        // each one only posts to a Handler and leaves the UI and database work to the main thread.
        final class JavaScriptExtention {

            @JavascriptInterface
            public void goParams(String p1) {

            }

            @JavascriptInterface
            public void chsel(String p1) {
                // This is written on the bridge thread and read by getStaticsData on the main
                // thread; the text becomes a column name, so it goes through quoteIdentifier
                // before it reaches SQL.
                chartType = p1;
                Message msg = handlerGetStaticsData.obtainMessage();
                handlerGetStaticsData.sendMessage(msg);

            }

            @JavascriptInterface
            public void thisClose() {
                Message msg = handlerFinish.obtainMessage();
                handlerFinish.sendMessage(msg);

            }

            @JavascriptInterface
            public void popDate1() {
                Message msg = popDate1.obtainMessage();
                popDate1.sendMessage(msg);
            }

            @JavascriptInterface
            public void popDate2() {
                Message msg = popDate2.obtainMessage();
                popDate2.sendMessage(msg);
            }
        }

        // The page reaches these methods under the name "android", for example
        // android.chsel('kg').
        webView.addJavascriptInterface(new JavaScriptExtention(), "android");
        webView.setDrawingCacheEnabled(true);
        goUrl();

        // The first data load is queued once, 1500 ms after loading begins, from a Timer thread;
        // it then reaches the main thread through handlerGetStaticsData.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                Message msg = handlerGetStaticsData.obtainMessage();
                handlerGetStaticsData.sendMessage(msg);
            }
        };

        Timer timer = new Timer();
        timer.schedule(tt, 1500);

    }

    //이미지 공유
    private void act_imageButtonShare() {
        goShare();
    }

    private void act_imageButtonBack() {
        finish();
    }

    @Override
    public void onPause() {
        AdAdmob.adPause(adView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdAdmob.adResume(adView);
    }

    @Override
    public void onDestroy() {
        AdAdmob.adDestroy(adView);
        super.onDestroy();
    }

    final Handler handlerShare = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            // The bitmap height is the content height times the zoom scale, so the whole scrolled
            // page is captured; for example, scale 2.0 and content height 1200 give a bitmap 2400
            // pixels tall, as wide as the view.
            float scale = webView.getScale();
            int newHeight = (int) (scale * webView.getContentHeight());
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);

            // The file name comes from the current time in milliseconds, so each share writes a
            // new file in the cache directory.
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".png");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("PNG not written");
                fos.flush();
            } catch (IOException e) {
                // Nothing is shared when the image isn't written whole.
                e.printStackTrace();
                CDialog.hideLoading();
                Toast.makeText(mThis, R.string.sFailed, Toast.LENGTH_SHORT).show();
                return;
            }

            file.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(mThis,getPackageName() + ".provider",file);

                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

            }else{
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, null));

            // The loading dialog opened in goShare is hidden on both the success and the failure
            // path.
            CDialog.hideLoading();
        }
    };

    final Handler handlerFinish = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            mThis.finish();
        }
    };

    public static void goUrl() {

        webView.loadUrl("file:///android_asset/b.html");
    }

    /**
     * The render happens in a later main-thread message, posted after a 100 ms timer, so the
     * loading dialog shown here gets its turn to draw before the blocking bitmap work starts.
     */
    public void goShare() {
        CDialog.showLoading(mThis);

        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = handlerShare.obtainMessage();
                    handlerShare.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        Timer timer = new Timer();
        timer.schedule(tt, 100);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items creates an options menu with no entries.
        return true;
    }

    class HelloWebViewClient extends WebViewClient {

        /**
         * The markup is injected only on the first finished load handled by this client instance;
         * later loads in the same WebView do not run it again.
         */
        private boolean isPageFinished= false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Only the app's own pages load in this WebView, which carries the bridge; other links
            // are handed to another app.
            if (url.startsWith("file:///android_asset/")) view.loadUrl(url);
            else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if( failingUrl.equals("에러 url") ){
                Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if( !this.isPageFinished ){

                // The StH.getH() text is placed inside a double-quoted JavaScript string, so it
                // must not contain unescaped double quotes or line breaks. Calling document.write
                // on a page that has finished loading replaces the current document.
                webView.loadUrl("javascript:document.write(\"" + StH.getH() + "\")");
                // initJs is called only after the markup above has been written, so it runs
                // against the new document.
                webView.loadUrl("javascript:initJs();");

                this.isPageFinished = true;
            }
        }
    }

    /**
     * These ids select which picker createDialog builds; any other id gives an empty AlertDialog.
     */
    static final int DATE_DIALOG_ID_1 = 0;
    static final int DATE_DIALOG_ID_2 = 1;

    // 날짜 클릭 이벤트
    final Handler popDate1 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            createDialog(DATE_DIALOG_ID_1).show();
        }
    };

    final Handler popDate2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            createDialog(DATE_DIALOG_ID_2).show();
        }
    };

    // 변수
    private int mYear1;
    private int mMonth1;
    private int mDay1;
    private int mYear2;
    private int mMonth2;
    private int mDay2;

    // 날짜 핸들러
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear1 = year;
            mMonth1 = monthOfYear + 1;
            mDay1 = dayOfMonth;


            startCalendar.set(mYear1, mMonth1-1, mDay1);

            webView.loadUrl("javascript:setDate1( '" + dateFormat.format(startCalendar.getTime()) + "');");

            getStaticsData();

        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear2 = year;
            mMonth2 = monthOfYear + 1;
            mDay2 = dayOfMonth;

            endCalendar.set(mYear2, mMonth2-1, mDay2);

            webView.loadUrl("javascript:setDate2( '" + dateFormat.format(endCalendar.getTime()) + "');");

            getStaticsData();

        }
    };

    /**
     * Each picker starts at the stored date, converting the 1-based month back to the 0-based
     * value DatePickerDialog expects.
     */
    protected Dialog createDialog(int id) {

        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);

        if (id == DATE_DIALOG_ID_1) {
            return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1 - 1, mDay1);
        }

        if (id == DATE_DIALOG_ID_2) {
            return new DatePickerDialog(this, mDateSetListener2, mYear2, mMonth2 - 1, mDay2);
        }
        return dialog_builder.create();
    }

    // 통계데이터 추출
    public void getStaticsData() {
        // The page's setdivChart is called before any row is added by addList below.
        webView.loadUrl("javascript:setdivChart();");

        NumberFormat nf = NumberFormat.getNumberInstance();

        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        String column = quoteIdentifier(chartType);

        // 기간 내 최대값, 최소값 조회
        String sql1 = "SELECT max(" + column + " * 1) , min(" + column + " * 1) FROM BloodMemo WHERE 1=1 ";
        sql1 = sql1 + "and  (" + column + " is not null and " + column + " <> '' ) ";

        if(chartType.equals("bp") ) {
            // For blood pressure, min and max are taken from both bp1 and bp2, so both lines share
            // one vertical scale.
            sql1 = "SELECT max(bp1 * 1) ,  min(bp1 * 1) , max(bp2 * 1) ,  min(bp2 * 1)  FROM BloodMemo WHERE 1=1 and  ((bp1 is not null and bp1 <> '' ) or (bp2 is not null and bp2 <> '' ) )";
        }


        // Dates become yyyymmdd numbers, for example 2024-03-05 gives 20240305, which order by
        // time because month and day stay below 100; both ends of the range are inclusive.
        sql1 = sql1 + "and (yy * 10000 + mm * 100 + dd ) >=" + (mYear1 * 10000   + mMonth1 * 100 + mDay1) + " and (yy * 10000 + mm * 100 + dd ) <=" + (mYear2 * 10000   + mMonth2 * 100 + mDay2) + " ";
        Cursor cur = db.rawQuery(sql1, null);

        // low: 최소값, range: 값의 범위
        double low = 1.0;
        double range = 100 ;
        // An aggregate query returns one row even when no reading matches, so this branch is
        // normally taken.
        if (cur.moveToNext()) {
            double max = cur.getDouble(0);
            double min = cur.getDouble(1);

            if (chartType.equals("bp")) {
                double max2 = cur.getDouble(2);
                double min2 = cur.getDouble(3);

                if (max2 > max) {
                    max = max2;
                }
                if (min2 < min) {
                    min = min2;
                }
            }

            low = min ;

            // When every value is equal, range is set to 30 to avoid dividing by zero, and each
            // point then plots at height 50.
            if ((max - min) != 0) {
                range = (max - min);
            } else {
                range = 30;    //임의
            }
        }

        // The empty string in the seventh position keeps the column layout the same as the bp
        // query, so the loop reads indexes 5 and 6 in both cases.
        String sql = "SELECT  yy ,mm,dd,hh,mi,  " + column + ", '' , _id FROM BloodMemo WHERE 1=1 ";

        if(chartType.equals("bp") ) {
            sql = "SELECT  yy ,mm,dd,hh,mi,  bp1 , bp2, _id   FROM BloodMemo WHERE 1=1 and  ((bp1 is not null and bp1 <> '' ) or (bp2 is not null and bp2 <> '' ) )";
        }else{
            sql = sql + "and  (" + column + " is not null and " + column + " <> '' ) ";
        }


        sql = sql + "and (yy * 10000 + mm * 100 + dd ) >=" + (mYear1 * 10000   + mMonth1 * 100 + mDay1) + " and (yy * 10000 + mm * 100 + dd ) <=" + (mYear2 * 10000   + mMonth2 * 100 + mDay2) + " ";
        // Rows are sent in time order because the page receives them one addList call at a time.
        sql = sql + " order by yy asc, mm  asc , dd  asc, hh  asc , mi asc  ";

        cur.close();

        cur = db.rawQuery(sql, null);

        // Colour and unit follow chartType; the checks below never overlap, and a type not listed
        // keeps red and mg/dl.
        String colr = "#FF0000";
        String unit = "mg/dl";

        if (chartType.equals("bp")) {
            colr = "#FF0000";
            unit = "mmHg";
        }
        if (chartType.equals("bp1")) {
            colr = "#FF0000";
            unit = "mmHg";
        }
        if (chartType.equals("bp2")) {
            colr = "#33cc00";
            unit = "mmHg";
        }

        if (chartType.equals("bs")) {
            colr = "#E17E06";
            unit = "mg/dl";
        }

        if (chartType.equals("kg")) {
            colr = "#3053DE";
            unit = "kg";
        }


        if (chartType.equals("temperature")) {
            colr = "#66cc00";
            unit = "˚";
        }

        if (chartType.equals("pulse")) {
            colr = "#0080c0";
            unit = "ppm";
        }

        while (cur.moveToNext()) {
            int yy = cur.getInt(0);
            int mm = cur.getInt(1);
            int dd = cur.getInt(2);
            int hh = cur.getInt(3);
            int mi = cur.getInt(4);
            double value = cur.getDouble(5);
            double value2 = cur.getDouble(6);

            Calendar cal1 = Calendar.getInstance();
            cal1.set(yy, mm - 1, dd, hh, mi);


				String dateText = dateFormatShort.format(cal1.getTime() );
				String timeText = timeFormat.format(cal1.getTime());

            double sto = 30;    // 그래프 높이값

            // Values map into the band from 50 to 80: with low 90 and range 60, a reading of 120
            // gives 30 × 30 / 60 + 50 = 65.
            double va1 = sto * (value - low) / range + 50;
            double va2 = sto * (value2 - low) / range + 50;

            if(chartType.equals("bp")) {
                // Each field goes into a single-quoted JavaScript string, and the date and time
                // come from the locale's short formats.
                webView.loadUrl("javascript:addList(  '" + dateText + "'  ,'" + timeText + "'  , '" + colr + "' , '" + nf.format(value) + "', '" + nf.format(value2) + "' , '" + va1 + "'  , '" + va2 + "', '" + unit + "' );");
            }else {
                webView.loadUrl("javascript:addList(  '" + dateText + "'  ,'" + timeText + "'  , '" + colr + "' , '" + nf.format(value) + "', '' , '" + va1 + "'  , '', '" + unit + "' );");
            }
        }

        cur.close();

        // The database is opened and closed on each refresh.
        db.close();

        //리스트끝

        startCalendar.set(mYear1, mMonth1-1, mDay1);
        // The calendars are set again from the int fields and both labels are resent, so the page
        // shows the range that was queried, including after the first timer-driven load.
        endCalendar.set(mYear2, mMonth2-1, mDay2);

        webView.loadUrl("javascript:setDate1('" + dateFormat.format(startCalendar.getTime()) + "');");
        webView.loadUrl("javascript:setDate2('" + dateFormat.format(endCalendar.getTime()) + "');");

    }


    /**
     * Serves both chsel from the page and the startup Timer, moving the refresh onto the main
     * thread.
     */
    final Handler handlerGetStaticsData = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            getStaticsData();
        }
    };

    /**
     * Wraps the name in double quotes and doubles any quote inside it, for example a"b becomes
     * "a""b", so the name stays a single SQL identifier; null is treated as an empty name.
     */
    private static String quoteIdentifier(String name) {
        String n = (name == null) ? "" : name;
        return "\"" + n.replace("\"", "\"\"") + "\"";
    }


    // 인쇄하기 기능
    private void act_imageButtonPrint(){
        // Prints what the WebView currently shows on A4 with no margins, using the app name as the
        // job name.
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        String jobName = this.getString(R.string.app_name);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);

        // create a new print job with jobName
        printManager.print(jobName, printAdapter, builder.build());

    }

}
