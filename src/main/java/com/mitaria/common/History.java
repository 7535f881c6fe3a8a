/*
 * Holds the searched texts in one static list, in order of first search, dropping blanks and exact
 * duplicates. load and serialize convert the list to and from newline-joined text. The comparison
 * is case-sensitive, so "love" and "Love" are both kept.
 */
package com.mitaria.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The searched texts, each once, offered as suggestions. Stored as text, one search a line.
 */
public class History
{
    public static final List<String> entries = new ArrayList<String>();

    public static void load(String text)
    {
        entries.clear();
        if (text == null || text.length() == 0)
            return;
        for (String line : text.split("\n"))
        {
            add(line);
        }
    }

    /**
     * Adds a searched text, unless it is empty or already there.
     */
    public static void add(String text)
    {
        // trim only decides whether the text is blank. The text is stored as given, so " house"
        // and "house" are separate entries.
        if (text.trim().length() > 0 && !entries.contains(text))
            entries.add(text);
    }

    public static String serialize()
    {
        return String.join("\n", entries);
    }
}
