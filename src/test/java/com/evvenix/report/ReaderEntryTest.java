/*
 * Opens the real main screen and builds a tile view that carries a module of flag "4" under the
 * click-data tag and an entrance under the first tag. It then passes that view to
 * TemplateClickListener as a tap. With no reader plug-in present, the test expects a failure toast
 * and PluginUtils.loadedOK to stay false.
 */
package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.evvenix.backend.BackendStub;
import com.evvenix.base.EntranceEnum;
import com.evvenix.corelib.R;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.corelib.ui.TemplateClickListener;
import com.evvenix.jdqs.StartSupport;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.ixlara.reader.PluginUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Job 98, the reader entry: a template tile of flag 4 on the main screen starts the reader
 * plug-in (ImreadHelper.init, PluginUtils.startSDK); with no plug-in shipped the user is told it
 * failed to load.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderEntryTest {

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Test
    public void aReaderTileStartsThePluginAndSaysItFailedWithoutOne() {
        MainActivity main = StartSupport.startMain().get();
        GameTemplateBean.ModuleDetailBean module = new GameTemplateBean.ModuleDetailBean();
        module.setName("小说");
        module.setFlag("4");
        View tile = new View(main);
        tile.setTag(R.string.click_data, module);
        tile.setTag(R.id.tag_first, EntranceEnum.NEWS);
        // Cleared so that the wait below sees only a toast raised by this click.
        ShadowToast.reset();
        new TemplateClickListener().onClick(tile);
        // Loops until any toast exists; its text is checked separately afterwards.
        StartSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("阅读插件加载失败", ShadowToast.getTextOfLatestToast());
        // The plug-in must not be marked as loaded after a failed start.
        assertFalse(PluginUtils.loadedOK);
    }
}
