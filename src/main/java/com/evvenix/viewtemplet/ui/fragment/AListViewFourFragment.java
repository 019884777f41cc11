/*
 * Shows groups whose rows slide open to reveal sub-items, all taken from a parcelable list in the
 * arguments, with no network loading. onCreate reads the template and the list. onCreateView
 * inflates the list layout when the list has items, and otherwise returns an empty-state view
 * drawn for the night or day theme. onActivityCreated wires the adapter only when the list is not
 * empty. Tapping a sub-item opens the next template screen with that item's expand id and name,
 * and expanding or collapsing a row swaps its arrow icon and name color.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.slideexpandable.AbstractSlideExpandableListAdapter;
import com.evvenix.custom.widget.slideexpandable.SlideExpandableListAdapter;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.adapter.AListViewFourAdapter;
import com.evvenix.viewtemplet.bean.AListViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

/**
 * 可折叠展开的ListView
 */
public class AListViewFourFragment extends BaseFragment {

    /**
     * List from the "VIEWTEMPLET_DATA_LIST" argument. onCreateView and onActivityCreated both
     * branch on whether it is empty, and their checks must agree, because mListView exists only in
     * the non-empty branch.
     */
    private ArrayList<AListViewFourBean.AListViewFourItemBean> mListViewFourItemBeans;
    private ListView mListView;
    private ViewTempletListBean.ViewTemplet viewTemplet;
    private SlideExpandableListAdapter slideExpandableListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewTemplet = bundle.getParcelable("VIEWTEMPLET");
            mListViewFourItemBeans = bundle.getParcelableArrayList("VIEWTEMPLET_DATA_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mListViewFourItemBeans.size() != 0) {
            mView = inflater.inflate(R.layout.vt_alistviewtwo_fragment, container, false);
            mListView = (ListView) mView.findViewById(R.id.listview);
        } else {
            if (ThemeUtil.isNight()) {
                mView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data_night, getString(R.string.list_empty));
            } else {
                mView = EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data, getString(R.string.list_empty));
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mListViewFourItemBeans.size() != 0)
            initView();
    }

    /**
     * Wraps AListViewFourAdapter in SlideExpandableListAdapter, which opens and closes each row
     * through the toggle button id and the expandable area id inside that row; the wrapper, not
     * the inner adapter, is set on the list.
     */
    private void initView() {
        AListViewFourAdapter adapter = new AListViewFourAdapter(getActivity(), mListViewFourItemBeans);
        adapter.setmOnAListViewFourExpandItemClick(new AListViewFourAdapter.onAListViewFourExpandItemClick() {
            @Override
            public void onItemClick(int groupPosition, int itemPosition) {
                // Both indexes are checked against the group list and against that group's grid
                // data before use. For example, with 3 groups a groupPosition of 3 is ignored.
                if (mListViewFourItemBeans != null && groupPosition < mListViewFourItemBeans.size()) {
                    if (mListViewFourItemBeans.get(groupPosition) != null && mListViewFourItemBeans.get
                            (groupPosition).getGridData() != null && itemPosition < mListViewFourItemBeans.get
                            (groupPosition).getGridData().size()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("VIEWTEMPLET_PARAM_ID", mListViewFourItemBeans.get
                                (groupPosition).getGridData().get(itemPosition).getExpand_id());
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", mListViewFourItemBeans.get
                                (groupPosition).getGridData().get(itemPosition).getExpand_name());
                        // The next screen receives the sub-item's expand id and name under
                        // VIEWTEMPLET_PARAM_ID and VIEWTEMPLET_PARAM_TITLE.
                        BaseViewTemplet.next(getActivity(), viewTemplet, bundle);
                    }
                }
            }
        });
        slideExpandableListAdapter = new SlideExpandableListAdapter(
                adapter,
                R.id.expandable_toggle_button,
                R.id.expandable);
        slideExpandableListAdapter.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
            @Override
            public void onExpand(View view, int position) {
                // getChildAt takes an index among visible children, not an adapter position, so
                // position is offset by the first visible position; rows off screen are skipped.
                View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                if (row == null) return;
                ImageView icon = (ImageView) (row.findViewById(R.id.icon));
                // An open row shows the pressed arrow and the pressed text color; onCollapse
                // restores the default drawable and color.
                icon.setImageResource(R.drawable.arrow_down_p);
                TextView tv = (TextView) (row.findViewById(R.id.name));
                ThemeUtil.setTextColor(R.color.vt_alistviewfour_item_tv_p, tv);
            }

            @Override
            public void onCollapse(View view, int position) {
                View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                if (row == null) return;
                ImageView icon = (ImageView) (row.findViewById(R.id.icon));
                icon.setImageResource(R.drawable.arrow_down_d);
                TextView tv = (TextView) (row.findViewById(R.id.name));
                ThemeUtil.setTextColor(R.color.vt_alistviewfour_item_tv, tv);
            }
        });
        mListView.setAdapter(slideExpandableListAdapter);
    }
}
