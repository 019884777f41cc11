/*
 * Runs MatchHideToday.init on a background thread for the position range given in the constructor.
 * On the main thread it then hides the image when the range overlaps the home schedule's rows and
 * shows it otherwise. Values passed to execute() are ignored.
 */
package com.evvenix.module.sns.match;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class MatchAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
    private ImageView imageView;
    private int frist = 0;
    private int last = 0;
    private ArrayList<MatchListBean.MatchScheduleListItemBean> matchListBean;

    public MatchAsyncTask(ImageView imageView, ArrayList<MatchListBean.MatchScheduleListItemBean> matchList, int frist, int last) {
        this.imageView = imageView;
        this.matchListBean = matchList;
        this.frist = frist;
        this.last = last;
    }

    //onPreExecute方法用于在执行后台任务前做一些UI操作
    @Override
    protected void onPreExecute() {
    }

    //doInBackground方法内部执行后台任务,不可在此方法内修改UI
    @Override
    protected Boolean doInBackground(Integer... params) {
        // The list is read off the main thread, so it should not be modified while the task runs.
        return new MatchHideToday().init(matchListBean, frist, last);
    }

    //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
    @Override
    protected void onPostExecute(Boolean result) {
        // A null image view skips the visibility change. The computed result is still produced but
        // discarded.
        if (imageView != null) {
            if (result){
                imageView.setVisibility(View.GONE);
            }else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }


}
