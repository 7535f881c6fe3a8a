/*
 * Backs the result list. Entries are appended one at a time, and each append redraws the list.
 * getView fills a recycled or new word_row with the entry's texts and its star. Tapping a star
 * calls Favorites.toggle, which updates both the shared favorites map and that entry's flag, and
 * the same star is then redrawn from the flag.
 */
package com.mitaria.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.dict.ensv.free.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of word, translation and a star that adds the entry to the favorites or takes it out.
 */
public class WordListAdapter extends BaseAdapter
{
    private final Context context;
    private final List<WordEntry> entries = new ArrayList<WordEntry>();

    public WordListAdapter(Context context)
    {
        this.context = context;
    }

    public void addEntry(WordEntry entry)
    {
        entries.add(entry);
        // Called after every single add, so adding n entries refreshes the list n times. This
        // class offers no bulk add and no way to remove entries.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public WordEntry getItem(int position)
    {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it does not follow an entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.word_row, parent, false);
        // final lets the click listener below capture the entry bound to this row.
        final WordEntry entry = entries.get(position);
        ((TextView) row.findViewById(R.id.word)).setText(entry.getWord());
        ((TextView) row.findViewById(R.id.translation)).setText(entry.getTranslation());
        final ImageView star = row.findViewById(R.id.star);
        showStar(star, entry);
        // A new listener is set on every bind. It replaces the one a recycled row had for its
        // previous entry, so a click always toggles the entry now shown.
        star.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Favorites.toggle(entry);
                showStar(star, entry);
            }
        });
        return row;
    }

    private static void showStar(ImageView star, WordEntry entry)
    {
        // Platform star drawables; the tests tell on from off by the resource id the image was
        // created from.
        star.setImageResource(entry.isInFavorites() ? android.R.drawable.btn_star_big_on
                                                    : android.R.drawable.btn_star_big_off);
    }
}
