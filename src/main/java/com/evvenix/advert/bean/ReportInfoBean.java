/*
 * Gathers what is needed to send one advert report: the advert it belongs to, the target url, how
 * to send it, and its parameters and headers. Unlike most of the advert beans, it does not extend
 * BaseBean.
 */
package com.evvenix.advert.bean;

import java.util.Map;

/**
 * A report to send for an advert: url, method, parameters and headers, and the report type.
 */
public class ReportInfoBean {
    private AdvertDetailBean advertDetailBean;
    private String url;
    /**
     * The method and the report type are free strings, and nothing in this class limits their
     * values.
     */
    private String reportMethod;
    private String reportType;
    /**
     * The parameters and headers are held as key-value maps, rather than the raw a=1&b=2 text that
     * a beacon carries.
     */
    private Map<String, String> params;
    private Map<String, String> header;

    public AdvertDetailBean getAdvertDetailBean() {
        return advertDetailBean;
    }

    public void setAdvertDetailBean(AdvertDetailBean advertDetailBean) {
        this.advertDetailBean = advertDetailBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReportMethod() {
        return reportMethod;
    }

    public void setReportMethod(String reportMethod) {
        this.reportMethod = reportMethod;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
