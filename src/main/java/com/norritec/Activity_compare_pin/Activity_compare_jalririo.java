/*
 * Shows two bowlers' pin statistics side by side for a chosen number of remaining pins, using two
 * filters taken from the launching Intent. Each onResume loads both bowler icons and starts a
 * JalriRioTask with both filters, the settings and remain_pin. The task gets uiHandler, which
 * passes every message it receives to onDataLoaded; that method swaps in the new list, sets the
 * bowler names and sorts it. Radio buttons change remain_pin and reload. The sort buttons only
 * reorder the list already shown. Filter icons, export and share open other activities, and their
 * results come back through onActivityResult.
 */
package com.norritec.Activity_compare_pin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.bowling.UserDatabase;

import java.util.ArrayList;
import java.util.Collections;

import app.bowling.util.AndroidVersion;
import app.bowling.util.FileUtil;

import app.stats2.ComparePrefs;
import app.stats2.ComparePinAdapter;
import app.stats2.JalriRioTask;
import app.stats2.CsvExporter;

public class Activity_compare_jalririo extends MyLangCompat implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which launched activity a result belongs to; each of the
     * four has its own case there.
     */
    final int REQUEST_FILTER1 = 1000;
    final int REQUEST_FILTER2 = 1001;
    final int REQUEST_SHARE = 1002;
    final int REQUEST_EXPORT = 1003;

    // UI
    Context context = this;
    Button btn_sort_type;
    Button btn_sort_order;
    ListView lv;
    TextView tv_bowler1, tv_bowler2;
    CircleImageView iv_icon1, iv_icon2;
    RadioGroup rg_remain_pin;
    ImageView iv_filter1, iv_filter2;
    ComparePinAdapter adapter;

    // data
    ArrayList<JalriRioData> pin_status1_list = new ArrayList<>();
    ArrayList<JalriRioData> pin_status2_list = new ArrayList<>();
    FilterExData filter1_data, filter2_data;
    /**
     * The list the adapter shows. onDataLoaded replaces it as a whole, and sortList reorders it in
     * place.
     */
    ArrayList<JalriRioData> remain_pin_list = new ArrayList<>();
    ComparePrefs m_sort_option;
    /**
     * 1 to 10 come from the pin radio buttons; any other checked id sets 0. The value is handed to
     * every JalriRioTask.
     */
    int remain_pin = 0;
    Myapp app;
    SettingData m_settings;

    //MT
    Handler uiHandler;
    ProgressDialog mProgressdlg;


    boolean bDataLoaded = false;

    public void Filter1_Click(View v) {
        Intent intent = new Intent();
        intent.setClass(context, Activity_filterEx.class);

        Bundle bundle = new Bundle();
        // The filter screen gets index 0 here and 2 for the second filter, along with the current
        // filter data. Its result returns under REQUEST_FILTER1.
        bundle.putInt("FilterIdx", 0);
        bundle.putParcelable("FilterExData", filter1_data);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_FILTER1);
    }

    public void Filter2_Click(View v) {
        Intent intent = new Intent();
        intent.setClass(context, Activity_filterEx.class);

        Bundle bundle = new Bundle();
        bundle.putInt("FilterIdx", 2);
        bundle.putParcelable("FilterExData", filter2_data);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_FILTER2);
    }

    /**
     * Opens the file manager with TYPE 1, a csv filter and the app's export folder. The chosen
     * name returns under REQUEST_EXPORT, where sendExportedFile writes that file.
     */
    public void OnBtnExport_Click(View view) {
        Intent i = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "csv");
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_EXPORT);
    }

    /**
     * Same file manager with TYPE 2 and no file type limit; the picked file returns under
     * REQUEST_SHARE and is shared as it is.
     */
    public void OnBtnShare_Click(View v) {
        Intent i = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 2);
        bundle.putString("FILTER", "*.*");
        bundle.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_SHARE);
    }

    public void OnSortOrder_Click(View v) {
        // Labels are updated before sorting so the button text matches the new order. Nothing is
        // reloaded; only the current list is reordered.
        m_sort_option.toggleAscend();
        updateSortLabels();
        sortList();
    }

    public void OnSortType_Click(View v) {
        m_sort_option.toggleSortType();
        updateSortLabels();
        sortList();
    }

    public void sendExportedFile(String csvName) {
        // Writes both filters and the current list to the chosen path, registers that path with
        // the media scanner (passed twice), then opens a share for it.
        CsvExporter.exportComparison(context, this, csvName, filter1_data, filter2_data, remain_pin_list);
        FileUtil.scanMediaFiles(context, new String[]{csvName, csvName});
        FileUtil.shareFile(context, csvName);
    }

    public void initViews() {
        lv = (ListView) findViewById(R.id.lv);
        tv_bowler1 = (TextView) findViewById(R.id.tv_bowler1);
        tv_bowler2 = (TextView) findViewById(R.id.tv_bowler2);
        iv_icon1 = (CircleImageView) findViewById(R.id.iv_icon1);
        iv_icon2 = (CircleImageView) findViewById(R.id.iv_icon2);
        btn_sort_type = (Button) findViewById(R.id.btn_sort_type);
        btn_sort_order = (Button) findViewById(R.id.btn_sort_order);

        btn_sort_type.setOnClickListener(this);
        btn_sort_order.setOnClickListener(this);

        // remain pin radio group
        rg_remain_pin = (RadioGroup) findViewById(R.id.rg_remain_pin);
        // Every change of the checked pin button ends in reloadData, so each selection starts a
        // new load.
        rg_remain_pin.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onRemainPinChanged(checkedId);
                    }
                }
        );
        // filter icon
        iv_filter1 = (ImageView) findViewById(R.id.iv_filter1);
        iv_filter2 = (ImageView) findViewById(R.id.iv_filter2);
        // Both filter icons and both sort buttons use the activity's onClick, which picks the
        // action by comparing the clicked view.
        iv_filter1.setOnClickListener(this);
        iv_filter2.setOnClickListener(this);

    }

    public void shareSelectedFile(String filename) {
        FileUtil.shareFile(context, filename);
    }

    public void updateSortLabels() {
        // The label ends in " 1" when sorting by hit percent and " 2" when sorting by first
        // percent; the order button shows an up arrow for ascending and a down arrow for
        // descending.
        String s = getString(R.string.INCIDENCE) + (m_sort_option.isOccurSort() ? " 1" : " 2");
        btn_sort_type.setText(s);
        btn_sort_order.setText(m_sort_option.ascending ? "\u2191" : "\u2193");
    }

    public void sortList() {
        // Four comparators cover the two sort types times two directions. For example, occur sort
        // with ascending false uses SortByHitPercentDesc. The adapter holds this same list, so
        // notifying it is enough to redraw.
        if (m_sort_option.isOccurSort()) {
            // sort hit %
            if (m_sort_option.ascending) {
                // ascending
                Collections.sort(remain_pin_list, new JalriRioData.SortByHitPercentAsc());
            } else {
                Collections.sort(remain_pin_list, new JalriRioData.SortByHitPercentDesc());
            }

        } else {
            // sort 1st %
            if (m_sort_option.ascending) {
                Collections.sort(remain_pin_list, new JalriRioData.SortByFirstPercentAsc());
            } else {
                Collections.sort(remain_pin_list, new JalriRioData.SortByFirstPercentDesc());
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * called in UI thread
     *
     * @param msg message whose obj holds the loaded pin list
     */
    public void onDataLoaded(Message msg) {
        // A null message leaves the list that is already shown unchanged.
        if (msg == null) return;

        // The list reference is replaced, not refilled. setPins hands the new list to the adapter
        // so both see the same object, and sortList then sorts that object in place. msg.obj must
        // hold an ArrayList<JalriRioData>.
        remain_pin_list = (ArrayList<JalriRioData>) msg.obj;
        adapter.setPins(remain_pin_list);
        adapter.notifyDataSetChanged();

        // update 2 headers
        tv_bowler1.setText(UserDatabase.getUserName(context, filter1_data.userId));
        tv_bowler2.setText(UserDatabase.getUserName(context, filter2_data.userId));

        // Sorting after the swap applies the current sort option to freshly loaded data.
        sortList();
    }

    public void dismissProgress() {
        if (mProgressdlg != null && mProgressdlg.isShowing()) mProgressdlg.dismiss();
    }

    public void onRemainPinChanged(int checkedId) {
        // Maps the checked button to a pin count, for example rad_3_pin gives 3. RadioGroup
        // reports -1 when the selection is cleared, which falls to the default of 0.
        switch (checkedId) {
            case R.id.rad_1_pin:
                remain_pin = 1;
                break;
            case R.id.rad_2_pin:
                remain_pin = 2;
                break;
            case R.id.rad_3_pin:
                remain_pin = 3;
                break;
            case R.id.rad_4_pin:
                remain_pin = 4;
                break;
            case R.id.rad_5_pin:
                remain_pin = 5;
                break;
            case R.id.rad_6_pin:
                remain_pin = 6;
                break;
            case R.id.rad_7_pin:
                remain_pin = 7;
                break;
            case R.id.rad_8_pin:
                remain_pin = 8;
                break;
            case R.id.rad_9_pin:
                remain_pin = 9;
                break;
            case R.id.rad_10_pin:
                remain_pin = 10;
                break;
            default:
                remain_pin = 0;
                break;

        }
        reloadData();
    }

    public void reloadData() {
        // A new task is built for every reload. The shared progress dialog and handler are passed
        // in, together with the current filters, settings and remain_pin.
        JalriRioTask task = new JalriRioTask(context, this, mProgressdlg, uiHandler, pin_status1_list, pin_status2_list, filter1_data, filter2_data, m_settings, remain_pin);
        task.execute("");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        FilterExData d;

        // Filter results only change the stored filter and start no load here. Android calls
        // onResume after onActivityResult when this activity returns, and onResume reloads with
        // the new filter.
        switch (requestCode) {
            case REQUEST_FILTER1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        bundle = data.getExtras();
                        if (bundle != null) {
                            filter1_data = null;
                            // The filter screen is sent its data under "FilterExData" but returns
                            // it under "FilterData".
                            d = bundle.getParcelable("FilterData");
                            filter1_data = d;
                        }
                    }
                }
                break;

            case REQUEST_FILTER2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        bundle = data.getExtras();
                        if (bundle != null) {
                            filter2_data = null;
                            d = bundle.getParcelable("FilterData");
                            filter2_data = d;
                        }
                    }
                }
                break;

            case REQUEST_SHARE: {
                // A result with no Intent gives a null name. A null name is treated as empty.
                String filename = data != null ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                // Sharing needs both RESULT_OK and a non-empty file name.
                if (resultCode == RESULT_OK && filename.length() != 0) {
                    shareSelectedFile(filename);
                }
            }
            break;
            case REQUEST_EXPORT: {
                String filename = data != null ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                // Export checks only for a non-empty file name, not the result code.
                if (!filename.equals("")) {
                    sendExportedFile(filename);
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, and a view can equal at most one of these fields, so at
        // most one handler runs per click.
        if (view == btn_sort_type) OnSortType_Click(view);
        if (view == btn_sort_order) OnSortOrder_Click(view);

        if (view == iv_filter1) Filter1_Click(view);
        if (view == iv_filter2) Filter2_Click(view);
    }

    // Activity Overwrite
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_jalririo);

        // Screens under 7 inches are locked to portrait; larger screens keep any orientation.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        setTitle(getString(R.string.PIN));
        app = (Myapp) this.getApplication();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filter1_data = bundle.getParcelable("filterData1");
            filter2_data = bundle.getParcelable("filterData2");

        }
        // The adapter starts on the empty initial list; onDataLoaded later gives it each loaded
        // list through setPins.
        adapter = new ComparePinAdapter(context, remain_pin_list);
        lv.setAdapter(adapter);

        // A Handler made without a Looper binds to the current thread's Looper, here the main
        // thread, so onDataLoaded always runs on the UI thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onDataLoaded(msg);
            }
        }; //end Handler

        // One dialog is created and handed to every task. onDestroy dismisses it if it is still
        // showing, so it does not outlive the activity.
        mProgressdlg = new ProgressDialog(context);

        m_settings = new SettingData();
        m_settings.loadPrefs(context);

        // Built before updateSortLabels, which reads the sort type and direction from it.
        m_sort_option = new ComparePrefs(context);
        updateSortLabels();
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_export) {
            // Reuses the export handler. It is given a null view, which that handler never reads.
            OnBtnExport_Click(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return to this activity, so each filter change is
        // reflected in the icons and in a fresh load. Both filters must be set by this point.
        iv_icon1.setImageBitmap(UserDatabase.loadThumbnailById(context, filter1_data.userId));
        iv_icon2.setImageBitmap(UserDatabase.loadThumbnailById(context, filter2_data.userId));
        reloadData();
    }


}
