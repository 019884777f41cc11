/*
 * Drives TopicDao, UserUgcDao and CountDao against the recorded back end and checks both sides of
 * each call: what was posted, read back from mServer by api name, and what reached the shared
 * listener. Every DAO wired to mListener files each answer under its request code in mAnswers,
 * with null standing for an error. await(code) polls until that code has any entry at all. Each
 * call therefore gets its own request code, because a reused code would let a later wait return an
 * earlier answer at once.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UpLoadPicBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The rules the news and square screens rest on in their DAOs: the api each call posts, what an
 * answer carries back to the screen (list position, action, favourite state), answers from the
 * saved copy, refreshing the saved copy without telling anyone, cancelling, and the picture upload.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDaoTest extends RecordedBackendTest {
    /**
     * Answers keyed by request code. A key that is present with a null value means the call
     * failed, which is why waits test containsKey rather than get.
     */
    private final HashMap<Integer, BaseBean> mAnswers = new HashMap<Integer, BaseBean>();
    /**
     * Shared by every DAO made in a test. onStart is ignored, so nothing is recorded until a call
     * finishes.
     */
    private final IRequestStatusListener mListener = new IRequestStatusListener() {
        @Override
        public void onStart(int requestCode) {
        }

        @Override
        public void onSuccess(int requestCode, BaseBean result) {
            mAnswers.put(requestCode, result);
        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            // Null marks the error but still adds the key, so await returns null instead of
            // polling on.
            mAnswers.put(requestCode, null);
        }
    };



    /**
     * A fresh DAO on the Robolectric application, wired to mListener before any request, since
     * answers reach mAnswers only through it.
     */
    private TopicDao dao() {
        TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
        dao.setListener(mListener);
        return dao;
    }

    /**
     * Polls until some answer for code has arrived, then returns it. The result is null when the
     * call ended in onError.
     */
    private BaseBean await(final int code) {
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mAnswers.containsKey(code);
            }
        });
        return mAnswers.get(code);
    }

    /**
     * Builds a request map from alternating keys and values: params("a", "1", "b", "2") gives
     * {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
     * repeated key keeps its last value.
     */
    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void labelsRefreshedAtStartAreServedFromTheSavedCopy() {
        TopicDao dao = dao();
        dao.updateLabelsList(params("params[alias]", "topic_category"));
        // settle lets the refresh finish. The empty mAnswers check then shows that the refresh
        // reached the server without calling the listener.
        SnsTestSupport.settle();
        assertEquals(1, mServer.count("topic.labellist"));
        assertTrue("nobody is told of a refresh", mAnswers.isEmpty());

        // Same params as the refresh. The server count staying at 1 shows that the answer for code
        // 100 came from the saved copy, not from a second topic.labellist post.
        dao.getTopicLabelsList(params("params[alias]", "topic_category"), 100, true);
        TopicLabelListBean labels = (TopicLabelListBean) await(100);
        assertEquals(1, mServer.count("topic.labellist"));
        assertEquals("推荐", labels.getData().get(0).getName());
    }

    @Test
    public void likesCarryTheirRowOrActionAndFavouritesTheirState() {
        TopicDao dao = dao();
        // The trailing 3 comes back as the answer's ActionParam pos, so the screen knows which
        // list row to update.
        dao.upTopic(params("params[target_id]", "401", "params[action]", "0"), 1, 3, 0);
        assertEquals(3, ((TopicDao.ActionParam) await(1).getParams()).pos);
        assertEquals("topic.up", mServer.last("topic.up").get("api"));

        // Without a row position, the answer carries the action "1" both as its params and as its
        // arg1.
        dao.upTopic(params("params[target_id]", "101", "params[action]", "1"), 2, -1);
        BaseBean vote = await(2);
        assertEquals("1", vote.getParams());
        assertEquals("1", vote.getArg1());

        // The last argument picks the api: "1" posts user.setfavtopic and "0" posts
        // user.cancelfavtopic. The answer echoes that value back as its params.
        dao.favTopic(params("params[target_id]", "101", "params[target_type]", "0"), 3, "1");
        assertEquals("1", await(3).getParams());
        assertNotNull(mServer.last("user.setfavtopic"));
        dao.favTopic(params("params[target_id]", "101", "params[target_type]", "0"), 4, "0");
        assertEquals("0", await(4).getParams());
        assertEquals("101", mServer.last("user.cancelfavtopic").get("params[target_id]"));

        // The trailing 7 returns as the answer's params, like pos does in upTopic.
        dao.delNewsComment(params("params[id]", "302"), 5, 7);
        assertEquals(7, await(5).getParams());
    }

    @Test
    public void aCacheRefreshTellsNobodyAndACancelledCallAnswersNobody() {
        TopicDao dao = dao();
        // The two false flags make this a refresh whose answer is not passed on. assertNull below
        // accepts either no entry for 1001 or a null one.
        dao.fetchNewsContent(params("params[id]", "101", "apiVersion", "v2"), 1001, false, false);
        dao.sendNewsComment(params("params[topicId]", "101", "params[content]", "好"), 107, "NewsCommentsActivity");
        // Cancelled by the tag given to sendNewsComment before settle runs, so code 107 must have
        // no entry at all, not even a null from onError.
        dao.cancelRequest("NewsCommentsActivity");
        SnsTestSupport.settle();
        assertNotNull(mServer.last("news.detail"));
        assertNull(mAnswers.get(1001));
        assertTrue(!mAnswers.containsKey(107));
    }

    @Test
    public void aPictureIsUploadedAsAFileWithItsFieldsToTheUploadServer() throws Exception {
        // Three bytes are enough, since only the file's arrival as a part is checked, not its
        // content.
        File picture = File.createTempFile("comment", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        dao().upLoadImageNew(108, picture, params("params[attachment_type]", "12", "params[sort]", "0"), "t");
        UpLoadPicBean answer = (UpLoadPicBean) await(108);
        assertEquals("9001", answer.getData().getAttachment_id());
        // The recorder's _path entry tells the upload server's /upload/ path apart from the
        // general api path.
        assertEquals("/upload/", mServer.last("attachment.upload").get("_path"));
        assertEquals("12", mServer.last("attachment.upload").get("params[attachment_type]"));
        assertTrue("the picture goes as the part \"file\"", mServer.last("attachment.upload").containsKey("file"));
    }

    @Test
    public void aUsersPageAsksTheUserServerAndCountsGoOut() {
        // UserUgcDao is not built by dao(), so it is wired to mListener by hand.
        UserUgcDao users = new UserUgcDao(RuntimeEnvironment.getApplication());
        users.setListener(mListener);
        // The api name travels inside params, and the request goes to the user server's /user/
        // path.
        users.getOtherUserInfoWithUrl(100, params("params[touserid]", "701", "api", "user.getotheruserinfo"), false);
        UserBean user = (UserBean) await(100);
        assertEquals("广场玩家1", user.getData().getNickname());
        assertEquals("/user/", mServer.last("user.getotheruserinfo").get("_path"));

        // newsViewCount takes no listener, so the test waits on the recorded request itself
        // instead of on mAnswers.
        new CountDao().newsViewCount("101");
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("count.newsview") != null;
            }
        });
        assertEquals("101", mServer.last("count.newsview").get("params[id]"));
    }
}
