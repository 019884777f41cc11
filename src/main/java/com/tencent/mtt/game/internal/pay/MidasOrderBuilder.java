/*
 * Builds the JSON request that asks the pay server to create a Midas order for an existing
 * recharge order. MidasPayParams.create first picks the offer id, pf, pfKey and pay token from the
 * host client and the user's account type. buildMidasOrder then combines these with the order
 * number, an optional coupon, the user's identity and the list of supported pay platforms. It
 * wraps the result in an obj/func/data envelope addressed to the game pay server.
 */
package com.tencent.mtt.game.internal.pay;

import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.gameservice.IGamePlayerDefaultServiceClient;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidasOrderBuilder {
	
	public static class MidasPayParams {
		public String offerId = "";
		public String payToken = "";
		public String pf = "";
		public String pfKey = "";
		
		/**
		 * With a null client, all four fields stay empty strings. If the host gives no offer id, a
		 * fixed one is used and pf depends only on whether the account is QQ. Otherwise the host
		 * supplies pf, and for QQ Connect accounts pf, pfKey and the pay token are all read as
		 * per-user tokens.
		 */
		public static MidasPayParams create(IGamePlayerDefaultServiceClient client, GameUserInfo userInfo) {
			MidasPayParams params = new MidasPayParams();
			
			if (client != null) {
				if (client.getHostMidasSupport()) {
					params.offerId = client.getHostMidasOfferId();
				}
				
				if (TextUtils.isEmpty(params.offerId)) {
					params.offerId = "YOUR_MIDAS_OFFER_ID";
					if (userInfo == null) {
						params.pf = "wx_m_wx-2001-html5-2011-h5sdk";
					} else if (userInfo.isQQAccount()) {
						params.pf = "qq_m_qq-2001-html5-2011-h5sdk";
					} else {  // 默认
						params.pf = "wx_m_wx-2001-html5-2011-h5sdk";
					}
				} else {
					// 如果不使用默认的充值中心AppId，那么需要宿主传递Pf, 默认是微信的
					if (userInfo == null) {
						params.pf = client.getHostMidasPf("wx");
					} else if (userInfo.isQQConnectAccount()) {
						params.pf = client.getOtherToken(userInfo.getLoginTypeString(), userInfo.tencentUin, "pf");
						params.pfKey = client.getOtherToken(userInfo.getLoginTypeString(), userInfo.tencentUin, "pfkey");
						params.payToken = client.getOtherToken(userInfo.getLoginTypeString(), userInfo.tencentUin, "payToken");
					} else {
						params.pf = client.getHostMidasPf(userInfo.getLoginTypeString());
					}
				}
				
				// 上游没有传PfKey， 使用默认值
				if (TextUtils.isEmpty(params.pfKey)) {
					params.pfKey = "pfKey";
				}
			}
			return params;
		}
	}

	public static  JSONObject buildMidasOrder(RechargeOrder order, GameUserInfo userInfo, Coupon coupon,
			JSONObject userInfoJson,
			GameStartInfo startInfo, IGamePlayerDefaultServiceClient client) throws JSONException {
		String openId = "";
		String openKey = "";
		String annualType = "";
		int iIdType = 0;
		// Without a user, openId, openKey and the app id stay empty and iIdType stays 0. When a
		// user is present, the app id is looked up by login type, so client must then be non-null.
		if (userInfo != null) {
			openId = userInfo.tencentUin;
			openKey = userInfo.tencentToken;
			iIdType = GameSdkDispatcher.getEventState(userInfo.type);
			annualType = client.getHostAppId(userInfo.getLoginTypeString());
		}
		MidasPayParams params = MidasPayParams.create(client, userInfo);
		String orderNo = order.orderNo;
		JSONObject dataInfo = new JSONObject();
		dataInfo.put("lReqTime", System.currentTimeMillis());
		dataInfo.put("sOrderNo", orderNo);
		// The coupon is sent as a one-element array holding its number. With no coupon, the key is
		// left out.
		if (coupon != null) {
			JSONArray array = new JSONArray();
			array.put(coupon.couponNo);
			dataInfo.put("vPaymentCoupon", array);
		}
		
		JSONObject mudasInfo = new JSONObject();
		mudasInfo.put("sOpenid", openId);
		mudasInfo.put("sOpenkey", openKey);
		mudasInfo.put("sPayToken", params.payToken);
		mudasInfo.put("sPf", params.pf);
		mudasInfo.put("sPfkey", params.pfKey);
		mudasInfo.put("iIdType", iIdType);
		mudasInfo.put("sAppid", annualType);
		dataInfo.put("stMidasParams", mudasInfo);
		
		

		dataInfo.put("stUserInfo", userInfoJson);
		
		JSONArray payTypeArray = new JSONArray();
		JSONObject midasPlat = new JSONObject();
		// The Midas platform entry, type 0, always comes first in the list. The fixed offer id is
		// used whenever create left offerId empty.
		midasPlat.put("iPlatType", 0);
		if (!TextUtils.isEmpty(params.offerId)) {
			midasPlat.put("sPlatAppid", params.offerId);
		} else {
		    midasPlat.put("sPlatAppid", "YOUR_MIDAS_OFFER_ID");
		}
		payTypeArray.put(midasPlat);
		
		// A second entry, type 1, carrying the host's WeChat app id is added only when the host
		// reports WeChat pay support.
		if (client.getHostWxPaySupport()) {
			JSONObject wxPlat = new JSONObject();
			wxPlat.put("iPlatType", 1);
			wxPlat.put("sPlatAppid", client.getHostAppId("wx"));
			payTypeArray.put(wxPlat);
		}
		
		dataInfo.put("vSupportPayPlat", payTypeArray);
		
		JSONObject createObj = new JSONObject();
		// obj is the pay server chosen for this start info, and func names the server operation.
		createObj.put("obj", GameUtils.getGamePayServer(startInfo));
		createObj.put("func", "createMidasOrder");
		createObj.put("data", dataInfo);
		return createObj;
	}
	
}
