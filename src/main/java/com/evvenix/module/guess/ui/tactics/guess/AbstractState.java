/*
 * Builds the node views that a RewardLayout shows along a reward track, each by inflating its own
 * layout with no parent and filling in its text. Each text is formatted with String.format, using
 * the layout's own text as the pattern, and an empty value replaces the whole text with a single
 * newline. Subclasses implement IState.onHandler and arrange these views, reaching the shared
 * layout through getRewardView. Avatar images load asynchronously through Universal Image Loader
 * and are cropped before display.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.toolbox.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class AbstractState implements IState {

    private RewardLayout mView;

    public AbstractState(RewardLayout view) {
        mView = view;
    }


    protected RewardLayout getRewardView() {
        return mView;
    }


    private LayoutInflater layoutInflater() {
        return LayoutInflater.from(mView.getContext());
    }

    /**
     * Builds a start or end node: resId becomes the top drawable of the text, color becomes its
     * text color, and rewardValue and label are passed as the two format arguments.
     */
    protected View getRewardStartEndView(String url, int resId, int color, String rewardValue, String label) {

        View view = layoutInflater().inflate(R.layout.view_guess_fragment_reward_start_end, null, false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.text);

        textView.setCompoundDrawablesWithIntrinsicBounds(null, mView.getResources().getDrawable(resId), null, null);
        // A non-null url keeps the image visible; an empty but non-null url leaves it visible with
        // nothing loaded, because loading below requires non-empty text.
        imageView.setVisibility(url != null ? View.VISIBLE : View.GONE);

        textView.setText(TextUtils.isEmpty(rewardValue) ? "\n" : String.format(textView.getText().toString(), rewardValue, label));
        textView.setTextColor(color);

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Crops a square of the shorter side, so a 200x120 bitmap gives side 120, then
                    // passes the square through conversionBitmapToFillet with 360f before showing
                    // it.
                    int side = (loadedImage.getWidth() > loadedImage.getHeight() ? loadedImage.getHeight() : loadedImage.getWidth());
                    Bitmap cut = BitmapUtils.cutBitmap(loadedImage, side, side);
                    Bitmap bitmap = BitmapUtils.conversionBitmapToFillet(cut, 360f);
                    imageView.setImageBitmap(bitmap);
                }
            });
        }

        return view;
    }

    /**
     * Builds the win node; rewardValue is the single format argument, and the image follows the
     * same rules as the start and end node.
     */
    protected View getWinView(String url, String rewardValue) {
        View view = layoutInflater().inflate(R.layout.view_guess_fragment_reward_win, null, false);

        TextView textView = (TextView) view.findViewById(R.id.text);

        textView.setText(TextUtils.isEmpty(rewardValue) ? "\n" : String.format(textView.getText().toString(), rewardValue));

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setVisibility(url != null ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    int side = (loadedImage.getWidth() > loadedImage.getHeight() ? loadedImage.getHeight() : loadedImage.getWidth());
                    Bitmap cut = BitmapUtils.cutBitmap(loadedImage, side, side);
                    Bitmap bitmap = BitmapUtils.conversionBitmapToFillet(cut, 360f);
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
        return view;
    }

    /**
     * Builds the node with no reward shown; a null or empty highestReward keeps the layout's own
     * text unchanged.
     */
    protected View getNoView(SpannableString highestReward) {

        View view = layoutInflater().inflate(R.layout.view_guess_fragment_reward_no, null, false);

        TextView rewardTextView = (TextView) view.findViewById(R.id.reward_text);

        if (!TextUtils.isEmpty(highestReward)) {
            rewardTextView.setText(TextUtils.isEmpty(highestReward) ? "\n" : highestReward);
        }
        return view;
    }

    /**
     * Both lines are blanked when ranking is empty; otherwise ranking fills the first text and
     * next fills the second.
     */
    protected View getNoWinHighView(String ranking, String next) {

        View view = layoutInflater().inflate(R.layout.view_guess_fragment_reward_no_win, null, false);

        TextView rankingTextView = (TextView) view.findViewById(R.id.ranking_text);
        rankingTextView.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rankingTextView.getText().toString(), ranking));

        TextView rewardTextView = (TextView) view.findViewById(R.id.reward_text);
        rewardTextView.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rewardTextView.getText().toString(), next));

        return view;
    }

    /**
     * Uses the same filling rules as getNoWinHighView, but with the next-step layout.
     */
    protected View getNextView(String ranking, String next) {

        View view = layoutInflater().inflate(R.layout.view_guess_fragment_reward_next, null, false);

        TextView rankingTextView = (TextView) view.findViewById(R.id.ranking_text);
        rankingTextView.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rankingTextView.getText().toString(), ranking));

        TextView rewardTextView = (TextView) view.findViewById(R.id.reward_text);
        rewardTextView.setText(TextUtils.isEmpty(ranking) ? "\n" : String.format(rewardTextView.getText().toString(), next));

        return view;
    }


}
