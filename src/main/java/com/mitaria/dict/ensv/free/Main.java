/*
 * Runs the dictionary's search screen. It opens the word database, shows a consent dialog on early
 * runs, and turns text typed in the search box into a background query whose rows replace the
 * result list. A search starts from the keyboard's search action, the search button, or Enter,
 * which goes through showInterstitial first. Every path lowercases the text; search() then hides
 * the keyboard and either reloads favorites for empty text or runs an AsyncTask that reads the
 * cursor off the main thread and sets a new adapter when it finishes. Favorites, history and the
 * flag direction are loaded from SharedPreferences in onCreate and written back in onPause.
 * flagPosition chooses both the column searched and which side of an entry is spoken when tapped.
 */
package com.mitaria.dict.ensv.free;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaria.base.BaseActivity;
import com.mitaria.common.DictUtils;
import com.mitaria.common.Favorites;
import com.mitaria.common.FileStorage;
import com.mitaria.common.History;
import com.mitaria.common.WordEntry;
import com.mitaria.common.WordListAdapter;
import com.mitaria.dict.database.DictionaryQuery;
import com.staticads.lib.BannerPosition;
import com.staticads.lib.c_2;
import com.staticads.lib.d;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Uses the inherited preferences field throughout. Implements OnInitListener so that the
 * TextToSpeech object built in onActivityResult reports back to onInit.
 */
public class Main extends BaseActivity implements TextToSpeech.OnInitListener
{

    /** Text to speech engine */
    private TextToSpeech tts;

    /** Search word box */
    private AutoCompleteTextView searchBox;

    /** The database handler */
    private DictionaryQuery dictionary;

    /** List of all dictionary search results */
    private WordListAdapter adapter;

    /** TTS locale */
    private String ttsLocale;

    /** Asynctask for performing dictionary search */
    private AsyncTask<Void, Void, Void> searchTask = null;

    /**
     * Set in a search task's onPreExecute and set back to null in showResults. onDestroy dismisses
     * it if it is still showing, so it only ever refers to the dialog of the most recently started
     * search.
     */
    private ProgressDialog progressDialog;

    // 1 = exact match, 2 = word start, 3 = any substring
    private int searchType = 2;
    /**
     * Read from enable_tts in onCreate and again in every onResume, so a change made on the
     * settings screen applies when the user returns. It gates both speaking on tap and the prompt
     * to install voice data.
     */
    private boolean ttsEnabled = true;

    private ImageView flagFrom;
    private ImageView flagTo;

