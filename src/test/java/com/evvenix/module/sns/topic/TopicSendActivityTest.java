/*
 * Checks TopicSendActivity with a signed-in user against the recorded back end. The add-topic
 * button starts HotTopicsActivity in choose mode for a result. Feeding back a TOPIC_TITLE puts
 * "#title#" at the start of the content. The commit menu item then posts dynamic.add with the full
 * text, sets RESULT_OK with data, shows the success toast and finishes. With empty content nothing
 * is posted, and the empty toast shows instead.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.RecordedBackendTest;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.HotTopicsActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 26, writing a post: the square's "write" button opens TopicSendActivity; a hashtag picked
 * from the hot hashtags goes into the text as "#title#"; sending posts dynamic.add and returns
 * RESULT_OK with data (the square then reloads).
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSendActivityTest extends RecordedBackendTest {

    /**
     * Runs before each test, so both screens see user 600 as signed in and do not redirect to a
     * sign-in screen.
     */
    @Before
    public void signIn() {
        SnsTestSupport.signIn("600");
    }


    @Test
    public void aPickedHashtagAndTextAreSent() {
        final TopicSendActivity activity = Robolectric.buildActivity(TopicSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicSendActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.topic_send_add_topic).performClick();
        // The pick is started for a result, so it is read back along with its request and answered
        // through the same shadow.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(HotTopicsActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra(HotTopicsActivity.CHOOSE_MODE, false));

        Intent picked = new Intent().putExtra(TopicSendActivity.TOPIC_TITLE, "吃鸡日常");
        // receiveResult matches the intent that was started and delivers the title as if the user
        // had chosen it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        EditText content = (EditText) activity.findViewById(R.id.topic_send_content);
        // Appending after the pick shows that the tag sits at the start of the text, with the
        // typed words after it.
        content.append(" 今天一局十二杀");
        assertEquals("#吃鸡日常# 今天一局十二杀", content.getText().toString());

        // Commit is driven through onOptionsItemSelected with a fake menu item, so no real menu
        // has to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_commit));
        // Waits for the screen to finish. The posted content, the result and the toast are only
        // checked after that.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("#吃鸡日常# 今天一局十二杀", mServer.last("dynamic.add").get("params[content]"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent() != null);
        assertEquals(activity.getString(R.string.topic_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPostIsNotSent() {
        TopicSendActivity activity = Robolectric.buildActivity(TopicSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicSendActivity.class)).setup().get();
        // Nothing has been typed, so commit must stop before any request is made.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_commit));
        // settle gives a request the chance to appear, so the null below means that none was sent.
        SnsTestSupport.settle();
        assertNull(mServer.last("dynamic.add"));
        assertEquals(activity.getString(R.string.topic_send_empty), ShadowToast.getTextOfLatestToast());
    }
}
