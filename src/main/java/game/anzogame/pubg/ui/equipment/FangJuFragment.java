/*
 * Fetches an equipment list from the game API and shows it as a list with a header row before each
 * sub-category's items. isFirstTimeFetchData links the loading states. It is reset whenever the
 * view is created, and while it is set, onResume triggers a fetch and the status view shows
 * loading and failure. It is cleared only after a response has been parsed and displayed. The
 * status view's retry button calls fetchData again.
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

public class FangJuFragment extends BaseFragment {

    private HeaderRecyclerView mHeaderRecyclerView;
    private LoadStatusView mLoadStatusView;
    /**
     * Stays true until a response has been parsed and shown. While it is true, fetch start and
     * network failure are reflected on the status view.
     */
    private boolean isFirstTimeFetchData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_recycler, container, false);
        // Reset on every view creation, so a recreated view fetches again and shows loading.
        isFirstTimeFetchData = true;

        mLoadStatusView = (LoadStatusView) view.findViewById(R.id.load_status_view);
        mHeaderRecyclerView = (HeaderRecyclerView) view.findViewById(R.id.pull_refresh_list);
        mHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
        // Only the first successful load is triggered from here. Once data has been shown,
        // resuming does not fetch again.
        if (isFirstTimeFetchData) {
            fetchData();
        }
    }

    /**
     * Flattens the categories into rows. Each category gets a type-1 header with its sub-category
     * name and the capacity, damage reduction, durability and weight of its first item, followed
     * by all its items. For example, categories with 3 and 2 items give 7 rows. A category with no
     * items makes get(0) throw.
     */
    private void showData(List<FangJuBeans.DataBean> data) {
        List<FangJuBeans.DataBean.ItemsBean> list = new ArrayList<>();
        for (FangJuBeans.DataBean datum : data) {
            FangJuBeans.DataBean.ItemsBean itemsBean = new FangJuBeans.DataBean.ItemsBean();
            itemsBean.setType(1);
            itemsBean.setName(datum.getSub_category_name());
            itemsBean.setCapacity(datum.getItems().get(0).getCapacity());
            itemsBean.setDamage_reduction(datum.getItems().get(0).getDamage_reduction());
            itemsBean.setDurability(datum.getItems().get(0).getDurability());
            itemsBean.setWeight(datum.getItems().get(0).getWeight());

            list.add(itemsBean);
            list.addAll(datum.getItems());
        }
        FangJuAdapter fangJuAdapter = new FangJuAdapter();
        fangJuAdapter.setData(list);
        mHeaderRecyclerView.setAdapter(fangJuAdapter);
    }

    private void fetchData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "item.equipments");
        GameApiClient.<String>post(params, "item.equipments", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any exception while parsing or building rows, including an empty category, ends
                // in showFailed, even after an earlier success.
                try {
                    FangJuBeans fangJuBeans = JSON.parseObject(response, FangJuBeans.class);
                    showData(fangJuBeans.getData());
                    // loadComplete is called only on the first success, because later fetches
                    // never showed the loading state.
                    if (isFirstTimeFetchData) {
                        mLoadStatusView.loadComplete();
                    }
                    isFirstTimeFetchData = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadStatusView.showFailed();
                }
            }

            @Override
            public void onStart() {
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the first success, network errors are ignored and the list already shown
                // stays in place.
                if (isFirstTimeFetchData) {
                    mLoadStatusView.showFailed();
                }
            }
        }, true);
    }
}
