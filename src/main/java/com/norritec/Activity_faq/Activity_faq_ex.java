/*
 * Lists the FAQ pages and opens either the tapped one or the one given by EXTRA_SPECIFY_POS.
 * openFaq passes that page's asset path and title to Activity_webview.
 */
package com.norritec.Activity_faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;
import app.faq.FaqAdapter;
import app.faq.FaqItem;
import app.faq.LanguageUtil;

/**
 * FAQ list. A tap opens the page in Activity_webview, from the assets folder of the app language
 * ("lang_en/faq_filter_en.htm"). Started with EXTRA_SPECIFY_POS, it opens that page at once.
 */
public class Activity_faq_ex extends MyLangCompat {
    /** Int extra: the list position of the page to open. */
    public static final String EXTRA_SPECIFY_POS = "specify_pos";
    /** List position of the filter page. */
    public static final int FILTER_ID = 0;

    Context context = this;
    ListView listView;
    ArrayList<FaqItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_ex);
        // Portrait is locked only when the reported version is below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.FAQ));

        // Items must be added in list-position order, because openFaq looks up items by the
        // position it is given; FILTER_ID 0 is the first item and the achievement page is 1.
        items.add(new FaqItem(getString(R.string.FILTER), "faq_filter_", FILTER_ID));
        items.add(new FaqItem(getString(R.string.achievement), "faq_achievement_", 1));
        listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new FaqAdapter(context, R.layout.listadapter_faq, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFaq(position);
            }
        });

        // The requested page opens straight over the list, so going back from it shows this list;
        // the position must be 0 or 1 for items.get to find it.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey(EXTRA_SPECIFY_POS)) {
            openFaq(b.getInt(EXTRA_SPECIFY_POS));
        }
    }

    public void openFaq(int pos) {
        FaqItem item = items.get(pos);
        Bundle b = new Bundle();
        b.putString("html", "lang_" + LanguageUtil.languageCode(context) + "/" + LanguageUtil.localizedFile(context, item.fileName));
        b.putString("title", item.title);
        startActivity(new Intent(context, Activity_webview.class).putExtras(b));
    }
}
