package com.evvenix.support.lib.album;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the photo picker. A tap selects or unselects a picture (its path in the
 * chosen list). The page's handler is told: what 0 when the limit is reached, what 1 with the
 * number chosen in arg1 after a change, what 2 when the camera cell (first, when shown) is tapped.
 */
public class ImageGridAdapter extends BaseAdapter {

    public static final int MSG_LIMIT_REACHED = 0;
    public static final int MSG_COUNT_CHANGED = 1;
    public static final int MSG_TAKE_PHOTO = 2;

    private final Activity mActivity;
    private final List<ImageItem> mImages;
    private final Handler mHandler;
    private final ArrayList<String> mChosen;
    private final int mMax;
    private final boolean mShowCamera;

    /**
     * The items and the chosen list are shared with the caller. The chosen list is changed in
     * place as pictures are tapped.
     */
    public ImageGridAdapter(Activity activity, List<ImageItem> images, Handler handler, ArrayList<String> chosen,
            int max, boolean showCamera) {
        mActivity = activity;
        mImages = images;
        mHandler = handler;
        mChosen = chosen;
        mMax = max;
        mShowCamera = showCamera;
        // Selection marks follow the given paths, which undoes marks left on shared items by an
        // earlier picker.
        for (ImageItem item : images) {
            item.isSelected = chosen.contains(item.imagePath);
        }
    }

    /**
     * With the camera cell shown, grid position 1 is picture 0.
     */
    private int offset() {
        return mShowCamera ? 1 : 0;
    }

    @Override
    public int getCount() {
        return mImages.size() + offset();
    }

    @Override
    public ImageItem getItem(int position) {
        // null marks the camera cell.
        return position < offset() ? null : mImages.get(position - offset());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        ImageView image;
        TextView mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A third of the grid's width, for three square columns. The 110 dp fallback applies
            // while the grid has no width yet.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : UiUtils.dip2px(mActivity, 110);
            FrameLayout cell = new FrameLayout(mActivity);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder = new Holder();
            holder.image = new ImageView(mActivity);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.mark = new TextView(mActivity);
            holder.mark.setTextColor(Color.WHITE);
            holder.mark.setGravity(Gravity.CENTER);
            int markSize = UiUtils.dip2px(mActivity, 22);
            cell.addView(holder.mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageItem item = getItem(position);
        // Recycled cells may have held a picture, so the image and mark are reset.
        if (item == null) {
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(Color.DKGRAY);
            holder.mark.setText("拍照");
            holder.mark.setBackgroundColor(Color.TRANSPARENT);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendEmptyMessage(MSG_TAKE_PHOTO);
                }
            });
            return convertView;
        }
        // Clears the grey background a recycled camera cell may have left.
        holder.image.setBackgroundColor(Color.TRANSPARENT);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.image);
        }
        showMark(holder.mark, item.isSelected);
        final TextView mark = holder.mark;
        // The listener is set on every bind because the cell may be reused for another picture.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item, mark);
            }
        });
        return convertView;
    }

    private static void showMark(TextView mark, boolean selected) {
        mark.setText(selected ? "✓" : "");
        // Orange behind a tick when chosen, a translucent dark square when not.
        mark.setBackgroundColor(selected ? 0xffff8a00 : 0x66000000);
    }

    private void toggle(ImageItem item, TextView mark) {
        if (item.isSelected) {
            item.isSelected = false;
            mChosen.remove(item.imagePath);
        } else {
            // Only adding is limited; removing always works. With a limit of 0 nothing can be
            // chosen.
            if (mChosen.size() >= mMax) {
                mHandler.sendEmptyMessage(MSG_LIMIT_REACHED);
                return;
            }
            item.isSelected = true;
            mChosen.add(item.imagePath);
        }
        showMark(mark, item.isSelected);
        // arg1 carries the new number chosen.
        Message msg = mHandler.obtainMessage(MSG_COUNT_CHANGED, mChosen.size(), 0);
        mHandler.sendMessage(msg);
    }
}
