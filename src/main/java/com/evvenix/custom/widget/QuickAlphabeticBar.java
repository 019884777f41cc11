/*
 * Turns touches on an image button into alphabet slots 0 to 25 and posts each one to a handler
 * supplied by the caller. setContainer must be called before touches do anything, because the
 * container's height sets the vertical band that is split into 26 equal slots. That call also
 * records this view's top and bottom padding as the band's margins. On down and move events the
 * touch's y value is mapped to a slot; on up the value -1 is sent, so the receiver can tell the
 * gesture has ended.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * 自定义的快速索引条
 **/
public class QuickAlphabeticBar extends ImageButton {

    /** Context */
    public Context mcontext;

    /** 列表 */
    public ViewGroup mcontainer;

    /** 字母索引的高度 */
    public float alpabeticHeight;

    /** handler. */
    public Handler mhandler;

    /** TOP和Buttom值. */
    public int viewTop, viewHeight, viewButtom;

    /**
     * 构造函数.
     * @param context Context
     * @param attrs AttributeSet
     **/
    public QuickAlphabeticBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数.
     * @param context Context
     **/
    public QuickAlphabeticBar(final Context context) {
        super(context);
    }


    /**
     * 设置Handler.
     * @param handler Handler
     **/
    public void setHandler(final Handler handler) {
       this.mhandler = handler;
    }

    /**
     * 设置容器.
     * @param container ViewGroup
     **/
    public void setContainer(final ViewGroup container) {
        mcontainer = container;
        // initial reads the padding only at this point, so padding changed later is not picked up
        // until initial runs again.
        initial();
    }

    /**
     * 初始化.
     **/
    public void initial() {
        viewTop = getPaddingTop();
        viewButtom = getPaddingBottom();
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        boolean result = false;
        // Without a container there is no height to divide, so the touch is ignored and returns
        // false; the button then gets no further events of that gesture.
        if (mcontainer == null) {
            return result;
        }

        // A fresh Message is built for each event, and its what field carries the slot index or
        // -1.
        Message message = new Message();
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            message.what = getAlphabeticPostion(event.getY());

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            message.what = -1;
        }
        message.setTarget(mhandler);
        message.sendToTarget();

        result = super.onTouchEvent(event);
        return result;
    }

    /**
     * 根据位置获取字母的位置.
     * @param y float
     * @return int
     **/
    public int getAlphabeticPostion(final float y) {
        int position = -1;

        if (mcontainer == null) {
            return position;
        }

        // A y value above the top padding, or below the container height minus the bottom padding,
        // lies outside the band and yields -1.
        if ((y < viewTop) || (y > mcontainer.getHeight() -  viewButtom)) {
            return position;
        }

        // Example: container height 560, top 10, bottom 30 gives a 520 px band and 20 px slots;
        // y=75 maps to (75-10)/20=3.25, so slot 3; y=530 maps to 26, which the min clamps to 25.
        alpabeticHeight = (mcontainer.getHeight() - viewTop - viewButtom) / 26.0f;
        position = Math.min((int) ((y - viewTop) / alpabeticHeight), 25);

        return position;
    }

}
