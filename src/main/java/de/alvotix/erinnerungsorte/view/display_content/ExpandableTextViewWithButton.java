/*
 * Builds its two children in code, a text view first and a button second, stacked vertically. Each
 * click on the button flips one expanded flag, showState applies that flag to the text's line
 * limit and to the button's label, and a registered listener then hears the new state. The
 * constructor calls showState, so the view starts collapsed with the expand label before any
 * click.
 */
package de.alvotix.erinnerungsorte.view.display_content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.alvotix.erinnerungsorte.R;

/**
 * A text shown collapsed to a few lines, with a button below it that expands and collapses it.
 */
public class ExpandableTextViewWithButton extends LinearLayout implements View.OnClickListener {

    /**
     * Line limit while collapsed; expanding lifts it to Integer.MAX_VALUE, so a text of four lines
     * or fewer looks the same in both states.
     */
    private static final int COLLAPSED_LINES = 4;

    private final TextView textView;
    private final Button button;
    private boolean expanded;
    /**
     * Null until set; onClick skips the callback while it is null.
     */
    private OnExpandStateChangeListener listener;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextViewWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        addView(textView);
        button = new Button(context);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showState();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The flag flips and is shown before the listener runs, so the listener already sees the
        // text view with its new line limit.
        expanded = !expanded;
        showState();
        if (listener != null) {
            listener.onExpandStateChanged(textView, expanded);
        }
    }

    private void showState() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        button.setText(expanded ? R.string.btn_collapse : R.string.btn_expand);
    }
}
