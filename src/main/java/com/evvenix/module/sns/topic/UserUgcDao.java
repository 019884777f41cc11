package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;

import java.util.Map;

/**
 * Data access of another user's page and of the user relations (follow, black list), and of the
 * user's own lists. Where the caller's params carry the "api", that method is posted as given.
 */
public class UserUgcDao extends SnsDao {
    private static final String TAG = "UserUgcDao";
    private final Context mContext;

    public UserUgcDao(Context context) {
        mContext = context;
    }

    /** The caller's api (user.setuserattention / user.canceluserattention) on params[touserid]. */
    public void sendAttentionOperate(int requestCode, Map<String, String> params) {
        post(null, params, TAG, requestCode, CommentResultBean.class, false, true, null);
    }

    /** The caller's api (im.snsaddblacklist / im.snsdeleteblacklist) on params[to_user]. */
    public void sendBlackListOpetation(int requestCode, Map<String, String> params) {
        post(null, params, TAG, requestCode, CommentResultBean.class, false, true, null);
    }

    /** The caller's api (user.getotheruserinfo) at the user server: the user params[touserid]. */
    public void getOtherUserInfoWithUrl(int requestCode, Map<String, String> params, boolean withCache) {
        post(URLHelper.USER_API_URL, params, TAG, requestCode, UserBean.class, withCache, true, null);
    }

    /** API dynamic.getuserdynamiclist: a page of the posts of params[userId] after params[sort]. */
    public void getUserDynamicList(Map<String, String> params, int requestCode, boolean withCache) {
        params.put("api", "dynamic.getuserdynamiclist");
        post(null, params, TAG, requestCode, FeedsListBean.class, withCache, true, null);
    }

    /** The caller's api (user.myfavtopic): a page of the user's posts; the answer carries page. */
    public void getUserTopicList(int requestCode, int page, Map<String, String> params, boolean withCache) {
        post(null, params, TAG, requestCode, TopicListBean.class, withCache, true, page);
    }

    /** API user.mycomments: a page (params[page]) of the comments the user wrote. */
    public void getUserReplyList(int requestCode, Map<String, String> params, boolean withCache) {
        params.put("api", "user.mycomments");
        post(null, params, TAG, requestCode, UserRelpyListBean.class, withCache, true, null);
    }
}
