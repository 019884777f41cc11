/*
 * LinearLayout that builds a headshot damage table. It inflates a table frame, sizes its cells
 * from the screen width, and adds one horizontal RecyclerView per HeadshotTableBean. Each row
 * starts with a name cell, followed by the head damage cells and then the body damage cells. Both
 * setTableBeanList overloads store the list and then build. Each call inflates and adds another
 * table, because initLayout never removes earlier children.
 */
package game.anzogame.pubg.weapon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.support.component.util.UiUtils;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.HeadshotTableBean;

import java.util.ArrayList;
import java.util.List;

public class WeaponTableView extends LinearLayout {
    public WeaponTableView(@NonNull Context context) {
        super(context);
    }

    public WeaponTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeaponTableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<HeadshotTableBean> tableBeanList ;

    public void initLayout(boolean show) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_weapon_table, this, false);
        addView(view);

        // Cell size is what is left of the screen after 107dp, split into 8 parts. At 1080px wide
        // and density 3, 107dp is 321px, so (1080 - 321) / 8 = 94 with integer division.
        int height = (UiUtils.getWindowsWidth(getContext()) - UiUtils.dip2px(getContext(), 107)) / 8;

        // The first column takes the width left after 8 cells and 30dp more. With the numbers
        // above that is 1080 - 752 - 90 = 238px, so the division remainder ends up in this column.
        int width = UiUtils.getWindowsWidth(getContext()) - height * 8 - UiUtils.dip2px(getContext(), 107 - 77);

        View headView = view.findViewById(R.id.first_View);
        // This cast and the one for the second column need the frame's parents to be
        // LinearLayouts; the first row head's parent must be a RelativeLayout.
        LayoutParams params = (LayoutParams) headView.getLayoutParams();
        params.width = width;

        View numHead = view.findViewById(R.id.top1);
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) numHead.getLayoutParams();
        headParams.height = height;

        View weaponAttri = view.findViewById(R.id.seconed_View);
        LayoutParams attriParams = (LayoutParams) weaponAttri.getLayoutParams();
        attriParams.width = width;

        LinearLayout scroll = view.findViewById(R.id.weapon_attri);
        // With a null list only the frame is shown, and null beans inside the list are skipped.
        if(tableBeanList!=null) {
            for (HeadshotTableBean tableBean : tableBeanList) {
                if(tableBean!=null) {
                    RecyclerView recyclerView = new RecyclerView(getContext());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    // Every row's adapter gets the same cell height and first-column width, so the
                    // columns line up across rows.
                    WeaponHeadshotAdapter adapter = new WeaponHeadshotAdapter(getFinalList(tableBean), getContext(), height, width);
                    recyclerView.setAdapter(adapter);
                    adapter.setShowTxt(show);
                    scroll.addView(recyclerView);
                }
            }
        }
    }

    public List<HeadshotTableBean.TableLineBean> getFinalList(HeadshotTableBean headshotBean){
        List<HeadshotTableBean.TableLineBean> tableLineBeans = new ArrayList<>();
        String name = headshotBean.getName();
        // A line bean holding only the weapon name goes first and acts as the row label.
        HeadshotTableBean.TableLineBean lineBean = new HeadshotTableBean.TableLineBean();
        lineBean.setName(name);
        tableLineBeans.add(lineBean);
        // Head damage cells come before body damage cells, and a null list of either kind is
        // skipped.
        if(headshotBean.getHead_damage()!=null){
            tableLineBeans.addAll(headshotBean.getHead_damage());
        }
        if(headshotBean.getBody_damage()!=null){
            tableLineBeans.addAll(headshotBean.getBody_damage());
        }
        return tableLineBeans;
    }

    public void setTableBeanList(List<HeadshotTableBean> tableBeanList) {
        this.tableBeanList = tableBeanList;
        // The one-argument form builds with text display turned off.
        initLayout(false);
    }

    public void setTableBeanList(List<HeadshotTableBean> tableBeanList,boolean show) {
        this.tableBeanList = tableBeanList;
        initLayout(show);
    }
}
