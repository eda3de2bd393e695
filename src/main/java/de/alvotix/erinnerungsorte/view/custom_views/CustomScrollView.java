/*
 * Scroll container that notifies a registered listener while the bottom of its last child lies
 * within one display height below the visible bottom edge. Every constructor reads the display
 * height in pixels into a static field that all instances share. The listener is called on each
 * scroll change inside that region, not only once, so repeated calls must be tolerated.
 */
package de.alvotix.erinnerungsorte.view.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Overwritten by each construction with the current display's height in pixels; shared by
     * every instance.
     */
    private static int height;

    private OnScollListener loadListener;
    
    /** Observer that will be notified when the load after scroll region is reached */
    public interface OnScollListener {
    	public void loadRegionReached();
    }
        
    
    public void setOnScrollListener(OnScollListener listener) {
    	this.loadListener = listener;
    }
    
    private void initHeight(Context context) {
    	DisplayMetrics metrics = new DisplayMetrics();     
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(metrics);
    	// heightPixels is the display height, not this view's height.
    	CustomScrollView.height = metrics.heightPixels;
    }
    
    public CustomScrollView(Context context) {
        super(context);
        initHeight(context);
    }
    
    public CustomScrollView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initHeight(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
    	initHeight(context);
    }
    
    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    	super(context, attrs, defStyleAttr, defStyleRes);
    	initHeight(context);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    // The last child's bottom edge marks the end of the scrollable content.
	    View view = getChildAt(getChildCount() - 1);
	    // Distance still left to scroll, e.g. child bottom 3000, view height 800, scrollY 1500
	    // gives 700, which fires the listener on a 1920-pixel display.
	    int diff = (view.getBottom() - (getHeight() + getScrollY()));
	      
		// load region: within one screen height of the bottom of the content
		if(diff <= height ){
			if (loadListener != null)
				loadListener.loadRegionReached();
	    }
    }
 
}
