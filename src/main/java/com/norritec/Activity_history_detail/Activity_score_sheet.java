/*
 * Shows a bowling score sheet, an HTML page, in a WebView and lets the user share it as a JPEG or
 * print it. onCreate reads the page location and an assets flag from the intent extras, loads the
 * page, and installs a client that sets page_loaded when loading finishes. Sharing waits for that
 * flag, renders the whole laid-out page into a bitmap saved in the export directory, shares the
 * file, then reloads the page. Printing, allowed only in full mode, reloads the page with a
 * one-shot client whose finished load builds the print job.
 */
package com.norritec.Activity_history_detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import app.bowling.stats.AppMode;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;
import app.bowling.util.BitmapUtil;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;

public class Activity_score_sheet extends MyLangCompat implements View.OnClickListener {

    public static String TAG = "bowlapp";
    Context context = this;
    WebView webView;

    ImageButton ibtn_share;
    String path_html;
    boolean html_from_assets = false;
    Myapp app;
    /**
     * Set from path_html in onCreate, so printing reloads the same page that is on screen.
     */
    String html_print_path;

    /**
     * Each print job created without an exception is appended here.
     */
    ArrayList<PrintJob> printJobs = new ArrayList<>();
    /**
     * Becomes true only through the client installed in onCreate; until then shareScoreSheet does
     * nothing.
     */
    boolean page_loaded;
    /**
     * Empty until a capture succeeds; saveScoreSheetAsJpg clears it first, so a failed capture
     * leaves it empty and sharing stops.
     */
    String jpg_path = "";

    /**
     * Prints whatever the given WebView has loaded, so it is called from onPageFinished. Below API
     * 19 it shows an alert instead. If PrintManager.print rejects the job with an
     * IllegalStateException or IllegalArgumentException, a toast is shown and nothing is recorded.
     */
    @TargetApi(21)
    private void createWebPrintJob(WebView webView) {
        Log.d(TAG, "createWebPrintJob: ");

        if (Build.VERSION.SDK_INT >= 19) {
            // Get a PrintManager instance
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

            // Get a print adapter instance
            String jobName = getString(R.string.app_name) + " Document";
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

            // Create a print job with name and adapter instance
            try {
                PrintJob printJob = printManager.print(jobName, printAdapter,
                        new PrintAttributes.Builder().build());
                printJobs.add(printJob);
            } catch (IllegalStateException | IllegalArgumentException e) {
                Toast.makeText(context, "Error in printing !", Toast.LENGTH_SHORT).show();
            }
        } else {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.PRINT_API_LIMIT));
        }

    }

    public void initViews() {
        this.webView = findViewById(R.id.webview);
        ibtn_share = findViewById(R.id.ibtn_share);
        ibtn_share.setOnClickListener(this);
    }

    public void printHtml(String html_path) {
        Log.d(TAG, "onBtnPrint_Click: ");
        // Replaces the client set in onCreate for one load. That finished load starts a print
        // job, then a plain client takes over; page_loaded is no longer updated.
        this.webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "page finished loading " + url);
                createWebPrintJob(view);
                view.setWebViewClient(new WebViewClient());
            }
        });
        webView.loadUrl(html_from_assets ? "file:///android_asset/" + html_path : html_path);
    }

    /**
     * Asset pages load from the android_asset URL. Any other path is loaded as given, with file
     * access enabled so that file: URLs can be read.
     */
    public void loadContent(boolean bAssetFile, String html_path) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        if (!bAssetFile) {
            this.webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl(html_path);
        } else {
            webView.loadUrl("file:///android_asset/" + html_path);
        }
    }

    /**
     * Runs in order: capture, share, then reload, because the capture re-measures and re-lays-out
     * the WebView at its full content size.
     */
    public void shareScoreSheet() {
        if (!page_loaded) return;

        saveScoreSheetAsJpg();
        if (jpg_path.length() == 0) return;

        FileUtil.shareFile(context, jpg_path);

        loadContent(html_from_assets, this.path_html);
    }

    /**
     * Outside full mode it shows the upgrade dialog and loads nothing.
     */
    public void onPrintClick() {
        if (AppMode.isFull(app) == false) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.PRINT_LIMIT));
        } else {
            printHtml(html_print_path);
        }
    }


    /**
     * Measuring with UNSPECIFIED specs gives the page's full content size rather than the
     * on-screen size, and laying out to that size lets draw cover the whole document. The bitmap
     * is 20 pixels wider than the measured width. For example, a 1080 x 4000 page gives a 1100 x
     * 4000 ARGB_8888 bitmap of 17,600,000 bytes. An OutOfMemoryError or exception is only logged
     * and leaves jpg_path empty.
     */
    public void saveScoreSheetAsJpg() {
        jpg_path = "";
        try {
            int widthSpec, heightSpec;
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int curr_w = 0, curr_h = 0;
            curr_w = this.webView.getWidth();
            curr_h = this.webView.getHeight();
            Log.d(TAG, "save_scoresheet0: " + this.webView.getWidth() + " x " + this.webView.getHeight());

            this.webView.measure(widthSpec, heightSpec);
            this.webView.layout(0, 0, this.webView.getMeasuredWidth(), this.webView.getMeasuredHeight());
            Log.d(TAG, "save_scoresheet1: " + this.webView.getWidth() + " x " + this.webView.getHeight());

            this.webView.buildDrawingCache();
            int w = this.webView.getMeasuredWidth() + 20;
            int h = this.webView.getMeasuredHeight();
            Log.d(TAG, "save_scoresheet :  size w=" + w + " x h=" + h);

            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            Canvas c = new Canvas(b);
            c.drawBitmap(b, 0, b.getHeight(), paint);
            this.webView.draw(c);
            this.webView.destroyDrawingCache();

            Log.d(TAG, "save_scoresheet: bitmap size w=" + b.getWidth() + " x h=" + b.getHeight());
            // This local path reaches the field only after the JPEG is written, so a failed write
            // leaves the field empty.
            String jpg_path = app.getExportDir() + "/scoresheet.jpg";
            BitmapUtil.saveBitmapAsJpeg(jpg_path, b);
            Log.d(TAG, "onBtnSaveJPG_click: " + jpg_path);

            this.jpg_path = jpg_path;
            // Returns the WebView to filling its parent after the capture layout.
            ViewGroup.LayoutParams params = this.webView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.webView.setLayoutParams(params);
        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
            Log.e(TAG, "save_html_jpg: " + ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView inflates the WebView, so later draws can render the whole
        // document and not just the visible part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_score_sheet);
        // Screens under 7 inches are locked to portrait; larger ones keep any orientation.
        if (AndroidVersion.getScreenInches(this) >= 7.0) {
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.BOWL_SCORE_SHEET));
        // Without extras, path_html stays null and the flag stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            html_from_assets = bundle.getBoolean("bAssetFile");
            path_html = bundle.getString("strHtml");
        }

        initViews();
        loadContent(html_from_assets, path_html);
        this.html_print_path = path_html;

        // Installed right after the load starts; its onPageFinished sets page_loaded, which
        // enables sharing.
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: " + url);
                page_loaded = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ibtn_share) {
            shareScoreSheet();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scoresheet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_print) {
            onPrintClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
