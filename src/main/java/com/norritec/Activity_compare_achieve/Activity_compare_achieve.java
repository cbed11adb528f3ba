/*
 * Shows an achievement list comparing two bowlers, each described by a FilterExData taken from the
 * intent extras "filterData1" and "filterData2". onResume sets both bowler thumbnails and starts a
 * StatsLoadTask with both filters. That task delivers its result through handler, and handleResult
 * builds the list rows from the message and fills in the bowler names. The filter buttons open
 * Activity_filterEx for one side. onActivityResult stores the returned filter, and the onResume
 * that follows on return reloads the data with it.
 */
package com.norritec.Activity_compare_achieve;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;

import de.hdodenhof.circleimageview.CircleImageView;

import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.stats.AchieveAdapter;
import app.stats.FramePairList;
import app.stats.StatsLoadTask;
import stat.StatRecord;

import java.util.ArrayList;

public class Activity_compare_achieve extends MyLangCompat implements View.OnClickListener
{
    Context context;
    Myapp app;
    CircleImageView bowler1IconView;
    CircleImageView bowler2IconView;
    TextView bowler1NameView;
    TextView bowler2NameView;
    FilterExData filterData1;
    FilterExData filterData2;

    FramePairList result;
    ArrayList<StatRecord> achieves;

    AchieveAdapter achieveAdapter;
    ListView achieveListView;

    ImageView filter1Button;
    ImageView filter2Button;

    boolean isLoading;
    ProgressDialog progressDialog;
    Handler handler;
    final String logTag = "bowlapp";

    SettingData settings;

    /**
     * Distinct request codes let onActivityResult tell which bowler's filter came back.
     */
    final int filter1RequestCode = 1000;
    final int filter2RequestCode = 1001;



    /**
     * context aliases this activity and is passed to views, adapters and the load task later.
     */
    public Activity_compare_achieve()
    {
        context = this;
        isLoading = false;
    }


    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(com.norritec.mybowling.R.layout.activity_compare_achieve);
        // Portrait is locked only when AndroidVersion.getVersion returns below 7; otherwise the
        // orientation is left as declared.
        if (AndroidVersion.getVersion(this) >= 7) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        setTitle(getString(com.norritec.mybowling.R.string.achievement));

        //-----------Application---------------------------------
        app = (Myapp) getApplication();

        //------------- data from previous activity
        Bundle extras = getIntent().getExtras();
        // The extras must carry both filters, since onResume reads filterData1.userId and
        // filterData2.userId without a null check.
        if (extras != null) {
            filterData1 = (FilterExData) extras.getParcelable("filterData1");
            filterData2 = (FilterExData) extras.getParcelable("filterData2");
        }

        //---------------Array adapters-----------------
        achieves = new ArrayList<>();
        achieveAdapter = new AchieveAdapter(context, achieves);
        achieveListView.setAdapter(achieveAdapter);

        //--------------handler ------------------------
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResult(msg);
            }
        };

        //-------------- Progress dialog ----------------
        progressDialog = new ProgressDialog(context);

        //---------------setting---------------------------------
        settings = new SettingData();
        settings.loadPrefs(context);

        prepareData();
    }

    public void prepareData()
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses a still-showing progress dialog while the activity is being torn down, so it
        // is not left on a finished window.
        dismissProgress();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, including the return from the filter screen, so icons and
        // achievements always follow the current filters.
        bowler1IconView.setImageBitmap(UserDatabase.loadThumbnailById(context, filterData1.userId));
        bowler2IconView.setImageBitmap(UserDatabase.loadThumbnailById(context, filterData2.userId));
        loadAchievements();
    }


    public void initViews()
    {
        achieveListView = (ListView) findViewById(com.norritec.mybowling.R.id.lv);
        bowler1NameView = (TextView) findViewById(com.norritec.mybowling.R.id.tv_bowler1);
        bowler2NameView = (TextView) findViewById(com.norritec.mybowling.R.id.tv_bowler2);
        bowler1IconView = (CircleImageView) findViewById(com.norritec.mybowling.R.id.iv_icon1);
        bowler2IconView = (CircleImageView) findViewById(com.norritec.mybowling.R.id.iv_icon2);
        filter1Button = (ImageView) findViewById(com.norritec.mybowling.R.id.iv_filter1);
        filter2Button = (ImageView) findViewById(com.norritec.mybowling.R.id.iv_filter2);

        filter1Button.setOnClickListener(this);
        filter2Button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Two separate checks; a view can equal at most one button, so at most one handler runs.
        if (view == filter1Button) {
            Filter1_Click(view);
        }
        if (view == filter2Button) {
            Filter2_Click(view);
        }
    }

    public void handleResult(Message msg)
    {
        // A null message is ignored and the list keeps its current rows.
        if (msg == null) {
            return;
        }

        // msg.obj must be a FramePairList, otherwise the cast throws. Its buildFrameList result
        // replaces the adapter's items before the refresh.
        result = (FramePairList) msg.obj;
        achieves = result.buildFrameList();
        achieveAdapter.setItems(achieves);
        achieveAdapter.notifyDataSetChanged();

        // Names are filled in only once a load result arrives, not when the activity resumes.
        bowler1NameView.setText(UserDatabase.getUserName(context, filterData1.userId));
        bowler2NameView.setText(UserDatabase.getUserName(context, filterData2.userId));
    }

    public void dismissProgress()
    {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void loadAchievements()
    {
        // Each call starts a new task, sharing the activity's progress dialog and handler.
        new StatsLoadTask(context, this, progressDialog, handler, filterData1, filterData2).execute("");
    }

    public void Filter1_Click(View v)
    {
        Bundle b = new Bundle();
        // The filter screen gets index 0 and the current first filter; Filter2_Click passes 2 and
        // the second filter.
        b.putInt("FilterIdx", 0);
        b.putParcelable("FilterExData", filterData1);
        Intent it = new Intent(context, Activity_filterEx.class);
        it.putExtras(b);
        startActivityForResult(it, filter1RequestCode);
    }

    public void Filter2_Click(View v)
    {
        Bundle b = new Bundle();
        b.putInt("FilterIdx", 2);
        b.putParcelable("FilterExData", filterData2);
        Intent it = new Intent(context, Activity_filterEx.class);
        it.putExtras(b);
        startActivityForResult(it, filter2RequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A filter is replaced only on RESULT_OK with non-null extras, read under the key
        // "FilterData"; on cancel the previous filter stays.
        if (requestCode == filter1RequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        filterData1 = null;
                        filterData1 = (FilterExData) bundle.getParcelable("FilterData");
                    }
                }
            }
        }

        if (requestCode == filter2RequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        filterData2 = null;
                        filterData2 = (FilterExData) bundle.getParcelable("FilterData");
                    }
                }
            }
        }
    }
}
