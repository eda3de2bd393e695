package de.alvotix.erinnerungsorte.common.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinksUtils {
    private final Context mContext;

    public LinksUtils(Context context) {

        this.mContext = context;
    }

    /**
     * Parses the HTML-encoded text.
     *
     * @param text The text to be parsed
     * @return SpannedString which is the parsed representation of {@code text}
     */
    @SuppressWarnings("deprecation")
    private static CharSequence prepareHtmlText(String text) {
        CharSequence result;
        // FROM_HTML_MODE_LEGACY keeps the parsing of the single-argument call used before API N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * HTML TextView listener, if clicked on link.
     * Method is called to be ready for linking.
     *
     * @param textView The selected TextView
     * @param text     The text to add
     */
    public static void setTextViewHTML(TextView textView, String text) {
        CharSequence sequence = prepareHtmlText(text);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);

        textView.setText(strBuilder);
        // The listener consumes only touches that land on a ClickableSpan, so all other touches
        // keep the view's normal handling.
        textView.setOnTouchListener(new LinkMovementMethodOverride());
    }


    /**
     * OnTouch event listener.
     * Add linking to your phones browser.
     * Call this instance of this class in method "setTextViewHTML()"
     */
    public static class LinkMovementMethodOverride implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The listener must be attached only to TextViews.
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            if (text instanceof Spanned) {
                Spanned buffer = (Spanned) text;

                int action = event.getAction();
                // DOWN on a link is consumed so that the matching UP is delivered. The click fires
                // only on UP.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts view coordinates into layout coordinates. A touch at x=50 with left
                    // padding 16 and scrollX 0 maps to layout x=34.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                    if (links.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            // When spans overlap at the offset, only the first one is clicked.
                            ClickableSpan link = links[0];
                            link.onClick(widget);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
