/*
 * Requests the ad content for one post id and packs the first four entries into a Bundle for
 * Style1Pic3TxtHandler. Entry 0 becomes model1, with the only downloaded image as bitmap1. Entries
 * 1 to 3 become model2 to model4 along with their status values. The response's top-level id and
 * name become read_more and name. The finished message goes out as what 0. A short list, a non-200
 * or missing code, or bad JSON sends what 1, so the handler clears the block.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.ixlara.reader.net.HttpHelper;
import com.ixlara.reader.ads.model.ADModel;
import com.ixlara.reader.loader.utils.TraceLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Style1Pic3TxtLoader implements Runnable {
        final Style1Pic3TxtView picTxtView;
        final Activity activity;
        final String postId;

        Style1Pic3TxtLoader(Style1Pic3TxtView view,Activity act,String url) {
            picTxtView = view;
            activity =act;
            postId=url;
        }

        public final void run() {
            Message message=new Message();
            Bundle bd= new Bundle();
            String responseStr=HttpHelper.get(activity,"https://ads.api.example/api/v2/postion/content?post_id="+postId);
            try{
                JSONObject jsonObject=new JSONObject(responseStr);
                // optInt falls back to -100, so an absent code fails this check just as any value
                // other than 200 does.
                if (jsonObject.optInt("code",-100)==200){
                    JSONArray array=jsonObject.optJSONArray("content");
                    // At least four entries are needed because the handler always fills four
                    // slots, and entries past index 3 are ignored. Three entries, for example, go
                    // to the else branch and clear the block.
                    if(array!=null && array.length()>=4){
                        message.what=0;
                        // Each entry is stringified and parsed again, so an entry that is not an
                        // object throws JSONException and ends in what 1.
                        JSONObject tempObject=new JSONObject(""+array.get(0));
                        ADModel tempModel=new ADModel();
                        tempModel.setAuthor(tempObject.optString("author"));
                        tempModel.setBrief(tempObject.optString("brief"));
                        tempModel.setName(tempObject.optString("name"));
                        tempModel.setContent_id(tempObject.optString("content_id"));
                        tempModel.setType(tempObject.optInt("type"));
                        // The image is loaded on this thread before the message is sent, so the
                        // whole block appears only after the download returns.
                        Bitmap bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject.optString("image_url"));
                        bd.putParcelable("bitmap1", bitmap);
                        bd.putParcelable("model1",tempModel);

                        JSONObject tempObject2=new JSONObject(""+array.get(1));
                        ADModel tempModel2=new ADModel();
                        tempModel2.setAuthor(tempObject2.optString("author"));
                        tempModel2.setBrief(tempObject2.optString("brief"));
                        tempModel2.setName(tempObject2.optString("name"));
                        tempModel2.setContent_id(tempObject2.optString("content_id"));
                        tempModel2.setType(tempObject2.optInt("type"));
                        // Status is read for the text rows because the handler's state label uses
                        // it; model1 carries no status.
                        tempModel2.setStatus(tempObject2.optInt("status"));

                        bd.putParcelable("model2", tempModel2);

                        JSONObject tempObject3=new JSONObject(""+array.get(2));
                        ADModel tempModel3=new ADModel();
                        tempModel3.setAuthor(tempObject3.optString("author"));
                        tempModel3.setBrief(tempObject3.optString("brief"));
                        tempModel3.setName(tempObject3.optString("name"));
                        tempModel3.setContent_id(tempObject3.optString("content_id"));
                        tempModel3.setType(tempObject3.optInt("type"));
                        tempModel3.setStatus(tempObject3.optInt("status"));

                        bd.putParcelable("model3", tempModel3);

                        JSONObject tempObject4=new JSONObject(""+array.get(3));
                        ADModel tempModel4=new ADModel();
                        tempModel4.setAuthor(tempObject4.optString("author"));
                        tempModel4.setBrief(tempObject4.optString("brief"));
                        tempModel4.setName(tempObject4.optString("name"));
                        tempModel4.setContent_id(tempObject4.optString("content_id"));
                        tempModel4.setType(tempObject4.optInt("type"));
                        tempModel4.setStatus(tempObject4.optInt("status"));

                        bd.putParcelable("model4", tempModel4);
                        message.setData(bd);

                        // read_more and name come from the top-level response, not from an entry,
                        // and serve as the section's id and title.
                        bd.putInt("read_more",jsonObject.optInt("id"));
                        bd.putString("name",jsonObject.optString("name"));

                        TraceLog.log("dev", "id=" + jsonObject.optInt("id"));
                        message.setData(bd);
                        picTxtView.mHandler.sendMessage(message);
                    }else{
                        message.what=1;
                        picTxtView.mHandler.sendMessage(message);
                    }
                }else{
                    message.what=1;
                    picTxtView.mHandler.sendMessage(message);
                }
            }catch (JSONException e){
                e.printStackTrace();
                message.what=1;
                picTxtView.mHandler.sendMessage(message);
            }
        }
    }
