package com.evvenix.support.lib.album;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The rows of the folder list: the newest picture, the folder's name and its number of pictures.
 */
public class ImageBucketAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<ImageBucket> mBuckets;

    public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
        mActivity = activity;
        mBuckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mBuckets != null ? mBuckets.size() : 0;
    }

    @Override
    public ImageBucket getItem(int position) {
        return mBuckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        ImageView cover;
        TextView name;
        TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // 64 dp square cover, 8 dp padding around the row and beside the name.
            int size = UiUtils.dip2px(mActivity, 64);
            int padding = UiUtils.dip2px(mActivity, 8);
            LinearLayout row = new LinearLayout(mActivity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new Holder();
            holder.cover = new ImageView(mActivity);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(mActivity);
            holder.name.setPadding(padding, 0, padding, 0);
            // The name takes all width the cover and count leave.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.count = new TextView(mActivity);
            row.addView(holder.count);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket bucket = getItem(position);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(String.valueOf(bucket.count));
        // The list is newest first, so its first picture is the folder's newest. Nothing is drawn
        // until the image loader is set up.
        if (!bucket.imageList.isEmpty() && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, holder.cover);
        }
        return convertView;
    }
}
