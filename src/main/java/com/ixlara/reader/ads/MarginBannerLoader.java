/*
 * Fetches the ad content for one post id and fills the margin banner's data list. Each content
 * entry becomes an ADModel, and its image is downloaded in turn on the running thread. Once all
 * entries are added, bannerShow(0) starts the display. An empty or missing list, a non-200 code or
 * unparsable JSON instead sends message 2, which makes MarginBannerHandler clear the container.
 */
package com.ixlara.reader.ads;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixlara.reader.net.HttpHelper;
import com.ixlara.reader.ads.model.ADModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MarginBannerLoader implements Runnable {
        final MarginBannerView bannerView;
        final Activity activity;
        final String postId;

        MarginBannerLoader(MarginBannerView view,Activity act,String url) {
            bannerView =view;
            activity =act;
            postId=url;
        }

        public final void run() {
            String responseStr=HttpHelper.get(activity,"https://ads.api.example/api/v2/postion/content?post_id="+postId);

                try{
                    JSONObject jsonObject=new JSONObject(responseStr);
                    // A missing code reads as -100, so a response without one is treated like any
                    // other non-200 value.
                    if (jsonObject.optInt("code",-100)==200){
                        JSONArray array=jsonObject.optJSONArray("content");
                        if(array!=null&&array.length()>0){
                            for (int i=0;i<array.length();i++){
                                ADModel model=new ADModel();
                                // Each element is turned into text and parsed again as its own
                                // object, so an element that is not an object throws and lands in
                                // the catch.
                                JSONObject tempObject=new JSONObject(""+array.get(i));
                                model.setContent_id(tempObject.optString("content_id"));
                                model.setImage_url(tempObject.optString("image_url"));
                                model.setType(tempObject.optInt("type"));
                                model.setName(tempObject.optString("name"));
                                Bitmap tempimg = HttpHelper.getInstance(bannerView.mActivity).loadBitmap(model.getImage_url());
                                model.setImgBitmap(tempimg);
                                // Models are appended in array order after any entries already in
                                // the list.
                                bannerView.dataList.add(model);
                            }
                            bannerView.bannerShow(0);

                        }else{
                            // The container is cleared through the handler, as in the other
                            // loaders, since views change only on the main thread.
                            bannerView.mHandler.sendEmptyMessage(2);
                        }
                    }else
                    {
                        bannerView.mHandler.sendEmptyMessage(2);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    bannerView.mHandler.sendEmptyMessage(2);
                }
        }
    }
