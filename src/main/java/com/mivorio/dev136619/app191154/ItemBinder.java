package com.mivorio.dev136619.app191154;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a video's title and thumbnail in a feed item.
 */
public interface ItemBinder {

    void bindTitle(TextView view, String title);

    void bindThumbnail(ImageView view, String url);
}
