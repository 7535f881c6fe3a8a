package com.mitaria.dict.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Builds raw SQL over the dict_en_sv table, filtering on "en" or "sv_norm" by search mode.
 */
public class DictionaryQuery
{

    protected DatabaseHelper helper;
    /**
     * the android SQLite database
     */
    protected SQLiteDatabase database;

    public DictionaryQuery(Context context)
    {
        helper = new DatabaseHelper(context);
    }

    // open database file, closing the one opened before
    public synchronized DictionaryQuery open() throws SQLException
    {
        close();
        database = helper.openDatabase();
        return this;
    }

    // close database file
    public synchronized void close()
    {
        if (database != null)
            database.close();
        helper.close();
    }


    /**
     * Modes 1 and 2 use full-text MATCH; any other value falls back to LIKE '%word%'. The word
     * must be non-null; replaceAll runs before any check. Each single quote is doubled because the
     * word sits inside a '...' SQL literal, e.g. don't becomes don''t.
     */
    public Cursor query(String word, int searchMode, boolean isEnglish)
    {
        // Escape String
        word = word.replaceAll("'", "''");

        String restrict;
        if (isEnglish)
        {
            restrict = "en";
            if (searchMode != 2 && searchMode != 1)
                restrict += " LIKE '%" + word + "%'";
            else
            {
                // MATCH works only if dict_en_sv is a full-text table, which LIKE does not need.
                restrict += " MATCH '" + toMatchPattern(word, searchMode) + "'";
            }
        }
        else
        {
            restrict = "sv_norm";
            if (searchMode != 2 && searchMode != 1)
                restrict += " LIKE '%" + word + "%'";
            else
            {
                restrict += " MATCH '" + toMatchPattern(word, searchMode) + "'";
            }
        }
        // Sorts on the searched column, case-insensitively.
        String orderBy = (isEnglish ? "en" : "sv_norm");
        orderBy += " COLLATE NOCASE";
        return this.database.query("dict_en_sv", new String[] {"en", "sv"}, restrict, null, null, null, orderBy, null);

    }

    /**
     * Get database match pattern
     * @param word search word
     * @param searchMode 2 for word start, which adds a prefix wildcard
     * @return modified search pattern
     */
    private String toMatchPattern(String word, int searchMode)
    {
        // In MATCH a double quote opens a phrase, so it is doubled; in LIKE it is plain.
        word = word.replaceAll("\"", "\"\"");
        // Mode 2 example: hus becomes hus*, giving sv_norm MATCH 'hus*'.
        if (searchMode == 2)
        {
            return word + "*";
        }
        return word;
    }
}
