/*
 * Holds a device and user profile that is written to and read from JCE streams by tag number, and
 * logs the outcome of WUP requests it receives as their callback. The no-argument constructor
 * fills the fields from the running environment: the app context, a GUID, device identifiers, SDK
 * channel and session, process name and hardware bytes. The boolean constructor skips all of that
 * and leaves the declared defaults. getInstance keeps one shared instance, built with the full
 * constructor the first time it is asked for.
 */
package com.tencent.x5gamesdk.tbs.common.MTT;

import android.content.Context;
import android.os.IBinder;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.x5gamesdk.common.network.NetworkUtil;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;
import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper.AndroidVersion;
import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper.DeviceIdProvider;
import com.tencent.x5gamesdk.tbs.common.guid.GuidFactory;
import com.tencent.x5gamesdk.tbs.common.guid.SdkInfo;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

import java.util.ArrayList;

public final class UserBase extends JceStruct implements WupCallback, Cloneable {

	/**
	 * Static one-element prototypes, alongside cache_extra, cache_hardwareInfo and cache_history,
	 * are used only by readFrom to tell the JCE reader which element type to decode. Each is
	 * created on the first read.
	 */
	static byte[] cache_guid;
	public String userId = "";
	public String deviceKey = "";
	/**
	 * Sixteen zero bytes unless initUserBaseInfo replaces it with a non-empty GUID from
	 * GuidFactory.
	 */
	public byte guid[] = new byte[16];
	public String deviceId = "";
	public String appId = "";
	public String channel = "";
	public String model = "";
	public int limit = 200;
	static byte[] cache_extra;
	public int platform = 1;
	public boolean enabled = true;
	static byte[] cache_hardwareInfo;
	public String channelId = "";
	static ArrayList cache_history;
	public String osName = "";
	public String region = "";
	public short cpuCores = 0;
	public short cpuFreq = 0;
	public String processName = "";
	public String packageName = "";
	public byte hardwareInfo[] = new byte[1];
	public ArrayList history = new ArrayList();
	public byte extra[] = new byte[1];
	public String sdkVersion = "";
	public String buildId = "";
	public String sessionId = "";
	private Object lock = new Object();
	private static UserBase instance = null;

	/**
	 * Builds the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static UserBase getInstance() {
		if (instance == null) {
			instance = new UserBase();
		}
		return instance;

	}

	public UserBase() {
		initUserBaseInfo();

	}

	/**
	 * Leaves every field at its declared default, for example guid as 16 zero bytes and platform
	 * as 1, without touching the context or the device providers.
	 */
	public UserBase(boolean skipInit) {
	}

