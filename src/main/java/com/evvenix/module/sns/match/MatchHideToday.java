/*
 * Computes the list positions covered by the first schedule group flagged is_home and reports
 * whether the range [frist, last] overlaps them. MatchAsyncTask uses the result to choose the
 * image's visibility. The start position is the sum of earlier groups' match counts plus the home
 * group's index plus one.
 */
package com.evvenix.module.sns.match;

import java.util.ArrayList;

/*
*判断 [frist, last] 区间是否落在 is_home 赛程所在的位置
*/
public class MatchHideToday {

    public boolean init(ArrayList<MatchListBean.MatchScheduleListItemBean> matchListBean, int frist, int last) {
        boolean isHide = false;

        if (null != matchListBean && matchListBean.size() >= 0) {
            int hideIndex = 0;
            int finalLast = 0;
            MatchListBean.MatchScheduleListItemBean matchScheduleListBeanTemps = null;
            for (int scheduleIndex = 0; scheduleIndex < matchListBean.size(); scheduleIndex++) {
                MatchListBean.MatchScheduleListItemBean matchScheduleListBeanTemp = matchListBean.get(scheduleIndex);
                if (matchScheduleListBeanTemp.is_home() == true) {
                    // For example, with group sizes [3, 2] and home at index 1, the start is 3 + 2
                    // = 5 and the end is 5 + 2 = 7, so a range [4, 6] matches at 5.
                    hideIndex = hideIndex + (scheduleIndex + 1);
                    matchScheduleListBeanTemps = matchScheduleListBeanTemp;
                    break;
                } else {
                    hideIndex += matchScheduleListBeanTemp.getMatch().size();
                }
            }
            if (null != matchScheduleListBeanTemps) {
                // Without a home group finalLast stays 0, so only position 0 can match, and only
                // when every group is empty.
                finalLast = matchScheduleListBeanTemps.getMatch().size() + hideIndex;
            }
            // Both ends of both ranges are inclusive. When frist > last the loop never runs and
            // the result is false.
            for (int i = frist; i <= last; i++) {
                if (i >= hideIndex && i <= finalLast) {
                    isHide = true;
                    break;
                }
            }
        }
        return isHide;
    }
}
