/*
 * Resolves an ad's download target and starts the download: it reads an ad URL and a download-info
 * extra from its Intent, asks AdvertDao for the target content, and on success starts a
 * notification download of the returned link with a report object carrying the click id. initView
 * must run before reqTargetInfo because failures write to statusView; the close button and the
 * home item both leave through ActivityUtils.goBack.
 */
package com.evvenix.advert.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.GDTTargetContent;
import com.evvenix.advert.dao.AdvertDao;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

public class AdvertTargetActivity extends BaseActivity {
    public TextView statusView;
    /**
     * Download link and click id taken from the successful target-content response.
     */
    private String dstlink;
    private String clickid;
    private GDTSpecialDownloadInfo gdtSpecialDownloadInfo;
    public static final String URL = "url";
    /**
     * Ad URL from the Intent's url extra; it is sent to AdvertDao and later searched for the
     * tagetid parameter.
     */
    String url = "";
    public TextView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_advert_target);
        initView();
        reqTargetInfo();
    }

    public void initView() {
        statusView = (TextView) findViewById(R.id.status);
        close = (TextView) findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(AdvertTargetActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns true after leaving the screen; other items defer to the parent.
        boolean overridePendingTransition = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                overridePendingTransition = true;
                break;
            default:
                overridePendingTransition = super.onOptionsItemSelected(item);
                break;
        }
        return overridePendingTransition;
    }

    public void reqTargetInfo() {
        if (getIntent() != null) {
            gdtSpecialDownloadInfo = (GDTSpecialDownloadInfo) getIntent().getSerializableExtra("info");
            url = getIntent().getStringExtra(URL);
            // Without a url extra nothing is requested and the status text is left unchanged.
            if (TextUtils.isEmpty(url)) {
                return;
            }
        }
        AdvertDao mAdvertDao = new AdvertDao(GameApplicationContext.mContext);
        mAdvertDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                // Any failure here, including a response of another type failing the cast or a
                // missing data object, shows the failure text instead.
                try {
                    GDTTargetContent mGDTTargetContent = (GDTTargetContent) data;
                    GDTTargetContent.DataBean mDataBean = mGDTTargetContent.getData();
                    dstlink = mDataBean.getDstlink();
                    clickid = mDataBean.getClickid();
                    DownloadReportInfo mDownloadReportInfo = new DownloadReportInfo();
                    mDownloadReportInfo.setClickid(clickid);
                    download(dstlink, mDownloadReportInfo);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("http://c.gdt.qq.com/gdt_trace_a.fcg?");
                    // The trace URL gets the tagetid value read from this activity's ad URL, not
                    // from the response.
                    String targetid = getValueByName(url, "tagetid");
                    stringBuilder.append("tagetid=").append(targetid);
                    mDownloadReportInfo.setUrl(stringBuilder.toString());

                } catch (Exception e) {
                    setFailStatus();
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                setFailStatus();
            }
        });
        // 102 is the request code passed back to the listener callbacks, which do not use it.
        mAdvertDao.requestTargetContent(url, 102);
    }

    public void setFailStatus() {
        statusView.setText("网络故障,加载失败");
    }


    public void download(String url, DownloadReportInfo downloadReportInfo) {
        AppEngine.getInstance().getNotificationDownloadHelper().download(this, url, downloadReportInfo, gdtSpecialDownloadInfo, true);
    }

    /**
     * Returns the text after name= in the first query pair that contains name anywhere; for
     * a?x=1&tagetid=5 and tagetid the query is x=1&tagetid=5 and the result is 5. With no ? the
     * whole URL is searched, and no match gives an empty string.
     */
    public static String getValueByName(String url, String name) {
        String result = "";
        int index = url.indexOf("?");
        String query = url.substring(index + 1);
        String[] keyValue = query.split("&");
        for (String str : keyValue) {
            if (str.contains(name)) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }
}
