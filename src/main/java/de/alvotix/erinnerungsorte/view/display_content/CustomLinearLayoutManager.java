package de.alvotix.erinnerungsorte.view.display_content;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list for a RecyclerView inside a scroll view with nested scrolling off: the scroll view
 * measures it without a height limit, and auto-measure then lays out and sums every row, so the
 * list takes its full height and the scroll view scrolls it.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
