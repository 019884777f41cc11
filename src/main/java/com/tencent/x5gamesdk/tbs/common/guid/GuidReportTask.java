/*
 * Runnable that sends a reportResetGuid request to the stat service, carrying the guid and device
 * identifiers. It only sends when DailyGuidPolicy reports a new day. Otherwise it stores the
 * encoded guid in TbsSettings as the failed report guid and sends nothing.
 */
package com.tencent.x5gamesdk.tbs.common.guid;

import com.tencent.x5gamesdk.common.utils.GuidEncoder;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.MTT.ReportResetGuidReq;
import com.tencent.x5gamesdk.tbs.common.device.DeviceInfo;
import com.tencent.x5gamesdk.tbs.common.settings.TbsSettings;
import com.tencent.x5gamesdk.tbs.common.wup.WUPRequest;
import com.tencent.x5gamesdk.tbs.common.wup.WupSender;

class GuidReportTask implements Runnable
{


    GuidReportTask(GuidLoader loader, byte[] bytes, boolean guidValid) {
        this.guidBytes = bytes;
        this.guidValid = guidValid;
        this.loader = loader;
    }

    @Override
    public void run() {
        // On a day that is not new, the request is skipped and setReportFailedTbsGuid receives the
        // encoded guid instead.
        if (!DailyGuidPolicy.getInstance().isNewDay()) {
            LogUtils.logDebug("GuidLoader", "this is not a new day, save it to failed guid");
            TbsSettings.getInstance(loader.context).setReportFailedTbsGuid(GuidEncoder.encode(guidBytes));
            return;
        }
        LogUtils.logDebug("GuidLoader", "qb's guid is diffrent from tbs's, report to server");
        ReportResetGuidReq req = new ReportResetGuidReq();
        // resetFlag is the inverse of validity: a valid guid gives 0 and an invalid one gives 1.
        req.resetFlag = guidValid ? 0 : 1;
        req.sdkVersion = DeviceInfo.getSdkVersion(loader.context);
        req.macAddress = DeviceInfo.getMacAddress(loader.context);
        req.imei = DeviceInfo.getImei(loader.context);
        req.imsi = DeviceInfo.getImsi(loader.context);
        req.androidId = DeviceInfo.getAndroidId(loader.context);
        req.osVersion = DeviceInfo.getOsVersion();
        req.guidData = guidBytes;
        req.extra = "";
        WUPRequest wupReq = new WUPRequest("stat", "reportResetGuid", loader);
        // The encoded guid is put first and the request object second under the key req, before
        // the request is handed to WupSender.
        wupReq.put((Object) GuidEncoder.encode(guidBytes));
        wupReq.put("req", req);
        WupSender.send(wupReq);
    }

    /**
     * Supplies the context for settings and device lookups, and is passed to the WUP request as
     * its third argument.
     */
    final GuidLoader loader;
    final byte[] guidBytes;
    final boolean guidValid;

}
