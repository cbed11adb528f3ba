/*
 * Shows the about screen: the app name with its installed version, a features page loaded from the
 * app's assets into a WebView, and buttons and menu items that hand off to AppLinks or MiscUtil
 * for rating, sharing, more apps and a support email. A long press on the app name opens a
 * password dialog whose expected entry is the current time as HHmm. A match opens a dialog that
 * either clears four database tables or starts a ReportTask to generate records. The task is given
 * messageHandler, which onCreate creates and which shows a Done dialog for any message.
 * attachBaseContext applies a stored language choice before the screen is built.
 */
package com.norritec.Activity_main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.db.TableUtil;
import lib.core.market.AppLinks;
import lib.core.util.LocaleUtil;
import lib.core.util.MessageDialog;
import lib.core.util.MiscUtil;
import lib.core.util.ScreenUtil;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.R;

import java.util.Calendar;
import java.util.Locale;

public class Activity_about extends AppCompatActivity
{
    TextView appNameView;
    Context context = this;
    /**
     * Set at the end of onCreate and passed to ReportTask by generateRecords; that call is only
     * reached from dialogs opened by a long press after onCreate has run, so the handler exists by
     * then.
     */
    Handler messageHandler;

    public void showPasswordDialog() {
        final LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_password, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialoglayout);

        final EditText et_password = (EditText) dialoglayout.findViewById(R.id.et_password);
        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The password is computed when OK is pressed, not when the dialog opened: at
                // 14:05 local time the expected entry is "1405", so a dialog confirmed after the
                // minute changes needs the new minute.
                long now_ms = System.currentTimeMillis();

                Calendar elapsedTime = Calendar.getInstance();
                elapsedTime.setTimeInMillis(now_ms);
                int hour = elapsedTime.get(Calendar.HOUR_OF_DAY);
                int min  = elapsedTime.get(Calendar.MINUTE);
                String pw = String.format(Locale.US, "%02d%02d", hour, min);
                String tmp = et_password.getText().toString().trim();
                if (tmp.compareTo(pw) == 0) {   //Show delete and regenerate database dialog
                    showDeleteRestoreDialog();
                } else {
                    // Any other entry just lets the dialog close with no message.
                    return;
                }
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void bindAppNameView() {
        appNameView = (TextView) findViewById(R.id.tv_appname);
    }

    public void showDeleteRestoreDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_delete_restore_db, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialoglayout);
        Button btnDeleteDb = (Button) dialoglayout.findViewById(R.id.btn_delete_db);
        final EditText et_count = (EditText) dialoglayout.findViewById(R.id.et_count);
        Button btnGenerate = (Button) dialoglayout.findViewById(R.id.btn_gen);

        // The dialog is created before the listeners are attached so each button can cancel it
        // before starting its work.
        final AlertDialog dialog = builder.create();

        btnDeleteDb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                deleteAllRecords();
            }
        });
        btnGenerate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                String str_count = et_count.getText().toString().trim();
                // The count comes from MiscUtil.parseIntOrDefault with 10 as its fallback
                // argument; a result of 0 makes generateRecords return without starting a task.
                int record_count = MiscUtil.parseIntOrDefault(str_count, 10);
                generateRecords(record_count);

            }
        });

        dialog.show();
    }

    public void setupFeaturesWebView() {
        WebView rootView = (WebView) this.findViewById(R.id.webView1);
        // File access and JavaScript are enabled for the bundled features.htm page, and the zoom
        // controls let it be scaled on small screens.
        rootView.getSettings().setAllowFileAccess(true);
        rootView.getSettings().setJavaScriptEnabled(true);
        rootView.getSettings().setBuiltInZoomControls(true);
        rootView.loadUrl("file:///android_asset/features.htm");
    }

    public void deleteAllRecords() {
        // The same condition id>0 is passed for each of the four tables in turn; the toast text is
        // a fixed English string rather than a resource.
        TableUtil.deleteRecords(context, "summary", "id>0");
        TableUtil.deleteRecords(context, "game", "id>0");
        TableUtil.deleteRecords(context, "pin", "id>0");
        TableUtil.deleteRecords(context, "location", "id>0");
        Toast.makeText(context, "Delete all records in tables", Toast.LENGTH_SHORT).show();
    }

    public void generateRecords(int record_count) {
        // Only a zero count is filtered out here; negative counts are passed on unchanged.
        if( record_count==0) {
            return;
        }
        // The task gets this activity's context, the handler that shows Done and the count, and
        // its execute argument is a one-element array holding an empty string.
        ReportTask rtask = new ReportTask(context, messageHandler, record_count);
        String str[] = new String[1];
        str[0] = "";
        rtask.execute(str);
    }

    public void OnBtnMoreApp_Click(View v) {
        AppLinks.moreApps(context);
    }

    public void OnBtnRate_Click(View v) {
        AppLinks.rateApp(context);
    }

    public void OnBtnShare_Click(View v) {
        AppLinks.shareApp(context);
    }

    public void OnBtnSupport_Click(View v) {
        // Opens an email to the support address with a subject built by MiscUtil and an empty
        // body.
        MiscUtil.sendEmail(context, new String[] { "support@mail.example"}, MiscUtil.getEmailSubject(context), "");
    }

    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData pref = new PreferenceData(base);
        // A stored language of -1 keeps the system locale; any other value is turned into a Locale
        // by LocaleUtil and written into the base resources' Configuration object.
        if (pref.getLanguage() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale li = LocaleUtil.getLocale(base);
            Configuration conf = base.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //api 24 locale changes here
                conf.setLocale(li);
                // From API 25 on, the configuration is applied by attaching a configuration
                // context and returning; on API 24 and below, control falls through to attach the
                // plain base and then push the changed configuration into the resources.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                {
                    super.attachBaseContext(base.createConfigurationContext(conf));
                    return;
                }
            } else {
                conf.locale = li;
            }
            super.attachBaseContext(base);
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String versionname = "";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Screens under 7 inches, as reported by ScreenUtil, are locked to portrait; larger
        // screens keep the default orientation.
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) //Force portrait mode on small screens
        {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bindAppNameView();

        try {
            versionname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }
        appNameView.setText(context.getString(R.string.app_name) + " v" + versionname);

        // The long press is what opens the password dialog here; returning true consumes it so no
        // ordinary click follows.
        appNameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPasswordDialog();
                return true;
            }
        });
        setupFeaturesWebView();

        // Every message, whatever its contents, produces the same Done dialog.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                MessageDialog.show(context, "Message", "Done");
            }
        };
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_about, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The four listed items each start an AppLinks action and report the selection as handled;
        // other ids go to the superclass.
        switch (id)
        {
            case R.id.menu_gopro:
                AppLinks.goPro(context);
                return true;
            case R.id.menu_rate:
                AppLinks.rateApp(context);
                return true;
            case R.id.menu_moreapp:
                AppLinks.moreApps(context);
                return true;
            case R.id.menu_share:
                AppLinks.shareApp(context);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
