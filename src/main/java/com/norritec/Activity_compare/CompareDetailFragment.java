/*
 * Shows the comparison as a list: onCreateView binds the host activity's CompareSeries to a
 * CompareAdapter, and onResumeFromActivity asks the adapter to rebind its rows.
 */
package com.norritec.Activity_compare;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norritec.mybowling.Myapp;

public class CompareDetailFragment extends Fragment
{
    CompareSeries stats;
    ListView listView;
    CompareAdapter adapter;
    Myapp app;

    public CompareDetailFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.norritec.mybowling.R.layout.frag_compare_detail, null);
        initViews(view);

        app = (Myapp) getActivity().getApplication();
        Activity_compare_tab pa = (Activity_compare_tab) getActivity();
        // stats refers to the same object as the host's compareData field at this moment, so
        // in-place changes to it show after notifyDataSetChanged.
        stats = pa.compareData;
        adapter = new CompareAdapter(getContext(), getActivity(), stats);
        listView.setAdapter(adapter);
        return view;
    }

    public void initViews(View v)
    {
        listView = (ListView) v.findViewById(com.norritec.mybowling.R.id.lv);
    }

    public void onResumeFromActivity()
    {
        Log.d("bowlapp", "detail :resumeFromActivity: ");
        // Returns early when detached; when it does run, onCreateView must already have run,
        // because adapter is assigned there.
        if (getActivity() == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }


}
