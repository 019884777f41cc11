/*
 * Pages one face package's emoticons across a ViewPager, with one grid page per 20 faces, each
 * backed by a SmileyAdapter that gets the package and the page index. The page count comes from
 * the face list the emotion helper returns for the package. Packages of type 100 get a shared
 * click listener on every page, and it collects tapped face names into a set that
 * getVipFaceNameList hands out as a list. Because getItemPosition always returns POSITION_NONE,
 * swapping the package and calling notifyDataSetChanged rebuilds every page.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.module.sns.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmileyPagerAdapter extends PagerAdapter {
	private Context context;
	private FacePackageListBean.FacePackageItemBean facePackageItemBean;
	/**
	 * Faces per page, used by getCount to turn the face total into a page count.
	 */
	public final static int PAGECOUNT = 20;
	private EditText editText;
	private final int VIP_FACE_TYPE = 100;
	private SmileyAdapter.IFaceItemClick mFaceItemClickListener;
	/**
	 * A set, so a face tapped many times or on several pages is kept once; it lives as long as the
	 * adapter and is never cleared here.
	 */
	private Set<String> mFaceNameList;

	public SmileyPagerAdapter(Context context, EditText editText, FacePackageListBean.FacePackageItemBean list) {
		super();
		this.context = context;
		this.editText = editText;
		this.facePackageItemBean = list;
		mFaceNameList = new HashSet<String>();
		createListener();
	}

	/**
	 * Only swaps the package; pages change after the caller calls notifyDataSetChanged.
	 */
	public void setFacePackageItemBean(FacePackageListBean.FacePackageItemBean bean) {
		this.facePackageItemBean = bean;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = LayoutInflater.from(context).inflate(R.layout.smileypicker_gridview, container, false);
		GridView gv = (GridView) view.findViewById(R.id.smiley_grid);
		SmileyAdapter smi = new SmileyAdapter(context, facePackageItemBean, position, editText);
		// Only packages of type 100 record taps; other grids get no face listener from this
		// adapter.
		if (facePackageItemBean.getPkg_type() == VIP_FACE_TYPE) {
			smi.setFaceItemListener(mFaceItemClickListener);
		}
		gv.setAdapter(smi);
		// Adds at index 0 with full size in both directions; destroyItem removes the same view
		// object that is returned here.
		container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		int iRet = 0;
		if (null == facePackageItemBean) {
			iRet = 0;
		} else {
			// Default of one page, returned if the face lookup below throws.
			iRet = 1;
			try {
				int size = AppEngine.getInstance().getEmotionHelper()
						.getEmotionsPicsByPkgName(facePackageItemBean.getPkg_md5(), facePackageItemBean.isDefault())
						.getFaces().size();
				// Ceiling division: 45 faces gives 45/20 = 2 with remainder 5, so 3 pages; 40
				// faces gives exactly 2; 0 faces gives 0.
				iRet = size % PAGECOUNT == 0 ? size / PAGECOUNT : size / PAGECOUNT + 1;
			} catch (Exception e) {
				return iRet;
			}
		}

		return iRet;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to treat every page as gone on notifyDataSetChanged, so pages built for
		// an old package are not kept.
		return POSITION_NONE;
	}

	private void createListener() {
		mFaceItemClickListener = new SmileyAdapter.IFaceItemClick() {
			@Override
			public void onFaceClick(String faceName) {
				mFaceNameList.add(faceName);
			}
		};
	}

	public List<String> getVipFaceNameList() {
		// Returns a copy, so callers cannot change the recorded set; the order follows HashSet
		// iteration and is not tap order.
		return mFaceNameList == null ? null : new ArrayList<String>(mFaceNameList);
	}
}
