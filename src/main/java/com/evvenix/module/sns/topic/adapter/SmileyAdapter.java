/*
 * Fills one page of an emoji picker grid with up to 20 faces from a face package, followed by a
 * delete button in the last cell. The constructor loads the package through the emotion helper and
 * slices out the page given by emotionPosition. Tapping a face inserts its spannable image at the
 * EditText cursor, subject to an 8-expression cap and the feed length limit, and passes its send
 * code to the optional listener. Tapping the delete cell sends a delete key to the same EditText.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private EditText editText;
    /**
     * Page index within the face package; each page covers 20 faces.
     */
    private int emotionPosition;
    /**
     * Number of faces on this page, which is also the position of the trailing delete cell.
     */
    private int count;
    private FacesPackageBean facesPackageBean;
    private List<FaceBean> faceBeanList;
    private IFaceItemClick mFaceItemListener;

    public interface IFaceItemClick {
        public void onFaceClick(String message);
    }

    public void setFaceItemListener(IFaceItemClick mFaceItemListener) {
        this.mFaceItemListener = mFaceItemListener;
    }

    public SmileyAdapter(Context context, FacePackageListBean.FacePackageItemBean packageItemBean, int emotionPosition, EditText editText) {
        this.editText = editText;
        this.context = context;
        this.emotionPosition = emotionPosition;
        mInflater = LayoutInflater.from(context);
        facesPackageBean = AppEngine.getInstance().getEmotionHelper().getEmotionsPicsByPkgName(packageItemBean.getPkg_md5(), packageItemBean.isDefault());
        // When no package is found, faceBeanList stays null and count stays 0, so the grid shows
        // only the delete cell.
        if (facesPackageBean != null) {
            count = facesPackageBean.getFaces().size();
            // Example: with 45 faces and page 2, start is 40 and end is clamped from 60 to 45,
            // giving five faces and a count of 5.
            int startIndex = emotionPosition * 20;
            int endIndex = startIndex + 20;
            if (endIndex > count) {
                endIndex = count;
            }
            faceBeanList = facesPackageBean.getFaces().subList(startIndex , endIndex);
            count = faceBeanList.size();
        }
    }


    private void bindView(final int position, View view) {
        ImageView view2 = (ImageView) view.findViewById(R.id.smiley_item);
        // The position equal to count is the extra delete cell, not a face.
        if (position == count) {
            view2.setImageResource(R.drawable.emoji_delete);
        } else {
            view2.setImageBitmap(faceBeanList.get(position).getBitmap());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (position == count) {//如果点击了最后一个回退按钮
                    doDeleteAction();
                } else {
                    int expressionCount = FaceConversionUtil.getExpressionCount(editText.getText().toString());
                    try {
                        // A face is inserted only while the text holds fewer than 8 expressions
                        // and the cursor position plus the spannable length fits
                        // MAX_FEED_CONTENT_COUNT; otherwise a toast is shown or nothing happens.
                        if (expressionCount < 8) {
                            int selectionStart = editText.getSelectionStart();
                            SpannableString spannableString = FaceConversionUtil.getInstace()
                                    .addFace(context, faceBeanList.get(position).getBitmap(), faceBeanList.get(position).getSend_code());

                            if (spannableString.length() + selectionStart <= GlobalDefine.MAX_FEED_CONTENT_COUNT) {
                                editText.getText().insert(selectionStart, spannableString);
                                // The cursor moves forward by the send code's length, and the
                                // listener then receives that send code.
                                editText.setSelection(selectionStart + faceBeanList.get(position).getSend_code().length());
                                if (mFaceItemListener != null) {
                                    mFaceItemListener.onFaceClick(faceBeanList.get(position).getSend_code());
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, "最多能输入8个表情");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 向EditText指定的光标位置删除一个字符
     */
    private void doDeleteAction() {
        // Sends a delete key-down to the EditText so its own key handling removes the character
        // before the cursor.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
    }


    @Override
    public int getCount() {
        // One extra cell is always counted for the delete button, even when no faces loaded.
        int len = 1;
        if (faceBeanList != null) {
            len = faceBeanList.size() + 1;
        }
        return len;
    }

    @Override
    public Object getItem(int position) {
        return faceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.smileypicker_item, null);
        }
        bindView(position, view);
        return view;
    }

}
