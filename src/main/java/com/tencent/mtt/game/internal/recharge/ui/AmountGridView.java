/*
 * Shows recharge amounts as a grid of bordered labels with one highlighted selection. setItems
 * installs an adapter whose getView builds a new item view each time, tags it with the id 1000 +
 * position and styles it using selectedIndex. selectItem finds the new and old views by those ids
 * to restyle them. All sizes are in dp and converted through DisplayHelper.dpToPx.
 */
package com.tencent.mtt.game.internal.recharge.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mtt.game.export.utils.GameUtils;

import java.util.List;

public class AmountGridView extends GridView {
    DisplayHelper displayHelper;
    /**
     * -1 means no selection; the adapter reads it so that rebuilt cells show the current
     * selection.
     */
    int selectedIndex = -1;
    float itemWidth;
    float itemHeight;
    private AmountAdapter adapter;

    /**
     * If displayHelper is null, the grid is left unconfigured and setItems ignores later items, so
     * it stays empty.
     */
    public AmountGridView(final Context context, DisplayHelper displayHelper, float itemWidth, float itemHeight, float h_padding, int numColumns) {
        super(context);
        this.displayHelper = displayHelper;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        if (displayHelper == null)
            return;

        int hPayDp = displayHelper.dpToPx(h_padding);
        setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        setPadding(hPayDp, 0, hPayDp, 0);
        setColumnWidth(displayHelper.dpToPx(itemWidth));
        setHorizontalSpacing(displayHelper.dpToPx(8));
        setVerticalSpacing(displayHelper.dpToPx(8));
        setGravity(Gravity.CENTER);
        setNumColumns(numColumns);
        // A transparent selector keeps the grid's own highlight from drawing over the item
        // backgrounds.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
    }

    /**
     * Ignored without items, for an out-of-range position, or for the current selection. Example:
     * moving from 0 to 2 rebinds view 1002 as selected and 1000 as unselected, then stores 2. A
     * view not built yet is not found, and only the index changes.
     */
    public void selectItem(int position) {
        if (adapter == null)
            return;
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        if (position != selectedIndex) {
            View currentView = findViewById(1000 + position);
            if (currentView != null && currentView instanceof AmountItemView)
                ((AmountItemView) currentView).bind((AmountItem) adapter.getItem(position), true);

            if (selectedIndex >= 0) {
                View lastView = findViewById(1000 + selectedIndex);
                if (lastView != null && lastView instanceof AmountItemView)
                    ((AmountItemView) lastView).bind((AmountItem) adapter.getItem(selectedIndex), false);
            }

            selectedIndex = position;
        }
    }

    public void setItems(List items) {
        if (displayHelper == null)
            return;

        // A new item list starts with no selection.
        selectedIndex = -1;
        // getView is overridden, so the resource id 0 is never used to build cells.
        adapter = new AmountAdapter(getContext(), 0, items);
        setAdapter(adapter);

    }

    class AmountItemView extends FrameLayout {
        private TextView label;

        public AmountItemView(Context context, int position) {
            super(context);
            // The outer frame wraps a label of fixed size itemWidth by itemHeight in dp.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            label = new TextView(context);
            label.setLayoutParams(new FrameLayout.LayoutParams(
                    displayHelper.dpToPx(itemWidth),
                    displayHelper.dpToPx(itemHeight)
            ));
            label.setGravity(Gravity.CENTER);
            addView(label);
        }

        /**
         * Skips items that are null or have no title, leaving the label as it was. Without a
         * subtitle, the title is drawn at 18dp in one color; otherwise the label shows two lines
         * with separate spans.
         */
        public void bind(AmountItem data, boolean isSelected) {
            if (data == null || TextUtils.isEmpty(data.title))
                return;
            if (TextUtils.isEmpty(data.subtitle)) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                if (isSelected)
                    label.setTextColor(Color.rgb(0xf6, 0x6c, 0x06));
                else
                    label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                label.setText(data.title);
            } else {
                SpannableString text = new SpannableString(data.title + "\n" + data.subtitle);
                // p is where the subtitle begins. Example: for title "10" and subtitle "100", the
                // text "10\n100" has length 6, so p = 3; 0..3 covers "10\n" and 3..6 covers "100".
                int p = text.length() - data.subtitle.length();
                if (isSelected) {
                    text.setSpan(new ForegroundColorSpan(Color.rgb(0xf6, 0x6c, 0x06)), 0, p, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.rgb(0xf6, 0x6c, 0x06)), p, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    text.setSpan(new ForegroundColorSpan(Color.rgb(0x33, 0x33, 0x33)), 0, p, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa)), p, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // AbsoluteSizeSpan sizes are in pixels here, hence the dp conversion.
                text.setSpan(new AbsoluteSizeSpan(displayHelper.dpToPx(18)), 0, p, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(displayHelper.dpToPx(12)), p, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                label.setText(text);
            }

            // The border color marks the selection in both the pressed and normal states.
            int color;
            if (isSelected)
                color = Color.rgb(0xf6, 0x6c, 0x06);
            else
                color = Color.rgb(0xc8, 0xc8, 0xc8);

            StateListDrawable stateListDrawable = new StateListDrawable();
            float radius = displayHelper.dpToPx(4f / 3);
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setColor(Color.rgb(251, 237, 228));
            pressedDrawable.setCornerRadius(radius);
            pressedDrawable.setStroke(displayHelper.dpToPx(1), color);
            // StateListDrawable uses the first matching state, so the pressed drawable is added
            // before the not-pressed one.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setColor(Color.WHITE);
            normalDrawable.setCornerRadius(radius);
            normalDrawable.setStroke(displayHelper.dpToPx(1), color);
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
            GameUtils.setViewBackgroundComp(label, stateListDrawable);
        }
    }

    class AmountAdapter extends ArrayAdapter {
        public AmountAdapter(Context context, int resId, List list) {
            super(context, resId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call builds a new view, and the id set below lets
            // selectItem find it.
            View v = new AmountItemView(getContext(), position);
            ((AmountItemView) v).bind((AmountItem) getItem(position), position == selectedIndex);
            v.setId(1000 + position);
            return v;
        }
    }

    /**
     * Title is required for an item to render; an empty subtitle gives the single-line style.
     */
    public static class AmountItem {
        String title = "";
        String subtitle = "";

        public AmountItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }
}
