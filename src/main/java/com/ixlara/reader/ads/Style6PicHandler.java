/*
 * Fills the picture ad block in a three-tile or six-tile layout, or clears it. Message 0 reads the
 * tile count from the type key and lets initView build the layout for it. It then sets the header
 * title and read-more listener and fills tiles one to three from model1 to model3 with their
 * bitmaps. Tiles four to six are filled only when the count is not 3. Message 1 removes the
 * container's children if there are any.
 */
package com.ixlara.reader.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ixlara.reader.ads.model.ADModel;

final class Style6PicHandler extends Handler {
        final Style6PicView picView;

        Style6PicHandler(Style6PicView view) {
            picView = view;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // A missing type key yields -1. Since -1 is not 3, that case also fills tiles
                    // four to six.
                    int count_pic=msg.getData().getInt("type", -1);
                    picView.initView(count_pic);
                    // Unlike the other picture blocks, the header is set here before any tile is
                    // filled.
                    int id =msg.getData().getInt("read_more");
                    String titleName =msg.getData().getString("name");
                    picView.headTextView.setText(titleName);
                    picView.headEndTextView.setOnClickListener(new Style6HeadClick(this,id,titleName));

                    ADModel model1 = new ADModel();
                    // Each tile takes its model and bitmap under the same numbered keys and keeps
                    // the model on the view.
                    model1=(ADModel)msg.getData().get("model1");
                    picView.model1=model1;
                    picView.imageView1.setImageBitmap((Bitmap)msg.getData().get("bitmap1"));
                    picView.infoTv1.setText(picView.model1.getName());
                    picView.authorTv1.setText(picView.model1.getAuthor());
                    // Each image gets its own listener class, constructed with this handler.
                    picView.imageView1.setOnClickListener(new Style6PicClick1(this));


                    ADModel model2 = new ADModel();
                    model2 =(ADModel) msg.getData().get("model2");
                    picView.model2 =model2;
                    picView.imageView2.setImageBitmap((Bitmap)msg.getData().get("bitmap2"));
                    picView.infoTv2.setText(picView.model2.getName());
                    picView.authorTv2.setText(picView.model2.getAuthor());
                    picView.imageView2.setOnClickListener(new Style6PicClick2(this));


                    ADModel model3 = new ADModel();
                    model3 =(ADModel) msg.getData().get("model3");
                    picView.model3 =model3;
                    picView.imageView3.setImageBitmap((Bitmap)msg.getData().get("bitmap3"));
                    picView.infoTv3.setText(picView.model3.getName());
                    picView.authorTv3.setText(picView.model3.getAuthor());
                    picView.imageView3.setOnClickListener(new Style6PicClick3(this));

                    // Only a count of exactly 3 stops here. A count of 6, or any other value such
                    // as the -1 default, reads model4 to model6 and bitmap4 to bitmap6 from the
                    // bundle.
                    if(count_pic !=3){
                        ADModel model4 = new ADModel();
                        model4 =(ADModel) msg.getData().get("model4");
                        picView.model4 =model4;
                        picView.imageView4.setImageBitmap((Bitmap)msg.getData().get("bitmap4"));
                        picView.infoTv4.setText(picView.model4.getName());
                        picView.authorTv4.setText(picView.model4.getAuthor());
                        picView.imageView4.setOnClickListener(new Style6PicClick4(this));

                        ADModel model5 = new ADModel();
                        model5 =(ADModel) msg.getData().get("model5");
                        picView.model5 =model5;
                        picView.imageView5.setImageBitmap((Bitmap)msg.getData().get("bitmap5"));
                        picView.infoTv5.setText(picView.model5.getName());
                        picView.authorTv5.setText(picView.model5.getAuthor());
                        picView.imageView5.setOnClickListener(new Style6PicClick5(this));

                        ADModel model6 = new ADModel();
                        model6 =(ADModel) msg.getData().get("model6");
                        picView.model6 =model6;
                        picView.imageView6.setImageBitmap((Bitmap)msg.getData().get("bitmap6"));
                        picView.infoTv6.setText(picView.model6.getName());
                        picView.authorTv6.setText(picView.model6.getAuthor());
                        picView.imageView6.setOnClickListener(new Style6PicClick6(this));
                    }
                    break;
                case 1:
                    // Message 1 needs no bundle; it only empties the container.
                    if(picView.mViewGroup.getChildCount()>0){
                        picView.mViewGroup.removeAllViews();
                    }
                    break;
            }
        }
    }
