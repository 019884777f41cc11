/*
 * Coordinates the shared-element return transition between an image list and a pager of the same
 * images. A caller registers a one-shot finder that maps a position to a child view, and
 * handleReenter stores the extras of the returned Intent. When the system maps shared elements,
 * the exit callback installed by setExitCallBackCompat reads those extras. If the starting and
 * current positions differ, it swaps the mapping to the finder's view for the current position.
 * The finder is dropped once it is asked for a view, and the stored state is dropped after each
 * mapping pass that sees it, so both must be set again before each return.
 */
package com.evvenix.support.transition;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evvenix.support.component.R;
import com.evvenix.support.component.util.LogTool;

import java.util.List;
import java.util.Map;

public class ImageTransitionUtil {
    /**
     * Static, so one finder is shared by every activity and keeps whatever it captures alive until
     * it is consumed.
     */
    private static Fun1<Integer, View> sTransitionViewFinder;
    /**
     * Copy of the returned extras, or null. Null makes the exit callback leave the default mapping
     * alone.
     */
    public static Bundle mTmpReenterState;

    public static void setTransitionViewFinder(Fun1<Integer, View> transitionViewFinder) {
        sTransitionViewFinder = transitionViewFinder;
    }

    @Nullable
    private static View findTransitionView(Integer position) {
        // Returns null when no finder is registered. The finder is cleared after a single call, so
        // a second remap without a new registration gets null.
        View view = null;
        if (sTransitionViewFinder != null) {
            view = sTransitionViewFinder.call(position);
            sTransitionViewFinder = null;
        }
        return view;
    }

    /**
     * resultCode is not used. Only the extras are kept, copied into a new Bundle.
     */
    public static void handleReenter(int resultCode, Intent data) {
        LogTool.e("handleReenter", "handleReenter");
        mTmpReenterState = new Bundle(data.getExtras());
    }

    public static void setExitCallBackCompat(final Activity activity) {
        LogTool.e("setExitCallBackCompat", "" + isTransitionSupported());
        // Below Lollipop no callback is installed, so returns use the default transition.
        if (isTransitionSupported()) {
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(final List<String> names, final Map<String, View> sharedElements) {
                    if (mTmpReenterState != null) {
                        // getInt yields 0 for a missing key, so if both keys are absent the
                        // positions match and nothing is remapped.
                        int startPos = mTmpReenterState.getInt("extra_starting_item_position");
                        int currentPos = mTmpReenterState.getInt("extra_current_item_position");
                        boolean isChanged = startPos != currentPos;

                        if (isChanged) {
                            // If user has swiped to a different ViewPager page, then we need to
                            // remap the shared elements to the new view.
                            String transitionName = activity.getString(R.string.transition_view_hd, currentPos);
                            // Locate the ImageView of the new fragment to transition to.
                            View newSharedElement = findTransitionView(currentPos);
                            // If no view is found, the original names and elements stay as the
                            // system supplied them.
                            if (newSharedElement != null) {
                                names.clear();// 清掉公用的布局，用 最近点击过的布局，以实现返回时，自动跳动
                                names.add(transitionName);
                                sharedElements.clear();
                                sharedElements.put(transitionName, newSharedElement);
                            }
                        }
                        // Cleared whether or not a remap happened, so a later exit without a new
                        // handleReenter uses the default mapping.
                        mTmpReenterState = null;// 重置点击位置
                    }
                }
            });
        }
    }

    public static void setTransitionFinderByItem(View view) {
        setTransitionFinderByItem(view, false);
    }

    /**
     * Only the view's parent is captured; if the parent is not a ViewGroup, no finder is set and
     * any earlier one stays. With isDisRectAlign, positions 2 and 3 map to child indexes 3 and 4,
     * and other positions map unchanged.
     */
    public static void setTransitionFinderByItem(final View view, final boolean isDisRectAlign) {
        final ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) parent;
            setTransitionViewFinder(new Fun1<Integer, View>() {
                @Override
                public View call(Integer position) {
                    if (isDisRectAlign && (position == 2 || position == 3)) {
                        position = position + 1;// 对齐布局时位置 2、3 之后的子视图下标后移一位
                    }
                    if (viewGroup.getChildCount() >= position) {
                        return viewGroup.getChildAt(position);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Shared-element callbacks on Activity exist from API 21 (Lollipop) onward.
     */
    public static boolean isTransitionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
