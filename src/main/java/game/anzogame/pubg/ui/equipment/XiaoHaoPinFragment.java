/*
 * Fetches the consumables list from the game API and shows it as one sectioned list in a
 * RecyclerView. onResume calls fetchData while isFirstTimeFetchData is true. The JSON response is
 * parsed into FangJuBeans, flattened by showData into title rows each followed by that category's
 * items, and handed to a new XiaoHaoPinAdapter. During the first load the LoadStatusView covers
 * the page with loading or failed states, and its retry button reruns fetchData.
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

public class XiaoHaoPinFragment extends BaseFragment {

    /**
     * Stays true until one response parses and shows in the current view. Until then the
     * full-page loading and failed states are used, and onResume refetches each time the fragment
     * resumes.
     */
    private boolean isFirstTimeFetchData = true;
    /**
     * Full-page status overlay; the retry listener is attached in onViewCreated, so onCreateView
     * must have set this field first.
     */
    private LoadStatusView mLoadStatusView;
    private HeaderRecyclerView mHeaderRecyclerView;

    public XiaoHaoPinFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_recycler, container, false);
        // A newly inflated view has no adapter yet, so the next onResume must fetch again even if
        // an earlier view already showed data.
        isFirstTimeFetchData = true;

        mLoadStatusView = view.findViewById(R.id.load_status_view);
        mHeaderRecyclerView = view.findViewById(R.id.pull_refresh_list);
        // Rows stack vertically; without a layout manager the RecyclerView lays out no rows at
        // all.
        mHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is still true after a failed first load, so this retry makes onStart
                // show the loading state again.
                fetchData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a list has shown, later resumes keep it and send no request.
        if (isFirstTimeFetchData) {
            fetchData();
        }
    }

    /**
     * Builds one flat row list: for each category a synthetic row with type 1 and the category
     * name, then that category's items in order. For example, categories holding 3 and 2 items
     * give 7 rows: title, 3 items, title, 2 items. A null category list or a null items list
     * throws here, and onResponse catches it.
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

        // Each successful response installs a new adapter instead of updating the previous one.
        XiaoHaoPinAdapter adapter = new XiaoHaoPinAdapter();
        adapter.setData(items);
        mHeaderRecyclerView.setAdapter(adapter);

    }

    private void fetchData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The same endpoint name goes in both the api parameter and the url argument.
        params.put("api", "item.consumables");

        String url = "item.consumables";

        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any exception from parsing or from showData lands in the catch, which shows
                    // the failed state even when a list is already on screen.
                    FangJuBeans data = JSON.parseObject(response, FangJuBeans.class);
                    showData(data.getData());

                    // The overlay is dismissed only on the first success; later successes just
                    // swap the adapter.
                    if (isFirstTimeFetchData) {
                        mLoadStatusView.loadComplete();
                    }

                    // Cleared only after showData returned without throwing, so a bad response
                    // keeps the first-load behavior in place.
                    isFirstTimeFetchData = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadStatusView.showFailed();
                }
            }

            @Override
            public void onStart() {
                // Later requests do not cover the existing list with the loading view.
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors after the first success are ignored and the current list stays
                // visible.
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showFailed();
                }
            }
        }, true);
    }
}
