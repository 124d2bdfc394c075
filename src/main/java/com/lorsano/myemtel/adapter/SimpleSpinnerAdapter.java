package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter over plain strings whose first entry is the prompt; in the drop-down list the
 * prompt is shown greyed.
 */
public class SimpleSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * items must hold the prompt at index 0. Only the drop-down greys it; the closed spinner draws
     * every entry in the default style.
     */
    public SimpleSpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // A layout whose root is not a TextView keeps its own colours for every row.
        if (view instanceof TextView) {
            // Views are recycled, so every row sets its colour.
            ((TextView) view).setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
        }
        return view;
    }
}
