/*
 * Opens the figures page for one server area, mode and season from a recorder answer whose data
 * lacks the mesh object, and checks by section title that the page still builds its other
 * sections. The app is pointed at the recorder for the test, and a finally block restores the
 * stub's base URL.
 */
package game.anzogame.pubg.ui.recorddetail;

import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.backend.BackendStub;
import com.evvenix.module.sns.SnsTestSupport;

import game.anzogame.pubg.R;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 102, a player's figures in one server area, mode and season (record.modedetail), one section
 * a kind of figures.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRecordDetailTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    /** The titles of the sections shown, in order. */
    private static List<String> titles(LinearLayout info) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < info.getChildCount(); i++) {
            TextView title = (TextView) info.getChildAt(i).findViewById(R.id.title);
            // A section without a title view counts as "", so every child keeps its place in the
            // list.
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void aModeWithoutRadarFiguresShowsItsOtherSections() throws Exception {
        // Called here because this class has no per-test setup.
        PubgTestSupport.setUpApp();
        // Starts from the answer Recorder.standInAnswer gives for record.modedetail, so the only
        // difference is the removed field.
        JSONObject record = JSON.parseObject(SnsTestSupport.Recorder.standInAnswer("record.modedetail"));
        // Removing mesh from data is the case under test; all other data is kept.
        record.getJSONObject("data").remove("mesh");
        SnsTestSupport.Recorder server = new SnsTestSupport.Recorder();
        server.answer("record.modedetail", record.toJSONString());
        SnsTestSupport.pointAt(server.baseUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameRecordDetailActivity.class)
                    .putExtra("steam_name", "Ace_Player").putExtra("server_id", "1")
                    .putExtra("mode_id", "4").putExtra("season_id", "2018");
            GameRecordDetailActivity page = Robolectric.buildActivity(GameRecordDetailActivity.class, intent).setup().get();
            final LinearLayout info = (LinearLayout) page.findViewById(R.id.info_layout);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The wait ends at the first child, so the title check assumes all sections
                    // are added in one pass.
                    return info.getChildCount() > 0;
                }
            });
            // With the mesh figures gone, these five titled sections show, in this order.
            assertEquals("[整体数据, 战斗能力, 生存能力, 跑图能力, 生涯成就]", titles(info).toString());
        } finally {
            SnsTestSupport.pointAt(BackendStub.BASE_URL);
            server.stop();
        }
    }
}
