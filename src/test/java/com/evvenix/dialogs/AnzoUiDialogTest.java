/*
 * Checks the numbered style dialogs on a plain FragmentActivity: the texts they show, which
 * buttons are visible, and what their buttons do. Each dialog is shown with showStyleDialog and
 * becomes usable only after the main looper is idled. Texts are read through the Dialog behind the
 * fragment.
 */
package com.evvenix.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evvenix.baseUI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The numbered confirm/notice dialogs that the screens show (unbind, delete downloads, bind
 * phone, goods purchase ...).
 */
@RunWith(RobolectricTestRunner.class)
public class AnzoUiDialogTest {

    /**
     * A fresh host activity is built before each test, so no dialog carries over between tests.
     */
    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Runs pending fragment transactions and dialog posts; getDialog stays null until the dialog
     * has been shown this way.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up views in the Dialog's own window, not in the activity's layout.
     */
    private static TextView text(AnzoUiStyleDialogFragment dialog, int id) {
        return (TextView) dialog.getDialog().findViewById(id);
    }

    @Test
    public void confirmDialogShowsItsTextsAndRunsTheConfirmAction() {
        // An array lets the anonymous listener record the click.
        final boolean[] confirmed = {false};
        final AnzoUiDialog1Fragment dialog = new AnzoUiDialog1Fragment();
        dialog.setContentMessage("是否解除绑定");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("确认");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0] = true;
                // The custom right-button listener is responsible for dismissing the dialog
                // itself.
                dialog.dismiss();
            }
        });
        dialog.showStyleDialog(mActivity);
        idle();

        assertTrue(dialog.isShowing());
        assertEquals("是否解除绑定", text(dialog, R.id.dialog_content).getText().toString());
        assertEquals("取消", text(dialog, R.id.dialog_left_btn).getText().toString());
        // When no description is set, its view is GONE.
        assertEquals(View.GONE, text(dialog, R.id.dialog_describtion).getVisibility());

        text(dialog, R.id.dialog_right_btn).performClick();
        idle();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerClosesTheDialog() {
        // No click listener is set on dialog 4; its left button still closes it.
        AnzoUiDialog4Fragment dialog = new AnzoUiDialog4Fragment();
        dialog.setContentMessage("提示");
        dialog.setDescribtionMessage("确定要删除选中的视频吗？");
        dialog.showStyleDialog(mActivity);
        idle();
        // Setting a description makes its view visible.
        assertEquals(View.VISIBLE, text(dialog, R.id.dialog_describtion).getVisibility());

        text(dialog, R.id.dialog_left_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textsSetAfterShowingAreShown() {
        // The goods page shows the dialog first and sets its texts afterwards.
        AnzoUiDialog6Fragment dialog = new AnzoUiDialog6Fragment();
        dialog.showStyleDialog(mActivity);
        idle();
        // The texts are set after the looper has idled, so they must go straight onto the views
        // that already exist.
        dialog.setContentMessage("许愿卡不足");
        dialog.setRightButtonMessage("特权购买");

        assertEquals("许愿卡不足", text(dialog, R.id.dialog_content).getText().toString());
        assertEquals("特权购买", text(dialog, R.id.dialog_right_btn).getText().toString());
        // Dialog 6 shows its close control by default.
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.dialog_close).getVisibility());
    }

    @Test
    public void noticeDialogsHaveOneButton() {
        // Both dialogs are shown before a single idle, and each keeps its own window.
        AnzoUiDialog3Fragment notice = new AnzoUiDialog3Fragment();
        notice.setContentMessage("已重新完成绑定，原账号已解绑！");
        notice.setButtonText("知道了");
        notice.showStyleDialog(mActivity);
        AnzoUiDialog7Fragment info = new AnzoUiDialog7Fragment();
        info.setTitle("竞猜告知");
        info.setContent("内容");
        info.showStyleDialog(mActivity);
        idle();

        // The notice dialog hides its left button, so only the right one remains.
        assertEquals(View.GONE, text(notice, R.id.dialog_left_btn).getVisibility());
        assertEquals("知道了", text(notice, R.id.dialog_right_btn).getText().toString());
        assertEquals("竞猜告知", text(info, R.id.dialog_title).getText().toString());
        // No button text was set on dialog 7; its right button already reads "知道了".
        assertEquals("知道了", text(info, R.id.dialog_right_btn).getText().toString());
    }
}
