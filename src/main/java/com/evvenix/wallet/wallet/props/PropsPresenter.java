/*
 * Fetches the user's props from the stageproperty.mypropslist API one page at a time and hands
 * each page to the view. start() asks for the first page with last id "0"; later pages pass the id
 * of the last prop shown. Each request records its own arguments so retryRequestPropsList()
 * repeats the most recent one. Only the first page switches the view between its loading, empty
 * and network-error states; later pages only append rows.
 */
package com.evvenix.wallet.wallet.props;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.wallet.bean.PropsEntity;
import com.evvenix.wallet.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * My props page's presenter: asks for the props the user holds, a page at a time.
 */
public class PropsPresenter implements PropsContract.Presenter {
    private static final String TAG = "PropsPresenter";
    private final PropsContract.View mView;
    /**
     * Arguments of the most recent request, kept so a retry repeats it; before any request they
     * name the first page.
     */
    private boolean mLastFirst = true;
    private String mLastId = "0";

    public PropsPresenter(PropsContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        requestPropsList(true, "0");
    }

    @Override
    public void requestPropsList(final boolean isFirst, String lastId) {
        mLastFirst = isFirst;
        mLastId = lastId;
        if (isFirst) {
            mView.switchStateView(FullRelativeLayout.STATE_LOADING);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "stageproperty.mypropslist");
        // A null lastId is sent as "0", the same id start() uses for the first page.
        params.put("params[last_id]", lastId == null ? "0" : lastId);
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String json) {
                List<PropsEntity> items = JsonUtils.arrayListWithData(json, PropsEntity.class);
                // On a later page, a null or empty list returns without touching the view, so the
                // rows already shown stay as they are.
                if (items == null || items.isEmpty()) {
                    if (isFirst) {
                        mView.switchStateView(FullRelativeLayout.STATE_EMPTY);
                    }
                    return;
                }
                mView.switchStateView(FullRelativeLayout.STATE_NORMAL);
                mView.addPropsItem(items);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFirst) {
                    mView.switchStateView(FullRelativeLayout.STATE_NETWORK);
                }
            }
        });
    }

    @Override
    public void retryRequestPropsList() {
        requestPropsList(mLastFirst, mLastId);
    }
}
