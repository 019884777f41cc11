/*
 * Shows a weapon's named figures as a vertical list of rows, one row inflated from
 * item_weapon_other_info for each attribute, with its name and value text views filled in.
 */
package game.anzogame.pubg.weapon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;

import java.util.List;

/**
 * The named figures of a weapon (ammunition, modes of fire...) as rows of name and value.
 */
public class WeapDataOtherInfoView extends LinearLayout {

    public WeapDataOtherInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WeapDataOtherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Each call replaces all rows, so calling it again never stacks old rows. A null list, which
     * is what an unset attributes field gives, leaves the view empty.
     */
    public void setAttributes(List<WeaponDataOtherInfoBean.DataBean.AttributesBean> attributes) {
        removeAllViews();
        if (attributes == null) {
            return;
        }
        for (WeaponDataOtherInfoBean.DataBean.AttributesBean attribute : attributes) {
            // The row is inflated against this layout but not attached to it, so it gets this
            // parent's layout params before addView adds it.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_weapon_other_info, this, false);
            ((TextView) row.findViewById(R.id.name)).setText(attribute.getName());
            ((TextView) row.findViewById(R.id.value)).setText(attribute.getValue());
            addView(row);
        }
    }
}
