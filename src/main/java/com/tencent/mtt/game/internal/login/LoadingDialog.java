/*
 * Full-screen translucent dialog that dims what lies behind it and shows a logo above a centered
 * loading message. The logo's bounce is scheduled only after the window gains focus, through a
 * delayed FocusStartRunnable, and is cancelled and dropped when focus is lost or the dialog is
 * dismissed. startAnimation builds one AnimatorSet that LoopAnimatorListener and
 * AnimatorStartRunnable reach to start it again, so animatorSet is shared state that may be null
 * after a cancel.
 */
package com.tencent.mtt.game.internal.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameImageUtils;

public class LoadingDialog extends Dialog
{

    /**
     * Logo edge length in pixels, converted once from 64 dp when the class loads.
     */
    private static final int logoSize = GameDisplayUtils.dpToPx(64);
    private static final int margin = GameDisplayUtils.dpToPx(20);

    @SuppressWarnings("FieldCanBeLocal")
    private TextView messageView;
    @SuppressWarnings("FieldCanBeLocal")
    ImageView logoView;
    /**
     * Null until startAnimation runs and again after dismiss or focus loss; AnimatorStartRunnable
     * reads it through LoopAnimatorListener.
     */
    AnimatorSet animatorSet;
    /**
     * Set by startAnimation; onWindowFocusChanged schedules a new animation only while this is
     * false.
     */
    private boolean animating;

    /**
     * Bound to the main looper, so the delayed start runs on the UI thread whichever thread builds
     * the dialog.
     */
    Handler handler;

    public LoadingDialog(Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        setOwnerActivity((Activity) context);
        handler = new Handler(Looper.getMainLooper());
        buildLayout();
    }

    private void buildLayout()
    {
        RelativeLayout dialogRoot = new RelativeLayout(getContext());
        // A fully transparent root, so only the 0.8 dim set below darkens the screen behind the
        // content.
        dialogRoot.setBackgroundColor(Color.parseColor("#00000000"));

        Window win = getWindow();
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        layoutParams.dimAmount = 0.8f;
        win.setAttributes(layoutParams);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        messageView = new TextView(getContext());
        messageView.setText("Loading...");
        // The fixed ids let the logo's ABOVE rule refer to the message view.
        messageView.setId(0x1234);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setTextColor(Color.parseColor("#02c8b3"));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.topMargin = margin;

        dialogRoot.addView(messageView, lp);

        logoView = new ImageView(getContext());
        logoView.setId(0x1235);
        logoView.setBackgroundDrawable(
                GameImageUtils.getDrawable("game_player_logo"));
        lp = new RelativeLayout.LayoutParams(
                logoSize, logoSize);
        // ABOVE puts the logo's bottom edge at the message's top, and CENTER_HORIZONTAL lines it
        // up with the centered text.
        lp.addRule(RelativeLayout.ABOVE, messageView.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        dialogRoot.addView(logoView, lp);
        setContentView(dialogRoot);
    }

    void startAnimation()
    {
        animating = true;
        // getTop returns 0 before layout has run, so the start position is only meaningful once
        // the dialog has been laid out.
        float top = logoView.getTop();
        // The peak is half a logo above the start: with logoSize 128 px and top 400, bottom is 400
        // - 64 = 336, so the logo rises because smaller y is higher on screen.
        float bottom = top - logoSize * 0.5f;
        ValueAnimator animator1 = ObjectAnimator.ofFloat(logoView, "y", top, bottom);
        animator1.setDuration(550).setInterpolator(new DecelerateInterpolator());
        ValueAnimator animator2 = ObjectAnimator.ofFloat(logoView, "y", bottom, top);
        animator2.setDuration(550).setInterpolator(new AccelerateInterpolator());
        // Each squash animator runs 220 ms out and, with one REVERSE repeat, 220 ms back, ending
        // at the original size after 440 ms.
        ValueAnimator animator3 = ObjectAnimator.ofFloat(logoView, "width", logoSize, logoSize * 1.1f);
        animator3.setDuration(220).setInterpolator(new AccelerateDecelerateInterpolator());
        animator3.setRepeatCount(1);
        animator3.setRepeatMode(ValueAnimator.REVERSE);
        animator3.addUpdateListener(new ScaleWidthListener(this));
        ValueAnimator animator4 = ObjectAnimator.ofFloat(logoView, "height", logoSize, logoSize * 0.9f);
        animator4.setDuration(220).setInterpolator(new AccelerateDecelerateInterpolator());
        animator4.setRepeatCount(1);
        animator4.setRepeatMode(ValueAnimator.REVERSE);
        animator4.addUpdateListener(new ScaleHeightListener(this));

        ValueAnimator animator5 = ObjectAnimator.ofFloat(logoView, "width", logoSize, logoSize * 0.95f);
        animator5.setDuration(220).setInterpolator(new DecelerateInterpolator());
        animator5.setRepeatCount(1);
        animator5.setRepeatMode(ValueAnimator.REVERSE);
        animator5.addUpdateListener(new ScaleWidthSlowListener(this));
        ValueAnimator animator6 = ObjectAnimator.ofFloat(logoView, "height", logoSize, logoSize * 1.05f);
        animator6.setDuration(220).setInterpolator(new DecelerateInterpolator());
        animator6.setRepeatCount(1);
        animator6.setRepeatMode(ValueAnimator.REVERSE);
        animator5.addUpdateListener(new ScaleWidthExtraListener(this));

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new LoopAnimatorListener(this));
        // These three calls build one timeline: animator1 and animator6 start together, and when
        // animator1 ends at 550 ms, animator2, animator3 and animator4 start together, so the fall
        // and the squash begin at the same moment and a pass lasts 1100 ms.
        animatorSet.playTogether(animator2, animator3, animator4);
        animatorSet.playTogether(animator1, animator6);
        animatorSet.playSequentially(animator1, animator2);

        try
        {
            // Exceptions from start are printed rather than thrown, so a failed start leaves the
            // dialog shown without animation.
            animatorSet.start();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setMessage(String message)
    {
        // Null or empty messages are ignored and the current text stays.
        if (messageView != null && !TextUtils.isEmpty(message))
        {
            messageView.setText(message);
        }
    }


    @Override
    public void dismiss()
    {
        if (animating && animatorSet != null)
        {
            try
            {
                // Cancelled and dropped before the window goes away, so no animator keeps driving
                // the logo view afterwards.
                animatorSet.cancel();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            animatorSet = null;
        }

        super.dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !animating)
        {
            // Gaining focus schedules FocusStartRunnable on the main handler 200 ms later rather
            // than starting at once.
            handler.postDelayed(new FocusStartRunnable(this), 200);
        } else if (!hasFocus && animating && animatorSet != null)
        {
            try
            {
                animatorSet.cancel();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            animatorSet = null;
        }
    }


}
