package game.anzogame.pubg.ui.role;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RoleProgramAdapter puts each weapon of a programme as a label into the FlowLayout
 * weaponTitleLayout (MarginLayoutParams, WRAP_CONTENT); the labels must run left to right and
 * wrap into a new row when the next one does not fit.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutRowsTest {

    private static View label(FlowLayout parent, int width, int height, int margin) {
        View v = new View(parent.getContext());
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
        // Margins on all four sides count toward a label's row width and row height.
        lp.setMargins(margin, margin, margin, margin);
        parent.addView(v, lp);
        return v;
    }

    private static void layout(FlowLayout flow, int width) {
        flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
    }

    @Test
    public void labelsFillARowThenWrapToTheNext() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        // 330 minus 10 px of padding on each side leaves 310 px for labels.
        flow.setPadding(10, 0, 10, 0);
        View a = label(flow, 100, 40, 0);
        View b = label(flow, 100, 40, 0);
        View c = label(flow, 100, 40, 0);
        View d = label(flow, 60, 30, 0);

        layout(flow, 330);

        // a, b and c take 300 of the 310 px inside the padding
        assertEquals(10, a.getLeft());
        assertEquals(110, b.getLeft());
        assertEquals(210, c.getLeft());
        assertEquals(0, c.getTop());
        // d (60) does not fit after 300 px: it starts the second row at the left padding
        assertEquals(10, d.getLeft());
        // The second row starts at 40, the height of the tallest label in the first row.
        assertEquals(40, d.getTop());
        // The height is 40 + 30 = 70. The second row is only as tall as d.
        assertEquals(70, flow.getMeasuredHeight());
    }

    @Test
    public void marginsCountInTheRowAndGoneLabelsTakeNoSpace() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        View a = label(flow, 100, 40, 5);
        View gone = label(flow, 100, 40, 5);
        // A GONE label is skipped both in width and in wrapping.
        gone.setVisibility(View.GONE);
        View b = label(flow, 100, 40, 5);
        View c = label(flow, 100, 40, 5);

        layout(flow, 250);

        // each label takes 110 x 50 with its margins: two fit in 250, the third wraps
        assertEquals(5, a.getLeft());
        // 5 + 100 + 5 + 5 = 115, as if the gone label were not there.
        assertEquals(115, b.getLeft());
        assertEquals(5, b.getTop());
        assertEquals(5, c.getLeft());
        assertEquals(55, c.getTop());
        // Two rows of 50 give a height of 100, with no padding set.
        assertEquals(100, flow.getMeasuredHeight());
    }
}
