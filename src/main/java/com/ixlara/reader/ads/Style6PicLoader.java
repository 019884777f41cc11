/*
 * Requests the ad content for one post id and picks a three-tile or six-tile layout from the
 * number of entries. Three to five entries call picView.threeOrSixPic with 3, and six or more call
 * it with 6. Fewer entries, a non-200 or missing code, or bad JSON send what 1, so the handler
 * clears the block.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.os.Message;

import com.ixlara.reader.net.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Style6PicLoader implements Runnable {
        final Style6PicView picView;
        final Activity activity;
        final String postId;

        Style6PicLoader(Style6PicView view,Activity act,String url) {
            picView = view;
            activity =act;
            postId=url;
        }

        public final void run() {
            Message message=new Message();
            String responseStr=HttpHelper.get(activity,"https://ads.api.example/api/v2/postion/content?post_id="+postId);
            try{
                JSONObject jsonObject=new JSONObject(responseStr);
                if (jsonObject.optInt("code", -100)==200){
                    JSONArray array=jsonObject.optJSONArray("content");
                    // For example, five entries take the 3 branch and seven take the 6 branch. The
                    // message built above is used only on the failure paths.
                    if(array!=null&&array.length()>=3&&array.length()<6){
                        picView.threeOrSixPic(3,jsonObject,array);
                    }else if(array!=null&&array.length()>=6){
                        picView.threeOrSixPic(6,jsonObject,array);
                    }else{
                        message.what=1;
                        picView.mHandler.sendMessage(message);
                    }
                }else{
                    message.what=1;
                    picView.mHandler.sendMessage(message);
                }
            }catch (JSONException e){
                e.printStackTrace();
                message.what=1;
                picView.mHandler.sendMessage(message);
            }
        }
    }
