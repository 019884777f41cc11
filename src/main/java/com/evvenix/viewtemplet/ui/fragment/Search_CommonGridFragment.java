/*
 * Shows search results in a plain grid whose adapter class and column layout come from the
 * template in the arguments, and calls the PageLoadingListener once its view exists. initAlbumList
 * takes the query, chooses request parameters from the identify argument and resets mLastId to "0"
 * before sending request 101. onSuccess keeps the reply bean and builds a fresh adapter by
 * reflection around that bean's data list, and a tapped cell opens the next template.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class Search_CommonGridFragment extends Search_BaseSearchFragment implements AdapterView.OnItemClickListener, IRequestStatusListener {

    private Class<?> adapterClass = null;
    private ViewTempletDao mViewTempletDao;
    private Bundle bundle;
    private String id_2;
    private String api;
    /**
     * Chooses the request parameters in initAlbumList: "3" sends the id argument and "2" sends a
     * keyword.
     */
    private String identify;
    private AListViewOneBean mAListViewOneBean;
    /**
     * Set to "0" by every initAlbumList call; while "0", a reply replaces the stored bean instead
     * of adding to it.
     */
    private String mLastId;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    private Adapter adapter;
    private String itemValue;

    private int density;
    private int spacingWidth;
    private GridView gridView;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            id_2 = bundle.getString("id");
            api = bundle.getString("api");
            identify = bundle.getString("identify");
            mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
            itemValue = mViewTemplet.getItemView();
            try {
                // The adapter class is the adapter package plus the item view name; when it is
                // missing, adapterClass stays null and no adapter is built.
                adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + itemValue);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        mViewTempletDao = new ViewTempletDao(getActivity());
        mViewTempletDao.setListener(this);
    }

    private void initView() {
        gridView = (GridView) view.findViewById((R.id.gridview));
        gridView.setOnItemClickListener(this);

        density = (int) AndroidApiUtils.getDensity(getActivity());

        // Every matched G1 layout uses a 15 * density gap except G1_Adapter06, which uses 12 *
        // density.
        if ("G1_Adapter01".equals(itemValue)) {
            gridView.setNumColumns(2);
            spacingWidth = 15 * density;
        }

        if ("G1_Adapter02".equals(itemValue)) {
            gridView.setNumColumns(3);
            spacingWidth = 15 * density;
        }

        if ("G1_Adapter03".equals(itemValue)) {
            gridView.setNumColumns(4);
            spacingWidth = 15 * density;
        }
        if ("G1_Adapter04".equals(itemValue)) {
            gridView.setNumColumns(1);
            spacingWidth = 15 * density;
        }
        if ("G1_Adapter05".equals(itemValue)) {
            gridView.setNumColumns(2);
            spacingWidth = 15 * density;
        }
        if ("G1_Adapter06".equals(itemValue)) {
            gridView.setNumColumns(3);
            spacingWidth = 12 * density;
        }
        // G2_Adapter01 sets only the column count, so spacingWidth keeps its earlier value, 0 on a
        // new instance.
        if ("G2_Adapter01".equals(itemValue)) {
            gridView.setNumColumns(3);
        }

        // Only horizontal spacing is set here; padding and vertical spacing are left unchanged.
        gridView.setHorizontalSpacing(spacingWidth);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_album_list, container, false);
        initView();
        // The listener is told here that initView has run and the grid exists.
        if (pageLoadingListener != null) {
            pageLoadingListener.onPageLoadFinished(this);
        }
        return view;
    }

    @Override
    public void buildListAdapter() {
        if (adapterClass != null) {
            // Called only once mAListViewOneBean is set; the adapter receives the list returned by
            // that bean's getData().
            Constructor<?> constructor = adapterClass.getConstructors()[0];
            Object[] parameters = new Object[]{getActivity(), mAListViewOneBean.getData()};
            try {
                adapter = (Adapter) constructor.newInstance(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is cast to ListAdapter because GridView.setAdapter takes one.
            gridView.setAdapter((ListAdapter) adapter);
        }
    }

    /**
     * 获取数据的方法
     *
     * @param canRefresh
     */
    public void initAlbumList(boolean canRefresh, String query) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Any identify other than "3" or "2" sends only the api name.
        if ("3".equals(identify)) {
            params.put("params[parentId]", id_2);
        }
        if ("2".equals(identify)) {
            // The keyword search always uses parent "18" and puts the query in as keyword.
            params.put("params[parentId]", "18");
            params.put("params[keyword]", query);
        }
        params.put("api", api);
        // The next reply therefore replaces the stored bean instead of being appended.
        mLastId = "0";
        mViewTempletDao.getAListViewOneBean(params, 101, canRefresh);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 101:
                // Later replies are stored or added to the data, and the adapter is then rebuilt
                // on the current bean's list.
                if (mAListViewOneBean == null) {
                    mAListViewOneBean = (AListViewOneBean) bean;
                    if (mAListViewOneBean != null) {
                        buildListAdapter();
                    }
                } else if (bean != null) {
                    if ("0".equals(mLastId)) {
                        mAListViewOneBean = (AListViewOneBean) bean;
                    } else {
                        AListViewOneBean alistViewBean = (AListViewOneBean) bean;
                        // While mLastId is not "0", the items of a non-empty reply are appended to
                        // the stored bean's list.
                        if (!alistViewBean.getData().isEmpty()) {
                            mAListViewOneBean.getData().addAll(alistViewBean.getData());
                        }

                    }
                    buildListAdapter();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing here; results reach this fragment only through onSuccess.
     */
    @Override
    public void setSearchResult(BaseBean baseBean, boolean canRefresh) {
    }

    @Override
    public void onStart(int requestCode) {
    }

    /**
     * Failures are ignored, and the grid keeps its last data.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing bean or list, or a position past its end, is ignored before any item is read.
        if (mAListViewOneBean != null && mAListViewOneBean.getData() != null && position < mAListViewOneBean.getData().size()) {
            Bundle tmepletBundle = new Bundle();
            tmepletBundle.putString("VIEWTEMPLET_PARAM_ID", mAListViewOneBean.getData().get(position).getId());
            tmepletBundle.putString("VIEWTEMPLET_PARAM_TITLE", mAListViewOneBean.getData().get(position).getName());
            String pic = mAListViewOneBean.getData().get(position).getExinfo().getPic();
            if (!TextUtils.isEmpty(pic)){
                tmepletBundle.putString("VIEWTEMPLET_PARAM_PIC", pic);
            }
            // Opens the next template through BaseViewTemplet.next with the item's id, title and
            // non-empty picture.
            BaseViewTemplet.next(getActivity(), mViewTemplet, tmepletBundle);
        }
    }
}
