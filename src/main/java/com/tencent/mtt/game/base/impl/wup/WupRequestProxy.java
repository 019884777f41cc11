/*
 * Builds and sends the encrypted WUP requests for circle config, login, token refresh, friends,
 * ads, H5 app description and resources, grade rebate, ID lookup and the optional menu. Each
 * method copies fields from a game model object into the matching MTT request struct and wraps it
 * in a WUPRequestBase with a server name, a function name and a payload key. It attaches a
 * per-call callback that holds this proxy, the caller's GameCallback and the original model, then
 * hands the request to WupManager.send, and the reply arrives later through that callback. Where a
 * method takes isTest, it picks index 1 of a GameUrls server array for true and index 0 otherwise.
 */
package com.tencent.mtt.game.base.impl.wup;

import com.tencent.mtt.game.base.ad.AdRequest;
import com.tencent.mtt.game.base.model.GameCallbackEvent;
import com.tencent.mtt.game.base.model.GameEvent;
import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.base.model.GameEventError;
import com.tencent.mtt.game.base.model.GameEventInfo;
import com.tencent.mtt.game.base.model.GameEventRequest;
import com.tencent.mtt.game.base.model.GameEventResult;
import com.tencent.mtt.game.base.model.GameEventStatus;
import com.tencent.mtt.game.base.model.GameEventUpdate;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.service.GameDispatchService;
import com.tencent.mtt.game.base.util.GameUrls;
import com.tencent.mtt.game.base.impl.wup.MTT.CircleConfigDetailReq;
import com.tencent.mtt.game.base.impl.wup.MTT.GPReqHead;
import com.tencent.mtt.game.base.impl.wup.MTT.IDCenterIdStruct;
import com.tencent.mtt.game.base.impl.wup.MTT.IDCenterTokenStruct;
import com.tencent.mtt.game.base.impl.wup.MTT.PaymentQueryGradeRebateReq;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterFriendsRequest;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterLoginRequest;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterRefreshRequest;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterTokenVerify;
import com.tencent.mtt.game.base.impl.wup.MTT.QBGameCenterUserToken;
import com.tencent.mtt.game.base.impl.wup.MTT.QBIdRequest;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppDescReq;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppResReq;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebOptnMenuReq;
import com.tencent.mtt.game.base.impl.wup.MTT.QbgTasAdReq;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WupManager;

import java.util.HashMap;

public class WupRequestProxy implements GameDispatchService
{

	private static WupRequestProxy instance = null;

	private WupRequestProxy()
	{

	}

	/**
	 * Creates the instance on the first call; the proxy keeps no per-request fields, so all
	 * callers share it.
	 */
	public static WupRequestProxy getInstance()
	{
		if (instance == null)
		{
			instance = new WupRequestProxy();
		}
		return instance;
	}

	@Override
	public int toWupType(int tokenType)
	{
		// Client token types map to WUP types as 1→5, 3→7 and 2→2, and any other value passes
		// through unchanged, so 9 stays 9.
		if (tokenType == 2) tokenType = 2;
		else if (tokenType == 1) tokenType = 5;
		else if (tokenType == 3) tokenType = 7;

		return tokenType;
	}

	@Override
	public int fromWupType(int idType)
	{
		// WUP id types map back as 3→4, with 1, 2 and any other value unchanged; it is not the
		// inverse of toWupType, since an input of 5 comes back as 5.
		if (idType == 1) idType = 1;
		else if (idType == 2) idType = 2;
		else if (idType == 3) idType = 4;

		return idType;
	}

