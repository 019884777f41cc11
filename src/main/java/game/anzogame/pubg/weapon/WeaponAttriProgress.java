/*
 * A custom LinearLayout that inflates a row with a name label and a bar image, then sets the bar's
 * width in proportion to a progress value. XML attributes supply the full width, the starting
 * progress and the label. The constructors read them, then initLayout inflates the row and sets
 * the first width through setProress, which callers can use again later to resize the bar.
 */
package game.anzogame.pubg.weapon;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.support.component.util.UiUtils;

import game.anzogame.pubg.R;

public class WeaponAttriProgress extends LinearLayout {

    private int proress;
    private float max_Width;
    private String name;
    private int max;

    private ImageView progressIv;
    private View view;
    private LinearLayout maxView;

    public WeaponAttriProgress(Context context) {
        super(context);
        // The scale is fixed at 100 here. Only callers of setProress can use another maximum.
        max = 100;
        initLayout();
    }

    public WeaponAttriProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        max = 100;
        initAttri(attrs, context);
        initLayout();
    }

    public WeaponAttriProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        max = 100;
        initAttri(attrs, context);
        initLayout();
    }

    public void initAttri(AttributeSet attrs, Context context) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WeaponAttriProgress);
        // The default of 250 is in pixels, not dp, because getDimension returns pixels.
        max_Width = array.getDimension(R.styleable.WeaponAttriProgress_max_width, 250);
        proress = array.getInteger(R.styleable.WeaponAttriProgress_proress, 0);
        name = array.getString(R.styleable.WeaponAttriProgress_name);

    }

    public void initLayout() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_weapon_atrri_progress, null, false);
        addView(view);

        TextView name_TV = (TextView) view.findViewById(R.id.name);
        name_TV.setText(name);

        progressIv = (ImageView) view.findViewById(R.id.progress);
        progressIv.setBackgroundResource(R.drawable.wqxq_jdt_bg);


        maxView = (LinearLayout) view.findViewById(R.id.max_width);
        LayoutParams layoutParams = (LayoutParams) maxView.getLayoutParams();
        // When the view is built without attributes, max_Width stays 0, so the container keeps the
        // width set in the layout XML.
        if (max_Width > 0) {
            layoutParams.width = (int) max_Width;
        }
        setProress(proress, max);


    }

    public void setProress(int proress, int max) {
        // The cast requires the bar's parent in the inflated layout to be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) progressIv.getLayoutParams();
        // The width is a 10dp minimum plus the remaining span in proportion. For example, with
        // max_Width 250px, 10dp = 20px and progress 50 of 100, the width is 230*50/100 + 20 =
        // 135px.
        layoutParams.width = (int) ((max_Width - UiUtils.dip2px(getContext(), 10)) * proress / max) + UiUtils.dip2px(getContext(), 10);


        // A full bar is drawn 20dp wider than max_Width rather than exactly max_Width.
        if (proress == max) {
            layoutParams.width = (int) (max_Width + UiUtils.dip2px(getContext(), 20));

        }
        progressIv.requestLayout();
    }
}
