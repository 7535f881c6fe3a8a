/*
 * Robolectric tests of Main's start and search. They cover the first-run consent, the packaged
 * database copied once with its sv_norm column checked against DictUtils.normalize, and closing
 * the query helper. They also cover the three ways to start a search, the search modes, the
 * swapped direction with diacritics-free Swedish, and what clearing or recreating the screen
 * shows. Most tests go through start and search from MainTestBase; a few build DatabaseHelper or
 * DictionaryQuery directly.
 */
package com.mitaria.dict.ensv.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.common.DictUtils;
import com.mitaria.dict.database.DatabaseHelper;
import com.mitaria.dict.database.DictionaryQuery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Start, consent, the packaged dictionary and the search screen. */
public class SearchTest extends MainTestBase
{
    /**
     * The word-start results for "house", in the order the list shows them.
     */
    private static final List<String> HOUSE = asList("house=hus", "household=hushåll", "housewife=hemmafru");

    @Test
    public void consentOkIsAskedOnlyOnFirstStart()
    {
        launch();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());
        // OK marks the first run done and counts one execution.
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("isFirstRun", true));
        assertEquals(1, prefs().getInt("num_execs", 0));

        // Reset, so that the null below means the restart opened no dialog at all.
        ShadowAlertDialog.reset();
        restart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void consentCancelFinishes()
    {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // The -1 default shows that cancelling still stores num_execs, with value 0.
        assertEquals(0, prefs().getInt("num_execs", -1));
    }

    @Test
    public void dictionaryIsCopiedOnceWithNormalizedSwedish()
    {
        start();
        // Main copies the dictionary into the app's databases directory. Each row's sv_norm must
        // equal its sv normalized, or diacritics-free searches would miss it.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("dict_en_sv.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT sv, sv_norm FROM dict_en_sv", null);
        assertTrue(cursor.getCount() > 40);
        while (cursor.moveToNext())
        {
            assertEquals(DictUtils.normalize(cursor.getString(0)), cursor.getString(1));
        }
        cursor.close();
        db.close();

        // Marks the file with a known time. If a restart copied it again, the time would change.
        assertTrue(file.setLastModified(1000000));
        restart();
        assertEquals(1000000, file.lastModified());
        assertEquals(HOUSE, search("house"));
    }

    @Test
    public void failedCopyIsDoneAgainOnNextStart()
    {
        // Hands out the system's assets instead of the app's, so the packaged dictionary cannot be
        // found.
        ContextWrapper withoutAsset = new ContextWrapper(RuntimeEnvironment.getApplication())
        {
            @Override
            public AssetManager getAssets()
            {
                return Resources.getSystem().getAssets();
            }
        };
        // The attempt is expected to throw. What the test needs is that the following normal
        // start, with the real assets, copies the dictionary again and finds results.
        try
        {
            new DatabaseHelper(withoutAsset).openDatabase();
            fail();
        }
        catch (Error expected)
        {
        }
        start();
        assertEquals(HOUSE, search("house"));
    }

    @Test
    public void closeReleasesTheOpenedDatabase()
    {
        DictionaryQuery dictionary = new DictionaryQuery(RuntimeEnvironment.getApplication()).open();
        dictionary.close();
        try
        {
            // A query after close must throw IllegalStateException, not reopen the database.
            dictionary.query("house", 0, true);
            fail();
        }
        catch (IllegalStateException expected)
        {
        }
    }

    @Test
    public void searchButtonKeyboardAndEnterShowResults()
    {
        start();
        TextView box = (TextView) main.findViewById(R.id.edit_text_search);
        box.setText("House");
        main.findViewById(R.id.btn_search).performClick();
        // The progress dialog is showing right after the click and gone after idle, so the
        // search's completion waits on the main looper even though its body runs inline.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idle();
        assertFalse(progress.isShowing());
        assertEquals(HOUSE, rows());

        // The search box is emptied between paths, so each one is shown to fill the list on its
        // own.
        search("");
        box.setText("house");
        // The keyboard's search action starts the same search as the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(HOUSE, rows());

        search("");
        box.setText("house");
        // So does a hardware Enter key-down.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(HOUSE, rows());
    }

    @Test
    public void searchModesGiveTheirOwnResults()
    {
        // Set before start so that Main's first read uses it.
        prefs().edit().putString("pref_search_type", "Exact match").commit();
        start();
        assertEquals(asList("house=hus"), search("house"));

        prefs().edit().putString("pref_search_type", "Any substring").commit();
        // The pause and resume alone must make Main pick up the changed mode.
        controller.pause().resume();
        // Any substring also matches inside words, so boathouse and lighthouse appear; lighthouse
        // is found by its English side although its translation, fyr, lacks "house".
        assertEquals(asList("boathouse=båthus", "greenhouse=växthus", "house=hus", "household=hushåll",
            "housewife=hemmafru", "lighthouse=fyr"), search("house"));
    }

    @Test
    public void flagsSwapToSwedishWithoutDiacriticsAndStaySwapped()
    {
        start();
        // Tapping the flags swaps them and the search direction to Swedish-to-English.
        main.findViewById(R.id.flags_layout).performClick();
        assertFlags(R.drawable.flag2, R.drawable.flag1);
        // "karlek" typed without diacritics finds kärlek through the normalized column.
        assertEquals(asList("kärlek=love"), search("karlek"));
        // Word-start on "hus" finds hus and hushåll but not words such as båthus or växthus that
        // only contain it.
        assertEquals(asList("hus=house", "hushåll=household"), search("hus"));

        restart();
        assertFlags(R.drawable.flag2, R.drawable.flag1);
        // After the restart the direction is still swapped, and "ar" finds år.
        assertEquals(asList("år=year"), search("ar"));
        main.findViewById(R.id.flags_layout).performClick();
        assertFlags(R.drawable.flag1, R.drawable.flag2);
        assertEquals(HOUSE, search("house"));
    }

    private void assertFlags(int from, int to)
    {
        assertEquals(from, shadowOf(((ImageView) main.findViewById(R.id.flag_from)).getDrawable()).getCreatedFromResId());
        assertEquals(to, shadowOf(((ImageView) main.findViewById(R.id.flag_to)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clearAndEmptySearchShowFavorites()
    {
        // A saved favorite gives empty searches something to show.
        prefs().edit().putString("PREF_FAVORITES", "love\tkärlek\n").commit();
        start();
        search("house");
        // Clear must both empty the box and show the favorites in place of the old results.
        main.findViewById(R.id.btn_clear).performClick();
        idle();
        assertEquals("", ((TextView) main.findViewById(R.id.edit_text_search)).getText().toString());
        assertEquals(asList("love=kärlek"), rows());

        search("house");
        assertEquals(asList("love=kärlek"), search(""));
    }

    @Test
    public void recreatedScreenSearchesItsTextAgain()
    {
        start();
        search("house");
        // Recreating restores the box's text from the saved state, and after idle the list holds
        // that text's results again.
        controller.recreate();
        main = controller.get();
        idle();
        assertEquals("house", ((TextView) main.findViewById(R.id.edit_text_search)).getText().toString());
        assertEquals(HOUSE, rows());
    }
}
