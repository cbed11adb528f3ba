/*
 * Lists the app's language choices, marks the stored choice and saves a new one when the done menu
 * item is picked. onCreate builds the LangOption list, binds it to the list view and selects the
 * index held in LangPrefData; tapping a row moves the single selection. saveSelection writes the
 * index, turns it into a Locale through LangOption.getLocale and stores its language and country
 * in LanguagePrefs before closing the screen.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

import adapters.LangAdapter;
import app.bowling.util.AndroidVersion;
import app.bowling.util.LanguagePrefs;

public class Activity_lang extends MyLangCompat {
    Context context;
    LangPrefData prefData;
    ArrayList<LangOption> languages;
    Myapp app;
    LanguagePrefs localeStore;
    ListView listView;
    LangAdapter adapter;

    final String logTag = "bowlapp";

    /**
     * The activity is itself its Context, so the field only aliases this.
     */
    public Activity_lang() {
        this.context = this;
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Clears every option and marks only idx, then notifies the adapter so the rows redraw with
     * the new selection.
     */
    public void selectLanguage(int idx) {
        LangOption.clearSelection(languages);
        LangOption lo = languages.get(idx);
        lo.selected = true;
        languages.set(idx, lo);
        adapter.notifyDataSetChanged();
    }

    public void saveSelection() {
        // getSelectedIndex returns 0, the follow-system entry, if nothing is marked.
        prefData.localeIndex = LangOption.getSelectedIndex(languages);
        // Saved before getLocale because getLocale builds a new LangPrefData that loads the index
        // from preferences; without the save it would read the previous choice.
        prefData.save(context);
        Log.d(logTag, "Activity_lang : menu_done : locale_idx = " + prefData.localeIndex);

        Locale locale = LangOption.getLocale(context, app); //get Locale obj

        Log.d(logTag, "menu_done: locale=" + locale.getLanguage() + "," + locale.getCountry());
        localeStore.setLocale(locale.getLanguage(), locale.getCountry());       //save to preference
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);

        //set portrait orientation only below 7.0
        if (! (AndroidVersion.getVersion(this) >= 7.0) ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        initViews();
        app = (Myapp) getApplication();
        setTitle(getString(R.string.LANGUAGE));
        languages = LangOption.createList(context);
        adapter = new LangAdapter(context, languages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectLanguage(i);
            }
        });

        prefData = new LangPrefData(context);
        // Index 0, the default when nothing is stored, selects the follow-system entry.
        LangOption.setSelection(languages, prefData.getLocaleIndex());
        Log.d(logTag, "onCreate: lang_idx=" + prefData.getLocaleIndex());

        // Only saveSelection uses this store.
        localeStore = new LanguagePrefs(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Only the done item is handled here; other items go to the superclass.
            case R.id.menu_done:
                saveSelection();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
