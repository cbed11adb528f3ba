/*
 * Offers four FAQ buttons, each of which opens a localized HTML page in Activity_webview. onClick
 * maps the clicked button to an index from 0 to 3. openFaq joins that index with a language suffix
 * taken from the stored locale index to form the page path, and passes the path and the FAQ title
 * as extras. attachBaseContext applies the same stored locale to the activity's own resources.
 */
package com.norritec.Activity_faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.util.AndroidVersion;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.R;

import java.util.Locale;

public class Activity_faq extends AppCompatActivity implements View.OnClickListener {
    Context context = this;
    Button faqButton1, faqButton2, faqButton3, faqButton4;

    public void bindViews() {
        faqButton1 = findViewById(R.id.button1);
        faqButton2 = findViewById(R.id.button2);
        faqButton3 = findViewById(R.id.button3);
        faqButton4 = findViewById(R.id.button4);

        faqButton1.setOnClickListener(this);
        faqButton2.setOnClickListener(this);
        faqButton3.setOnClickListener(this);
        faqButton4.setOnClickListener(this);
    }

    public void openFaq(int faqNo) {
        // faqNo indexes this array, so only 0 to 3 are valid; onClick never passes anything else.
        String faq_prefix[] = new String[]{"faq1_", "faq2_", "faq3_", "faq4_"};
        String suffix = "";

        PreferenceData pf = new PreferenceData(context);
        int lang = pf.getLocaleIdx();
        // Locale indices -1 (system) and 0 both give English. Any index outside 0 to 8 leaves the
        // suffix blank, so the path would become "lang_/faqN_.htm".
        switch (lang) {
            case 0:
            case -1:
                suffix = "en";
                break;
            case 1:
                suffix = "de";
                break;
            case 2:
                suffix = "fr";
                break;
            case 3:
                suffix = "tw";
                break;
            case 4:
                suffix = "cn";
                break;
            case 5:
                suffix = "it";
                break;
            case 6:
                suffix = "es";
                break;
            case 7:
                suffix = "pt";
                break;
            case 8:
                suffix = "ko";
                break;
            default:
                suffix = "";
                break;
        }

        // Example: faqNo 2 with locale index 3 gives "faq3_tw.htm", sent as "lang_tw/faq3_tw.htm".
        // The language folder and the file suffix always share the same code.
        String html = faq_prefix[faqNo] + suffix + ".htm";
        Bundle b = new Bundle();
        b.putString("html", "lang_" + suffix + "/" + html);
        b.putString("title", getString(R.string.FAQ));

        Intent intent = new Intent(context, Activity_webview.class).putExtras(b);
        startActivity(intent);
    }

    ///////////////////////// override context

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData pf = new PreferenceData(newBase);
        // Index -1 follows the system locale. Otherwise the stored locale is applied: above API 24
        // through a configuration context, and on API 24 and older by updating the resources after
        // attaching.
        if (pf.getLocaleIdx() == -1) {
            // follow system language
            super.attachBaseContext(newBase);
        } else {
            Locale new_locale = PreferenceData.resolveLocale(newBase);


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

    /**
     * Buttons are matched by identity against the fields set in bindViews. A view that is none of
     * them does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == faqButton1) openFaq(0);
        if (v == faqButton2) openFaq(1);
        if (v == faqButton3) openFaq(2);
        if (v == faqButton4) openFaq(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        if (AndroidVersion.getScreenInches(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // This activity never sets any other result, so a caller waiting for one always receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        bindViews();
        setTitle(getString(R.string.FAQ));


    }


}
