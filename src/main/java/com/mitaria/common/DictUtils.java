/*
 * Two static helpers. One strips combining marks so that typed text can be compared with the
 * normalized Swedish column. The other copies an entry to the clipboard and confirms this with a
 * toast.
 */
package com.mitaria.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.mitaria.dict.ensv.free.R;

import java.text.Normalizer;

public class DictUtils
{
    /**
     * Takes the diacritics off, so "kärlek" becomes "karlek"; the sv_norm column holds the Swedish
     * words in this form.
     */
    public static String normalize(String text)
    {
        // NFD splits a letter such as å into a plus a combining ring, and removing every \p{M}
        // mark then leaves the base letters, so "år" gives "ar" and "hushåll" gives "hushall".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Copies "word – translation" to the clipboard and says so in a toast.
     */
    public static void handleLongClick(Context context, String word, String translation)
    {
        // The en dash separator is the same one Favorites.export uses, so a copied entry reads
        // like a shared favorites line.
        String text = word + " – " + translation;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(word, text));
        Toast.makeText(context, context.getString(R.string.copied_to_clipboard, text), Toast.LENGTH_SHORT).show();
    }
}
