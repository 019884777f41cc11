package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * What a DAO reports to its screen, each call carrying the request code the screen passed in.
 */
public interface IRequestStatusListener {

    void onStart(int requestCode);

    void onSuccess(int requestCode, BaseBean data);

    void onError(VolleyError error, int requestCode);
}
