/*
 * Shared harness for the Main screen tests. Each test launches Main through the package's launcher
 * intent, can restart it, and reads results as word=translation strings. Background search work
 * runs inline on the test thread, and idle drains the main looper so that posted results, dialogs
 * and list updates are in place before any assertion.
 */
package com.mitaria.dict.ensv.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitaria.common.WordEntry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts Main as the launcher does and drives its search screen. Search tasks run on the test's
 * thread, so a search is done once the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTestBase
{
    protected ActivityController<Main> controller;
    protected Main main;

    @Before
    public void runSearchTasksInline()
    {
        // Robolectric's AsyncTask shadow otherwise uses its own background executor; running each
        // Runnable at once keeps the whole search on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static SharedPreferences prefs()
    {
        // The same default preferences that BaseActivity reads, so values seeded here are seen by
        // Main.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches Main through the launcher intent of the package. */
    protected Main launch()
    {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(AppConfig.PACKAGE_NAME);
        // Fails if the manifest's launcher activity is not Main.
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** Launches Main past the first-run consent. */
    protected Main start()
    {
        // commit writes synchronously, so Main sees isFirstRun false and skips the consent dialog
        // that SearchTest checks on a first launch.
        prefs().edit().putBoolean("isFirstRun", false).commit();
        return launch();
    }

    protected Main restart()
    {
        // The old instance is fully torn down before a new one is launched, so the new one must
        // rebuild its state from preferences and storage.
        controller.pause().stop().destroy();
        return launch();
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> search(String text)
    {
        ((TextView) main.findViewById(R.id.edit_text_search)).setText(text);
        // The results are read only after idle, once the search's posted completion has run.
        main.findViewById(R.id.btn_search).performClick();
        idle();
        return rows();
    }

    /** The shown list as "word=translation" rows. */
    protected List<String> rows()
    {
        ListAdapter adapter = main.getListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // The cast relies on the list adapter holding WordEntry items, as WordListAdapter
            // does.
            WordEntry entry = (WordEntry) adapter.getItem(i);
            rows.add(entry.getWord() + "=" + entry.getTranslation());
        }
        return rows;
    }
}
