package com.evvenix.support.component.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.support.lib.pullToRefresh.R;

/**
 * The view a list shows when it has nothing: an image and a line of text.
 */
public class EmptyViewUtils {

    public static View getEmptyView(Context context, String text) {
        return getEmptyView(context, 0, text, 0);
    }

    public static View getEmptyView(Context context, int imageRes, String text) {
        return getEmptyView(context, imageRes, text, 0);
    }

    /**
     * @param imageRes the image, or 0 for the layout's own
     * @param textColor the text colour, or 0 for the layout's own
     */
    public static View getEmptyView(Context context, int imageRes, String text, int textColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.global_empty_view, null);
        ImageView image = (ImageView) view.findViewById(R.id.empty_image);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        textView.setText(text);
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        return view;
    }
}
