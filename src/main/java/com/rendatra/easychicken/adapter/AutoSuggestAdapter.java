/*
 * Holds autocomplete suggestions for a text box and gives it a filter that leaves them unchanged.
 * setData replaces the whole list. The filter reports the current count and, on publish, only
 * notifies observers, so the drop-down shows exactly the last list given.
 */
package com.rendatra.easychicken.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/** FatSecret already matched the suggestions to the text, so the filter hands them on as they are. */
public class AutoSuggestAdapter extends ArrayAdapter<String> {

    public AutoSuggestAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setData(List<String> list) {
        // The list is cleared first so successive calls replace the suggestions instead of
        // appending to them.
        clear();
        addAll(list);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Only the count is set, and publishResults ignores the results entirely.
                filterResults.count = getCount();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
