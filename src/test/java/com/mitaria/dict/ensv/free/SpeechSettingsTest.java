/*
 * Robolectric tests of speech, long-press copying, the settings screen and the menu's store links.
 * Speech starts only after Main's voice data check gets an answer, which answerTtsCheck supplies;
 * startSpeaking then calls the init listener by hand. The tests show that the speech locale, not
 * the search direction, chooses which side of a tapped entry is spoken. They also show that
 * settings changed in the Preferences activity take effect when Main resumes.
 */
package com.mitaria.dict.ensv.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Speech, long-press, the settings screen and the menu's links. */
public class SpeechSettingsTest extends MainTestBase
{
    private void answerTtsCheck(int result)
    {
        // Main asks for the voice data check with startActivityForResult. The test answers it with
        // the given result code, then idles so Main's reaction is done.
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(main).receiveResult(check, result, new Intent());
        idle();
    }

    private void tapRow(int position)
    {
        ListView list = main.getListView();
        // Clicks a freshly bound row for the position, the same way a tap on the list reaches
        // Main's item click handling.
        list.performItemClick(main.getListAdapter().getView(position, null, list), position, position);
    }

    /** Starts Main with a speech language, through a passed voice data check. */
    private TextToSpeech startSpeaking(String ttsLocale)
    {
        // Stored before start, so Main reads the speech language when it sets up speech.
        prefs().edit().putString("tts_locale", ttsLocale).commit();
        start();
        answerTtsCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calls the init listener by hand with SUCCESS, after which Main applies the language.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void tappedRowIsSpokenInTheSpeechLanguage()
    {
        TextToSpeech tts = startSpeaking("sv-SE");
        // The preference value "sv-SE" must map to AppConfig's Swedish locale.
        assertEquals(AppConfig.LOCALE_SV_SE, shadowOf(tts).getCurrentLanguage());
        search("house");
        tapRow(0);
        // In English-to-Swedish the Swedish side is the translation, hus, and that is what is
        // spoken.
        assertEquals("hus", shadowOf(tts).getLastSpokenText());

        main.findViewById(R.id.flags_layout).performClick();
        search("hus");
        tapRow(0);
        // After the swap "hus" is the word itself, and the Swedish side is still the one spoken.
        assertEquals("hus", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void englishSpeechSpeaksTheEnglishSide()
    {
        TextToSpeech tts = startSpeaking("en-UK");
        // The preference value "en-UK" must map to Locale.UK.
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        main.findViewById(R.id.flags_layout).performClick();
        search("karlek");
        tapRow(0);
        // Searching in Swedish, English speech speaks the translation, love.
        assertEquals("love", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void failedVoiceCheckOffersInstallOrTurnsSpeechOff()
    {
        start();
        answerTtsCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // A failed check asks whether to install voice data; yes starts the platform's install
        // action.
        assertEquals(main.getString(R.string.tts_prompt), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());

        restart();
        answerTtsCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        // No turns speech off in the preferences, so the next failed check below shows no prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("enable_tts", true));

        ShadowAlertDialog.reset();
        restart();
        answerTtsCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressCopiesTheEntry()
    {
        start();
        search("house");
        ListView list = main.getListView();
        // The listener is called with a null view and position 0, so it must find the entry from
        // the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the word, an en dash and the translation, and the toast repeats the same
        // text.
        assertEquals("house – hus", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied_to_clipboard, "house – hus"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsScreenChangesWhatMainReads()
    {
        start();
        shadowOf(main).clickMenuItem(R.id.settings);
        // Main is paused while the Preferences activity is built from the intent it started, as it
        // would be behind that screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller.pause();
        Preferences preferences = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        // The settings fragment is looked up in the activity's content container.
        PreferenceFragment fragment = (PreferenceFragment) preferences.getFragmentManager()
            .findFragmentById(android.R.id.content);
        // The defaults shown: speech on, three speech locales, and word-start search.
        assertTrue(((CheckBoxPreference) fragment.findPreference("enable_tts")).isChecked());
        ListPreference locale = (ListPreference) fragment.findPreference("tts_locale");
        assertEquals(asList("sv-SE", "en-US", "en-UK"), asList(locale.getEntryValues()));
        ListPreference searchType = (ListPreference) fragment.findPreference("pref_search_type");
        assertEquals("Word start", searchType.getValue());
        // setValue saves the new value to the default preferences, which Main reads again on
        // resume.
        searchType.setValue("Exact match");

        controller.resume();
        assertEquals(asList("house=hus"), search("house"));
    }

    @Test
    public void menuLinksOpenTheStorePages()
    {
        start();
        shadowOf(main).clickMenuItem(R.id.more_apps);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // More apps opens the store link with ACTION_VIEW.
        assertEquals(Uri.parse(main.getString(R.string.android_market_link)), view.getData());

        shadowOf(main).clickMenuItem(R.id.share);
        // Share goes through a chooser, and its wrapped intent carries the store share link as
        // text.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.android_market_share_link), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
