/*
 * Paints text with a vertical two-color gradient taken from theme attributes, but only when
 * GlobalDefine.FontGradient is "show". Each type constant picks a pair of start and end color
 * attributes. The shader runs from the top of the text to its font height plus 2 pixels and clamps
 * beyond that. setTitleGradient finds the platform action-bar title view and applies the title
 * pair to it. The RadioButton overload supports only the two bottom-tab types and sets a plain
 * text color when both colors are equal.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.R;

/**
 * 字体渐变色
 */
public class FontGradientHelper {

    /**
     * These type ids are passed to setFontGradient; each picks a color attribute and its _gradient
     * partner.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_TOP_TAB = 1;
    public static final int TYPE_TOP_TAB_SELECTED = 2;
    public static final int TYPE_BOTTOM_TAB = 3;
    public static final int TYPE_BOTTOM_TAB_SELECTED = 4;

    public static void setTitleGradient(Activity activity) {
        if (activity == null || !"show".equals(GlobalDefine.FontGradient)) {
            return;
        }
        try {
            View decorView = activity.getWindow().getDecorView();
            // Resolves the framework's own action_bar_title id. If the decor holds no such view,
            // findViewById gives null and setFontGradient returns at once.
            int titleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
            TextView textView = (TextView) decorView.findViewById(titleId);
            setFontGradient(textView, TYPE_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An unknown type returns before the paint is touched.
     */
    public static void setFontGradient(TextView textView, int type) {
        if (textView == null || !"show".equals(GlobalDefine.FontGradient)) {
            return;
        }
        int sColor;
        int eColor;
        AppEngine.getInstance().getApp();
        switch (type) {
            case TYPE_TITLE:
                sColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_11);
                eColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_11_gradient);
                break;
            case TYPE_TOP_TAB:
                sColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_12);
                eColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_12_gradient);
                break;
            case TYPE_TOP_TAB_SELECTED:
                sColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_13);
                eColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_13_gradient);
                break;
            case TYPE_BOTTOM_TAB:
                sColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_14);
                eColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_14_gradient);
                break;
            case TYPE_BOTTOM_TAB_SELECTED:
                sColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_15);
                eColor = ThemeUtil.getTextColor(textView.getContext(), R.attr.t_15_gradient);
                break;
            default:
                return;
        }
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        //gradient height: text height plus 2
        float fTextHeight = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
        // The gradient is vertical from y 0 to fTextHeight, and CLAMP keeps the end color below
        // that height.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, fTextHeight, new int[]{sColor,
                eColor}, new float[]{0.0F, 1f}, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
    }

    public static void setFontGradient(RadioButton view, int type) {
        if (view == null || !"show".equals(GlobalDefine.FontGradient)) {
            return;
        }
        int sColor;
        int eColor;
        Context context = view.getContext();
        // A single TypedValue is shared by both color lookups.
        TypedValue typedvalueattr = new TypedValue();
        switch (type) {
            case TYPE_BOTTOM_TAB:
                sColor = ThemeUtil.getTextColor(context, R.attr.t_14, typedvalueattr);
                eColor = ThemeUtil.getTextColor(context, R.attr.t_14_gradient, typedvalueattr);
                break;
            case TYPE_BOTTOM_TAB_SELECTED:
                sColor = ThemeUtil.getTextColor(context, R.attr.t_15, typedvalueattr);
                eColor = ThemeUtil.getTextColor(context, R.attr.t_15_gradient, typedvalueattr);
                break;
            default:
                return;
        }
        // Equal colors would show no gradient, so a plain text color is set and no shader is
        // created.
        if (sColor == eColor) {
            view.setTextColor(sColor);
        } else {
            Paint.FontMetrics fm = view.getPaint().getFontMetrics();
            //gradient height: text height plus 2
            float fTextHeight = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
            LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, fTextHeight, new int[]{sColor,
                    eColor}, new float[]{0.0F, 1f}, Shader.TileMode.CLAMP);
            view.getPaint().setShader(mLinearGradient);
        }
    }
}
