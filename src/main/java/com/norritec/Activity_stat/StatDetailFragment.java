/*
 * Lists the detailed statistics in a ListView through a StatListAdapter. The adapter starts with
 * empty statistics and then receives the hosting Activity_stat_tab's `stats` on every refresh,
 * both on creation and whenever the activity calls resumeFromActivity.
 */
package com.norritec.Activity_stat;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.bowling.stats.BowlingStats;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import jalririo.stats.StatListAdapter;

public class StatDetailFragment extends Fragment {
    final String TAG = "bowlapp";
    BowlingStats stats;
    StatListAdapter adapter;
    Myapp app;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stat_detail, null);
        findViews(view);
        Log.d(TAG, "frag_stat_detail : onCreateView: ");
        app = (Myapp) getActivity().getApplication();
        // Empty placeholder so the adapter can be built; refreshList replaces it straight away.
        stats = new BowlingStats();

        adapter = new StatListAdapter(getActivity(), getActivity(), stats);
        listView.setAdapter(adapter);
        
        refreshList();
        return view;
    }

    public void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv);
    }

    /**
     * Does nothing when detached; otherwise it points the adapter at the activity's current stats
     * and redraws the list.
     */
    public void refreshList() {
        if (getActivity() == null) {
            return;
        }

        Activity_stat_tab activity = (Activity_stat_tab) getActivity();

        stats = activity.stats;
        adapter.setStats(stats);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the activity's refreshFragments after each read_stat.
     */
    public void resumeFromActivity() {
        Log.d(TAG, "Frag_compare_chart : resumeFromActivity: ");
        refreshList();
    }
}
