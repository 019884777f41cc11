/*
 * Tests the ringtone template page against the backend stub, with a content provider registered
 * under the media store authority to receive the audio entry that setting a sound inserts. setUp
 * starts the template app and opens AGameRingListActivity with the ring template and a title. It
 * pumps until at least two rows exist, then lays the page out so the rows are child views. row()
 * maps a data position past the list headers. The write-settings app op, set per test, decides
 * whether a set-as button applies the sound or sends the user to the system settings screen.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvenix.backend.BackendStub;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.viewtemplet.ui.activity.AGameRingListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 86, ringtones: the ringtone template page lists the ringtones of its api; a row shows its
 * description, plays it, and its set-as buttons download the file (RingFileUtils) and make it the
 * ringtone, alarm or notification sound (RingHelper), once the app may change system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    /**
     * The phone's media store as far as a ringtone needs it: it takes a new audio entry and
     * answers its type (Robolectric's own fake refuses a delete that matches nothing).
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Collects every inserted value, so a later insert adds to and overwrites earlier keys;
         * the tests read the data path and title from here.
         */
        final ContentValues mInserted = new ContentValues();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets a null cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Answers the MIME type of the inserted entry for any uri, or null before any insert.
            return mInserted.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mInserted.putAll(values);
            // The new entry's uri is the given uri with id 1 appended, the same for every insert.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes report zero rows instead of failing, so removing an old entry before an
            // insert goes through.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final MediaStoreStandIn mMediaStore = new MediaStoreStandIn();
    private Application mApp;
    private AGameRingListActivity mActivity;
    private ListView mList;

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        mApp = TempletaStart.start();
        // Makes media store uris resolve to mMediaStore, so its inserted values can be checked.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mMediaStore);
        ViewTempletListBean.ViewTemplet templet = ViewTempletUtils.getViewTemplet(mApp, "ring");
        Intent intent = new Intent(mApp, AGameRingListActivity.class).putExtra("VIEWTEMPLET", templet)
                .putExtra("VIEWTEMPLET_PARAM_TITLE", "铃声");
        mActivity = Robolectric.buildActivity(AGameRingListActivity.class, intent).setup().get();
        mList = ((PullToRefreshListView) mActivity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // At least two rows are needed because the tests use rows 0 and 1.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mList.getAdapter() != null && mList.getAdapter().getCount() >= 2;
            }
        });
        // Layout makes the ListView create its child rows; getChildAt in row() has nothing to
        // return before that.
        TempletaStart.layout(mActivity);
    }

    /** The user's choice on the system screen "modify system settings". */
    private void allowWriteSettings(int mode) {
        shadowOf((AppOpsManager) mApp.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), mApp.getPackageName(), mode);
    }

    private View row(int position) {
        // Children include header views, so those are skipped; children are only the visible rows,
        // so this holds only while the first row is on screen.
        return mList.getChildAt(mList.getHeaderViewsCount() + position);
    }

    @Test
    public void aRingtoneIsSetAsTheRingtoneFromItsRow() {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        assertTrue(TempletaStart.texts(mList).containsAll(Arrays.asList("空投来袭", "空投落地时的提示音", "大吉大利")));

        // ring_set opens the operate panel of that row only; row 1's panel stays gone.
        row(0).findViewById(R.id.ring_set).performClick();
        TempletaStart.layout(mActivity);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ring_operate).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.ring_operate).getVisibility());

        row(0).findViewById(R.id.ring_set_call).performClick();
        // The call button downloaded ring1 to the file RingFileUtils names for TYPE_RINGTONE, 834
        // bytes, inserted it with its path and title, and stored the new uri as the default
        // ringtone.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        File file = new File(RingFileUtils.getFile("http://127.0.0.1:18800/viewtemplet/ring1.mp3", RingtoneManager.TYPE_RINGTONE));
        assertEquals(834, file.length());
        assertEquals(file.getAbsolutePath(), mMediaStore.mInserted.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("空投来袭", mMediaStore.mInserted.getAsString(MediaStore.MediaColumns.TITLE));

        row(0).findViewById(R.id.ring_set_alarm).performClick();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void withoutTheRightToChangeSettingsTheSettingsScreenOpensInstead() {
        // MODE_ERRORED is a refusal: the notification button then only toasts and opens the
        // write-settings screen for this package.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        row(1).findViewById(R.id.ring_set).performClick();
        TempletaStart.layout(mActivity);
        row(1).findViewById(R.id.ring_set_notification).performClick();
        assertEquals("请允许修改系统设置", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + mApp.getPackageName(), settings.getDataString());
    }

    @Test
    public void aRowShowsItsDescriptionAndItsPlayButtonLoads() {
        // Tapping the row itself shows a popup with its title and description.
        row(0).performClick();
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals(Arrays.asList("空投来袭", "空投落地时的提示音"), TempletaStart.texts(popup.getContentView()));

        // the phone's player knows the file (Robolectric's player needs to be told)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18800/viewtemplet/ring2.mp3"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Row 1's play button shows 加载中 while the file prepares; row 0, not playing, still shows
        // 播放.
        row(1).findViewById(R.id.status).performClick();
        TempletaStart.layout(mActivity);
        assertEquals("加载中", ((android.widget.TextView) row(1).findViewById(R.id.status)).getText().toString());
        assertEquals("播放", ((android.widget.TextView) row(0).findViewById(R.id.status)).getText().toString());
    }
}
