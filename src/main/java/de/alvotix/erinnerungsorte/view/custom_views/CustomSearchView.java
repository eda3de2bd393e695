/*
 * Search view that restyles its internal platform parts and sends the keyboard search action to
 * its own listener. Constructors look up the platform's search plate, magnifier icon, close button
 * and text field by resource name. Each part is changed only when its identifier resolves. All
 * text and hints in the view tree are then made black. The query listener is kept here and not
 * handed to SearchView. It therefore receives only the submit calls made in onEditorAction.
 */
package de.alvotix.erinnerungsorte.view.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import de.alvotix.erinnerungsorte.R;

public class CustomSearchView extends SearchView implements TextView.OnEditorActionListener {

    /**
     * Set only by the override below; stays null until a listener is registered, and then no
     * submit is sent.
     */
    private OnQueryTextListener listener;
    
    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
    	this.listener = listener;
    }
    
    private ImageView mSearchButton;

    private View searchPlate;
    private EditText searchText;
    private ImageView closeButtonImage;

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Hooks the editor action on the query field so a search key press submits even when the
        // text is empty.
        fixEmptySearchResultSubmit();
        // Runs after the icon and plate changes, recoloring every text view found beneath this
        // view.
        adjustTextColor(this);
    }
    
    public CustomSearchView(Context context) {
        super(context);
        initViews();
        fixEmptySearchResultSubmit();
        adjustTextColor(this);
    }
    
    private void fixEmptySearchResultSubmit() {
	    // getIdentifier returns 0 when the name is not found, so the hook is skipped.
	    int textViewId = getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        if(textViewId > 0) { 
        	this.searchText = findViewById(textViewId);
	        this.searchText.setOnEditorActionListener(this);
        }
    }

    private void initViews() {
        adjustSearchPlate();
        adjustSearchButton();
        adjustSearchCloseButton();
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent ev) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (this.listener != null) {
				// Passes the current field text as is, including an empty string.
				this.listener.onQueryTextSubmit(v.getText().toString());
			}
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
	}
	
	/**
	 * Depth-first walk: TextViews, including the EditText query field, get black text and hints;
	 * groups recurse into their children; other views are left unchanged.
	 */
	public void adjustTextColor(View view) {
		if(view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextColor(Color.BLACK);
			tv.setHintTextColor(Color.BLACK);
		} else if(view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for(int i = 0; i < g.getChildCount(); i++) {
				adjustTextColor(g.getChildAt(i));
			}
		}
	}

    private void adjustSearchPlate() {
    	int platId = getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        if(platId > 0) { 
        	searchPlate = findViewById(platId);
        	searchPlate.setBackgroundColor(Color.WHITE);
        }
    }

    private void adjustSearchButton() {
        int magId = getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        if (magId > 0) {
            mSearchButton = findViewById(magId);
            // Wraps the icon's width and fills the height of its LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mSearchButton.setLayoutParams(layoutParams);
            mSearchButton.setImageResource(R.drawable.search_icon_android);
        }
    }
    
    private void adjustSearchCloseButton() {
        int closeButtonId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        if (closeButtonId > 0) {
            closeButtonImage = findViewById(closeButtonId);
            closeButtonImage.setImageResource(R.drawable.close_icon_android);
        }

    }
   
}
