/*
 * Requests the ad content for one post id and builds the Bundle that Style3PicHandler reads. The
 * first three entries become model1 to model3, each with its own downloaded image in bitmap1 to
 * bitmap3. The response's top-level id and name become read_more and name. A list shorter than
 * three, a non-200 or missing code, or bad JSON sends what 1 instead, which clears the block.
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

final class Style3PicLoader implements Runnable {
        final Style3PicView picView;
        final Activity activity;
        final String postId;



        Style3PicLoader(Style3PicView view,Activity act,String url) {
            picView = view;
            activity =act;
            postId=url;
        }

        public final void run() {
            Message message=new Message();
            Bundle bd= new Bundle();
            String responseStr=HttpHelper.get(activity,"https://ads.api.example/api/v2/postion/content?post_id="+postId);
            try{
                JSONObject jsonObject=new JSONObject(responseStr);
                // optInt returns -100 when code is absent, which fails this check like any value
                // other than 200.
                if (jsonObject.optInt("code", -100)==200){
                    JSONArray array=jsonObject.optJSONArray("content");
                    // Three entries are both the minimum and the most that are used. A list of
                    // seven, for example, still fills only the three slots, and the rest are
                    // ignored.
                    if(array!=null&&array.length()>=3){
                        message.what=0;
                        // Each entry is parsed again from its string form, so a non-object entry
                        // throws and ends in the catch.
                        JSONObject tempObject=new JSONObject(""+array.get(0));
                        ADModel tempModel=new ADModel();
                        tempModel.setAuthor(tempObject.optString("author"));
                        tempModel.setBrief(tempObject.optString("brief"));
                        tempModel.setName(tempObject.optString("name"));
                        tempModel.setContent_id(tempObject.optString("content_id"));
                        tempModel.setType(tempObject.optInt("type"));
                        // The three image downloads run in turn on this thread, so the message
                        // goes out only after all of them have returned.
                        Bitmap bitmap=HttpHelper.getInstance(activity).loadBitmap(tempObject.optString("image_url"));
                        bd.putParcelable("bitmap1", bitmap);
                        bd.putParcelable("model1", tempModel);

                        JSONObject secondObject=new JSONObject(""+array.get(1));
                        ADModel model=new ADModel();
                        model.setAuthor(secondObject.optString("author"));
                        model.setBrief(secondObject.optString("brief"));
                        model.setName(secondObject.optString("name"));
                        model.setContent_id(secondObject.optString("content_id"));
                        model.setType(secondObject.optInt("type"));
                        bitmap=HttpHelper.getInstance(activity).loadBitmap(secondObject.optString("image_url"));
                        bd.putParcelable("bitmap2",bitmap);
                        bd.putParcelable("model2",model);

                        JSONObject thirdObject=new JSONObject(""+array.get(2));
                        ADModel thirdmodel=new ADModel();
                        thirdmodel.setAuthor(thirdObject.optString("author"));
                        thirdmodel.setBrief(thirdObject.optString("brief"));
                        thirdmodel.setName(thirdObject.optString("name"));
                        thirdmodel.setContent_id(thirdObject.optString("content_id"));
                        thirdmodel.setType(thirdObject.optInt("type"));
                        bitmap=HttpHelper.getInstance(activity).loadBitmap(thirdObject.optString("image_url"));
                        bd.putParcelable("bitmap3",bitmap);
                        bd.putParcelable("model3",thirdmodel);


                        // The header id and title come from the response's top level rather than
                        // from an entry.
                        bd.putInt("read_more",jsonObject.optInt("id"));
                        bd.putString("name",jsonObject.optString("name"));

                        TraceLog.log("dev", "id=" + jsonObject.optInt("id"));
                        // setData is called once the bundle is complete, and then the message is
                        // sent as what 0.
                        message.setData(bd);
                        picView.mHandler.sendMessage(message);
                    }else{
                        message.what=1;
                        picView.mHandler.sendMessage(message);
                    }
                }else{
                    message.what=1;
                    picView.mHandler.sendMessage(message);
                }
            }catch (JSONException e){
                // Bad JSON, including a response that is not a JSON object, ends here with what 1
                // on the same message.
                e.printStackTrace();
                message.what=1;
                picView.mHandler.sendMessage(message);
            }
        }
    }
