/*
 * Places marker views over a RewardView curve. The curve view is always child 0: init adds it
 * first, and clearPointsView re-adds it after removing everything. setDatum feeds the curve its
 * source points. Markers come from addPointsView or, as ImageButtons, from addToView. On each
 * layout the curve is asked for getPointCount key positions, each non-ImageView child is centred
 * on one of them, and an optional arrow is laid along the curve between two of them.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.module.guess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞猜奖励曲线布局
 */

public class RewardLayout extends RelativeLayout {
    private ImageView mArrowView;
    private RewardView mView;
    /**
     * Accumulates across addPoints calls; nothing in this class clears it, including
     * clearPointsView.
     */
    private List<PointEntity> mPointEntities = new ArrayList<>();
    /**
     * Replaced, not added to, by each addPointsView call, so it counts only the latest list.
     */
    private int mKeyPointCount = 0;
    /**
     * -1 means no arrow. Otherwise the arrow sits between key points at this index and the next.
     */
    private int mArrowIndex = -1;

    public RewardLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RewardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Receives the same attrs, so RewardView's styleable attributes are read from this
        // layout's XML tag.
        mView = new RewardView(context, attrs, defStyleAttr);
        mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mView);
    }

    /**
     * Replaces the curve's source points; RewardView converts them to pixels on its next measure.
     */
    public void setDatum(List<PointF> points) {
        mView.clearPoints();
        mView.addPoints(points);
    }


    public RewardLayout addPoints(List<PointEntity> points) {
        mPointEntities.addAll(points);
        return this;
    }

    public void addPointsView(List<View> views) {
        mKeyPointCount = views.size();
        for (View view : views) {
            addView(view);
        }
        requestLayout();
    }

    /**
     * Also detaches the arrow, which addArrow re-adds when its parent is null. The point counts
     * are left unchanged.
     */
    public void clearPointsView() {
        removeAllViews();
        addView(mView);
    }


    /**
     * Buttons go after any existing children; bringToFront keeps each one above views added
     * earlier.
     */
    public void addToView() {
        for (int i = 0; i < mPointEntities.size(); i++) {
            ImageButton imageButton = new ImageButton(getContext());
            PointEntity pointEntity = mPointEntities.get(i);
            imageButton.setImageDrawable(pointEntity.getDrawable());
            imageButton.setOnClickListener(pointEntity.getListener());
            addView(imageButton);
            imageButton.bringToFront();
        }
    }

    /**
     * 获取关键点的数目
     */
    public int getPointCount() {
        return mPointEntities.size() + mKeyPointCount;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // One key position is requested for every counted point, whether from entities or from
        // marker views.
        ArrayList<PointF> keyPoints = mView.getKeyPoints(getPointCount());
        // Starts at 1 to skip the curve, so child i takes keyPoints[i - 1]. With children curve, A
        // and B, A gets index 0 and B gets index 1.
        for (int i = 1; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // ImageView subclasses, including the arrow and the ImageButtons from addToView, are
            // skipped and keep RelativeLayout's own placement.
            if (view instanceof RewardView || view instanceof ImageView) {
                continue;
            }
            PointF pointF = keyPoints.get(i - 1);
            // The curve view's left padding is added to x, then the child is centred on the point
            // using its current width and height.
            int x = (int) (mView.getPaddingLeft() + pointF.x);
            view.layout(x - view.getWidth() / 2, (int) (pointF.y) - view.getHeight() / 2, x + view.getWidth() / 2, (int) (pointF.y) + view.getHeight() / 2);
        }
        // An arrow is drawn only when an index is set and a key point follows it.
        if (keyPoints.size() > mArrowIndex + 1 && mArrowIndex != -1) {
            addArrow(keyPoints.get(mArrowIndex), keyPoints.get(mArrowIndex + 1));
        }
    }

    public void setArrowIndex(int index) {
        mArrowIndex = index;
    }

    /**
     * 添加箭头
     *
     * @param start 开始点
     * @param end   结束点
     */
    public void addArrow(PointF start, PointF end) {
        if (mArrowView == null) {
            mArrowView = new ImageView(getContext());
            mArrowView.setImageResource(R.drawable.ic_guess_arrow);
        }
        if (mArrowView.getParent() == null) {
            addView(mArrowView);
        }
        // ldx is the horizontal midpoint of the two key points. The arrow's left edge goes there,
        // and its top is raised half its measured height around the curve's y at that x.
        float ldx = start.x + (end.x - start.x) / 2;
        float ldy = end.y - start.y;
        double y = mView.getQuadY(ldx);
        float ry = (float) y - mArrowView.getMeasuredHeight() / 2;
        mArrowView.layout((int) ldx, (int) ry, (int) (ldx + mArrowView.getMeasuredWidth()), (int) (ry + mArrowView.getMeasuredHeight()));
        // Rotated to the curve's tangent angle at ldx plus 90 degrees.
        mArrowView.setRotation((float) mView.getAngel(ldx) + 90);
    }

    /**
     * A drawable plus an optional click listener, turned into an ImageButton by addToView.
     */
    public static class PointEntity {
        private Drawable drawable;
        private OnClickListener listener;

        public PointEntity(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public PointEntity(Drawable drawable, OnClickListener listener) {
            this.drawable = drawable;
            this.listener = listener;
        }

        public OnClickListener getListener() {
            return listener;
        }

        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }
    }
}
