package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * One report beacon: the url, its method (url_get, url_post, url_header) and the query and
 * header parameters as "a=1&b=2" strings whose values may hold placeholders such as ${time}.
 */
public class RequestDetailObject extends BaseBean {
    /**
     * The JSON key is "uri", not "url"; renaming the field or its accessors breaks parsing.
     */
    private String uri;
    private String type;
    /**
     * Still raw text: split on & and =, then fill placeholders, e.g. "a=1&t=${time}" gives a=1 and
     * t set to the time.
     */
    private String query_string_parameters;
    private String header;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuery_string_parameters() {
        return query_string_parameters;
    }

    public void setQuery_string_parameters(String query_string_parameters) {
        this.query_string_parameters = query_string_parameters;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
