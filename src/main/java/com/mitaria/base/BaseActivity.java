/*
 * Base for list screens that loads the default shared preferences in onCreate. Subclasses can read
 * the preferences field only after calling super.onCreate; before that it is null.
 */
package com.mitaria.base;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * List screen whose preferences are the default shared preferences, the ones the settings screen
 * writes.
 */
public class BaseActivity extends ListActivity
{
    protected SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
