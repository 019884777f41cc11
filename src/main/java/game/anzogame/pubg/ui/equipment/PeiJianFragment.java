/*
 * Loads the attachment list with one request and flattens it into a single row list for
 * PeiJianAdapter. mFirstLoad stays true until an answer has been parsed and shown; while it is
 * true each resume fetches again and the loading and failed states appear, and once it is false
 * later loads replace the list quietly.
 */
package game.anzogame.pubg.ui.equipment;

import android.os.Bundle;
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

/**
 * The attachments tab of the equipment screen ("item.attachments"): a title row per sub-category,
 * then its attachments with the weapons they fit. Loads when it first resumes, again on each resume
 * until a load has shown, and on retry.
 */
public class PeiJianFragment extends BaseFragment {

    private boolean mFirstLoad = true;
    private LoadStatusView mLoadStatusView;
    private HeaderRecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_recycler, container, false);
        // Set back to true whenever the view is created, so a new view starts with the loading
        // state and fetches on resume.
        mFirstLoad = true;
        mLoadStatusView = view.findViewById(R.id.load_status_view);
        mRecyclerView = view.findViewById(R.id.pull_refresh_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLoadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFirstLoad) {
            fetchData();
        }
    }

    /**
     * Flattens groups into rows: each group adds a type-1 title row named after its sub-category,
     * then its items. For example groups of 3 and 2 items give 7 rows, with titles at positions 0
     * and 4.
     */
    private void showData(List<FangJuBeans.DataBean> data) {
        List<FangJuBeans.DataBean.ItemsBean> items = new ArrayList<>();
        for (FangJuBeans.DataBean group : data) {
            FangJuBeans.DataBean.ItemsBean title = new FangJuBeans.DataBean.ItemsBean();
            title.setType(1);
            title.setName(group.getSub_category_name());
            items.add(title);
            items.addAll(group.getItems());
        }
        // A new adapter is built on each load, so the list shows only the latest answer.
        PeiJianAdapter adapter = new PeiJianAdapter();
        adapter.setData(items);
        mRecyclerView.setAdapter(adapter);
    }

    private void fetchData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "item.attachments");
        // The last argument is true, the same flag ViewTempletDao passes as useCache.
        GameApiClient.post(params, "item.attachments", new Response.Listener<String>() {
            @Override
            public void onStart() {
                // The loading state shows only until a first load succeeds; later fetches keep the
                // list on screen.
                if (mFirstLoad) {
                    mLoadStatusView.showLoading();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Any exception while parsing or showing, such as null data, lands in the
                    // catch, and unlike the error path it shows the failed state even after an
                    // earlier success.
                    showData(JSON.parseObject(response, FangJuBeans.class).getData());
                    mLoadStatusView.loadComplete();
                    mFirstLoad = false;
                } catch (Exception e) {
                    mLoadStatusView.showFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a successful load a network error leaves the shown list untouched.
                if (mFirstLoad) {
                    mLoadStatusView.showFailed();
                }
            }
        }, true);
    }
}
