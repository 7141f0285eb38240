package br.net.syvarex.proescol.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one gallery item into a page and into its thumbnail.
 */
public interface MediaLoader {

    boolean isImage();

    /** Loads the item into the page's view and calls callback.onSuccess() once it shows. */
    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
