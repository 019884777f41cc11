package com.evvenix.wallet.widget.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 带加载更多的 RecyclerView 组件
 */
public abstract class AbstractLoadMoreRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> {

	protected final int TYPE_ITEM = 1;
	protected final int TYPE_FOOTER = 2;

	public interface LoadMoreState{
		int IDLE = 0;
		int LOADING = 1;
		int NO_MORE = 2;
		int LOAD_FINISH = 3;
		int ERROR = 4;
	}
	private static final String TAG = "AbstractLoadMoreRecyclerAdapter";
	private boolean mIsLoading = false;  //  是否正在加载
	private int mIndex = 1;             // 页码
	private RecyclerView mRecyclerView;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsNeedFooter = false;
	private int mLoadMoreState = LoadMoreState.IDLE;


	public AbstractLoadMoreRecyclerAdapter(RecyclerView recyclerView) {
		super();
		this.mRecyclerView = recyclerView;
		setRecyclerView();
	}

	private void setRecyclerView(){
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// No page is asked for while one loads or after the last page has come.
				if (mIsLoading || mLoadMoreState == LoadMoreState.NO_MORE) {
					return;
				}
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int itemCount = linearLayoutManager.getItemCount();
				int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
				int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
				// A load starts only when the last visible row is within the last three positions
				// and the final row is not fully on screen. So a list short enough to fit the
				// screen never pages by scrolling.
				if (lastCompletelyVisibleItemPosition != itemCount - 1 && lastVisibleItemPosition >= itemCount - 3) {
					doLoading();
				}
			}
		});
	}
	protected void doLoading() {
		// The flag is set before the listener is called, so scroll events that arrive during the
		// call cannot start a second load. The listener must already be set here, or this call
		// throws.
		mIsLoading = true;
		mIndex++;
		mOnLoadMoreListener.onLoadMore(mIndex);
		mLoadMoreState = LoadMoreState.LOADING;
		setNeedFooter(true);
	}

	protected void setNeedFooter(boolean need) {
		boolean hadFooter = mIsNeedFooter;
		mIsNeedFooter = need;
		// Once the footer is on, the count already includes it, so the last index is the footer's
		// slot. Once it is off, the count has shrunk by one, so the old footer index equals the
		// new count. A footer that comes or goes is an inserted or removed row, one that stays is
		// redrawn for its new state.
		if (need && hadFooter) {
			notifyItemChanged(getItemCount() - 1);
		} else if (need) {
			notifyItemInserted(getItemCount() - 1);
		} else if (hadFooter) {
			notifyItemRemoved(getItemCount());
		}
	}

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			View view = createFooterView(LayoutInflater.from(parent.getContext()), parent);
			// This cast is unchecked. A subclass whose VH is not a plain RecyclerView.ViewHolder
			// would get a ClassCastException once it uses this holder as its own type.
			return (VH) new FooterViewHolder(view);
		}
		return doCreateViewHolder(parent, viewType);
	}

	protected abstract View createFooterView(LayoutInflater from, ViewGroup parent);

	protected abstract VH doCreateViewHolder(ViewGroup parent, int viewType);

	/**
	 * ItemType
	 * @param position item position
	 * @return FooterType or ContentType
	 */
	@Override
	public int getItemViewType(int position) {
		// The footer is always the last position, and only while it is enabled.
		if (mIsNeedFooter && position == getItemCount()-1) {
			return TYPE_FOOTER;
		}
		return TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		if (getItemViewType(position) == TYPE_ITEM) {
			doBindViewHolder(holder, position);
		} else {
			// The footer has no item to bind. Its look is driven only by the current load state.
			onLoadStateChange(mLoadMoreState);
		}
	}

	protected abstract void doBindViewHolder(VH holder, int position);

	protected abstract int doItemCount();

	@Override
	public int getItemCount() {
		// The footer takes one extra slot after the subclass's items whenever it is shown.
		return doItemCount() + (mIsNeedFooter ? 1 : 0);
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	public void resetIndex() {
		mIndex = 1;
	}

	public void finish(List result) {
		mIsLoading = false;
		// Page size is estimated as the current item count divided by the page number, so 40 items
		// on page 4 give 10. A page shorter than that estimate counts as the last page. Zero items
		// on page 1 give 0, so an empty result is then treated as a full page. A failed first page
		// steps the number back to 0, but the page being finished is at least page 1.
		final int resultSize = doItemCount() / Math.max(mIndex, 1);
		if (result != null && result.size() == resultSize) {
			mLoadMoreState = LoadMoreState.LOAD_FINISH;
			setNeedFooter(false);
		} else if (result != null && result.size() > 0) {
			mLoadMoreState = LoadMoreState.NO_MORE;
			// The page that came back short or empty is stepped back here and below. A short page
			// was the last one, so no scroll asks again while the state stays NO_MORE; after an
			// empty or failed one the next scroll asks for that same page number again.
			--mIndex;
			setNeedFooter(true);
		} else {
			mLoadMoreState = LoadMoreState.ERROR;
			--mIndex;
			setNeedFooter(true);
		}
	}

	public void finish(int state) {
		// Any state other than LOADING leaves the loading flag set, so scrolling will not start
		// another page until finish(List) runs.
		mIsLoading = state == LoadMoreState.LOADING ? false : true;
		mLoadMoreState = state;
		// 列表项不足 10 条时展示"No More"
		final int resultSize = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).getItemCount();
		// This counts the layout's items, which may include the footer row.
		if (resultSize < 10) {
			mLoadMoreState = LoadMoreState.NO_MORE;
		}
		setNeedFooter(true);
	}

	protected abstract void onLoadStateChange(int loadMoreState);

	public interface OnLoadMoreListener {

		void onLoadMore(int index);
	}

	private class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

}
