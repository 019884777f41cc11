/*
 * A bottom-sheet dialog that lists share targets in a NoScrollGridView and reports the tapped
 * PlatformDetailBean to a ShareListenner. The constructor fills a default list of six entries.
 * Params.apply can then swap the layout and item view, insert entries or replace the list. After
 * that, init() inflates the layout and wires the grid, and showDialog() sizes and shows the sheet.
 * BaseShareUtils calls them in this order: constructor, setShareListenner, apply, init,
 * showDialog.
 */
package com.evvenix.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.R;
import com.evvenix.custom.widget.NoScrollGridView;
import com.evvenix.model.PlatformDetailBean;
import com.evvenix.share.interfaces.ShareDefineCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialog extends BottomSheetDialog {
	private ShareItemAdapter adapter;

	private ImageView close;

	private int layoutId;

	private int itemView;

	private List<PlatformDetailBean> mList;

	private View contentView;

	private Context mContext;

	private ShareListenner  shareListenner;

	public void setShareListenner(ShareListenner shareListenner) {
		this.shareListenner = shareListenner;
	}

	private NoScrollGridView gridView;

	public void themChange(){
	}

	public ShareBottomDialog(@NonNull Context context) {
		super(context);
		mContext = context;

		initData();

	}

	public void init() {
		contentView = LayoutInflater.from(mContext).inflate(getContentLayout(),null,false);
		setContentView(contentView);

		initView();
	}



	/**
	 * A layout id of 0 means none was configured, so the default dialog_share layout is used and
	 * remembered.
	 */
	public int getContentLayout() {
		if(layoutId == 0)
		layoutId = R.layout.dialog_share;
		return layoutId;
	}

	/**
	 * Only records the id for init(); it does not call super. The content is set later, when
	 * init() uses the View overload.
	 */
	@Override
	public void setContentView(int layoutResId) {
		this.layoutId = layoutResId;
	}

	public void setItemView(int itemView) {
		this.itemView = itemView;
	}

	/**
	 * A position above 0 inserts the list at that index and must not exceed the current size. A
	 * position of 0 or below, including the Params default of -1, appends. Example: with the six
	 * defaults and position 2, new entries land after WeChat and Moments. A null list is ignored.
	 */
	public void addData(int position, List<PlatformDetailBean> list){
		if(mList == null ||list == null)
			return;
		if(position > 0){
			mList.addAll(position,list);
		}else{
			mList.addAll(list);
		}
	}

	/**
	 * Replaces every entry, the defaults included, but keeps the same list object.
	 */
	public void setData(List<PlatformDetailBean> list){
		if(mList == null ||list == null)
			return;
		mList.clear();

		mList.addAll(list);
	}

	/**
	 * Default order is WeChat, Moments, Weibo, QQ, QZone, then the copy-link entry keyed by
	 * BaseShareUtils.COPY, which is the key BaseShareUtils.share matches.
	 */
	public void initData() {

		mList = new ArrayList<>();

		PlatformDetailBean wechat = new PlatformDetailBean();
		wechat.setPlatform(Wechat.NAME);
		wechat.setNameCh("微信");
		wechat.setPlatformIcon(R.drawable.global_share_sns_weixin_friend_icon);
		mList.add(wechat);
		PlatformDetailBean wechatMoments = new PlatformDetailBean();
		wechatMoments.setPlatform(WechatMoments.NAME);
		wechatMoments.setNameCh("朋友圈");
		wechatMoments.setPlatformIcon(R.drawable.global_share_sns_weixin_timeline_icon);
		mList.add(wechatMoments);
		PlatformDetailBean weibo = new PlatformDetailBean();
		weibo.setPlatform(SinaWeibo.NAME);
		weibo.setNameCh("微博");
		weibo.setPlatformIcon(R.drawable.global_share_sns_sina_icon);
		mList.add(weibo);
		PlatformDetailBean qq = new PlatformDetailBean();
		qq.setPlatform(QQ.NAME);
		qq.setNameCh("QQ");
		qq.setPlatformIcon(R.drawable.global_share_sns_qq_icon_i);
		mList.add(qq);
		PlatformDetailBean qzone = new PlatformDetailBean();
		qzone.setPlatformIcon(R.drawable.global_share_sns_qzone_icon);
		qzone.setPlatform(QZone.NAME);
		qzone.setNameCh("QQ空间");
		mList.add(qzone);

		PlatformDetailBean link = new PlatformDetailBean();
		link.setPlatformIcon(R.drawable.global_share_sns_copy_icon);
		link.setPlatform(BaseShareUtils.COPY);
		link.setNameCh("复制链接");
		mList.add(link);
	}

	/**
	 * Needs the content set by init(), since the close button and the grid are looked up in it.
	 */
	public void initView() {


		close = (ImageView) findViewById(R.id.close);

		gridView = (NoScrollGridView) findViewById(R.id.share_list);

		adapter = new ShareItemAdapter(getContext());
		adapter.setItemView(itemView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mList.size() < position)
					return;
				PlatformDetailBean bean = mList.get(position);
				if(bean != null){
					// The sheet is dismissed before the listener runs, so the listener does not
					// have to close it.
					dismiss();
					shareListenner.share(bean);
				}

			}
		});

		adapter.setData(mList);

		gridView.setAdapter(adapter);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Must follow init(), because the content view's parent is the bottom-sheet container only
	 * after setContentView. measure(0, 0) uses UNSPECIFIED specs, so the peek height equals the
	 * content's full natural height and the collapsed state shows all of it.
	 */
	public void showDialog() {

// 设置高度
		View parent = (View) contentView.getParent();
		BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
		contentView.measure(0, 0);
		behavior.setPeekHeight(contentView.getMeasuredHeight());

//设置显示的位置
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		parent.setLayoutParams(layoutParams);


//设置状态
		behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

		show();

	}

	public interface ShareListenner{
		void share(PlatformDetailBean platformType);
	}

	/**
	 * Settings a caller fills in before show. Ids of zero and null or empty lists mean the dialog
	 * keeps its defaults.
	 */
	public static class Params {
		public int contentView;
		public int itemView;
		public List<PlatformDetailBean> itemData;
		public List<PlatformDetailBean> addItemsData;
		public int addPos;
		public ShareDefineCallback defineCallback;

		public Context mContext;

		public Params() {
			// -1 makes addData append to the end rather than insert.
			addPos = -1;
		}

		/**
		 * addData runs before setData, so when both lists are set, itemData replaces everything,
		 * the added items included.
		 */
		public void apply(ShareBottomDialog dialog){
			this.dialog = dialog;

			if(contentView != 0){
				dialog.setContentView(contentView);
			}

			if(itemView != 0){
				dialog.setItemView(itemView);
			}

			if(addItemsData != null && !addItemsData.isEmpty()){
				dialog.addData(addPos,addItemsData);
			}

			if(itemData != null && !itemData.isEmpty()){
				dialog.setData(itemData);
			}
		}

		public ShareBottomDialog dialog;
	}
}
