/*
 * Robolectric tests of favorites and history through Main's real screen: stars in result rows, the
 * favorites menu with share, clear, backup and restore, and search suggestions. Tests seed or
 * check the default preferences and use restart to show that state is read back by a new Main.
 * Favorites and History are static, and the serialization test drives them directly without any
 * activity.
 */
package com.mitaria.dict.ensv.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitaria.common.Favorites;
import com.mitaria.common.History;
import com.mitaria.common.WordEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Stars, the favorites menu and the search history. */
public class FavoritesHistoryTest extends MainTestBase
{
    private ImageView star(int position)
    {
        ListView list = main.getListView();
        // Binds a fresh row with a null convertView instead of reading a shown child, so the star
        // reflects the entry's current flag without a layout pass.
        return (ImageView) main.getListAdapter().getView(position, null, list).findViewById(R.id.star);
    }

    private boolean starred(int position)
    {
        // The shadow records the resource id the drawable was created from, and that id is how an
        // on star is told from an off one.
        return shadowOf(star(position).getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on;
    }

    @Test
    public void starMarksInBothDirectionsAndIsKept()
    {
        start();
        search("love");
        star(0).performClick();
        assertTrue(starred(0));
        // An empty search lists the favorites, which is how the starred pair is checked.
        search("");
        assertEquals(asList("love=kärlek"), rows());

        restart();
        assertEquals(asList("love=kärlek"), rows());
        // Swaps to Swedish-to-English. The star must still show because makeKey gives the pair the
        // same key in both orders.
        main.findViewById(R.id.flags_layout).performClick();
        assertEquals(asList("kärlek=love"), search("karlek"));
        assertTrue(starred(0));
        star(0).performClick();
        assertEquals(false, starred(0));
        main.findViewById(R.id.flags_layout).performClick();
        // Back in English-to-Swedish, the pair unstarred from the Swedish side shows an off star
        // as well.
        assertEquals("love=kärlek", search("love").get(0));
        assertEquals(false, starred(0));
    }

    @Test
    public void serializedFavoritesSurviveTrimAndPunctuation()
    {
        Favorites.load(null);
        assertEquals(0, Favorites.entries.size());
        Favorites.load("");
        assertEquals(0, Favorites.entries.size());
        // Both entries start unstarred, so each toggle adds one. Spaces, a comma, an apostrophe
        // and "!" survive because only the tab separates the fields.
        Favorites.toggle(new WordEntry("good morning", "god morgon!", false));
        Favorites.toggle(new WordEntry("don't, please", "låt bli", false));
        String text = Favorites.serialize();
        // Trimming drops the final newline, yet load still finds both lines, so serialize gives
        // back the original text.
        Favorites.load(text.trim());
        assertEquals(text, Favorites.serialize());
        // export keeps the order of starring and ends every line with a newline.
        assertEquals("good morning – god morgon!\ndon't, please – låt bli\n", Favorites.export());
    }

    private AlertDialog favoritesMenu(int item)
    {
        // Opens the favorites menu and clicks the item at the given index. As these tests use it,
        // 0 shares, 1 clears, 2 backs up and 3 restores. The second getLatestAlertDialog returns
        // any confirmation that the item opened.
        shadowOf(main).clickMenuItem(R.id.favorites);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void yes(AlertDialog prompt)
    {
        // Confirms with the positive button, then lets the looper run whatever the confirmation
        // posted.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void exportSharesAndClearEmpties()
    {
        // Seeds a saved favorite in the same tab-separated form serialize writes, before Main
        // loads it.
        prefs().edit().putString("PREF_FAVORITES", "love\tkärlek\n").commit();
        start();
        shadowOf(main).clickMenuItem(R.id.favorites);
        // Here, with storage not marked as mounted, the menu lists two items; the backup test
        // marks it mounted before using items 2 and 3.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        favoritesMenu(0);
        // Share goes through a chooser; the ACTION_SEND it wraps as EXTRA_INTENT carries export's
        // text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("love – kärlek\n", send.getStringExtra(Intent.EXTRA_TEXT));

        // Clear asks for confirmation first, and only after yes does the list, which shows the
        // favorites, become empty.
        yes(favoritesMenu(1));
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    public void backupThenRestoreGivesTheSameList()
    {
        // Robolectric reports external storage as unmounted unless it is set, and FileStorage
        // writes under that directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().edit().putString("PREF_FAVORITES", "love\tkärlek\nhouse\thus\n").commit();
        start();
        // Restoring before any backup exists gives the error toast.
        yes(favoritesMenu(3));
        assertEquals(main.getString(R.string.restore_favorites_error), ShadowToast.getTextOfLatestToast());

        // The backup is written here, the favorites are cleared, and then restore must bring back
        // both pairs in their saved order.
        yes(favoritesMenu(2));
        assertEquals(main.getString(R.string.backup_favorites_success), ShadowToast.getTextOfLatestToast());
        yes(favoritesMenu(1));
        assertEquals(Collections.emptyList(), rows());
        yes(favoritesMenu(3));
        assertEquals(main.getString(R.string.restore_favorites_success), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("love=kärlek", "house=hus"), rows());
    }

    @Test
    public void historySuggestsEachSearchOnceAndIsKeptAndCleared()
    {
        start();
        // The repeated "house" and the blank search are not added, and "Love" keeps its capital,
        // so the list is exactly these two.
        search("house");
        search("house");
        search("");
        search("Love");
        assertEquals(asList("house", "Love"), History.entries);

        restart();
        AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.edit_text_search);
        // After the restart the search box's suggestion adapter is filled from the saved history,
        // in first-search order.
        assertEquals(2, box.getAdapter().getCount());
        assertEquals("house", box.getAdapter().getItem(0));
        shadowOf(main).clickMenuItem(R.id.clear_history);
        // Clearing empties the suggestions at once, and the restart below shows that the empty
        // history was saved too.
        assertEquals(0, box.getAdapter().getCount());
        restart();
        assertEquals(Collections.emptyList(), History.entries);
    }
}
