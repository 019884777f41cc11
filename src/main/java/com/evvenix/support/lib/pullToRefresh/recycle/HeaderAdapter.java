/*
 * Presents one position range over three sources: the header ViewInfo entries, the wrapped
 * adapter's items, then the footer ViewInfo entries, so a position p past the headers maps to
 * inner item p minus the header count. A header or footer is found by its ViewInfo type, and its
 * view holder just wraps that fixed view; all other types are created and bound by the wrapped
 * adapter. Change notices from the wrapped adapter are sent again, shifted by the header count.
 * The header and footer lists are kept by reference, so changes to them made elsewhere are seen
 * here.
 */
package com.evvenix.support.lib.pullToRefresh.recycle;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * Wraps the real adapter of a HeaderRecyclerView: the header views first, then the real items,
 * then the footer views. The lists are the recycler view's own, so headers it adds later show up
 * on the next change notice.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ViewInfo> mHeaders;
    private final List<ViewInfo> mFooters;
    private final RecyclerView.Adapter mAdapter;

    public HeaderAdapter(List<ViewInfo> headers, List<ViewInfo> footers, RecyclerView.Adapter adapter) {
        mHeaders = headers;
        mFooters = footers;
        mAdapter = adapter;
        if (adapter != null) {
            // Range notices are shifted by the current header count: with 2 headers, an inner
            // insertion at 0 is announced at position 2.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is sent as a full data change rather than being shifted.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A null adapter counts as empty, leaving only headers and footers.
     */
    private int innerCount() {
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + innerCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // Header and footer types must differ from the wrapped adapter's types, because
            // onCreateViewHolder checks fixed views by type first.
            return mHeaders.get(position).type;
        }
        int inner = position - mHeaders.size();
        if (inner < innerCount()) {
            return mAdapter.getItemViewType(inner);
        }
        // Example: 2 headers, 5 items, position 8 gives inner 6, and 6 minus 5 selects footer 1.
        return mFooters.get(inner - innerCount()).type;
    }

    /**
     * Headers are searched before footers and the first match wins, so each type has to be unique
     * across both lists.
     */
    private View findFixedView(int viewType) {
        for (ViewInfo info : mHeaders) {
            if (info.type == viewType) {
                return info.view;
            }
        }
        for (ViewInfo info : mFooters) {
            if (info.type == viewType) {
                return info.view;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = findFixedView(viewType);
        if (fixed != null) {
            // Detaches the fixed view from any earlier parent, since RecyclerView cannot take a
            // view that already has one.
            ViewParent old = fixed.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(fixed);
            }
            // In a staggered grid the header or footer spans all columns.
            if (parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                fixed.setLayoutParams(lp);
            }
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed views need no binding; only inner positions reach the wrapped adapter, shifted
        // back by the header count.
        int inner = position - mHeaders.size();
        if (inner >= 0 && inner < innerCount()) {
            mAdapter.onBindViewHolder(holder, inner);
        }
    }

    /**
     * Takes the view out of the headers; true when it is no longer a header (the recycler view may
     * already have taken it out of the shared list), so the caller refreshes.
     */
    public boolean removeHeader(View view) {
        return remove(mHeaders, view);
    }

    public boolean removeFooter(View view) {
        return remove(mFooters, view);
    }

    /**
     * Removes at most the first entry holding this exact view, compared by identity.
     */
    private static boolean remove(List<ViewInfo> list, View view) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).view == view) {
                list.remove(i);
                break;
            }
        }
        return true;
    }
}
