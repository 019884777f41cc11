package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The answer of guide.modulerelationlist: the relations the server changed (they override those of
 * the data package's guide template).
 */
public class ApiModuleRelationBean extends BaseBean {
    /**
     * Null when the answer has no data. The entries have the same type as GameTemplateBean's
     * relations, so they can stand in for them.
     */
    private List<GameTemplateBean.ModuleEntranceRelationsBean> data;

    public List<GameTemplateBean.ModuleEntranceRelationsBean> getData() {
        return data;
    }

    public void setData(List<GameTemplateBean.ModuleEntranceRelationsBean> data) {
        this.data = data;
    }
}
