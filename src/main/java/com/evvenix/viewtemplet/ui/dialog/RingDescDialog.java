/*
 * Builds a full-screen popup from the ring description layout, fills in the name and description
 * of one ring row, and closes when its content is tapped.
 */
package com.evvenix.viewtemplet.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.RingListBean;

/**
 * The description of a ringtone in a popup: its name and description; a tap closes it.
 */
public class RingDescDialog extends PopupWindow {

    /**
     * data must be non-null, since its name and description are read at once.
     */
    public RingDescDialog(Activity activity, RingListBean.RingMasterModel data) {
        // Both sizes are MATCH_PARENT and focusable is true, so the popup covers the window and
        // takes key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.vt_ring_desc_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.name)).setText(data.getName());
        ((TextView) view.findViewById(R.id.content_desc)).setText(data.getDescription());
        // Translucent black with alpha 0x99, so the screen below stays visible behind the text.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        setOutsideTouchable(true);
        // The whole content view takes the click, so a tap anywhere, the text included, closes the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
