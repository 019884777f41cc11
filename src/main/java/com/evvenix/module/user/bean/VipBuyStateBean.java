package com.evvenix.module.user.bean;

/**
 * Whether the payment was confirmed, and the VIP state after it.
 */
public class VipBuyStateBean implements java.io.Serializable {
    /**
     * False when the answer omits it; vipInfo is the same bean that vip.info returns.
     */
    private boolean status;
    private VipInfoDetailBean vipInfo;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public VipInfoDetailBean getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfoDetailBean vipInfo) {
        this.vipInfo = vipInfo;
    }
}
