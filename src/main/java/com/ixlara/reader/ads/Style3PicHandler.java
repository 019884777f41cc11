/*
 * Fills the three-picture ad block from the Bundle that Style3PicLoader builds, or clears it.
 * Message 0 calls initView and then handles each of the three slots in turn. For each slot it
 * stores the model on the view, sets the bitmap, name and author, and gives the image a click
 * listener. It finishes with the section title and read-more id in the header. Message 1 removes
 * the container's children if it has any.
 */
package com.ixlara.reader.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ixlara.reader.ads.model.ADModel;

final class Style3PicHandler extends Handler {
        final Style3PicView picView;

        Style3PicHandler(Style3PicView view) {
            picView = view;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    picView.initView();
                    ADModel model1 = new ADModel();
                    // The fresh ADModel is replaced by the one from the bundle. Each slot reads
                    // matching keys: model1 with bitmap1, and so on.
                    model1=(ADModel)msg.getData().get("model1");
                    picView.model1=model1;
                    picView.imageView1.setImageBitmap((Bitmap)msg.getData().get("bitmap1"));
                    picView.infoTv1.setText(picView.model1.getName());
                    picView.authorTv1.setText(picView.model1.getAuthor());
                    picView.imageView1.setOnClickListener(new Style3PicClick1(this));

                    ADModel model2 = new ADModel();
                    model2 =(ADModel) msg.getData().get("model2");
                    picView.model2 =model2;
                    picView.imageView2.setImageBitmap((Bitmap)msg.getData().get("bitmap2"));
                    picView.infoTv2.setText(picView.model2.getName());
                    picView.authorTv2.setText(picView.model2.getAuthor());
                    picView.imageView2.setOnClickListener(new Style3PicClick2(this));

                    ADModel model3 = new ADModel();
                    model3 =(ADModel) msg.getData().get("model3");
                    picView.model3 =model3;
                    picView.imageView3.setImageBitmap((Bitmap)msg.getData().get("bitmap3"));
                    picView.infoTv3.setText(picView.model3.getName());
                    picView.authorTv3.setText(picView.model3.getAuthor());
                    picView.imageView3.setOnClickListener(new Style3PicClick3(this));

                    // getInt returns 0 if read_more is absent. The same title is both shown and
                    // handed to Style3HeadClick.
                    int id =msg.getData().getInt("read_more");
                    String titleName =msg.getData().getString("name");
                    picView.headTextView.setText(titleName);
                    picView.headEndTextView.setOnClickListener(new Style3HeadClick(this,id,titleName));

                    break;
                case 1:
                    if(picView.mViewGroup.getChildCount()>0){
                        picView.mViewGroup.removeAllViews();
                    }
                    break;
            }
        }
    }
