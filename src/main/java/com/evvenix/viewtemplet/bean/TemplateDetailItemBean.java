/*
 * Pairs one entrance description with the list of module details under it, so a single object
 * carries a block's header together with its tiles. Both types are nested in GameTemplateBean, and
 * the class only stores and returns the two references.
 */
package com.evvenix.viewtemplet.bean;

import java.util.List;

/**
 * One block of tiles as TemplateParser gives it: the entrance and its modules.
 */
public class TemplateDetailItemBean {
    private GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetailBean;
    /**
     * The setter keeps the reference it is given without copying it, and the list stays null until
     * it is set.
     */
    private List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList;

    public GameTemplateBean.ModuleEntranceBean.EntranceDetailBean getEntranceDetailBean() {
        return entranceDetailBean;
    }

    public void setEntranceDetailBean(GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetailBean) {
        this.entranceDetailBean = entranceDetailBean;
    }

    public List<GameTemplateBean.ModuleDetailBean> getModuleDetailBeanList() {
        return moduleDetailBeanList;
    }

    public void setModuleDetailBeanList(List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList) {
        this.moduleDetailBeanList = moduleDetailBeanList;
    }
}
