/*
 * Shows a side-by-side pin-statistics comparison of two bowlers, each picked out by its own
 * filter. The two filters arrive in the launching intent, and each can be replaced through the
 * filter screen. Every onResume sets both avatars and starts a background load. The load reports
 * back through a main-thread Handler, which puts the result in the list and sets the bowler names.
 * The shown list can be exported to CSV or shared through the file manager screen, whose chosen
 * filename comes back in onActivityResult.
 */
package com.norritec.Activity_compare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.base.db.UserTable;
import common.base.util.FileHelper;
import common.base.util.LocaleHelper;
import common.base.util.MessageBox;
import common.base.util.ScreenHelper;

import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_compare_jalririo extends AppCompatActivity {
    Context context = this;
    FilterExData filterData1, filterData2;
    Myapp app;
    SettingData settings;

    ListView listView;
    CircleImageView icon1, icon2;
    TextView bowler1Name, bowler2Name;

    CompareAdapter adapter;  // listview adapter
    Handler handler;
    ProgressDialog progressDialog;

    /**
     * pinStats1 and pinStats2 are handed to every load task. displayedStats is the list the last
     * load delivered, and it is both what the adapter shows and what export writes.
     */
    ArrayList<JalriRioData> pinStats1 = new ArrayList<JalriRioData>();
    ArrayList<JalriRioData> pinStats2 = new ArrayList<JalriRioData>();
    ArrayList<JalriRioData> displayedStats = new ArrayList<>();

    /**
     * Writes the currently displayed comparison, with both filters, to the chosen CSV path, then
     * asks the media scanner to index it. The export preference then decides between opening a
     * share for the file and showing a completion message.
     */
    public void onExported(String filename) {
        CompareExporter.exportCompareCsv(context, this, filename, filterData1, filterData2, displayedStats);
        FileHelper.scanFiles(context, new String[]{filename, filename});
        PreferenceData pf = new PreferenceData(context);
        if (pf.openAfterExport) {
            FileHelper.shareFile(context, filename);
        } else {
            MessageBox.show(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
        }
    }

    public void bindViews() {
        listView = findViewById(R.id.lv);

        bowler1Name = findViewById(R.id.tv_bowler1);
        bowler2Name = findViewById(R.id.tv_bowler2);
        icon1 = findViewById(R.id.iv_icon1);
        icon2 = findViewById(R.id.iv_icon2);
    }

    public void openFile(String filename) {
        FileHelper.shareFile(context, filename);
    }

    /**
     * Called on the main thread by the handler once the load task posts its result. A null message
     * is ignored, so the list and names keep their previous contents.
     */
    public void onDataLoaded(Message msg){
        if(msg==null)
            return;

        // The message object is taken to be the finished comparison list. Replacing the field
        // rather than filling it is why the adapter must be handed the new list before it is
        // refreshed.
        displayedStats = (ArrayList<JalriRioData>) msg.obj;
        adapter.setData(displayedStats);
        adapter.notifyDataSetChanged();

        bowler1Name.setText(UserTable.getName(context, filterData1.userId));
        bowler2Name.setText(UserTable.getName(context, filterData2.userId));
    }

    /**
     * Request code 1000 marks the reply as belonging to the first filter in onActivityResult, and
     * the current filter is sent so the filter screen opens with it filled in.
     */
    public void Filter1_Click(View v) {
        Bundle bd=new Bundle();
        bd.putInt("FilterIdx",0);
        bd.putParcelable("FilterExData",filterData1);

        Intent i=new Intent(context, Activity_filterEx.class);
        i.putExtras(bd);
        startActivityForResult(i,1000);
    }

    /**
     * The second filter uses FilterIdx 2 and request code 1001, and its reply replaces
     * filterData2.
     */
    public void Filter2_Click(View v) {
        Bundle bd=new Bundle();
        bd.putInt("FilterIdx",2);
        bd.putParcelable("FilterExData",filterData2);

        Intent i=new Intent(context, Activity_filterEx.class);
        i.putExtras(bd);
        startActivityForResult(i,1001);
    }


    /**
     * Both the null check and the isShowing check are needed, because this runs from onDestroy
     * whether or not a load ever showed the dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A new task is built on every call, because a task object can only be executed once. It gets
     * the shared dialog, the handler for its result and the settings loaded in onCreate.
     */
    public void startLoad(){
        CompareLoadTask loader =  new CompareLoadTask(context,this,progressDialog,handler,pinStats1,pinStats2,filterData1,filterData2,settings);
        loader.execute("");

    }
    /**
     * Request code 1003 routes the picked path to onExported. TYPE 1 with the csv filter sets the
     * picker up to choose a save target, starting in the app's default folder.
     */
    public void OnBtnExport_Click(View v) {
        // box to select a file.
        Intent i=new Intent(context, fileManager_activity.class);

        Bundle bd=new Bundle();
        bd.putInt("TYPE",1);
        bd.putString("FILTER","csv");
        bd.putString("DEF_FILE_OR_PATH", app.getDefaultPath());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME",getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER","My_Bowling_FREE");
        i.putExtras(bd);
        startActivityForResult(i,1003);
    }

    /**
     * Request code 1002 routes the picked file to openFile. The picker is set up with TYPE 2 and
     * no extension filter.
     */
    public void OnBtnShare_Click(View v) {
        // box to select a file.
        Intent i=new Intent(context, fileManager_activity.class);

        Bundle bd=new Bundle();
        bd.putInt("TYPE",2);
        bd.putString("FILTER","*.*");
        bd.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bd.putString("DEF_FILE_OR_PATH", app.getDefaultPath());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME",getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER","My_Bowling_FREE");
        i.putExtras(bd);
        startActivityForResult(i,1002);
    }

    // override application context


    @Override
    protected void attachBaseContext(Context newBase) {
        // Language index -1 keeps the system locale. Any other index forces the locale from
        // LocaleHelper: above API 24 a new configuration context is attached, while API 24 and
        // older attach the base context and then rewrite the resources' configuration in place.
        PreferenceData pf = new PreferenceData(newBase);
        if (pf.getLanguageIndex() == -1) {
            // follow system language
            super.attachBaseContext(newBase);
        } else {
            Locale new_locale = LocaleHelper.getLocale(newBase);


            Configuration config = newBase.getResources().getConfiguration();
            if (android.os.Build.VERSION.SDK_INT >= 24) {

                config.setLocale(new_locale);
                if (android.os.Build.VERSION.SDK_INT > 24) {
                    Context ctx = newBase.createConfigurationContext(config);
                    super.attachBaseContext(ctx);

                } else {
                    super.attachBaseContext(newBase);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }
            } else {
                config.locale = new_locale;
                super.attachBaseContext(newBase);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filename;
        switch (requestCode) {
            // A missing or empty FILENAME skips the export, and the result code is not checked
            // here.
            case 1003:
                // save to csv file
                filename=data==null?null:data.getStringExtra("FILENAME");
                if (filename==null)
                    filename="";
                if (!filename.equals("")) {
                    onExported(filename);
                }
                break;
            case 1002:
                // select a file to open
                filename=data==null?null:data.getStringExtra("FILENAME");
                if (filename==null)
                    filename="";
                // The file is opened only when the picker reports RESULT_OK and returns a
                // non-empty name.
                if (resultCode== RESULT_OK &&(filename.length()!=0)) {
                    openFile(filename);
                }
                break;
            // The new filter is read under the key "FilterData". No reload is started here,
            // because onResume, which follows this callback, loads again with the replaced filter.
            case 1000:
                if(resultCode==RESULT_OK){
                    if(data!=null){
                        Bundle extras=data.getExtras();
                        if(extras!=null){
                            filterData1 =null;
                            filterData1 =(FilterExData)extras.getParcelable("FilterData");
                        }
                    }
                }
                break;
            case 1001:
                if(resultCode==RESULT_OK){
                    if(data!=null){
                        Bundle extras=data.getExtras();
                        if(extras!=null){
                            filterData2 =null;
                            filterData2 =(FilterExData)extras.getParcelable("FilterData");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_jalririo);

        // Screens under 7 inches are held in portrait.
        if (ScreenHelper.getScreenInches(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        bindViews();
        setTitle(getString(R.string.PIN));
        app = (Myapp) getApplication();

        Bundle extras=getIntent().getExtras();
        if (extras!=null) {
            filterData1 =extras.getParcelable("filterData1");
            filterData2 =extras.getParcelable("filterData2");
        }

        adapter=new CompareAdapter(context,displayedStats);
        listView.setAdapter(adapter);
        // The handler is created on the main thread, so handleMessage runs there and onDataLoaded
        // can touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onDataLoaded(msg);
            }
        };

        progressDialog = new ProgressDialog(context);  // progress bar
        // The settings are loaded in onCreate, which always runs before the first onResume, so
        // startLoad never sees them unset.
        settings=new SettingData();
        settings.load(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both filters must be set by this point, because their userId selects each icon. A reload
        // runs on every resume, including the return from the filter screen.
        icon1.setImageBitmap(UserTable.getIcon(context, filterData1.userId));
        icon2.setImageBitmap(UserTable.getIcon(context, filterData2.userId));
        startLoad();
    }


}
