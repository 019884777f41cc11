/*
 * Shows the download prompt as a support DialogFragment. A caller first fills the texts, image
 * URLs and listeners through the setters and then calls showStyleDialog. onCreateView reads those
 * fields when it builds the view, so values set after that do not appear. The download button runs
 * the caller's click listener and then closes the dialog, while the close button only closes it.
 * Any dismissal, through either button or otherwise, reaches the caller's dismiss listener through
 * onDismiss.
 */
package com.evvenix.advert.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The download prompt of a download advert: the app's cover, icon, name and description, and a
 * download button; the download starts only when the user taps it.
 */
public class GdtDownloadDialog extends DialogFragment {
    private String mBg;
    private String mIcon;
    private String mName;
    private String mDesc;
    private View.OnClickListener mDownloadClickListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public void setBg(String bg) {
        mBg = bg;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setNameTv(String name) {
        mName = name;
    }

    public void setdescTv(String desc) {
        mDesc = desc;
    }

    public void setmDownloadClickListener(View.OnClickListener downloadClickListener) {
        mDownloadClickListener = downloadClickListener;
    }

    public void setmDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void showStyleDialog(FragmentActivity activity) {
        // Uses the class's simple name as the fragment tag.
        show(activity.getSupportFragmentManager(), GdtDownloadDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gdt_download_dialog, container, false);
        ((TextView) view.findViewById(R.id.gdt_dialog_name)).setText(mName);
        ((TextView) view.findViewById(R.id.gdt_dialog_desc)).setText(mDesc);
        showImage(mBg, (ImageView) view.findViewById(R.id.gdt_dialog_bg));
        showImage(mIcon, (ImageView) view.findViewById(R.id.gdt_dialog_icon));
        view.findViewById(R.id.gdt_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, tapping download only closes the dialog.
                if (mDownloadClickListener != null) {
                    mDownloadClickListener.onClick(v);
                }
                // Dismissing after the listener lets the caller's click run before onDismiss
                // fires. Allowing state loss lets the dialog close even after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.gdt_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    private void showImage(String url, ImageView view) {
        // Skips the image, leaving the view as the layout made it, when the url is empty or the
        // process-wide ImageLoader was never initialised, since the loader must be set up before
        // it can display anything.
        if (!TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Lets the base class do its own dismissal handling before the caller's listener runs.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }
}
