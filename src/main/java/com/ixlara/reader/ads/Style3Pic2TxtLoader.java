/*
 * Requests the ad content for one post id and packs the first five entries into a Bundle sent to
 * picTxtView.mHandler. Every entry becomes an ADModel with author, brief, name, content id and
 * type. Every entry also has its image downloaded, giving keys model1 to model5 and bitmap1 to
 * bitmap5. The response's top-level id and name go in as read_more and name. A list of fewer than
 * five entries, a non-200 or missing code, or bad JSON sends what 1 instead.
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

final class Style3Pic2TxtLoader implements Runnable {
        final Style3Pic2TxtView picTxtView;
        final Activity activity;
        final String postId;

        Style3Pic2TxtLoader(Style3Pic2TxtView view,Activity act,String url) {
            picTxtView = view;
            activity =act;
            postId=url;
        }

        public final void run() {
            // A single message is created up front and carries either the filled bundle or only
            // the failure code.
            Message message=new Message();
            Bundle bd= new Bundle();
            String responseStr=HttpHelper.get(activity,"https://ads.api.example/api/v2/postion/content?post_id="+postId);
            try{
                JSONObject jsonObject=new JSONObject(responseStr);
                // A missing code defaults to -100, so it fails this check like any value other
                // than 200.
                if (jsonObject.optInt("code",-100)==200){
                    JSONArray array=jsonObject.optJSONArray("content");
                    // Five entries are the minimum. With four, for example, the else branch sends
                    // what 1, and entries beyond index 4 are never read.
                    if(array!=null&&array.length()>=5){
                        message.what=0;
                        // Entries are stringified and parsed again, so any entry that is not a
                        // JSON object throws and is handled in the catch.
                        JSONObject tempObject=new JSONObject(""+array.get(0));
                        ADModel tempModel=new ADModel();
                        tempModel.setAuthor(tempObject.optString("author"));
                        tempModel.setBrief(tempObject.optString("brief"));
                        tempModel.setName(tempObject.optString("name"));
                        tempModel.setContent_id(tempObject.optString("content_id"));
                        tempModel.setType(tempObject.optInt("type"));
                        // Images are downloaded one after another on this thread, five in all, and
                        // the message is sent only after the last. The bitmap variable is reused,
                        // but each key gets its own download.
                        Bitmap bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject.optString("image_url"));
                        bd.putParcelable("bitmap1", bitmap);
                        bd.putParcelable("model1", tempModel);

                        JSONObject tempObject2=new JSONObject(""+array.get(1));
                        ADModel tempModel2=new ADModel();
                        tempModel2.setAuthor(tempObject2.optString("author"));
                        tempModel2.setBrief(tempObject2.optString("brief"));
                        tempModel2.setName(tempObject2.optString("name"));
                        tempModel2.setContent_id(tempObject2.optString("content_id"));
                        // No status is read in this loader, so the models keep whatever ADModel
                        // holds by default.
                        tempModel2.setType(tempObject2.optInt("type"));
                        bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject2.optString("image_url"));
                        bd.putParcelable("bitmap2", bitmap);
                        bd.putParcelable("model2", tempModel2);

                        JSONObject tempObject3=new JSONObject(""+array.get(2));
                        ADModel tempModel3=new ADModel();
                        tempModel3.setAuthor(tempObject3.optString("author"));
                        tempModel3.setBrief(tempObject3.optString("brief"));
                        tempModel3.setName(tempObject3.optString("name"));
                        tempModel3.setContent_id(tempObject3.optString("content_id"));
                        tempModel3.setType(tempObject3.optInt("type"));
                        bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject3.optString("image_url"));
                        bd.putParcelable("bitmap3", bitmap);
                        bd.putParcelable("model3", tempModel3);

                        JSONObject tempObject4=new JSONObject(""+array.get(3));
                        ADModel tempModel4=new ADModel();
                        tempModel4.setAuthor(tempObject4.optString("author"));
                        tempModel4.setBrief(tempObject4.optString("brief"));
                        tempModel4.setName(tempObject4.optString("name"));
                        tempModel4.setContent_id(tempObject4.optString("content_id"));
                        tempModel4.setType(tempObject4.optInt("type"));
                        bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject4.optString("image_url"));
                        bd.putParcelable("bitmap4", bitmap);
                        bd.putParcelable("model4", tempModel4);

                        JSONObject tempObject5=new JSONObject(""+array.get(4));
                        ADModel tempModel5=new ADModel();
                        tempModel5.setAuthor(tempObject5.optString("author"));
                        tempModel5.setBrief(tempObject5.optString("brief"));
                        tempModel5.setName(tempObject5.optString("name"));
                        tempModel5.setContent_id(tempObject5.optString("content_id"));
                        tempModel5.setType(tempObject5.optInt("type"));
                        bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject5.optString("image_url"));
                        bd.putParcelable("bitmap5", bitmap);
                        bd.putParcelable("model5", tempModel5);

                        // read_more and name come from the response's top level, not from an
                        // entry.
                        bd.putInt("read_more",jsonObject.optInt("id"));
                        bd.putString("name",jsonObject.optString("name"));

                        TraceLog.log("dev", "id=" + jsonObject.optInt("id"));
                        // The data is attached once, after every key is in the bundle, and the
                        // same message is dispatched as what 0.
                        message.setData(bd);
                        picTxtView.mHandler.sendMessage(message);
                    }else{
                        // Each failure path reuses the same empty message with what 1.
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
