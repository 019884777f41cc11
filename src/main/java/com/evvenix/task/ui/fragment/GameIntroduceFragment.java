/*
 * Builds the game-introduction view from its arguments: the description text, then one inflated
 * task_pic_items row for each screenshot URL, with the image loaded through Universal Image
 * Loader.
 */
package com.evvenix.task.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.task.R;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The game of a game task: its screenshots (argument "pic_list") and its description
 * ("game_desc").
 */
public class GameIntroduceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_game_introduce, container, false);
        // Missing arguments are treated as an empty Bundle, so no description text shows and no
        // pictures are added.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) mView.findViewById(R.id.description)).setText(args.getString("game_desc"));
        LinearLayout pics = (LinearLayout) mView.findViewById(R.id.pics_layout);
        ArrayList<String> urls = args.getStringArrayList("pic_list");
        if (urls != null) {
            for (String url : urls) {
                // Inflated with the container for its layout params but not attached, so addView
                // below attaches it. The crossscreen view of the shared item layout is hidden
                // here.
                View item = inflater.inflate(R.layout.task_pic_items, pics, false);
                item.findViewById(R.id.crossscreen_pic).setVisibility(View.GONE);
                ImageView pic = (ImageView) item.findViewById(R.id.pic);
                ImageLoader.getInstance().displayImage(url, pic, GlobalDefine.emptyOption);
                pics.addView(item);
            }
        }
        return mView;
    }
}
