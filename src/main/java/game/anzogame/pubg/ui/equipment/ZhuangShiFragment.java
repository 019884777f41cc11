/*
 * Requests the cosmetics list from the game API and shows it as a RecyclerView divided into
 * sub-category sections. onResume or the retry button calls fetchData. The parsed FangJuBeans data
 * is flattened by showData into title rows followed by their items and given to a new
 * ZhuangShiAdapter. isFirstTimeFetchData decides whether the LoadStatusView shows loading and
 * failed states, and it is reset each time the view is inflated.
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

public class ZhuangShiFragment extends BaseFragment {

    /**
     * True until a response parses and shows in the current view; while true, onResume fetches,
     * onStart shows loading and network errors show the failed state.
     */
    private boolean isFirstTimeFetchData = true;
    private LoadStatusView mLoadStatusView;
    private HeaderRecyclerView mHeaderRecyclerView;

    public ZhuangShiFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_recycler, container, false);
        // The new view has no adapter yet, so the next onResume must load the list again.
        isFirstTimeFetchData = true;

        mLoadStatusView = view.findViewById(R.id.load_status_view);
        mHeaderRecyclerView = view.findViewById(R.id.pull_refresh_list);
        mHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After a failed first load the flag is still true, so a retry shows loading again before
        // the request.
        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once data has shown in this view, resuming keeps the existing list instead of fetching.
        if (isFirstTimeFetchData) {
            fetchData();
        }
    }

    /**
     * Puts a type-1 title row holding the sub-category name before each category's items. For
     * example, categories with 2 and 5 items give 9 rows. A null category list or items list
     * throws here and ends in the failed state through the catch in onResponse.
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

        // Every successful response builds a new adapter rather than updating the old one.
        ZhuangShiAdapter adapter = new ZhuangShiAdapter();
        adapter.setData(items);
        mHeaderRecyclerView.setAdapter(adapter);

    }

    private void fetchData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "item.cosmetics");

        String url = "item.cosmetics";

        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Exceptions from parsing or from showData are caught below, and the failed
                    // state is shown even over an already displayed list.
                    FangJuBeans data = JSON.parseObject(response, FangJuBeans.class);
                    showData(data.getData());

                    // The overlay is dismissed only on the first success; later responses just
                    // replace the adapter.
                    if (isFirstTimeFetchData) {
                        mLoadStatusView.loadComplete();
                    }

                    // Cleared only after showData finished without throwing.
                    isFirstTimeFetchData = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadStatusView.showFailed();
                }
            }

            @Override
            public void onStart() {
                // Later requests leave the current list uncovered while they run.
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the first success, network errors leave the displayed list untouched.
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showFailed();
                }
            }
        }, true);
    }
}
