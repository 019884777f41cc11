/*
 * Loads the vehicle list from the game API and shows it, grouped by sub-category, in a
 * RecyclerView. The request starts in onResume and can be repeated through the status view's retry
 * button. On success the parsed FangJuBeans data goes through showData, which puts a type-1 title
 * row before each category's items and gives the rows to a new ZaiJuAdapter. Loading and failed
 * states cover the page only until the first success for the current view.
 */
package game.anzogame.pubg.ui.equipment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.HeaderRecyclerView;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseFragment;

import game.anzogame.pubg.R;
import game.anzogame.pubg.beans.FangJuBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZaiJuFragment extends BaseFragment {

    /**
     * Becomes false after the first parsed response for the current view, and is reset whenever
     * the view is created. From then on onResume does not fetch, and
     * errors no longer change the status view.
     */
    private boolean isFirstTimeFetchData = true;
    /**
     * Its retry listener is set in onViewCreated, so this field must be assigned in onCreateView
     * before that.
     */
    private LoadStatusView mLoadStatusView;
    private HeaderRecyclerView mHeaderRecyclerView;

    public ZaiJuFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_recycler, container, false);
        // A freshly inflated view starts with no adapter, so the list has to be loaded again for
        // it.
        isFirstTimeFetchData = true;

        mLoadStatusView = view.findViewById(R.id.load_status_view);
        mHeaderRecyclerView = (HeaderRecyclerView) view.findViewById(R.id.pull_refresh_list);
        // Without a layout manager the RecyclerView shows no rows.
        mHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed first load the flag is still true, so this call shows the loading
                // state again before the new request.
                fetchData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstTimeFetchData) {
            fetchData();
        }
    }

    /**
     * Flattens categories into rows: a synthetic title row with type 1 and the sub-category name,
     * then that category's items. One category with 4 vehicles gives 5 rows. A null data list or
     * items list throws a NullPointerException, which the catch in onResponse turns into the
     * failed state.
     */
    private void showData(List<FangJuBeans.DataBean> data) {

        List<FangJuBeans.DataBean.ItemsBean> items = new ArrayList<>();
        FangJuBeans.DataBean.ItemsBean title;

        for (FangJuBeans.DataBean itemsBean : data) {
            title = new FangJuBeans.DataBean.ItemsBean();
            title.setType(1);
            title.setName(itemsBean.getSub_category_name());
            items.add(title);
            items.addAll(itemsBean.getItems());
        }

        // A new adapter is set on every successful response, replacing the previous list entirely.
        ZaiJuAdapter adapter = new ZaiJuAdapter();
        adapter.setData(items);
        mHeaderRecyclerView.setAdapter(adapter);

    }

    private void fetchData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "item.vehicles"); //item.vehicles, item.consumables, item.cosmetics

        String url = "item.vehicles";

        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any exception in parsing or in showData goes to the catch below, which shows
                    // the failed state even if a list was already displayed.
                    FangJuBeans data = JSON.parseObject(response, FangJuBeans.class);
                    showData(data.getData());

                    // The overlay is dismissed only once; later successful responses only swap the
                    // adapter.
                    if (isFirstTimeFetchData) {
                        mLoadStatusView.loadComplete();
                    }

                    // Set only after showData returned normally, so a response that fails to parse
                    // keeps the first-load behavior.
                    isFirstTimeFetchData = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadStatusView.showFailed();
                }
            }

            @Override
            public void onStart() {
                // Loading covers the page only during the first load for this view.
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showFailed();
                }
            }
        }, true);
    }
}
