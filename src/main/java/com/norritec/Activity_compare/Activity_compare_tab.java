/*
 * Shows two filtered statistic sets side by side. onCreate sets up both filters and a two-tab
 * pager, and onResume calls readCompare. readCompare queries the statistics of both filters into
 * the shared compareData, shows each filter's bowler name and thumbnail, and refreshes any tab
 * whose view exists. A tap on a filter icon opens Activity_filterEx for a result; onActivityResult
 * swaps in the returned filter before the next onResume reads it. The pin and achievement buttons
 * open the other comparison screens with both filters.
 */
package com.norritec.Activity_compare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norritec.Activity_compare_achieve.Activity_compare_achieve;
import com.norritec.Activity_compare_pin.Activity_compare_jalririo;
import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.bowling.StatsQueries;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;

import dialogs.StatPagerAdapter;

/**
 * Compares two filtered data sets: a radar chart tab and a detail tab, both reading compareData,
 * filter1Data and filter2Data from this activity. The filters come as "filterData1" and
 * "filterData2" extras; without them the ones last saved by Activity_filterEx (slots 0 and 2) are
 * used. Each filter is edited through Activity_filterEx; the pin and achievement comparisons get
 * both filters under the same extra names.
 */
public class Activity_compare_tab extends MyLangCompat implements View.OnClickListener
{
    Context context = this;
    Myapp app;
    /**
     * Created once and never replaced, only refilled by setSeries, so the fragments can keep a
     * reference to this object.
     */
    CompareSeries compareData = new CompareSeries();
    FilterExData filter1Data;
    FilterExData filter2Data;

    CircleImageView bowler1IconView, bowler2IconView;
    TextView bowler1NameView, bowler2NameView;
    ImageView filter1Button, filter2Button;
    ImageButton pinButton, achieveButton;
    StatPagerAdapter pagerAdapter;

    /**
     * The request codes tell onActivityResult which of the two filters a returned result replaces.
     */
    final int REQUEST_FILTER1 = 1000, REQUEST_FILTER2 = 1001;
    final int TAB_CHART = 0, TAB_DETAIL = 1;

    public void initViews()
    {
        bowler1IconView = (CircleImageView) findViewById(R.id.iv_icon1);
        bowler2IconView = (CircleImageView) findViewById(R.id.iv_icon2);
        bowler1NameView = (TextView) findViewById(R.id.tv_bowler1);
        bowler2NameView = (TextView) findViewById(R.id.tv_bowler2);
        filter1Button = (ImageView) findViewById(R.id.iv_filter1);
        filter2Button = (ImageView) findViewById(R.id.iv_filter2);
        pinButton = (ImageButton) findViewById(R.id.ibtn_pin_stat);
        achieveButton = (ImageButton) findViewById(R.id.ibtn_arhieve);

        filter1Button.setOnClickListener(this);
        filter2Button.setOnClickListener(this);
        pinButton.setOnClickListener(this);
        achieveButton.setOnClickListener(this);
    }

    /**
     * The statistics of both filters are read again and handed to compareData in place, since the
     * detail tab keeps a reference to that object.
     */
    public void readCompare()
    {
        // Both queries use the same final-score setting, so the two sides are computed alike.
        boolean final_score = app.isFinalScore();
        compareData.setSeries(StatsQueries.getStatistics(context, filter1Data.buildWhereClause(context, true), final_score),
                StatsQueries.getStatistics(context, filter2Data.buildWhereClause(context, true), final_score));

        // Each side shows the bowler of its own filter's userId, so two filters for the same
        // bowler show the same name twice.
        bowler1NameView.setText(UserDatabase.getUserName(context, filter1Data.userId));
        bowler2NameView.setText(UserDatabase.getUserName(context, filter2Data.userId));
        bowler1IconView.setImageBitmap(UserDatabase.loadThumbnailById(context, filter1Data.userId));
        bowler2IconView.setImageBitmap(UserDatabase.loadThumbnailById(context, filter2Data.userId));
        refreshFragments();
    }

    /**
     * A tab whose view is not created yet reads compareData itself when it is created.
     */
    public void refreshFragments()
    {
        CompareChartFragment frag_chart = (CompareChartFragment) pagerAdapter.getFragment(TAB_CHART);
        // The casts rely on the order in which onCreate added the fragments to the adapter.
        if (frag_chart.getView() != null) frag_chart.onResumeFromActivity();

        CompareDetailFragment frag_detail = (CompareDetailFragment) pagerAdapter.getFragment(TAB_DETAIL);
        if (frag_detail.getView() != null) frag_detail.onResumeFromActivity();
    }

    /**
     * idx is the filter slot Activity_filterEx works on; onClick passes 0 for the first filter and
     * 2 for the second, the same slots onCreate loads its defaults from.
     */
    public void openFilter(int idx, FilterExData filter, int requestCode)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("FilterIdx", idx);
        bundle.putParcelable("FilterExData", filter);
        Intent intent = new Intent(context, Activity_filterEx.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Started without waiting for a result; both current filters go along under the same extra
     * names this activity reads in onCreate.
     */
    public void openCompare(Class<?> screen)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("filterData1", filter1Data);
        bundle.putParcelable("filterData2", filter2Data);
        Intent intent = new Intent(context, screen);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        // The four checks are separate ifs; a view matches at most one of them.
        if (view == filter1Button) openFilter(0, filter1Data, REQUEST_FILTER1);
        if (view == filter2Button) openFilter(2, filter2Data, REQUEST_FILTER2);
        if (view == pinButton) openCompare(Activity_compare_jalririo.class);
        if (view == achieveButton) openCompare(Activity_compare_achieve.class);
    }

    /**
     * The edited filter comes back under "FilterData"; a cancel keeps the previous one. onResume
     * then reads both filters again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent or no extras is ignored, just like a cancel.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) return;

        FilterExData filter = data.getExtras().getParcelable("FilterData");
        // A request code other than these two changes nothing.
        if (requestCode == REQUEST_FILTER1) filter1Data = filter;
        if (requestCode == REQUEST_FILTER2) filter2Data = filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_tab);
        // portrait mode on screens smaller than 7 inches
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        initViews();
        setTitle(getString(R.string.COMPARE));

        // Defaults are built first and then replaced one at a time, so an intent that carries only
        // one of the two extras still leaves both filters set.
        filter1Data = new FilterExData(context);
        filter2Data = new FilterExData(context, 2);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("filterData1")) filter1Data = extras.getParcelable("filterData1");
            if (extras.containsKey("filterData2")) filter2Data = extras.getParcelable("filterData2");
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The add order defines TAB_CHART = 0 and TAB_DETAIL = 1.
        pagerAdapter = new StatPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CompareChartFragment());
        pagerAdapter.addFragment(new CompareDetailFragment());
        pager.setAdapter(pagerAdapter);
        TabLayout tab_layout = (TabLayout) findViewById(R.id.tabs);
        tab_layout.setupWithViewPager(pager);
        // getTabAt works only after setupWithViewPager has created one tab per adapter page.
        tab_layout.getTabAt(TAB_CHART).setText(getString(R.string.chart));
        tab_layout.getTabAt(TAB_DETAIL).setText(getString(R.string.detail));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onActivityResult runs before onResume, so a filter that was just edited is already in
        // place when both sides are read again here; this call also does the first read after
        // onCreate.
        readCompare();
    }
}
