/*
 * Keeps the starred entries in one static, insertion-ordered map shared by the whole process. Each
 * word pair gets a single key, whichever direction it is in. load replaces the map from text
 * lines, serialize writes it back with tabs, export writes a readable form, and toggle changes
 * membership and the entry's flag together. Nothing here reads or writes storage; callers pass the
 * text in and take it out.
 */
package com.mitaria.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The starred entries, by key, in the order they were starred. Stored as text, one entry a line.
 */
public class Favorites
{
    public static final Map<String, WordEntry> entries = new LinkedHashMap<String, WordEntry>();

    /**
     * Replaces the favorites with those in serialized text; null or empty text empties them.
     */
    public static void load(String text)
    {
        entries.clear();
        if (text == null || text.length() == 0)
            return;
        for (String line : text.split("\n"))
        {
            // The limit of 2 keeps any later tab inside the translation. A line with no tab gives
            // one element and is skipped rather than failing.
            String[] pair = line.split("\t", 2);
            if (pair.length == 2)
                entries.put(makeKey(pair[0], pair[1]), new WordEntry(pair[0], pair[1], true));
        }
    }

    /**
     * One "word TAB translation" line an entry: words may hold spaces and punctuation, and only
     * the outer line breaks that trim() takes off are lost.
     */
    public static String serialize()
    {
        return lines("\t");
    }

    /**
     * Readable "word – translation" lines, for sharing.
     */
    public static String export()
    {
        return lines(" – ");
    }

    /**
     * One line an entry: the word, the separator, the translation.
     */
    private static String lines(String separator)
    {
        StringBuilder text = new StringBuilder();
        for (WordEntry entry : entries.values())
        {
            text.append(entry.getWord()).append(separator).append(entry.getTranslation()).append('\n');
        }
        return text.toString();
    }

    public static boolean contains(String key)
    {
        return entries.containsKey(key);
    }

    /**
     * The key of a pair is the same whichever side comes first, so an entry starred while
     * searching Swedish (sv, en) is found by the (en, sv) key too.
     */
    public static String makeKey(String en, String sv)
    {
        // Example: ("love", "kärlek") and ("kärlek", "love") both give "kärlek\tlove", because 'k'
        // sorts before 'l'. Equal strings give the same key either way.
        return en.compareTo(sv) <= 0 ? en + '\t' + sv : sv + '\t' + en;
    }

    /**
     * Stars the entry, or unstars it when it is a favorite already.
     */
    public static void toggle(WordEntry entry)
    {
        String key = makeKey(entry.getWord(), entry.getTranslation());
        // remove tests and unstars in one step. A null result means the key was absent, so the
        // passed entry is stored, in the direction it was starred from, and serialize and export
        // later write it in that order.
        boolean add = entries.remove(key) == null;
        if (add)
            entries.put(key, entry);
        // Only the passed object's flag changes. Any other WordEntry for the same pair keeps the
        // flag it was built with.
        entry.setInFavorites(add);
    }
}
