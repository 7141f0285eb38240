/*
 * Wraps the loader that fetches one gallery item's thumbnail and full image. An item gets its
 * loader only through the mediaLoader factory, because no constructor takes one.
 */
package br.net.syvarex.proescol.scrollgalleryview;

import br.net.syvarex.proescol.scrollgalleryview.loader.MediaLoader;

/**
 * One item of a ScrollGalleryView.
 */
public class MediaInfo {

    private MediaLoader loader;

    public static MediaInfo mediaLoader(MediaLoader loader) {
        MediaInfo info = new MediaInfo();
        info.loader = loader;
        return info;
    }

    public MediaLoader getLoader() {
        return loader;
    }
}
