/*
 * Wraps another adapter's rows and turns each row's title view into a section header. The header
 * shows, with the group label, only on the first row of a run whose sort keys map to the same
 * label, and is hidden on the rest. Subclasses supply the sort keys by position and find the title
 * views in each row.
 */
package com.selrotra.tenement.Tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class LetterBusinessAdapter extends LetterBaseAdapter {

    public LetterBusinessAdapter(ListAdapter listAdapter) {
        super(listAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from the wrapped adapter; only header visibility and text are changed here.
        View view = listAdapter.getView(position, convertView, parent);
        enableFor(position, view);
        return view;
    }

    private void enableFor(int position, View convertView) {
        if (getTitleTextView(convertView) == null)
            return;
        if (getTitleView(convertView) == null)
            return;
        // getSortKeys must hold one entry per position, in the same order as the wrapped adapter.
        String currentSortKey = getAlpha(getSortKeys().get(position));
        String preSortKey;
        if (position - 1 >= 0)
            preSortKey = getAlpha(getSortKeys().get(position - 1));
        else
            preSortKey = " ";
        // Row 0 is compared against a single space, which getAlpha never returns, so the first row
        // always shows its header.
        if (!preSortKey.equals(currentSortKey)) {
            getTitleView(convertView).setVisibility(View.VISIBLE);
            getTitleTextView(convertView).setText(currentSortKey);
        } else {
            getTitleView(convertView).setVisibility(View.GONE);
        }
    }

    /**
     * Maps a sort key to its group label: null or blank gives "#", a first non-blank ASCII letter
     * gives that letter in upper case, and anything else gives 热门; for example " apple" gives "A"
     * and "3rd" gives 热门.
     */
    private String getAlpha(String sortKey) {
        String key;
        if (sortKey == null) {
            key = "#";
        } else if (sortKey.trim().length() == 0) {
            key = "#";
        } else {
            char firstChar = sortKey.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(firstChar + "").matches()) {
                key = (firstChar + "").toUpperCase(Locale.getDefault());
            } else {
                key = "热门";
            }
        }
        return key;
    }

    public abstract ArrayList<String> getSortKeys();

    public abstract TextView getTitleTextView(View convertView);

    public abstract View getTitleView(View convertView);
}
