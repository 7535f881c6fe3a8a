/*
 * Shows the settings defined in R.xml.settings. On API level 11 and above it places a
 * PreferenceFragment in the content view; on older versions it adds the preferences to the
 * activity directly.
 */
package com.mitaria.dict.ensv.free;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

@SuppressLint("NewApi")
public class Preferences extends PreferenceActivity {
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                
        // HONEYCOMB is API 11, the first level with PreferenceFragment. The SuppressLint above
        // covers using that class in code that also runs on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getFragmentManager().beginTransaction()
            .replace(android.R.id.content, new SettingsFragment())
            .commit();
        } else {
           addPreferencesFromResource(R.xml.settings);  
       }
                                                                                   
    }

    /**
     * Static nested, so the framework can recreate the fragment without an enclosing activity
     * instance.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
