/*
 * Checks the equipment screen reached from the data tab, and the rows two of its fragments list,
 * against a stub backend started once for the class. rows hosts a fragment in a bare
 * FragmentActivity and waits for its list adapter. It then lays the list out at a fixed size and
 * joins each row's texts with a bar, so a table reads as one string per row. The first test
 * follows the data tab's entry into EquipmentActivity and checks the tab switch and its marker.
 */
package game.anzogame.pubg.ui.equipment;

import static game.evvenix.pubg.PubgTestSupport.follow;
import static game.evvenix.pubg.PubgTestSupport.layOut;
import static game.evvenix.pubg.PubgTestSupport.openDataTab;
import static game.evvenix.pubg.PubgTestSupport.texts;
import static game.evvenix.pubg.PubgTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.backend.BackendStub;

import game.anzogame.pubg.R;
import game.evvenix.pubg.PubgTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 109, the equipment screen from the data tab, one kind a tab; and the tables of its tabs: each sub-category is a title row over its items. The
 * armour table shows only the columns its first item has figures for; the attachments table names
 * the weapons each attachment fits.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTablesTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void setUp() {
        PubgTestSupport.setUpApp();
    }

    /**
     * Only rows that fit in the 480 by 2000 pixel layout below become children, so a longer table
     * would be cut off in the result.
     */
    private static List<String> rows(Fragment tab) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.pull_refresh_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Without measure and layout the RecyclerView has no children and the result would be
        // empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(TextUtils.join("|", texts(list.getChildAt(i))));
        }
        return rows;
    }

    @Test
    public void dataTabOpensTheEquipmentWithOneKindATab() throws Exception {
        FragmentActivity main = openDataTab();
        main.findViewById(R.id.equipment_entry).performClick();
        final EquipmentActivity screen = follow(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen is laid out again on each poll, so rows filled in since the last
                // round are seen by texts.
                layOut(screen);
                return texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("一级头", "急救包"));
            }
        });
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("一级头", "急救包")));
        screen.findViewById(R.id.tab4).performClick();
        // Page indices start at 0, so tab4 selects page 3.
        assertEquals(3, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        // the bar marks the chosen tab only
        assertEquals(true, ((TextView) screen.findViewById(R.id.tab4)).getCompoundDrawables()[3] != null);
        assertEquals(null, ((TextView) screen.findViewById(R.id.tab1)).getCompoundDrawables()[3]);
    }

    @Test
    public void armourColumnsFollowTheFiguresOfTheFirstItem() throws Exception {
        // Each title row holds the sub-category name and its column headers, and each item row
        // holds its name and figures; the second sub-category has fewer columns than the first.
        assertEquals("[头盔|名称|减伤|耐久, 一级头|30%|80, 二级头|40%|150, 背包|名称|容量, 二级包|200]",
                rows(new FangJuFragment()).toString());
    }

    @Test
    public void attachmentsNameTheWeaponsTheyFit() throws Exception {
        assertEquals("[枪口, 补偿器|适用武器：M416、AKM|减少后坐力。\n后坐力-15%, 握把, 垂直握把|适用武器：M416、UMP9|减少垂直后坐力。\n后坐力-15%]",
                rows(new PeiJianFragment()).toString());
    }
}
