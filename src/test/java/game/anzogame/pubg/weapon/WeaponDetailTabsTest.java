/*
 * Checks the weapon detail data and review tabs against the class-path fixture
 * backend/api/item.weaponinfo.json, parsed with fastjson into mWeapon before each test. A test may
 * blank fields of mWeapon, hands it to a tab with setData, then hosts the tab in a fresh
 * FragmentActivity and lays it out at 480x3000 so lists build their rows. Assertions read
 * visibilities, child counts and the shown texts gathered by PubgTestSupport.texts. The last test
 * also calls setData a second time on a review tab that is already shown, to reach its empty
 * state.
 */
package game.anzogame.pubg.weapon;

import static game.evvenix.pubg.PubgTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import game.anzogame.pubg.R;
import game.evvenix.pubg.PubgTestSupport;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Collections;
import java.util.Scanner;

/**
 * The data and review tabs of the weapon detail page (job 107) as item.weaponinfo fills them: the
 * named figures, the stat bars (only when the server shows stats), one damage table row per helmet,
 * the recommended attachments with the chosen one's details, and the review sections, each hidden
 * when empty.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaponDetailTabsTest {

    private WeaponDataOtherInfoBean.DataBean mWeapon;

    @Before
    public void setUp() {
        PubgTestSupport.setUpApp();
        InputStream in = getClass().getClassLoader().getResourceAsStream("backend/api/item.weaponinfo.json");
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token.
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // Reparsed before every test, so fields blanked in one test never carry into the next.
        mWeapon = JSON.parseObject(json, WeaponDataOtherInfoBean.class).getData();
    }

    private static View show(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so tab.getView() below is already built.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = host.getWindow().getDecorView();
        // Without this pass the RecyclerView creates no child rows, and getChildAt(1) in the first
        // test would be null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return tab.getView();
    }

    /** The details shown under the attachments: name, summary, what it fits. */
    private static String attachment(View view) {
        // The ids are used as spelled in the layout; the three texts are joined with single
        // spaces.
        return ((TextView) view.findViewById(R.id.attectment_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.attectment_summary)).getText() + " "
                + ((TextView) view.findViewById(R.id.attectment_utility)).getText();
    }

    @Test
    public void dataTabShowsFiguresBarsDamageTableAndTheChosenAttachment() {
        WeaponDetailDataFragment tab = new WeaponDetailDataFragment();
        // The data is given before the tab is attached and shown.
        tab.setData(mWeapon);
        View view = show(tab);
        assertEquals("[子弹, 5.56mm, 射击模式, 单发/连发]", texts(view.findViewById(R.id.other_info)).toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.weapon_attr_view).getVisibility());
        // This fixture yields two children under weapon_attri.
        assertEquals(2, ((LinearLayout) view.findViewById(R.id.weapon_attri)).getChildCount());
        // Before any click, the details are those of the first recommended attachment.
        assertEquals("补偿器 减少垂直后坐力。 适用：步枪", attachment(view));

        RecyclerView attachments = (RecyclerView) view.findViewById(R.id.attacment_recycle);
        // Clicking the second row switches the details below to that attachment.
        attachments.getChildAt(1).performClick();
        assertEquals("垂直握把 减少垂直后坐力。 适用：步枪、冲锋枪", attachment(view));
    }

    @Test
    public void sectionsWithoutDataAreHidden() {
        // Each setter empties the source of one section: stats, damage table, attachments, and two
        // review texts.
        mWeapon.setIs_show_stat(false);
        mWeapon.setDamage_map(null);
        mWeapon.setBest_attachments(Collections.<WeaponDataOtherInfoBean.DataBean.AttachmentDetail>emptyList());
        mWeapon.setAdvantages("");
        mWeapon.setDisadvantages("");
        WeaponDetailDataFragment data = new WeaponDetailDataFragment();
        data.setData(mWeapon);
        View view = show(data);
        assertEquals(View.GONE, view.findViewById(R.id.weapon_attr_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.table_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.attachment_view).getVisibility());

        WeaponDetailEvaluatFragment review = new WeaponDetailEvaluatFragment();
        review.setData(mWeapon);
        View reviewView = show(review);
        // With advantages and disadvantages blank, the skills section is the only review text
        // left.
        assertEquals("[使用技巧, 中距离点射，近距离扫射。]", texts(reviewView).toString());
        mWeapon.setSkills("");
        // setData on the already shown fragment; with skills also blank, status_view shows its
        // empty message.
        review.setData(mWeapon);
        assertEquals("暂无评测数据", texts(reviewView.findViewById(R.id.status_view)).get(0));
    }
}