	@Override
	public void getCircleConfig(GameCallbackEvent info, boolean isTest,final GameCallback callback)
	{

		// With null input no request is sent and the callback is never called; the other request
		// methods here follow the same rule, except checkOptionalMenu.
		if (info != null)
		{

			CircleConfigDetailReq req = new CircleConfigDetailReq();
			if (info.header != null)
			{
				// Without a header, head keeps whatever default CircleConfigDetailReq gives it.
				req.head = new GPReqHead(3, info.header.guid, info.header.qua, "", info.header.timestamp, "");
			}
			req.circleId = info.gameId;
			req.type = info.source;
			req.mode = info.channel;

			WUPRequestBase request = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			request.setClassLoader(loader);
			// Always uses the first circle server entry; isTest is not consulted here.
			request.setServerName(GameUrls.circleUrls[0]);
			request.setFuncName("getCircleConfigDetail");
			request.put("req", req);
			request.setRequestCallBack(new CircleConfigCallback(this, callback, info));
			request.setNeedEncrypt(true);
			WupManager.send(request);

		}
	}

	@Override
	public void login(GameEventInfo info, boolean isTest, final GameCallback callback)
	{

		if (info != null)
		{

			QBGameCenterLoginRequest reqInfo = new QBGameCenterLoginRequest();
			reqInfo.appId = info.appId;
			reqInfo.openId = info.openId;
			// The session key travels as accessToken, and extra is always sent empty.
			reqInfo.accessToken = info.sessionKey;
			reqInfo.platform = info.platform;
			reqInfo.channel = info.channel;
			reqInfo.clientVersion = info.clientVersion;
			reqInfo.sdkVersion = info.sdkVersion;
			reqInfo.loginType = info.loginType;
			reqInfo.extra = "";

			// tokenVerify is always attached, with default fields when tokenInfo is missing, and
			// its sign is filled from tokenInfo.appId.
			reqInfo.tokenVerify = new QBGameCenterTokenVerify();
			if (info.tokenInfo != null)
			{
				reqInfo.tokenVerify.tokenType = toWupType(info.tokenInfo.tokenType);
				reqInfo.tokenVerify.token = info.tokenInfo.token;
				reqInfo.tokenVerify.sign = info.tokenInfo.appId;
			}

			WUPRequestBase request = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			request.setClassLoader(loader);
			// The same userUrls array serves login, refresh and getFriends.
			request.setServerName(GameUrls.userUrls[isTest ? 1 : 0]);
			request.setFuncName("login");
			request.put("req", reqInfo);
			request.setRequestCallBack(new GameLoginWupCallback(this,callback, info));
			request.setNeedEncrypt(true);
			WupManager.send(request);

		}
	}

	@Override
	public void refresh(GameEventResult info, boolean isTest, final GameCallback callback)
	{

		if (info != null)
		{

			QBGameCenterRefreshRequest request = new QBGameCenterRefreshRequest();
			request.appId = info.appId;
			request.openId = info.openId;
			request.accessToken = info.qbOpenKey;
			request.platform = info.platform;
			// For refresh, gameId travels in extra, the access token comes from qbOpenKey, and the
			// sign comes from info.sign rather than from authInfo.
			request.extra = info.gameId;
			request.channel = info.channel;
			request.version = info.version;
			request.tokenVerify = new QBGameCenterTokenVerify();
			if (info.authInfo != null)
			{
				request.tokenVerify.tokenType = toWupType(info.authInfo.tokenType);
				request.tokenVerify.token = info.authInfo.token;
				request.tokenVerify.sign = info.sign;
			}

			WUPRequestBase wupReq = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			wupReq.setClassLoader(loader);
			wupReq.setServerName(GameUrls.userUrls[isTest ? 1 : 0]);
			wupReq.setFuncName("refresh");
			wupReq.put("req", request);
			wupReq.setRequestCallBack(new GameRefreshWupCallback(this, callback, info));
			wupReq.setNeedEncrypt(true);
			WupManager.send(wupReq);

		}
	}

