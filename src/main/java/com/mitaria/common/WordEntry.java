/*
 * Pairs an unchangeable word and translation with one mutable favorite flag. Which side is the
 * word depends on the search direction that built the entry. Favorites.toggle keeps the flag in
 * step with the favorites map.
 */
package com.mitaria.common;

/**
 * One dictionary entry: the word in the source language, its translation, and whether it is a
 * favorite.
 */
public class WordEntry
{
    private final String word;
    private final String translation;
    /**
     * Set at construction and afterwards only through setInFavorites; the star in a list row is
     * drawn from it.
     */
    private boolean inFavorites;

    public WordEntry(String word, String translation, boolean inFavorites)
    {
        this.word = word;
        this.translation = translation;
        this.inFavorites = inFavorites;
    }

    public String getWord()
    {
        return word;
    }

    public String getTranslation()
    {
        return translation;
    }

    public boolean isInFavorites()
    {
        return inFavorites;
    }

    public void setInFavorites(boolean inFavorites)
    {
        this.inFavorites = inFavorites;
    }
}
