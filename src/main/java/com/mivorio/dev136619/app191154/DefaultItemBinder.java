/*
 * Binds a feed item's title directly and its thumbnail in two steps: a placeholder at once, then a
 * bitmap downloaded on a pool thread. The bitmap is posted back to the view's own thread and set
 * only if the view's tag still holds the same URL.
 */
package com.mivorio.dev136619.app191154;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows the title, and the thumbnail loaded off the main thread over a placeholder.
 */
public class DefaultItemBinder implements ItemBinder {

    @Override
    public void bindTitle(TextView view, String title) {
        view.setText(title);
    }

    @Override
    public void bindThumbnail(final ImageView view, final String url) {
        // Set before anything else, so a recycled view never keeps the previous video's image
        // while the new one loads.
        view.setImageResource(R.drawable.thumbnail_placeholder);
        // The tag tells a recycled view that it now shows another video.
        view.setTag(url);
        if (url == null || url.equals(""))
            return;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap != null)
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // By now the view may have been rebound to another URL, and then this
                            // bitmap is dropped.
                            if (url.equals(view.getTag()))
                                view.setImageBitmap(bitmap);
                        }
                    });
            }
        });
    }

    /**
     * Null when the connection fails or the stream does not decode to an image.
     */
    private static Bitmap load(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