	@Override
	public void getFriends(final GameEvent event, boolean isTest, final GameCallback callback)
	{

		if (event != null)
		{

			QBGameCenterFriendsRequest request = new QBGameCenterFriendsRequest();
			request.gameId = event.appId;
			request.openId = event.qbOpenId;
			request.accessToken = event.qbOpenKey;
			request.pageIndex = event.pageIndex;
			request.userToken = new QBGameCenterUserToken();
			if (event.authInfo != null)
			{
				request.userToken.tokenType = toWupType(event.authInfo.tokenType);
				// For friends, the token comes from authInfo.tokenValue, and no sign is sent.
				request.userToken.token = event.authInfo.tokenValue;
			}

			WUPRequestBase wupReq = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			wupReq.setClassLoader(loader);
			wupReq.setServerName(GameUrls.userUrls[isTest ? 1 : 0]);
			wupReq.setFuncName("getFriends");
			wupReq.put("req", request);
			wupReq.setRequestCallBack(new FriendsCallback(this, callback, event));
			wupReq.setNeedEncrypt(true);
			WupManager.send(wupReq);

		}
	}

	@Override
	public void fetchAd(AdRequest request, final GameCallback callback)
	{

		if (request != null)
		{

			QbgTasAdReq req = new QbgTasAdReq();
			req.requestType = 24;
			req.adPosition = "ADR";
			// adCount is 0 only when adType is 0; any other adType, such as 2, asks for 1.
			req.adCount = (request.adType == 0) ? 0 : 1;
			req.pageSize = 1;
			req.appId = request.appId;
			req.extraParams = request.extraParams;
			WUPRequestBase wupReq = new WUPRequestBase();
			wupReq.setServerName("qbopenwebserver");
			wupReq.setFuncName("fetchAd");
			// The payload key differs by service: the user and circle calls use "req", while the
			// openweb, payment and idcenter calls use "stReq".
			wupReq.put("stReq", req);
			wupReq.setRequestCallBack(new TasAdCallback(this, callback, request));
			wupReq.setNeedEncrypt(true);
			ClassLoader loader = this.getClass().getClassLoader();
			wupReq.setClassLoader(loader);
			WupManager.send(wupReq);

		}
	}

	@Override
	public void getH5AppDesc(GameEventData request, boolean isTest, final GameCallback callback)
	{

		if (request != null)
		{
			QBOpenWebH5AppDescReq req = new QBOpenWebH5AppDescReq();
			req.appId = request.gameId;
			req.appKey = request.appKey;
			req.version = request.version;
			// Only type 1 sends mode 1; every other type, including 0 and 2, sends mode 0.
			if (request.type == 1)
			{
				req.mode = 1;
			}
			else
			{
				req.mode = 0;
			}

			WUPRequestBase wupReq = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			wupReq.setClassLoader(loader);
			wupReq.setServerName(GameUrls.h5Urls[isTest ? 1 : 0]);
			wupReq.setFuncName("getH5AppDesc");
			wupReq.put("stReq", req);
			wupReq.setRequestCallBack(new H5AppDescCallback(this, callback, request));
			wupReq.setNeedEncrypt(true);
			WupManager.send(wupReq);

		}
	}

	@Override
	public void queryGradeRebate(GameEventRequest request, final GameCallback callback)
	{

		if (request != null)
		{
			PaymentQueryGradeRebateReq req = new PaymentQueryGradeRebateReq();
			req.userId = request.qbId;
			// The platform is fixed and grade is passed through, with no test server choice for
			// payment.
			req.platform = "ADR";
			req.grade = request.grade;
			WUPRequestBase wupReq = new WUPRequestBase();
			wupReq.setServerName("payment");
			wupReq.setFuncName("queryGradeRebate");
			wupReq.put("stReq", req);
			wupReq.setRequestCallBack(new RebateQueryCallback(this, callback, request));
			wupReq.setNeedEncrypt(true);
			ClassLoader loader = this.getClass().getClassLoader();
			wupReq.setClassLoader(loader);
			WupManager.send(wupReq);
		}
	}

