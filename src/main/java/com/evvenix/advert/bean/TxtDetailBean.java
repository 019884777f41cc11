package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * One text of an advert material: its name ("标题", "描述", "内容"...) and content.
 */
public class TxtDetailBean extends BaseBean {
    /**
     * The field names match the JSON keys; renaming them breaks parsing.
     */
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
