/*
 * Lists places in a RecyclerView with a title, a two-line address and a thumbnail per row, and
 * grows a long result list in steps. setPlaceListCollection replaces the shown rows, keeps the
 * full result in the static placesListCache and shows at most the first 30, turning on scroll
 * loading when more remain. When loadRegionReached fires, the adapter unsubscribes from scrolling
 * and, in a posted Runnable, appends the next 15 cached places, or all that remain if there are 15
 * or fewer. Binding the last expected row subscribes again while the cache holds more, and a row
 * click passes the place id to the static click listener.
 */
package de.alvotix.erinnerungsorte.view.display_content;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.data.model.Place;
import de.alvotix.erinnerungsorte.view.custom_views.CustomScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> implements CustomScrollView.OnScollListener {
    private final int LOAD_DYNAMIC_ITEMS_COUNT = 15;
    private final int INIT_ITEMS_COUNT = 30;
    /**
     * Static, so this cache and expectedElementsCount are shared by every adapter instance, while
     * placesList holds only the shown slice.
     */
    static List<Place> placesListCache = new ArrayList<>();
    static OnItemClickListener mItemClickListener;
    /**
     * The row count the shown list should reach after the latest load. onBindViewHolder compares
     * against it to detect binding of the last loaded row.
     */
    private static int expectedElementsCount = 0;
    private CustomScrollView mScrollView;
    private List<Place> placesList;
    private Activity mContext;

    /**
     * localDataSet becomes the shown list itself, so the caller's list is cleared and filled along
     * with it.
     */
    public SearchResultAdapter(Activity mContext, List<Place> localDataSet, CustomScrollView scrollView) {
        mScrollView = scrollView;
        this.placesList = localDataSet;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return placesList != null ? placesList.size() : 0;
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.headline_row, parent, false);
        return new SearchResultViewHolder(v);
    }

    public void setPlaceListCollection(List<Place> fullListCache) {
        int shownCount = placesList.size();
        placesList.clear();
        // The removal uses the count read before clear. For example, 40 shown rows are announced
        // removed as 40 items from position 0 before the new rows are inserted.
        notifyItemRangeRemoved(0, shownCount);
        placesListCache.clear();
        placesListCache.addAll(fullListCache);
        // Example: 100 results show rows 0 to 29, with expectedElementsCount 30 and scroll loading
        // on. 20 results show all 20, and the scroll listener is left as it was.
        if (placesListCache.size() > INIT_ITEMS_COUNT) {
            placesList.addAll(placesListCache.subList(0, INIT_ITEMS_COUNT));
            notifyItemRangeInserted(0, INIT_ITEMS_COUNT);
            expectedElementsCount = INIT_ITEMS_COUNT;
            mScrollView.setOnScrollListener(this);
        } else {
            placesList.addAll(placesListCache);
            notifyItemRangeInserted(0, placesListCache.size());
            expectedElementsCount = placesListCache.size();
        }
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, final int position) {
        Place place = placesList.get(position);
        holder.vTitle.setText(place.getTitle());
        // Street on the first line, postcode and city on the second.
        holder.vFullAddress.setText(String.format("%s\n%s %s", place.getAddressStreet(), place.getAddressPostcode(), place.getAddressCity()));

        if (StringUtils.isNotEmpty(place.getPhotoUrl())) {
            // Photos come from the app assets under 140x140, with the file name prefixed by
            // 140x140_.
            ImageLoader.getInstance().displayImage("assets://140x140/140x140_" + place.getPhotoUrl(), holder.ivPlacePhoto);
        } else {
            ImageLoader.getInstance().displayImage("", holder.ivPlacePhoto);
        }

        // re-subscribe to scroll events once the last loaded item is bound and more are cached
        if ((placesListCache.size() > expectedElementsCount) && (position == expectedElementsCount - 1))
            mScrollView.setOnScrollListener(this);

    }

    @Override
    public void loadRegionReached() {
        // Unsubscribing first means further scroll callbacks add nothing while this load is
        // pending.
        mScrollView.setOnScrollListener(null);

        final int currentItemCount = placesList.size();
        final int diffItemsCount = placesListCache.size() - currentItemCount;
        // With nothing left to add, the adapter stays unsubscribed.
        if (diffItemsCount <= 0) return;

        // Load the remaining list if at most LOAD_DYNAMIC_ITEMS_COUNT elements are left
        if ((diffItemsCount <= LOAD_DYNAMIC_ITEMS_COUNT) && (diffItemsCount >= 1)) {
            // Example: 40 cached and 30 shown gives a difference of 10, so rows 30 to 39 are
            // appended and expectedElementsCount becomes 40.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    List<Place> partialCacheList = placesListCache.subList(currentItemCount, currentItemCount + diffItemsCount);
                    placesList.addAll(partialCacheList);
                    notifyItemRangeInserted(currentItemCount, diffItemsCount);
                    expectedElementsCount = placesListCache.size();
                }
            });
        } else {
            // load the next LOAD_DYNAMIC_ITEMS_COUNT elements starting from current position
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // currentItemCount was captured before posting. Example: 100 cached and 30
                    // shown appends rows 30 to 44 and sets expectedElementsCount to 45.
                    expectedElementsCount = (currentItemCount + LOAD_DYNAMIC_ITEMS_COUNT);
                    List<Place> partialCacheList = placesListCache.subList(currentItemCount, expectedElementsCount);
                    placesList.addAll(partialCacheList);
                    notifyItemRangeInserted(currentItemCount, LOAD_DYNAMIC_ITEMS_COUNT);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Static, so setting it replaces the click listener for every adapter instance.
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int placeId);
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vTitle;
        TextView vFullAddress;
        ImageView ivPlacePhoto;


        public SearchResultViewHolder(View v) {
            super(v);
            vTitle = v.findViewById(R.id.labelTitle);
            vFullAddress = v.findViewById(R.id.labelFullAddress);
            ivPlacePhoto = v.findViewById(R.id.placePhoto);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int postion = getAdapterPosition();
            // a row without a position (while the list changes) has no place to open
            if (postion == RecyclerView.NO_POSITION) return;
            final Place place = placesList.get(postion);

            // The receiver gets the place's id, not the row position.
            mItemClickListener.onItemClick(v, place.getId());
            Log.d("onItemClick", "place ID" + place.getId());
        }
    }
}