    private View flagsLayout;
    private Animation fadeIn;
    /**
     * toggleFlags keeps this at 0 or 1. With 0 the search runs on the en column and English is
     * shown as the entry word; with 1 it runs on sv_norm and Swedish comes first. Stored as
     * PREF_SPINNER_POS.
     */
    private int flagPosition;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search);

        // The dialog shows only while isFirstRun is still true and num_execs is 0 or 1.
        // setCancelable(false) means it can only be closed with a button. OK stores both keys so
        // the dialog does not show again. Cancel resets num_execs to 0 and finishes the activity,
        // so the next launch asks again.
        if (preferences.getBoolean("isFirstRun", true))
        {
            if (preferences.getInt("num_execs", 0) <= 1)
            {
                TextView view = new TextView(Main.this);
                SpannableString eulaText = new SpannableString("We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.\nWhen you click on advertisements delivered by this app, you will typically be directed to a third party's web page or app and we may pass certain of your information to the third parties operating or hosting theses pages or apps, including device ID, IP address and a list of the apps on your device.\nFor more information on how this app collects, uses and shares your information, and to learn more about information choices, please visit http://www.dictionary-app.example/apps-privacy-policy\nIf you do not wish to receive ads delivered by this app in the future, please close and delete this app.");
                Linkify.addLinks(eulaText, Linkify.WEB_URLS);
                view.setText(eulaText);
                view.setMovementMethod(LinkMovementMethod.getInstance());
                new AlertDialog.Builder(this)
                    .setTitle("EULA")
                    .setCancelable(false)
                    .setView(view)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Each edit() opens its own editor, so the two values are written by
                            // two separate synchronous commits.
                            preferences.edit().putInt("num_execs", 1).commit();
                            preferences.edit().putBoolean("isFirstRun", false).commit();

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            preferences.edit().putInt("num_execs", 0).commit();
                            Main.this.finish();
                        }
                    }).show();
            }
        }


        // Setup dictionary and query TTS data on the device
        dictionary = new DictionaryQuery(this);
        // DictionaryQuery.open first closes any earlier handle. DatabaseHelper then unzips the
        // bundled asset into the databases directory when no readable database exists yet, and
        // opens the file read-only. All of this runs on the main thread before any search can
        // start.
        dictionary.open();

        ttsEnabled = preferences.getBoolean("enable_tts", true);
        // With no saved tts_locale, the voice defaults to the language other than the device's: a
        // device set to English gets sv-SE, and any other device gets en-UK. getTtsLocale maps
        // these strings to AppConfig locales.
        ttsLocale = preferences.getString("tts_locale", null);
        if (ttsLocale == null)
        {
            if (Locale.getDefault().getLanguage().equals("en"))
                ttsLocale = "sv-SE";
            else
                ttsLocale = "en-UK";
        }

        // The voice data check runs as an activity for result under request code 1, which
        // onActivityResult matches. If starting it throws, enable_tts is stored as false; onResume
        // runs after onCreate and rereads the key, so TTS is off for this session as well.
        try
        {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("enable_tts", false);
            editor.commit();
        }
        // A missing or unrecognised string falls back to 2, word start (see parseSearchType).
        searchType = parseSearchType(preferences.getString("pref_search_type", "Word start"));

        // Load favorites list
        Favorites.load(preferences.getString("PREF_FAVORITES", null));
        // Must come after Favorites.load: before any search, the result list shows the favorite
        // entries.
        loadFavoritesList();

        // Loaded before refreshSuggestions is first called below, so the autocomplete starts out
        // filled.
        History.load(preferences.getString("PREF_HISTORY", null));        

        searchBox = this.findViewById(R.id.edit_text_search);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is handled here. The text is stored in history
                // exactly as typed, while the search itself uses the lowercased form.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String currentText = searchBox.getText().toString();
                    search(currentText.toLowerCase());
                    History.add(currentText);
                    refreshSuggestions();
                    return true;
                }
                return false;
            }
        });
        refreshSuggestions();

        // Set button click listener for search
        ImageButton searchButton = this.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String currentText = searchBox.getText().toString();
                search(currentText.toLowerCase());
                History.add(currentText);
                refreshSuggestions();
            }
        });

        // Set button click listener for clear
        ImageButton clearButton = this.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String currentText = searchBox.getText().toString();
                // Does nothing when the box is already empty. Otherwise search("") reloads the
                // favorites instead of querying, and hides the keyboard, which is then shown again
                // so the user can type at once.
                if (currentText.length() > 0)
                {
                    searchBox.setText("");
                    search("");
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchBox, 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Language flags
        flagFrom = this.findViewById(R.id.flag_from);
        flagTo = this.findViewById(R.id.flag_to);
        flagsLayout = this.findViewById(R.id.flags_layout);
        // Restores the direction saved in onPause; defaults to 0, English first.
        flagPosition = preferences.getInt("PREF_SPINNER_POS", 0);
        this.fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        updateFlags();
        flagsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleFlags();
            }
        });


        // Set long click listener on result entries
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list's adapter is replaced on every search, so position indexes the entries
                // currently on screen.
                WordEntry item = adapter.getItem(position);
                DictUtils.handleLongClick(Main.this, item.getWord(), item.getTranslation());
                return true;
            }
        });

        // Enter key shows the interstitial, which then starts the search
        searchBox.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter is consumed on key down only. The search itself then runs from the
                // callbacks given in showInterstitial, not directly from here; key up returns
                // false and is passed on unhandled.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    showInterstitial();
                    return true;
                }
                return false;
            }
        });

        // Restore saved state
        if (savedInstanceState != null)
        {
            // Restore text field state and perform search
            super.onRestoreInstanceState(savedInstanceState);
            // super.onRestoreInstanceState has already put the saved text back into the box, so a
            // recreated activity runs the last search again. The result list itself is not saved.
            String searchText = searchBox.getText().toString();
            if (searchText.length() > 0)
            {
                search(searchText.toLowerCase());
            }
        }
        loadAds();
    }

    private void loadAds()
    {
        List<String> small = Arrays.asList("MainScreenBottomBanner");
        List<String> fullscreen = Arrays.asList("Interstitial");
        d.a(small , fullscreen, this);
        d.a();
        // Any Throwable thrown by these two calls is swallowed, so the screen still works if they
        // fail.
        try
        {
            d.a(this);
            d.a(this, "MainScreenBottomBanner", BannerPosition.BOTTOM);
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * Both methods of the callback object passed here call searchCurrentText, so the search runs
     * whichever of them is called.
     */
    public void showInterstitial() {
        d.a("Interstitial", new c_2() {

            @Override
            public void a() {
                searchCurrentText();
            }

            @Override
            public void b() {
                searchCurrentText();
            }
        });
    }

    private void toggleFlags()
    {
        // (0+1)%2 = 1 and (1+1)%2 = 0, so each tap swaps the direction. Results already shown are
        // not queried again until the next search.
        flagPosition = (flagPosition + 1) % 2;
        updateFlags();
    }

    /**
     * flag1 on the left marks flagPosition 0. Both flags fade in on every update, including the
     * first call from onCreate.
     */
    private void updateFlags()
    {
        // Update flag from and flag to
        if (flagPosition == 0)
        {
            flagFrom.setImageResource(R.drawable.flag1);
            flagTo.setImageResource(R.drawable.flag2);
        }
        else
        {
            flagFrom.setImageResource(R.drawable.flag2);
            flagTo.setImageResource(R.drawable.flag1);
        }
        flagTo.startAnimation(fadeIn);
        flagFrom.startAnimation(fadeIn);
    }
    /**
     * Update suggestions.
     */
    private void refreshSuggestions()
    {
        // Each call builds a new ArrayAdapter over an array copy of History.entries, because the
        // array does not follow later changes to the list.
        searchBox.setAdapter(new ArrayAdapter<String>(Main.this, R.layout.list_item,
            History.entries.toArray(new String[History.entries.size()])));
    }

    @Override
    protected void onListItemClick(ListView l, final View v, int position, long id)
    {
        if (v != null)
        {
            if (ttsEnabled)
            {
                WordEntry item = adapter.getItem(position);
                if (flagPosition == 0)
                {
                    if (ttsLocale.startsWith("en"))
                        this.speak(item.getWord());
                    else
                        this.speak(item.getTranslation());
                }
                else
                {
                    if (ttsLocale.startsWith("en"))
                        this.speak(item.getTranslation());
                    else
                        this.speak(item.getWord());
                }
            }
        }
    }

    public void onResume()
    {
        // Both settings are read again here, so changes made on the Preferences screen apply as
        // soon as this screen returns.
        ttsEnabled = preferences.getBoolean("enable_tts", true);
        searchType = parseSearchType(preferences.getString("pref_search_type", "Word start"));
        super.onResume();
    }

    /**
     * Save settings before quitting.
     */
    @Override
    public void onPause()
    {
        // onPause runs before the process can be killed in the background, so favorites, history
        // and direction saved here survive even if onDestroy never runs.
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREF_FAVORITES", Favorites.serialize());
            editor.putString("PREF_HISTORY", History.serialize());
            editor.putInt("PREF_SPINNER_POS", flagPosition);
            editor.commit();
        }

        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            d.b(this);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            d.c(this);
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * Release ads, dialog, search task, sqlite database and TTS
     */
    @Override
    public void onDestroy()
    {
        try
        {
            d.d(this);
        }
        catch (Throwable e)
        {
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        if (searchTask != null)
        {
            // Cancels only a task that has not finished, before its database is closed.
            if (searchTask.getStatus() != AsyncTask.Status.FINISHED)
                searchTask.cancel(true);
        }
        // Closes the read-only SQLite handle and the helper that opened it.
        dictionary.close();


        // tts stays null when the voice data check did not pass or never returned.
        if (tts != null)
        {
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }


    /**
     * Unlike the search button, this skips empty text. If the box is empty when the callback runs,
     * the current list stays as it is and nothing is added to history.
     */
    private void searchCurrentText() {
        String currentText = searchBox.getText().toString();
        if (currentText.length() > 0)
        {
            search(currentText.toLowerCase());
            History.add(currentText);
            refreshSuggestions();
        }

    }

    /**
     * Load favorites list into result list
     */
    private void loadFavoritesList()
    {
        // Builds a new adapter instead of clearing the old one; entries appear in the order of
        // Favorites.entries.values().
        adapter = new WordListAdapter(this);

        // Setup favorites list
        for (WordEntry item : Favorites.entries.values())
        {
            adapter.addEntry(item);
        }
        setListAdapter(adapter);
    }

    /**
     * Execute a search task
     * @param word Search query
     */
    private void search(String word)
    {

        // Hide virtual keyboard
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Checked after the keyboard is hidden, so clearing the box hides it too. Null and empty
        // text both show the favorites. The check sees untrimmed text; trimming happens only for
        // the query.
        if (word == null || word.length() == 0)
        {
            // No search word. Load favorites
            loadFavoritesList();
            return;
        }

        // start the async search task
        searchTask = createSearchTask(word.trim());
        // An AsyncTask instance can execute only once, so a new one is built for every search. The
        // field keeps only the latest, which onDestroy cancels.
        searchTask.execute();
    }

    /**
     * Async task for doing database search
     */
    private AsyncTask<Void, Void, Void> createSearchTask(final String word)
    {
        return new AsyncTask<Void, Void, Void>()
        {
            // Filled by doInBackground and read in onPostExecute. AsyncTask makes the background
            // thread's writes visible to the UI-thread callback.
            private List<WordEntry> results = new LinkedList<WordEntry>();

            @Override
            protected Void doInBackground(Void... params)
            {
                return loadResults(params);
            }

            @Override
            protected void onPostExecute(Void result)
            {
                showResults(result);
            }

            @Override
            protected void onPreExecute()
            {
                // Indeterminate and not cancelable (last argument false), so the user waits until
                // showResults dismisses it.
                progressDialog = ProgressDialog.show(Main.this, null,
                    Main.this.getString(R.string.loading_wait), true, false);
            }

            /**
             * Perform actual data loading logic
             */
            protected Void loadResults(Void... params)
            {
                // flagPosition is read when the background work runs, not when the task is
                // created, so a toggle made in between changes the column searched.
                boolean isEnglishSelected = flagPosition == 0;
                String normalizedWord = DictUtils.normalize(word);
                // searchType 1 or 2 searches with MATCH, and 2 adds a trailing *; 3 uses LIKE
                // '%word%'. Rows come back sorted without case on the searched column.
                Cursor cursor = dictionary.query(normalizedWord, searchType, isEnglishSelected);
                String en, sv;
                try
                {
                    // moveToFirst returns false for an empty result, which leaves the list empty.
                    if (cursor.moveToFirst())
                    {
                        while (!cursor.isAfterLast())
                        {
                            en = cursor.getString(cursor.getColumnIndex("en"));
                            sv = cursor.getString(cursor.getColumnIndex("sv"));
                            // Each row is checked against the favorites by its en/sv pair,
                            // whichever direction is selected.
                            boolean inFavorites = Favorites.contains(Favorites.makeKey(en, sv));

                            // Temporary object for adding word to list
                            WordEntry result;
                            // The entry word is in the searched language. Example: with
                            // flagPosition 1 and the row en=house, sv=hus, the entry is word hus
                            // with translation house.
                            if (isEnglishSelected)
                                result = new WordEntry(en, sv, inFavorites);
                            else
                                result = new WordEntry(sv, en, inFavorites);

                            results.add(result);
                            cursor.moveToNext();
                        }
                    }
                }
                finally
                {
                    // Closed in finally, so the cursor is released even if reading a column
                    // throws.
                    cursor.close();
                }
                return null;
            }

            protected void showResults(Void result)
            {
                // The new adapter replaces the favorites or the earlier results as a whole.
                adapter = new WordListAdapter(Main.this);
                for (WordEntry item : results)
                {
                    adapter.addEntry(item);
                }

                setListAdapter(adapter);
                progressDialog.dismiss();
                // Set to null so that onDestroy finds no dialog left to dismiss.
                progressDialog = null;
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.more_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(
                    R.string.android_market_link).toString())));
                return true;
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getText(
                    R.string.android_market_share_link).toString());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                return true;
            case R.id.favorites:
                // Backup and restore both use FileStorage with en-sv.txt and are offered only
                // while external storage is mounted. Otherwise the list has two items, at indices
                // 0 and 1.
                boolean sdCardAvailable = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
                CharSequence[] menuOptions = {
                    getString(R.string.export_favorites), getString(R.string.clear_favorites)
                };
                if (sdCardAvailable)
                {
                    menuOptions = new CharSequence[]{
                        getString(R.string.export_favorites),
                        getString(R.string.clear_favorites),
                        getString(R.string.backup_favorites),
                        getString(R.string.restore_favorites)

                    };
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.favorites));
                builder.setItems(menuOptions, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the index in menuOptions: 0 export, 1 clear, 2 backup, 3
                        // restore. Cases 2 and 3 can only be reached with the four-item list.
                        switch (which)
                        {
                            case 0:
                                // Export favorites
                                String exportedFavorites = Favorites.export();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, exportedFavorites);
                                startActivity(Intent.createChooser(shareIntent,
                                    Main.this.getString(R.string.export_favorites)));
                                break;
                            case 1:
                                // Clear favorites
                                AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                                builder.setMessage(Main.this.getString(R.string.clear_favorites_prompt))
                                    .setCancelable(true)
                                    .setPositiveButton(Main.this.getString(R.string.yes), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog,
                                            int id)
                                        {
                                            // Favorites are reloaded from an empty string and the
                                            // list is rebuilt from them. The stored copy under
                                            // PREF_FAVORITES is overwritten at the next onPause.
                                            Favorites.load("");
                                            loadFavoritesList();
                                        }
                                    })
                                    .setNegativeButton(Main.this.getString(R.string.no), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                            DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    });
                                builder.create().show();
                                break;
                            case 2:
                                // Backup favorites
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(Main.this);
                                builder2.setMessage(Main.this.getString(R.string.backup_favorites_prompt))
                                    .setCancelable(true)
                                    .setPositiveButton(Main.this.getString(R.string.yes), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog,
                                            int id)
                                        {
                                            // Writes the same serialized form that onPause stores
                                            // under PREF_FAVORITES. The boolean that write returns
                                            // picks which toast is shown.
                                            if (FileStorage.write("en-sv.txt", Favorites.serialize()))
                                            {
                                                Toast.makeText(getApplicationContext(), R.string.backup_favorites_success, Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                Toast.makeText(getApplicationContext(), R.string.backup_favorites_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton(Main.this.getString(R.string.no), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                            DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    });
                                builder2.create().show();
                                break;
                            case 3:
                                // Restore favorites
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(Main.this);
                                builder3.setMessage(Main.this.getString(R.string.restore_favorites_prompt))
                                    .setCancelable(true)
                                    .setPositiveButton(Main.this.getString(R.string.yes), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog,
                                            int id)
                                        {
                                            // A null result from read is the failure case. The
                                            // text is trimmed before loading, then the list is
                                            // rebuilt from whatever Favorites now holds.
                                            String importedFavorites = FileStorage.read("en-sv.txt");
                                            if (importedFavorites != null)
                                            {
                                                Favorites.load(importedFavorites.trim());
                                                loadFavoritesList();
                                                Toast.makeText(getApplicationContext(), R.string.restore_favorites_success, Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {
                                                Toast.makeText(getApplicationContext(), R.string.restore_favorites_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .setNegativeButton(Main.this.getString(R.string.no), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                            DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    });
                                builder3.create().show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
                // Breaks out to the shared return true after the switch, while the other handled
                // cases return directly.
                break;
            case R.id.clear_history:
                // Clears history in memory only; the empty history reaches preferences at the next
                // onPause.
                History.entries.clear();
                refreshSuggestions();
                return true;
            case R.id.settings:
                Intent intent = new Intent(this, Preferences.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
            }
            return true;
    }

    /**
     * Check tts data
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the voice data check started in onCreate.
        if (requestCode == 1)
        {
            // This activity is passed as the init listener, so onInit runs once the engine is
            // ready.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
            {
                // data files are installed. Initialize tts obj
                tts = new TextToSpeech(this, this);
            }
            else
            {
                // data files are missing. ask user to install the missing files
                if (ttsEnabled)
                {
                    // Prompts only while TTS is enabled. Yes opens the installer but does not
                    // build tts; that happens only after a later check passes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.tts_prompt))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                int id)
                            {
                                Intent installIntent = new Intent();
                                installIntent.setAction(
                                    TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                startActivity(installIntent);
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                int id)
                            {
                                // Only the stored preference changes here; the ttsEnabled field
                                // picks it up at the next onResume.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("enable_tts", false);
                                editor.commit();
                                dialog.cancel();
                            }
                        });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Called when TextToSpeech object is ready
     */
    public final void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // Set preferred language
            int result = tts.setLanguage(getTtsLocale());

            // An unsupported language is only logged and tts stays set, so speak still passes text
            // to the engine.
            if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                // Language data is missing or the language is not supported.
                Log.e("Main", "Language is not available.");
            }
        }
        else
        {
            // Initialization failed.
            Log.e("Main", "Could not initialize TextToSpeech.");
        }
    }

    protected final void speak(String text)
    {
        // tts is null until a passed voice data check builds it. QUEUE_FLUSH drops anything still
        // being spoken, so a new tap cuts off the previous word.
        if (tts != null)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    private Locale getTtsLocale()
    {
        // Any string other than sv-SE, en-US or en-UK falls back to AppConfig.DEFAULT_LOCALE.
        // Example: en-AU gives the default locale.
        return ttsLocale.equals("sv-SE") ? AppConfig.LOCALE_SV_SE
                                                  : ttsLocale.equals("en-US") ? AppConfig.LOCALE_EN_US
                                                                                         : ttsLocale.equals("en-UK") ? AppConfig.LOCALE_EN_UK
                                                      : AppConfig.DEFAULT_LOCALE;

    }

    private int parseSearchType(String searchTypeString)
    {
        // "Exact match" gives 1 and "Any substring" gives 3; every other string, including "Word
        // start", gives 2. These are the modes DictionaryQuery.query expects. The comparison is
        // exact and case-sensitive, so "exact match" gives 2.
        return searchTypeString.equals("Exact match") ? 1 : searchTypeString.equals("Any substring") ? 3 : 2;

    }
}
