/*
 * Tests the wallpaper template page and its full-screen pager under Robolectric, against the
 * shared backend. Each test opens the page with a templet bean and pumps until the grid, the retry
 * view or the empty view appears. The pager is built from the intent the grid click started. The
 * test waits for the save button, checks the shown drawable and then saves the picture to the
 * public DCIM folder. The failure test points the server URL at a closed port, then restores it
 * before tapping retry.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.InitHelper;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.zoomimage.ScaleImageView;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.activity.AGameWallPaperActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Job 85, wallpapers: the wallpaper template page shows the wallpapers of its api; a picture
 * opens the full-screen pager (MImagePagerActivity), which downloads it and saves it to the
 * albums. (Setting it as the wallpaper is not tried: Robolectric's WallpaperManager needs a newer
 * SDK than the one served.)
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once per class, so every test shares one backend.
        BackendStub.start();
    }

    @Before
    public void setUp() {
        TempletaStart.start();
    }

    private static AGameWallPaperActivity openWallpapers(ViewTempletListBean.ViewTemplet templet) {
        // The page reads its api from the VIEWTEMPLET bean and its title from
        // VIEWTEMPLET_PARAM_TITLE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AGameWallPaperActivity.class)
                .putExtra("VIEWTEMPLET", templet).putExtra("VIEWTEMPLET_PARAM_TITLE", "壁纸");
        return Robolectric.buildActivity(AGameWallPaperActivity.class, intent).setup().get();
    }

    private static GridView grid(AGameWallPaperActivity activity) {
        return (GridView) activity.findViewById(R.id.wall_pager);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWallpaperOpensInThePagerWhichDownloadsItAndSavesItToTheAlbums() {
        final AGameWallPaperActivity wallpapers = openWallpapers(
                ViewTempletUtils.getViewTemplet(RuntimeEnvironment.getApplication(), "wallpaper"));
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(wallpapers).getAdapter() != null && grid(wallpapers).getAdapter().getCount() == 2;
            }
        });
        // Laid out so that getChildAt(1) returns a real cell.
        TempletaStart.layout(wallpapers);
        GridView grid = grid(wallpapers);
        // Position 1 is clicked. The pager intent carries all grid items, index 1, and mLastId
        // "502".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(MImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Map<String, Object>> items = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("gridItems");
        assertEquals("http://127.0.0.1:18800/viewtemplet/wall2.png", items.get(1).get("pic_url"));
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("502", intent.getStringExtra("mLastId"));

        final MImagePagerActivity pager = Robolectric.buildActivity(MImagePagerActivity.class, intent).setup().get();
        // The save button becomes visible once the picture has been downloaded, so waiting on it
        // orders the drawable check after the download.
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.findViewById(R.id.save_img).getVisibility() == View.VISIBLE;
            }
        });
        // the page shows the downloaded picture, decoded from its file as the native graphics do
        ScaleImageView shown = null;
        ViewGroup pages = (ViewGroup) pager.findViewById(R.id.img_pager);
        // The pager keeps several pages built. The one whose image has a URI is the loaded
        // picture, and the last such page wins.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ScaleImageView image = (ScaleImageView) pages.getChildAt(i).findViewById(R.id.imageView);
            if (image.getImageUri() != null) {
                shown = image;
            }
        }
        assertNotNull(shown.getDrawable());
        pager.findViewById(R.id.save_img).performClick();
        assertEquals("图片已保存（手机相册 -> jdqs）", ShadowToast.getTextOfLatestToast());
        File albums = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "jdqs");
        // Exactly one file is written to DCIM/jdqs, with the expected length.
        assertEquals(1, albums.list().length);
        assertEquals(87, new File(albums, albums.list()[0]).length());

    }

    @Test
    public void aFailedListOffersARetryWhoseWallpapersShowInTheGrid() {
        // Port 1 refuses the connection, so the list request fails and the retry view appears.
        InitHelper.initServerUrl("http://127.0.0.1:1/server/");
        final AGameWallPaperActivity wallpapers = openWallpapers(
                ViewTempletUtils.getViewTemplet(RuntimeEnvironment.getApplication(), "wallpaper"));
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wallpapers.findViewById(R.id.global_retry_loading) != null;
            }
        });
        // The working URL is restored before retry is tapped, so the retried request succeeds and
        // fills the grid.
        InitHelper.initServerUrl(BackendStub.BASE_URL + "server/");
        wallpapers.findViewById(R.id.global_retry_loading).performClick();
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks the grid for null before using it, since it is not assumed to be present
                // when the retry view has been shown.
                return grid(wallpapers) != null && grid(wallpapers).getAdapter() != null
                        && grid(wallpapers).getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void aWallpaperListWithNothingShowsItsEmptyView() {
        // A templet whose api answers with no wallpapers, built by hand instead of read from the
        // data package.
        ViewTempletListBean.ViewTemplet none = new ViewTempletListBean.ViewTemplet();
        none.setViewTempletName("AGameWallPaperActivity");
        none.setApi("supersubject.none");
        final AGameWallPaperActivity wallpapers = openWallpapers(none);
        TempletaStart.pumpUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid's empty view is only checked once it exists and shows its text, and
                // then the adapter must hold 0 items.
                View empty = grid(wallpapers).getEmptyView();
                return empty != null && TempletaStart.texts(empty).contains("暂无壁纸");
            }
        });
        assertEquals(0, grid(wallpapers).getAdapter().getCount());
    }
}
