/*
 * Shows the text of one asset file in a single TextView, taking the asset path and the window
 * title from the launching intent's extras "asset_file" and "title". onCreate inflates the layout
 * before findViews, and findViews runs before showAssetText, because showAssetText writes into the
 * view that findViews looks up.
 */
package com.norritec.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import app.bowling.util.AndroidVersion;
import app.bowling.util.FileUtil;

public class Activity_textview extends MyLangCompat {
    final String logTag = "bowlapp";
    Context context = this;
    TextView infoView;
    String assetFile = "";
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textview);
        // Portrait is locked only when the reported version is below 7.0; from 7.0 up the
        // orientation is left to the device.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        findViews();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            assetFile = b.getString("asset_file");
            if (assetFile == null)
                assetFile = "";
            title = b.getString("title");
            if (title == null)
                title = "";
        }
        showAssetText();
        setTitle(title);
    }

    public void findViews() {
        infoView = (TextView) findViewById(R.id.tv_info);
    }

    public void showAssetText() {
        String s = FileUtil.readAssetAsString(context,assetFile);
        infoView.setText(s);
    }
}
