/*
 * Shows a sideways row of thumbnails, the selected image unfiltered followed by one item for each
 * filter in the library's filter pack, and forwards a tapped filter to the listener the host
 * registered. prepareThumbnail builds the items on a new thread from the shared
 * AppHelper.selected_bitmap, has ThumbnailsManager render them, and then swaps them into the
 * adapter's list on the UI thread. onCreateView calls it once with null.
 */
package com.evmetix.photo.cut.paste.effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.photo.cut.paste.AppHelper;
import com.evmetix.photo.cut.paste.R;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

public class FiltersListFragment extends Fragment implements ThumbnailsAdapter.ThumbnailsAdapterListener {


    /**
     * Receives chosen filters; it may stay null, and in that case taps are dropped.
     */
    FiltersListFragmentListener listener;

    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    RecyclerView recyclerView;
    ThumbnailsAdapter mAdapter;

    List<ThumbnailItem> thumbnailItemList;

    public FiltersListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // Starts empty; prepareThumbnail fills it later through the UI thread.
        thumbnailItemList = new ArrayList<>();

        mAdapter = new ThumbnailsAdapter(getActivity(), thumbnailItemList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Converts 8 dp to pixels for the gap between thumbnails; at a density of 2.0 this gives
        // 16 px, and the cast drops any fraction.
        int space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8,
                getResources().getDisplayMetrics()
        );
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));

        recyclerView.setAdapter(mAdapter);

        prepareThumbnail(null);

        return view;
    }


    /**
     * The argument only decides the size: null uses AppHelper.selected_bitmap at full size, while
     * any bitmap makes a 100 by 100 copy of AppHelper.selected_bitmap, never of the argument. When
     * the argument is null and no image is selected, it returns without building anything.
     */
    public void prepareThumbnail(final Bitmap bitmap) {
        // The thread keeps this activity, because getActivity() is null once the fragment leaves.
        final Activity activity = getActivity();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                Bitmap thumbImage;

                if (bitmap == null) {
                    thumbImage = AppHelper.selected_bitmap;
                } else {
                    thumbImage = Bitmap.createScaledBitmap(AppHelper.selected_bitmap, 100, 100, false);
                }

                if (thumbImage == null)
                    return;

                // Empties the manager's item list so this run's items do not pile onto those from
                // an earlier run.
                ThumbnailsManager.clearThumbs();

                // add normal bitmap first
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = thumbImage;
                thumbnailItem.filterName = activity.getString(R.string.filter_normal);
                ThumbnailsManager.addThumb(thumbnailItem);

                // Each filter item shares the same source image; only the filter and its name
                // differ.
                List<Filter> filters = FilterPack.getFilterPack(activity);

                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbImage;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }

                final List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(activity);

                // Filters run on a background thread, but the adapter's list has to be changed and
                // the adapter notified on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailItemList.clear();
                        thumbnailItemList.addAll(thumbs);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        new Thread(r).start();
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Without a registered listener the selection is ignored.
        if (listener != null)
            listener.onFilterSelected(filter);
    }

    public interface FiltersListFragmentListener {
        void onFilterSelected(Filter filter);
    }
}
