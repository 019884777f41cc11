/*
 * Tests the image viewer reached through the external page slot EXTERNAL_PAGE_IMAGE_PAGER. setUp
 * maps only that slot to ImagePagerActivity, and openFromSlot routes a picture list and start
 * position through TopicHelper and captures the started intent. Each test builds the activity from
 * that intent. The tests cover the page counter following swipes, an out-of-range position falling
 * back to the first picture, and an empty list finishing the activity.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 21, the image viewer: page slot T.ex7 (as ApplicationInitHelper fills it) opens
 * ImagePagerActivity on the pictures a page hands over; it shows which picture of how many is on
 * screen and follows the swipes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Before
    public void setUp() {
        // Only the external map gets an entry; the internal map is empty.
        Map<Integer, Class> external = new HashMap<Integer, Class>();
        external.put(TopicHelper.EXTERNAL_PAGE_IMAGE_PAGER, ImagePagerActivity.class);
        SnsTestSupport.setUpApp(Collections.<Integer, Class>emptyMap(), external);
    }

    /**
     * Builds n beans whose URLs differ by the i query parameter; n of 0 gives an empty list.
     */
    private static ArrayList<UrlsBean> pictures(int n) {
        ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
        for (int i = 0; i < n; i++) {
            UrlsBean bean = new UrlsBean();
            bean.setUrl(BackendStub.BASE_URL + "advert/cover.png?i=" + i);
            urls.add(bean);
        }
        return urls;
    }

    /** Opens the viewer through slot 7 with the bundle a web page's picture tap builds. */
    private static Intent openFromSlot(ArrayList<UrlsBean> urls, int position) {
        // A bare Activity hosts the call, so the intent can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // key_urls and key_current_pos are the keys the viewer is handed through gotoExternalPage.
        bundle.putParcelableArrayList("key_urls", urls);
        bundle.putInt("key_current_pos", position);
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, TopicHelper.EXTERNAL_PAGE_IMAGE_PAGER, bundle);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ImagePagerActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void showsThePictureTappedAndFollowsSwipes() {
        // setup() runs the activity's lifecycle through resume before the views are read.
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class,
                openFromSlot(pictures(3), 1)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.img_pager);
        TextView number = (TextView) activity.findViewById(R.id.page_num);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based: position 1 of 3 reads 2/3.
        assertEquals("2/3", number.getText().toString());

        pager.setCurrentItem(2);
        // settle lets the page change reach the counter before it is read.
        SnsTestSupport.settle();
        assertEquals("3/3", number.getText().toString());

        // The back button must finish the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPositionPastTheEndStartsAtTheFirst() {
        // Position 5 with only two pictures: the viewer starts at 0 and reads 1/2.
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class,
                openFromSlot(pictures(2), 5)).setup().get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.img_pager)).getCurrentItem());
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.page_num)).getText().toString());
    }

    @Test
    public void anEmptyPictureListClosesTheViewer() {
        // With no pictures, the viewer is already finishing once setup returns.
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class,
                openFromSlot(pictures(0), 0)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
