/*
 * Adapts a Cursor to one-line text rows: newView inflates the platform's simple_list_item_1
 * layout, and bindView fills its text1 view from the current cursor row.
 */
package com.IxsaNia.UI.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the search box's suggestion list: each shows the cursor's "text" column.
 */
public class SuggestionAdapter extends CursorAdapter {

    public SuggestionAdapter(Context context, Cursor cursor, List<String> suggestions) {
        // Flag 0 turns off auto-requery and the content observer, so the cursor's owner must swap
        // in a new cursor when the data changes.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("text")));
    }
}