	/**
	 * Every Exception or other Throwable is caught and printed, so construction never fails.
	 * Fields assigned before the failing step keep their new values, and fields after it keep
	 * their defaults.
	 */
	private void initUserBaseInfo() {
		try {
			Context c = TbsManager.getContext();

			// AndroidVersion is prepared and loaded with the app context here, before
			// readHardwareInfo is called further down.
			AndroidVersion.prepare(c);
			AndroidVersion.load(c);
			byte[] guid = GuidFactory.getInstance().getGuidBytes();
			// An empty GUID falls back to 16 zero bytes, so guid is never left empty.
			if (guid.length > 0) {
				this.guid = guid;
			} else {
				this.guid = new byte[16];
			}

			deviceId = DeviceIdProvider.getDeviceId();
			deviceKey = DeviceIdProvider.getDeviceKey();

			// Replaces the declared default of 1 for every instance built through this path.
			platform = 2;
			channelId = SdkInfo.getChannelId();
			sessionId = SdkInfo.getInstance().getSessionId();
			processName = NetworkUtil.getProcessName(NetworkUtil
					.getCurrentProcess());

			int cpus = -1;
			int cpuHz = -1;
			String os = "N/A";
			String md = "N/A";

			byte hw[] = null;

			// A failure while reading hardware info is contained here, so the fields assigned
			// below are still set.
			try {
				if (!TbsManager.enabled) {
				}

				hw = AndroidVersion.readHardwareInfo();

			} catch (Exception e) {
				e.printStackTrace();
			}

			cpuFreq = (short) cpuHz;
			cpuCores = (short) cpus;
			osName = os;
			model = md;
			// hardwareInfo keeps its one-byte default when no hardware bytes were read.
			if (hw != null)
				hardwareInfo = hw;
			channel = TbsManager.channel;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Tags 0 to 5 are read as required. Tags 6 and up are optional, and the numeric and boolean
	 * ones fall back to the current field value passed in. Tag 18 is not used, so the numbering
	 * jumps from 17 to 19.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		userId = jceinputstream.readString(0, true);
		if (cache_guid == null) {
			cache_guid = (new byte[] { 0 });
		}
		guid = jceinputstream.read(cache_guid, 1, true);
		deviceKey = jceinputstream.readString(2, true);
		deviceId = jceinputstream.readString(3, true);
		appId = jceinputstream.readString(4, true);
		channel = jceinputstream.readString(5, true);
		model = jceinputstream.readString(6, false);
		platform = jceinputstream.read(platform, 7, false);
		enabled = jceinputstream.read(enabled, 8, false);
		channelId = jceinputstream.readString(9, false);
		osName = jceinputstream.readString(10, false);
		region = jceinputstream.readString(11, false);
		limit = jceinputstream.read(limit, 12, false);
		cpuCores = jceinputstream.read(cpuCores, 13, false);
		cpuFreq = jceinputstream.read(cpuFreq, 14, false);
		processName = jceinputstream.readString(15, false);
		packageName = jceinputstream.readString(16, false);

		if (cache_hardwareInfo == null) {
			cache_hardwareInfo = (new byte[] { 0 });
		}
		hardwareInfo = jceinputstream.read(
				cache_hardwareInfo, 17, false);
		// The list prototype holds one Long, so history is decoded as a list of Long values.
		if (cache_history == null) {
			cache_history = new ArrayList();
			cache_history.add(Long.valueOf(0L));

		}
		history = (ArrayList) jceinputstream.read(cache_history, 19, false);
		if (cache_extra == null) {
			cache_extra = (new byte[] { 0 });
		}

		extra = jceinputstream.read(cache_extra, 20, false);
		sdkVersion = jceinputstream.readString(21, false);
		buildId = jceinputstream.readString(22, false);
		sessionId = jceinputstream.readString(23, false);
	}

	/**
	 * Uses the same tags as readFrom. Tags 0 and 2 to 5 and every numeric and boolean field are
	 * written unconditionally. Each nullable optional field is skipped when null, so a reader sees
	 * it as absent.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(userId, 0);
		if (guid != null)
			jceoutputstream.write(guid, 1);
		jceoutputstream.write(deviceKey, 2);
		jceoutputstream.write(deviceId, 3);
		jceoutputstream.write(appId, 4);
		jceoutputstream.write(channel, 5);
		if (model != null)
			jceoutputstream.write(model, 6);
		jceoutputstream.write(platform, 7);
		jceoutputstream.write(enabled, 8);
		if (channelId != null)
			jceoutputstream.write(channelId, 9);
		if (osName != null)
			jceoutputstream.write(osName, 10);
		if (region != null)
			jceoutputstream.write(region, 11);
		jceoutputstream.write(limit, 12);
		jceoutputstream.write(cpuCores, 13);
		jceoutputstream.write(cpuFreq, 14);
		if (processName != null)
			jceoutputstream.write(processName, 15);
		if (packageName != null)
			jceoutputstream.write(packageName, 16);
		if (hardwareInfo != null)
			jceoutputstream.write(hardwareInfo, 17);
		if (history != null)
			jceoutputstream.write(history, 19);
		if (extra != null)
			jceoutputstream.write(extra, 20);
		if (sdkVersion != null)
			jceoutputstream.write(sdkVersion, 21);
		if (buildId != null)
			jceoutputstream.write(buildId, 22);
		if (sessionId != null)
			jceoutputstream.write(sessionId, 23);
	}

	/**
	 * Only logs. It writes the request type, then a label for types 1, 2 and 3. Any other type
	 * adds no label, and a null request logs nothing.
	 */
	@Override
	public void onWUPTaskFail(WUPRequestBase wupRequestBase) {
		if (wupRequestBase != null) {
			LogUtils.logDebug("UserBase", "wup task fail : "
					+ wupRequestBase.getType());

			switch (wupRequestBase.getType()) {
			case 1:
				LogUtils.logDebug("UserBase", "REQ_ID_DEVICE_INFO");
				break;
			case 2:
				LogUtils.logDebug("UserBase", "REQ_ID_SOFT_INFO");
				break;
			case 3:
				LogUtils.logDebug("UserBase", "REQ_ID_USAGE_INFO");
				break;
			}
		}
	}

	/**
	 * Logs the same way as onWUPTaskFail, with "succ" in the message; the response argument is
	 * never examined.
	 */
	@Override
	public void onWUPTaskSucc(WUPRequestBase wupRequestBase,
			WUPResponseBase wupResponseBase) {

		if (wupRequestBase != null) {
			LogUtils.logDebug("UserBase", "wup task succ : "
					+ wupRequestBase.getType());

			switch (wupRequestBase.getType()) {
			case 1:
				LogUtils.logDebug("UserBase", "REQ_ID_DEVICE_INFO");
				break;
			case 2:
				LogUtils.logDebug("UserBase", "REQ_ID_SOFT_INFO");
				break;
			case 3:
				LogUtils.logDebug("UserBase", "REQ_ID_USAGE_INFO");
				break;
			}
		}
	}

	/**
	 * Always returns null, so no binder is offered.
	 */
	@Override
	public IBinder asBinder() {
		return null;
	}

	/**
	 * Returns whatever super.clone produces; if that throws CloneNotSupportedException, the method
	 * returns null.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}

		return o;
	}

}
