/*
 * Shows a full-screen swipeable viewer for a list of image URLs passed in the intent. Each URL is
 * wrapped in a MediaLoader that loads it with Glide, and the list is handed to ScrollGalleryView
 * with zoom on and thumbnails hidden. A Runnable posted after setup moves to the requested start
 * index. A page listener repeats that move once, on the first page selection, when the start index
 * is not zero.
 */
package br.net.syvarex.proescol.mActivities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.scrollgalleryview.MediaInfo;
import br.net.syvarex.proescol.scrollgalleryview.ScrollGalleryView;
import br.net.syvarex.proescol.scrollgalleryview.loader.MediaLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class GalleryVisualizerActivity extends BaseActivity {
  /**
   * Intent extra keys. The list under IMAGES_LIST must be present, since onCreate calls size() on
   * it.
   */
  public static final String IMAGES_LIST = "IMAGE_LIST";
  public static final String CURRENT_ITEM_INDEX = "CURRENT_ITEM_INDEX";

  private ArrayList<String> imagesLinks;
  private Integer currentItemIndex = 0;
  ScrollGalleryView scrollGalleryView;
  boolean isFirstPage = true;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery_visualizer);

    scrollGalleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);

    imagesLinks = getIntent().getStringArrayListExtra(IMAGES_LIST);
    currentItemIndex = getIntent().getIntExtra(CURRENT_ITEM_INDEX, 0);
    // isFirstPage is true only while a jump to a non-zero start index is still pending. For
    // example, index 3 gives true; the first onPageSelected jumps to 3 and clears the flag.
    isFirstPage = currentItemIndex != 0;
    List<MediaInfo> infos = new ArrayList<>(imagesLinks.size());

    for (final String url : imagesLinks) {
      infos.add(MediaInfo.mediaLoader(new MediaLoader() {
        @Override
        public boolean isImage() {
          return true;
        }

        @Override
        public void loadMedia(Context context, ImageView imageView, final SuccessCallback callback) {
          // The callback fires only when Glide delivers the image. Returning false from both
          // listener methods lets Glide set the drawable and handle failures its default way.
          Glide.with(context)
              .load(url)
              .dontAnimate()
              .listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                  return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                  callback.onSuccess();
                  return false;
                }
              })
              .into(imageView);
        }

        // Left empty because hideThumbnails(true) keeps thumbnails off screen.
        @Override
        public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        }
      }));
    }

    scrollGalleryView
        .setThumbnailSize(100)
        .setZoom(true)
        .hideThumbnails(true)
        .setFragmentManager(getSupportFragmentManager())
        .addMedia(infos);

    scrollGalleryView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("asda", "asdasd");

      }

      @Override
      public void onPageSelected(int position) {

        if (isFirstPage){

          scrollGalleryView.setCurrentItem(currentItemIndex);

          isFirstPage = false;
        }


      }

      @Override
      public void onPageScrollStateChanged(int state) {

        Log.i("asda", "asdasd");
      }
    });

    // post queues the jump on the UI thread to run after the current pass, once the pager has
    // received its media.
    scrollGalleryView.post(new Runnable() {
      @Override
      public void run() {
        scrollGalleryView.setCurrentItem(currentItemIndex);
      }
    });
  }
}
