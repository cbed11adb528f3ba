/*
 * Works out a locale from LangOption using the Myapp application object when the screen is
 * created, and saves its language and country codes in LanguagePrefs.
 */
package com.norritec.mybowling;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norritec.act_lang.LangOption;

import java.util.Locale;

import app.bowling.util.LanguagePrefs;

public class MyLangCompat extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Locale locale = LangOption.getLocale(this, (Myapp)getApplication());

        // Only the locale's language and country codes are stored.
        LanguagePrefs prefs = new LanguagePrefs(this);
        prefs.setLocale(locale.getLanguage(), locale.getCountry());
    }

}
