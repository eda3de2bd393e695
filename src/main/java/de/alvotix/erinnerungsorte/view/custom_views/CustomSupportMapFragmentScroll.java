package de.alvotix.erinnerungsorte.view.custom_views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragmentScroll extends SupportMapFragment {
	
	protected View view;
	
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState ) {

        view = super.onCreateView( inflater, parent, savedInstanceState );

        // Lay a touch wrapper over the map view so that touches can be
        //  kept from the scrolling parent.
        handleScrollViewParent();

        return view;
    }

    private void handleScrollViewParent() {
        // The view from super.onCreateView() is a ViewGroup,
        //	so the wrapper can be added on top of the map.
        TouchableWrapper touchableWrapper = new TouchableWrapper( getActivity() );
        ((ViewGroup) view).addView( touchableWrapper, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
    }


    /**
     * An inner class because it reads the fragment's view field.
     */
    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper( Context context ) {
            super( context );
        }

        @Override
        public boolean dispatchTouchEvent( MotionEvent event ) {

            // ViewGroup clears the disallow flag when a new gesture begins, so it is requested
            // again on each ACTION_DOWN.
            switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events.
                view.getParent().getParent().requestDisallowInterceptTouchEvent( true );
                break;

            case MotionEvent.ACTION_UP:
                // Disallow ScrollView to intercept touch events.
                view.getParent().getParent().requestDisallowInterceptTouchEvent( true );
                break;

            }


            // The wrapper handles nothing itself, so the events still reach the map beneath.
            return super.dispatchTouchEvent( event );
        }

    }
}
