/*
 * Lets the user pick a comparison (">", "<" or "=") and a score from 0 to 300 in steps of 5 for
 * the score filter. onCreate preselects both spinners from the QueryData passed as "Query". The
 * Done button returns the choice as an "op" position and a "score" value in the result intent.
 * Leaving without Done returns RESULT_CANCELED.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.norritec.data.QueryData;
import com.norritec.data.QueryData.Operator;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;

/**
 * Activity select condition and value for Score search
 *
 */
public class Activity_select_score extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    String TAG = "Bowling";

    Button doneButton;

    Spinner opSpinner;
    Spinner scoreSpinner;
    /**
     * Spinner labels. Positions in opOptions are what OnBtnDone_Click and onCreate map to and from
     * Operator.
     */
    ArrayList<String> opOptions = new ArrayList<String>();
    ArrayList<String> scoreOptions = new ArrayList<String>();

    // used for the score search
    QueryData query = new QueryData();

    /**
     * Bind all views and set listeners
     */
    private void bindViews() {
        opSpinner = (Spinner) findViewById(R.id.spinner_op);
        scoreSpinner = (Spinner) findViewById(R.id.spinner_score);

        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
    }

    /**
     * done button click. return the selected operator and score
     *
     * @param v
     */
    public void OnBtnDone_Click(View v) {
        // operator
        int pos0 = opSpinner.getSelectedItemPosition();
        // Positions 0, 1 and 2 match the labels ">", "<" and "=".
        switch (pos0) {
            case 0:
                query.operator = Operator.eGREATER;
                break;
            case 1:
                query.operator = Operator.eSMALLER;
                break;
            case 2:
                query.operator = Operator.eEQUAL;
                break;
        }

        // value
        int pos1 = scoreSpinner.getSelectedItemPosition();
        // Each step is 5 points; for example, position 40 gives 200.
        query.value = pos1 * 5;

        Intent intent = new Intent();
        intent.putExtra("score", query.value);
        // The caller decodes op 0, 1 and 2 as greater, smaller and equal, so this relies on
        // Operator declaring those three in that order.
        intent.putExtra("op", query.operator.ordinal());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * fill 2 spinners ( operation + score)
     */
    public void populateSpinners() {
        // init spinner
        opOptions.add(">");
        opOptions.add("<");
        opOptions.add("=");
        ArrayAdapter<String> adapter0 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, opOptions);
        adapter0
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opSpinner.setAdapter(adapter0);

        // 61 entries from 0 to 300, where entry i is i * 5.
        for (int i = 0; i <= 300; i += 5) {
            scoreOptions.add("" + i);
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, scoreOptions);
        adapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scoreSpinner.setAdapter(adapter1);
    }

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            OnBtnDone_Click(v);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_score);

        double inches = AndroidVersion.getScreenInches(Activity_select_score.this);
        if (inches < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.SCORE));
        bindViews();
        populateSpinners();
        //initially return cancel
        setResult(RESULT_CANCELED);

        // intent processing
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, the default QueryData is used.
            query = extras.getParcelable("Query");
        }

        // set operator spinner
        int pos0 = 1;
        Operator operator = query.operator;
        if (operator == Operator.eGREATER) {
            pos0 = 0;
        } else if (operator != Operator.eSMALLER) {
            pos0 = 2;
        }
        opSpinner.setSelection(pos0);

        // set score spinner
        int pos1 = query.value / 5;
        // Integer division maps the value back to a position: 200 gives 40, and 203 would round
        // down to 40.
        scoreSpinner.setSelection(pos1);
    }

}
