/*
 * Owns one cursor of feed rows at a time: changeCursor gives it, and it is closed when replaced.
 * Each row is bound through the activity's ItemBinder. The item count comes from that cursor, so
 * with no cursor the grid is empty and no row is bound. Each ThumbnailView gets the ratio parsed
 * once in the constructor and sizes its height from its width.
 */
package com.mivorio.dev136619.app191154;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivorio.dev136619.app191154.YouTubeContract.FeedItems;

/**
 * The feed's videos: each item a thumbnail kept at the given aspect ratio, and the title. A tap
 * opens the video.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final YouTubeActivityBase activity;
    private final float heightPerWidth;
    private Cursor cursor;

    /**
     * @param aspectRatio the thumbnail's "width:height", such as "16:9"
     */
    public VideoAdapter(YouTubeActivityBase activity, String aspectRatio) {
        this.activity = activity;
        String[] sides = aspectRatio.split(":");
        // Height over width, so "16:9" gives 9 / 16 = 0.5625. A value without a colon throws
        // ArrayIndexOutOfBoundsException, and a side that is not a number throws
        // NumberFormatException.
        heightPerWidth = Float.parseFloat(sides[1]) / Float.parseFloat(sides[0]);
    }

    void changeCursor(Cursor newCursor) {
        // The adapter owns the cursor: the old one is closed here, so callers must not keep using
        // it.
        if (cursor != null)
            cursor.close();
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false));
        // Set on each new holder, because the inflated view has no other source for the ratio.
        holder.thumbnail.heightPerWidth = heightPerWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reached only while the cursor is non-null, since getItemCount returns 0 otherwise.
        cursor.moveToPosition(position);
        final String videoId = cursor.getString(cursor.getColumnIndexOrThrow(FeedItems.VIDEO_ID));
        ItemBinder binder = activity.getItemBindingUtils();
        binder.bindTitle(holder.title, cursor.getString(cursor.getColumnIndexOrThrow(FeedItems.TITLE)));
        binder.bindThumbnail(holder.thumbnail, cursor.getString(cursor.getColumnIndexOrThrow(FeedItems.THUMBNAIL)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the video's watch page. When no app can open it, the
                    // ActivityNotFoundException becomes a short toast.
                    LinkLauncher.openInBrowser(activity, "https://www.youtube.com/watch?v=" + videoId);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ThumbnailView thumbnail;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ThumbnailView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * An image as high as its width and aspect ratio give.
     */
    public static class ThumbnailView extends ImageView {
        float heightPerWidth;

        public ThumbnailView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored: a 320 px width with a ratio of 0.5625 gives a height of
            // 180 px.
            setMeasuredDimension(width, Math.round(width * heightPerWidth));
        }
    }
}
