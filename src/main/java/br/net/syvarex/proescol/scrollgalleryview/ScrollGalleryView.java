/*
 * Shows a list of media items twice: as pages in a ViewPager filling the height left over, and as
 * square thumbnails in a horizontal strip below. addMedia appends to the shared media list, which
 * the adapter reads, and builds one thumbnail per item. Pages are built on demand by the adapter.
 * Thumbnail size and zoom are read when each thumbnail or page is made, so setThumbnailSize must
 * come before addMedia and setZoom before pages appear.
 */
package br.net.syvarex.proescol.scrollgalleryview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.net.syvarex.proescol.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of full-size images above a strip of thumbnails, both built in code. Tapping a thumbnail
 * shows its page; with zoom on, a page can be pinched larger and then dragged.
 */
public class ScrollGalleryView extends LinearLayout {

    private static final float MAX_ZOOM = 4f;

    /**
     * Feeds both the adapter count and the thumbnails' captured positions. Items are only
     * appended, so a thumbnail's index keeps pointing at its own page.
     */
    private final List<MediaInfo> media = new ArrayList<>();
    private final ViewPager viewPager;
    private final HorizontalScrollView thumbnailsScroll;
    private final LinearLayout thumbnails;
    /**
     * Read by addMedia as each new thumbnail's width and height, so it applies only to thumbnails
     * added after it is set.
     */
    private int thumbnailSize;
    private boolean zoom;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, since instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh page and starts a new image load. A page the pager drops is
            // removed in destroyItem and built again when the user comes back to it.
            View page = createPage(media.get(position).getLoader());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        // A height of 0 with weight 1 gives the pager all the height the thumbnail strip does not
        // use.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        thumbnailsScroll = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        thumbnailsScroll.addView(thumbnails);
        addView(thumbnailsScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Side of each thumbnail, in pixels. */
    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScrollGalleryView hideThumbnails(boolean hide) {
        thumbnailsScroll.setVisibility(hide ? GONE : VISIBLE);
        return this;
    }

    /** Pages are plain views here, so the manager is not needed; kept for the builder chain. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            // This captures the item's index before it is added, so the thumbnail opens its own
            // page. With three items already present, the next thumbnail opens page 3.
            final int position = media.size();
            media.add(info);

            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            thumbnails.addView(thumbnail, new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            // Nothing needs to change when a thumbnail loads, so its callback is left empty.
            info.getLoader().loadThumbnail(getContext(), thumbnail, new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
        // This tells the pager its count has grown, so it can build pages for the new items.
        adapter.notifyDataSetChanged();
        return this;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /** One page: the item's image with a spinner until it has loaded. */
    private View createPage(MediaLoader loader) {
        FrameLayout page = new FrameLayout(getContext());
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(getContext());
        page.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (zoom) image.setOnTouchListener(new ZoomListener(image));
        loader.loadMedia(getContext(), image, new MediaLoader.SuccessCallback() {
            @Override
            public void onSuccess() {
                progress.setVisibility(GONE);
            }
        });
        return page;
    }

    /**
     * Pinch scales the image between 1x and MAX_ZOOM; while zoomed in, a drag moves it and the
     * pager does not swipe.
     */
    private static class ZoomListener implements OnTouchListener {
        private final View view;
        private final ScaleGestureDetector scaleDetector;
        private float lastX;
        private float lastY;

        ZoomListener(final View view) {
            this.view = view;
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Multiplies the current scale by this pinch step and clamps it between 1 and
                    // MAX_ZOOM. Scale 3.5 with factor 1.5 gives 5.25, which is held at 4.
                    float scale = Math.max(1f, Math.min(MAX_ZOOM, view.getScaleX() * detector.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Back at 1x, the drag offset is reset so the image sits centred again.
                    if (scale == 1f) {
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            boolean zoomed = view.getScaleX() > 1f;
            // Stops the pager and other parents from taking the gesture while zoomed in or while
            // more than one finger is down, so a pinch or pan does not become a page swipe.
            v.getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
            // Pans only on a move while zoomed in and never during a pinch. Raw screen coordinates
            // are used because the view's own coordinates shift as it is translated.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoomed && !scaleDetector.isInProgress()) {
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
            }
            // Updated on every event, including the first touch, so each move is measured from the
            // previous finger position.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }
    }
}
