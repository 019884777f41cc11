/*
 * Exercises the emoji panel of an article's comment bar against a per-test request recorder. The
 * default faces are checked through the pager's grid, and the face packages through the horizontal
 * strip of icons. Each test opens article 101 signed in as user 600, opens the panel, and waits
 * for views that are filled after layout or a reply. The purchase test follows the whole path:
 * select the package, tap buy, confirm the dialog, then check the exchange request it sends.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.SnsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Job 20: the comment bar's emoji panel shows the default faces, a tap puts the face's code into
 * the comment; it lists the face packages of the shop after the default one; a paid package not
 * owned shows its price in the currency's name, and buying it (enough diamonds in coins.info)
 * sends the exchange for that package.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentFacesTest {
    /**
     * A new recorder is made for each test and stopped after it, so request counts and last()
     * never see an earlier test's calls.
     */
    private SnsTestSupport.Recorder mServer;

    @BeforeClass
    public static void backend() {
        // The stub backend is started once for the class, while recorders come and go per test.
        BackendStub.start();
    }

    @Before
    public void recorder() throws Exception {
        mServer = new SnsTestSupport.Recorder();
        // pointAt must come before signIn and before any page opens, so every request, including
        // the sign-in's, reaches this test's recorder.
        SnsTestSupport.pointAt(mServer.baseUrl());
        SnsTestSupport.signIn("600");
    }

    @After
    public void stopRecorder() {
        // Open pages are closed before the recorder stops, so late requests do not hit a server
        // that is already gone.
        SnsTestSupport.closeAll();
        mServer.stop();
    }

    /** Article 101 with its comment bar's emoji panel opened. */
    private static NewsDetailActivity openEmojiPanel() {
        // topic_id selects the article whose comment bar is under test.
        NewsDetailActivity article = SnsTestSupport.open(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                        .putExtra("topic_id", "101"));
        article.findViewById(R.id.emoji).performClick();
        return article;
    }

    @Test
    public void aDefaultFaceGoesIntoTheComment() {
        final NewsDetailActivity article = openEmojiPanel();
        final View pager = article.findViewById(R.id.viewpager);
        SnsTestSupport.waitShown(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) pager.findViewById(R.id.smiley_grid);
                // Both the adapter count and the number of laid-out children must reach 7;
                // getChildAt(0) below is null until the grid has laid out its rows.
                return grid != null && grid.getCount() == 7 && grid.getChildCount() == 7;
            }
        });
        View face = ((GridView) pager.findViewById(R.id.smiley_grid)).getChildAt(0);
        // A non-null bitmap shows the face image was actually decoded into the cell, not just a
        // placeholder set.
        assertNotNull(((BitmapDrawable) ((ImageView) face.findViewById(R.id.smiley_item)).getDrawable()).getBitmap());
        face.performClick();
        // The face's code, not its image, goes into the comment text. mEditBar is read directly as
        // a field of the activity.
        assertEquals("[微笑]", article.mEditBar.getEditText().getText().toString());
    }

    @Test
    public void aPaidFacePackageIsBoughtWithDiamonds() {
        final NewsDetailActivity article = openEmojiPanel();
        final RecyclerView strip = (RecyclerView) article.findViewById(R.id.emoji_icon_list);
        SnsTestSupport.waitShown(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two strip entries: the default package at 0 and the paid one at 1. The view
                // holder must also be bound, otherwise findViewHolderForAdapterPosition returns
                // null.
                return strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2
                        && strip.findViewHolderForAdapterPosition(1) != null;
            }
        });
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("吃鸡表情", ((TextView) article.findViewById(R.id.face_pkg_name)).getText().toString());
        // The price is the amount followed by the currency's name.
        assertEquals("20钻石", ((TextView) article.findViewById(R.id.face_pkg_price)).getText().toString());
        TextView buy = (TextView) article.findViewById(R.id.face_pkg_down);
        assertEquals("购买并下载", buy.getText().toString());

        buy.performClick();
        // The confirmation dialog appears only after asynchronous work, so the test waits for it
        // rather than reading it right after the click.
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定购买该表情包吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SnsTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.last("stageproperty.facepackageexchange") != null;
            }
        });
        // packageId 11 identifies the package picked at strip position 1.
        assertEquals("11", mServer.last("stageproperty.facepackageexchange").get("params[packageId]"));
    }
}
