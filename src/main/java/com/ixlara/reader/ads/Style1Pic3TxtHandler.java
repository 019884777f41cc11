/*
 * Fills the one-picture, three-text ad block from the Bundle that Style1Pic3TxtLoader sends, or
 * clears it. Message 0 calls initView first. It then puts model1 and bitmap1 into the picture
 * header, models 2 to 4 into three text rows, and the section title with its read-more id into the
 * top bar, attaching a click listener to each part. Each model is also stored on the view. Message
 * 1 removes every child of the container when there are any.
 */
package com.ixlara.reader.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ixlara.reader.ads.model.ADModel;

final class Style1Pic3TxtHandler extends Handler {
        final Style1Pic3TxtView picTxtView;

        Style1Pic3TxtHandler(Style1Pic3TxtView view) {
            picTxtView = view;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    picTxtView.initView();

                    // Only the header reads a bitmap; the three text rows below show no image.
                    ADModel model1 = new ADModel();
                    model1=(ADModel)msg.getData().get("model1");
                    picTxtView.model1=model1;
                    picTxtView.imageView.setImageBitmap((Bitmap)msg.getData().get("bitmap1"));
                    picTxtView.bookName.setText(picTxtView.model1.getName());
                    picTxtView.bookAuthor.setText(picTxtView.model1.getAuthor());
                    picTxtView.bookBrief.setText(picTxtView.model1.getBrief());

                    // Each slot gets its own listener class, constructed with this handler.
                    picTxtView.headTxtLinearLayout.setOnClickListener(new Style1Pic3TxtClick1(this));

                    ADModel model2 = new ADModel();
                    model2 =(ADModel) msg.getData().get("model2");
                    picTxtView.model2 =model2;
                    picTxtView.txtName1.setText(picTxtView.model2.getName());
                    picTxtView.txtAuthor1.setText(picTxtView.model2.getAuthor());
                    // The state label depends on two fields. Type 1 with status 0 shows the serial
                    // label, type 1 with any other status shows the completed label, and any other
                    // type empties the label. For example, type 1 with status 2 shows the
                    // completed label.
                    if(picTxtView.model2.getType()==1){
                        if(picTxtView.model2.getStatus()==0){
                            picTxtView.txtState1.setText("/连载");
                        }else {
                            picTxtView.txtState1.setText("完本");
                        }
                    }else{
                        picTxtView.txtState1.setText("");
                    }

                    picTxtView.txtbrief1.setText(picTxtView.model2.getBrief());
                    picTxtView.baseTxtLinearLayout1.setOnClickListener(new Style1Pic3TxtClick2(this));

                    ADModel model3= new ADModel();
                    model3 =(ADModel) msg.getData().get("model3");
                    picTxtView.model3 =model3;
                    picTxtView.txtName2.setText(picTxtView.model3.getName());
                    picTxtView.txtAuthor2.setText(picTxtView.model3.getAuthor());
                    if(picTxtView.model3.getType()==1){
                        if(picTxtView.model3.getStatus()==0){
                            picTxtView.txtState2.setText("/连载");
                        }else {
                            picTxtView.txtState2.setText("完本");
                        }
                    }else{
                        picTxtView.txtState2.setText("");
                    }
                    picTxtView.txtbrief2.setText(picTxtView.model3.getBrief());
                    picTxtView.baseTxtLinearLayout2.setOnClickListener(new Style1Pic3TxtClick3(this));

                    ADModel model4= new ADModel();
                    model4 =(ADModel) msg.getData().get("model4");
                    picTxtView.model4 =model4;
                    picTxtView.txtName3.setText(picTxtView.model4.getName());
                    picTxtView.txtAuthor3.setText(picTxtView.model4.getAuthor());
                    if(picTxtView.model4.getType()==1){
                        if(picTxtView.model4.getStatus()==0){
                            picTxtView.txtState3.setText("/连载");
                        }else {
                            picTxtView.txtState3.setText("完本");
                        }
                    }else{
                        picTxtView.txtState3.setText("");
                    }
                    picTxtView.txtbrief3.setText(picTxtView.model4.getBrief());
                    picTxtView.baseTxtLinearLayout3.setOnClickListener(new Style1Pic3TxtClick4(this));



                    // getInt gives 0 when read_more is absent. The id and the title go to
                    // Style1HeadClick together, so the header click carries the same name shown in
                    // headTextView.
                    int id =msg.getData().getInt("read_more");
                    String titleName =msg.getData().getString("name");
                    picTxtView.headTextView.setText(titleName);
                    picTxtView.headEndTextView.setOnClickListener(new Style1HeadClick(this,id,titleName));

                    break;
                case 1:
                    // Removing the children leaves the block empty when the loader found too few
                    // entries or the request went wrong.
                    if(picTxtView.mViewGroup.getChildCount()>0){
                        picTxtView.mViewGroup.removeAllViews();
                    }
                    break;
            }
        }
    }