	@Override
	public void getQbId(final GameEventStatus gameEventInfo, final GameCallback callback)
	{

		if (gameEventInfo != null)
		{

			QBIdRequest request = new QBIdRequest();
			request.idStruct = new IDCenterIdStruct();
			request.idStruct.centerId = gameEventInfo.tencentUin;

			// tokenMap gets exactly one entry for "wx" or "qq"; for any other appId, idType keeps
			// its default, the map stays empty, and the request is still sent.
			request.tokenMap = new HashMap<Integer, IDCenterTokenStruct>();
			IDCenterTokenStruct tmpStruct = new IDCenterTokenStruct();

			if (gameEventInfo.authInfo != null)
			{
				// authInfo.appId is sent as openId, and when authInfo is null the struct still
				// goes out with default fields.
				tmpStruct.openId = gameEventInfo.authInfo.appId;
				tmpStruct.token = gameEventInfo.authInfo.token;
			}
			// The comparison ignores case, so "WX" counts. The map keys agree with toWupType: wx
			// uses 2, qq with tokenType 3 uses 7 with idType 4, and other qq uses 5 with idType 1.
			if ("wx".equalsIgnoreCase(gameEventInfo.appId))
			{
				request.idStruct.idType = 2;
				request.tokenMap.put(2, tmpStruct);
			}
			else if ("qq".equalsIgnoreCase(gameEventInfo.appId))
			{
				if (gameEventInfo.authInfo != null && gameEventInfo.authInfo.tokenType == 3)
				{
					request.idStruct.idType = 4;
					request.tokenMap.put(7, tmpStruct);
				}
				else
				{
					request.idStruct.idType = 1;
					request.tokenMap.put(5, tmpStruct);
				}
			}

			WUPRequestBase wupRequest = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			wupRequest.setClassLoader(loader);
			wupRequest.setServerName("idcenter4client");
			wupRequest.setFuncName("getQBId");
			wupRequest.put("stReq", request);
			wupRequest.setRequestCallBack(new GameIdWupCallback(this,callback,gameEventInfo));
			wupRequest.setNeedEncrypt(true);

			WupManager.send(wupRequest);
		}
	}

	@Override
	public void getH5AppRes(GameEventError gameEventInfo, final GameCallback callback)
	{
		if (gameEventInfo != null)
		{
			QBOpenWebH5AppResReq request = new QBOpenWebH5AppResReq();
			// The package name is sent as appId.
			request.appId = gameEventInfo.packageName;
			request.resVersion = gameEventInfo.version;
			request.platform = gameEventInfo.platform;

			WUPRequestBase wupRequest = new WUPRequestBase();
			ClassLoader loader = this.getClass().getClassLoader();
			wupRequest.setClassLoader(loader);
			wupRequest.setServerName("qbopenwebserver");
			wupRequest.setFuncName("getH5AppRes");
			wupRequest.put("stReq", request);
			wupRequest.setRequestCallBack(new H5AppResWupCallback(this, callback,gameEventInfo));
			wupRequest.setNeedEncrypt(true);

			WupManager.send(wupRequest);
		}
	}

	@Override
	public void checkOptionalMenu(GameEventUpdate info, boolean isTest, final GameCallback callback)
	{
		// info must be non-null, since this method has no guard and reads info's fields before
		// sending; the server and function names go through the constructor instead of the
		// setters.
		WUPRequestBase checkOptnMenuReq = new WUPRequestBase(GameUrls.h5Urls[isTest ? 1 : 0], "checkOptionalMenu");
		ClassLoader loader = this.getClass().getClassLoader();

		checkOptnMenuReq.setClassLoader(loader);
		checkOptnMenuReq.setRequestCallBack(new OptnMenuWupCallback(this, callback, info));
		QBOpenWebOptnMenuReq optnMenuReq = new QBOpenWebOptnMenuReq();
		optnMenuReq.appId = info.appId;
		optnMenuReq.url = info.url;
		optnMenuReq.version = info.version;
		checkOptnMenuReq.put("stReq", optnMenuReq);
		checkOptnMenuReq.setNeedEncrypt(true);
		WupManager.send(checkOptnMenuReq);
	}
}
