/*
 * Turns advert materials into feed entries and inserts them into a page of feed items.
 * insertAdvertDataIntoList reads the advert slots configured for FEEDS_MODE and keeps those that
 * fall inside the current page. It converts each advert's first material with
 * wrapMaterialToFeedsBean and inserts the result at the slot's index relative to the page. Each
 * placed advert is also recorded in the caller's SparseArray, keyed by its slot.
 */
package com.evvenix.module.sns.topic;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;

import java.util.ArrayList;
import java.util.List;

public class SquareAdvertHelper {

    /**
     * 将广告素材包装成FeedsBean条目，内容不完整时返回null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static FeedsBean wrapMaterialToFeedsBean(AdvertDetailBean data) {
        FeedsBean feedsBean = null;
        // The first material is read outside the try, so data.getMaterials() must be non-null and
        // non-empty, which insertAdvertDataIntoList checks before calling.
        MaterialsDetailBean materialsDetailBean = data.getMaterials().get(0);
        if (materialsDetailBean != null) {
            try {
                String type = materialsDetailBean.getType(); // 这个广告的显示类型
                String userName = null; // 图文广告中昵称
                String content = ""; // 图文广告中内容
                String avatarUrl = null; // 图文广告头像
                ArrayList<FeedsBean.FeedsImageBean> images = new ArrayList<FeedsBean.FeedsImageBean>(); // 图文广告图片列表

                // Only the feeds material type is unpacked; for any other type the fields stay
                // empty and null is returned. Only the first entry of getFeeds() is read, and an
                // empty feeds list throws inside the try, which also yields null.
                if (AdvertManager.MATERIALS_FEEDS.equals(type)) { // 图文类型广告
                    List<TxtDetailBean> face = materialsDetailBean.getFeeds().get(0).getTxts();
                    List<ImageDetailBean> photo = materialsDetailBean.getFeeds().get(0).getImgs();

                    // An image named 头像 becomes the avatar, and every other image is added to the
                    // list. For both, a locally cached file URI is preferred, with the remote URL
                    // used when none exists. If several images carry that name, the last one wins.
                    for (ImageDetailBean imageDetailBean : photo) { // 返回的图片列表也可能包含头像
                        if ("头像".equals(imageDetailBean.getName())) {
                            avatarUrl = AdvertFileUitl.getLocalAdvertUri(imageDetailBean.getUrl());
                            if (TextUtils.isEmpty(avatarUrl)) {
                                avatarUrl = imageDetailBean.getUrl();
                            }
                        } else {
                            FeedsBean.FeedsImageBean imageBean = new FeedsBean.FeedsImageBean();
                            String imageUrl = AdvertFileUitl.getLocalAdvertUri(imageDetailBean.getUrl());
                            if (TextUtils.isEmpty(imageUrl)) {
                                imageUrl = imageDetailBean.getUrl();
                            }
                            imageBean.setUrl(imageUrl);
                            imageBean.setSmall_url(imageUrl);
                            imageBean.setHeight(imageDetailBean.getHeight());
                            imageBean.setWidth(imageDetailBean.getWidth());
                            images.add(imageBean);
                        }
                    }
                    // Text entries are matched by name: 昵称 gives the nickname and 内容 the content.
                    // Other names are ignored, and later duplicates overwrite earlier ones.
                    for (TxtDetailBean txtDetailBean : face) {
                        String txtType = txtDetailBean.getName();
                        if ("昵称".equals(txtType)) {
                            userName = txtDetailBean.getContent();
                        } else if ("内容".equals(txtType)) {
                            content = txtDetailBean.getContent();
                        }
                    }
                }
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(avatarUrl) && !images.isEmpty()) { // 内容完整才添加
                    feedsBean = new FeedsBean();
                    feedsBean.setAvatar_url(avatarUrl);
                    feedsBean.setContent(content);
                    feedsBean.setUser_name(userName);
                    feedsBean.setImages(images);
                    feedsBean.setAdvert(true);
                    feedsBean.setTag_desc(data.getTag_desc());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return feedsBean;
    }

    /**
     * 往datas中插入广告数据
     * 
     * @manager 广告管理
     * @position 保存广告在原数据中的位置
     * @datas 需要插入广告的列表，需要转换成FeedsBean对象形式
     * @offset 若分页的逻辑，则广告显示的位置需要做偏移，这里对应插入datas的坐标
     */
    public static void insertAdvertDataIntoList(AdvertManager manager, SparseArray<AdvertDetailBean> position, List<FeedsBean> datas, int offset) {
        // When the FEEDS_MODE advert switch is off, datas and position are left unchanged.
        if (AdvertManager.getAdvertEnabled("FEEDS_MODE")) { // 是否启用对应的广告
            int[] positionInts = manager.getAdvertPositionInt("FEEDS_MODE");
            if (null == positionInts) {
                return; // 后台并未返回添加广告的位置
            }
            // Inserts happen one at a time, so each later slot is checked against, and placed in,
            // a list already grown by earlier inserts.
            for (int i = 0; i < positionInts.length; i++) { // 根据后台指定的位置插入广告
                int advertPosition = positionInts[i]; // 此广告在原有数据中的位置
                // A slot is an index in the whole feed, and offset is where this page starts in
                // it; non-negative slots outside offset to offset + datas.size() belong to other
                // pages. With offset 20 and 20 items, taken alone, slot 5 is skipped, slot 25 maps
                // to index 5 and slot 40 to index 20, the end. Negative slots are always taken.
                if (advertPosition >= 0 && (advertPosition < offset || advertPosition > offset + datas.size())) { // 并不是往每页插入数据，根据页数偏移插入列表
                    continue;
                }
                // The advert for slot i is fetched with the 1-based id i + 1, so slot order and
                // advert ids must line up.
                AdvertDetailBean advertDetailBean = manager.getAdvertData("FEEDS_MODE", i + 1); // id从1开始
                if (advertDetailBean == null || advertDetailBean.getMaterials() == null || advertDetailBean.getMaterials().size() <= 0) {
                    continue; // 后台没有返回数据或者数量不对，放弃插入
                }
                FeedsBean feedsBean = wrapMaterialToFeedsBean(advertDetailBean);
                // A negative slot goes to the front of the page.
                int newPosition = (advertPosition < 0 ? 0 : advertPosition - offset);// 广告位置小于0则插在列表最前
                // The advert copies id and sort from the item just before it, so at index 5 it
                // takes them from item 4. At index 0 nothing is copied.
                if (feedsBean != null && newPosition >= 1 && datas.size() > newPosition - 1) { // 沿用前一条的id和sort
                    FeedsBean preFeedsBean = datas.get(newPosition - 1);
                    feedsBean.setId(preFeedsBean.getId());
                    feedsBean.setSort(preFeedsBean.getSort());
                }
                // The insert and append branches cannot both run for one advert. Insert needs
                // newPosition below the size, and growing the list keeps it below. A null
                // feedsBean from incomplete material is skipped and is not recorded in position.
                if (feedsBean != null && newPosition >= 0 && newPosition < datas.size()) {
                    datas.add(newPosition, feedsBean);
                    position.put(advertPosition, advertDetailBean);
                }
                if (feedsBean != null && newPosition >= 0 && newPosition == datas.size()) {
                    datas.add(feedsBean);
                    position.put(advertPosition, advertDetailBean);
                }
            }
        }
    }
}
