/*
 * Shows a scrolling list of guess groups for one column and loads more of them around an anchor
 * sort value, upward on pull-to-refresh and downward on load-more. onCreate wires a GuessDao whose
 * callbacks (onStart, onSuccess, onError) return to this fragment. The shared fields mLoadType and
 * sort record what the pending request was for, so that the callback prepends, appends or jumps to
 * a position. Each server group is flattened by oprationData into one header row followed by its
 * bet rows before reaching the adapter.
 */
package com.evvenix.module.guess.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.bean.DefineGuessListBean;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.ui.adapter.GuessListAdpater;
import com.evvenix.module.guess.ui.widget.RecyclerViewPullToRefresh.AbstractRecyclerViewFragment;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.DividerDecoration;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuessListFragment extends AbstractRecyclerViewFragment implements IRequestStatusListener {
	private static final String TAG = GuessListFragment.class.getSimpleName();

	private String column_id;
	private static final String DIRECTION_NEW = "new";
	private static final String DIRECTION_OLD = "old";

	private GuessDao guessDao;

	private int mLoadType;

	private static final int DEFAULT = 0;
	private static final int TOP = 1001;
	private static final int BOTTOM = 1002;

	private GuessListAdpater guessListAdpater;

	private int sort = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guessDao = new GuessDao(getActivity());
		guessDao.setListener(this);

		try {
			// If the arguments are missing or fail to read, the exception is swallowed and
			// column_id stays null, so requests are then sent with a null column value.
			column_id = getArguments().getString("column_id");
		} catch (Exception ignore) {}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLoadType = DEFAULT;
		// The first load uses sort 0 and an empty direction, and DEFAULT makes onSuccess jump to
		// the first open bet instead of prepending.
		initGuessList(sort, "");
	}

	@Override
	protected void buildRefreshListener() {
		super.buildRefreshListener();
		mRefreshListener = new RefreshListener() {
			@Override
			public void onRefreshBegin() {
				// With nothing shown there is no first row to anchor on, so the refresh ends at
				// once without a request.
				if (guessListAdpater == null || guessListAdpater.getItems() == null || guessListAdpater.getItemCount() <= 0) {
					onRefreshSuccess(true, false);
				} else {
					// The first row's sort is the anchor, and the server is asked for the "old"
					// side so the results can be prepended.
					DefineGuessListBean bean = guessListAdpater.getItem(0);
					if (bean != null) {
						sort = bean.getSort();
					}
					mLoadType = TOP;
					initGuessList(sort, DIRECTION_OLD);
				}
			}

			@Override
			public void onLoadMoreBegin() {
				// The last row's sort anchors the request for the "new" side, and BOTTOM makes
				// onSuccess append the results.
				DefineGuessListBean bean = guessListAdpater.getItem(guessListAdpater.getItemCount() - 1);
				if (bean != null) {
					sort = bean.getSort();
				}
				mLoadType = BOTTOM;
				initGuessList(sort, DIRECTION_NEW);
			}

			@Override
			public void onRefreshRetry() {
				// Retry reuses the last anchor sort and the direction that matches mLoadType.
				initGuessList(sort, mLoadType == TOP ? DIRECTION_OLD : DIRECTION_NEW);
			}
		};
	}

	@Override
	protected void buildHintString() {
		mHeaderHint = "正在加载更多";
		mLoadMoreHint = "正在加载更多...";
		mNoDataHint = "没有更多数据了";
		mFailedHint = "加载失败，请检查网络";
	}

	@Override
	protected void buildRecyclerViewAdapter() {
		guessListAdpater = new GuessListAdpater(getActivity());

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		mRecyclerView.setAdapter(guessListAdpater);

		guessListAdpater.setRecyclerView(mRecyclerView);

		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(guessListAdpater);
		mRecyclerView.addItemDecoration(headersDecor);

		//add ItemDecoration
		mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));

		// Cached sticky headers go stale whenever the adapter data changes, so they are recomputed
		// on every change notification.
		guessListAdpater.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headersDecor.invalidateHeaders();
			}
		});

	}


	public void initGuessList(int sort,String direction) {
		Map<String,String> params = new HashMap<>();
		params.put("params[sort]","" + sort);
		params.put("params[column_id]",column_id);
		params.put("params[direction]",direction);


		// Request id 100 is the only case that onSuccess handles.
		guessDao.initGuesstList(100,params,TAG);
	}

	@Override
	public void onSuccess(int requestId, final BaseBean result) {
		if (isAdded()) {
			switch (requestId) {
				case 100:
					try {
						GuessListBean bean = null;
						boolean hasData = false;
						if (result != null) {
							bean = ((GuessListBean) result);
							if (bean != null) {
								if (bean.getData() != null && bean.getData().size() > 0) {
									hasData = true;
								}
							}
						}
						if (hasData) {
							if (mLoadType == TOP) {
								// TOP results go above the current rows, while DEFAULT and BOTTOM
								// results are appended.
								updateTopData(oprationData(bean.getData()));
							} else {
								updateBottomData(oprationData(bean.getData()));
							}
						}
						if (mLoadType == DEFAULT) {
							jumpValidPos();
						}
						// The first argument tells the base class whether this was the initial
						// load, and the second whether any rows arrived.
						onRefreshSuccess(mLoadType == DEFAULT, hasData);
					} catch (Exception e) {
						// Any exception while converting or inserting the rows is reported as a
						// failed load of the same kind.
						onRefreshFailed(mLoadType == DEFAULT, mLoadType != DEFAULT);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onStart(int requestId) {
		// The full loading view is shown only for the initial load, because pull and load-more
		// have their own indicators.
		if (mLoadType == DEFAULT) {
			showLoadingView();
		}
	}

	@Override
	public void onError(VolleyError error, int requestId) {
		onRefreshFailed(mLoadType == DEFAULT, mLoadType != DEFAULT);
	}

	public void updateTopData(final List<DefineGuessListBean> list) {
		List<DefineGuessListBean> curlist = guessListAdpater.getItems();
		List<DefineGuessListBean> newList = new ArrayList<>();

		newList.addAll(list);
		newList.addAll(curlist);

		guessListAdpater.clear();
		guessListAdpater.addAll(newList);

		if (list != null && !list.isEmpty()) {
			// Scrolling to the last prepended row keeps the view next to the rows the user was
			// reading; for example, 3 new rows leads to a scroll to position 2.
			mRecyclerView.scrollToPosition(list.size() - 1);
		}
	}

	public void updateBottomData(final List<DefineGuessListBean> list) {
		guessListAdpater.addAll(list);
	}


	public void jumpValidPos() {
		List<DefineGuessListBean> curlist = guessListAdpater.getItems();
		if (curlist == null || curlist.size() == 0) {
			return;
		}
		int position = 0;
		for (int i = 0; i < curlist.size(); i++) {
			DefineGuessListBean bean = curlist.get(i);
			// The loop looks for the first bet row whose status is ON_GUESSING.
			if (bean != null && GuessListAdpater.TYPE_2 == bean.getViewType() && bean.getBetListBean().getStatus() == GuessListAdpater.ON_GUESSING) {
				position = i;
				break;
			}
		}

		// The list scrolls to the row just above the match, which for a group's first bet is its
		// header row; a match at 5 scrolls to 4. With no match, or a match at index 0, it scrolls
		// to the last row.
		if (position != 0) {
			mRecyclerView.scrollToPosition(position - 1);
		} else {
			mRecyclerView.scrollToPosition(curlist.size() - 1);
		}
	}

	public List<DefineGuessListBean> oprationData(List<GuessListBean.GuessDetailBean> list) {
		List<DefineGuessListBean> defineList = new ArrayList<>();
		// Each group becomes one TYPE_1 row followed by one TYPE_2 row per bet, so two groups with
		// 3 and 1 bets give 6 rows. Every row carries its group's sort, so any row can serve as an
		// anchor.
		for (GuessListBean.GuessDetailBean bean : list) {
			DefineGuessListBean defineBean = new DefineGuessListBean();
			defineBean.setViewType(GuessListAdpater.TYPE_1);
			defineBean.setBet_group_id(bean.getBet_group_id());
			defineBean.setEnd_time(bean.getEnd_time());
			defineBean.setName(bean.getName());
			defineBean.setRelated_type(bean.getRelated_type());
			defineBean.setSort(bean.getSort());
			defineList.add(defineBean);
			for (GuessListBean.GuessDetailBean.BetListBean childBean : bean.getBet_list()) {
				DefineGuessListBean betBean = new DefineGuessListBean();
				betBean.setViewType(GuessListAdpater.TYPE_2);
				betBean.setBet_group_id(bean.getBet_group_id());
				betBean.setEnd_time(bean.getEnd_time());
				betBean.setName(bean.getName());
				betBean.setRelated_type(bean.getRelated_type());
				betBean.setSort(bean.getSort());
				betBean.setBetListBean(childBean);
				defineList.add(betBean);
			}
		}
		return defineList;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's timers are cancelled here so they do not keep running after the fragment
		// is gone.
		guessListAdpater.cancelAllTimers();
	}
}
