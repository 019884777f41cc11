package game.anzogame.pubg.radarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.PointF;

import game.anzogame.pubg.core.UtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * What the record pages (jobs 101, 102) and the weapon comparison (108) draw: radar points lie at
 * value / max of their axis, no further than the outer ring (an axis without a max stays at the
 * centre); a polygon without a colour gets a half-transparent one; ranks show in 万 from 10000.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

    /**
     * Axis i has the label at index i and the max at index i. A max of 0 leaves that axis without
     * a scale.
     */
    @Test
    public void pointsScaleAgainstTheAxisMaxAndStopAtTheOuterRing() {
        RadarView radar = new RadarView(RuntimeEnvironment.getApplication());
        radar.setVertexText(Arrays.asList("击杀", "跑图", "爆头", "生存"));
        radar.setMaxValues(Arrays.asList(5f, 4f, 0f, 30f));

        // axis 0 points up from the centre (100, 100) of a chart of radius 80
        PointF half = radar.getValuePoint(0, 2.5f, 100, 100, 80);
        assertEquals(100f, half.x, 0.01f);
        // y grows downward, so "up" means a smaller y. 100 - 80 × (2.5 / 5) = 60.
        assertEquals(60f, half.y, 0.01f);
        // axis 1 points right: 6 of 4 is capped at the ring
        assertEquals(180f, radar.getValuePoint(1, 6f, 100, 100, 80).x, 0.01f);
        // axis 2 has no max: its point stays at the centre
        PointF none = radar.getValuePoint(2, 3f, 100, 100, 80);
        assertEquals(100f, none.x, 0.01f);
        assertEquals(100f, none.y, 0.01f);
    }

    @Test
    public void dataWithoutColourGetsAHalfTransparentOne() {
        RadarView radar = new RadarView(RuntimeEnvironment.getApplication());
        RadarData given = new RadarData(Arrays.asList(1f, 2f, 3f), 0x80e55955);
        RadarData plain = new RadarData(Arrays.asList(1f, 2f, 3f));
        radar.addData(given);
        radar.addData(plain);
        // Colours are read only after endAnimes.
        radar.endAnimes();
        assertEquals(0x80e55955, given.getColor());
        assertNotEquals(0, plain.getColor());
        // The top byte is the alpha, and 0x80 is half opaque. >>> keeps the sign bit from
        // spreading into the compared value.
        assertEquals(0x80, plain.getColor() >>> 24);
        assertEquals(2, radar.getDataList().size());
    }

    @Test
    public void ranksFrom10000ShowIn10Thousands() {
        assertEquals("9999", UtilsKt.getRealRankStr(9999));
        assertEquals("1.0万", UtilsKt.getRealRankStr(10000));
        // 12345 / 10000 = 1.2345, shown with one decimal as 1.2万. Exactly 10000 already switches
        // to 万.
        assertEquals("1.2万", UtilsKt.getRealRankStr(12345));
    }
}
