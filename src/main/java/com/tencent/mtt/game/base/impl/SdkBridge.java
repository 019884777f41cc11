/*
 * One shared object implements nine game service interfaces by delegating to SDK helpers: hashing,
 * hex and byte encryption, file and storage utilities, network checks, screen metrics, device and
 * guid ids, settings flags, logging and statistics. Most methods are single delegations without
 * state of their own; the only cached value besides the instance is the signature object.
 * getContext returns the application context of the context held by TbsManager. Reporting, the
 * sandbox flag, screen metrics, statistics and the service environment all read it, so that
 * context must exist before they run.
 */
package com.tencent.mtt.game.base.impl;

import android.content.Context;
import android.content.pm.Signature;

import com.tencent.h5game.sdk.interfaces.HostStaticUtilsFactory;
import com.tencent.mtt.game.base.service.GameCallbackService;
import com.tencent.mtt.game.base.service.GameContextService;
import com.tencent.mtt.game.base.service.GameDisplayService;
import com.tencent.mtt.game.base.service.GameFileService;
import com.tencent.mtt.game.base.service.GameLogService;
import com.tencent.mtt.game.base.service.GameReportService;
import com.tencent.mtt.game.base.service.GameSecurityService;
import com.tencent.mtt.game.base.service.GameSettingsService;
import com.tencent.mtt.game.base.service.GameStorageService;
import com.tencent.x5gamesdk.common.network.NetworkUtil;
import com.tencent.x5gamesdk.common.utils.ByteCipher;
import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.HashUtils;
import com.tencent.x5gamesdk.common.utils.HexUtils;
import com.tencent.x5gamesdk.common.utils.LinuxToolsJni;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.utils.PackageSignatureUtils;
import com.tencent.x5gamesdk.common.utils.UrlUtils;
import com.tencent.x5gamesdk.tbs.common.config.HostPackageSwitches;
import com.tencent.x5gamesdk.tbs.common.guid.GuidFactory;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;
import com.tencent.x5gamesdk.tbs.common.settings.TbsSettings;
import com.tencent.x5gamesdk.tbs.common.stat.StatReporter;
import com.tencent.x5gamesdk.tbs.common.statistics.StatTracker;
import com.tencent.x5gamesdk.tbs.common.tools.AndroidVersion;
import com.tencent.x5gamesdk.tbs.common.tools.Crypto;
import com.tencent.x5gamesdk.tbs.common.tools.DeviceIdProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SdkBridge implements GameSecurityService, GameSettingsService, GameDisplayService, GameContextService,
        GameFileService, GameCallbackService, GameStorageService, GameLogService, GameReportService
{
    private static SdkBridge instance = null;

    private SdkBridge() {
    }

    public static SdkBridge getInstance() {
        if (instance == null) {
            instance = new SdkBridge();
        }
        return instance;
    }

    @Override
    public void handleJson(JSONObject result, JSONObject params) {
    }

    @Override
    public String encode(byte[] key, byte[] data) {
        // A new ByteCipher is built from the key on every call, so no cipher state carries over
        // between calls.
        return new ByteCipher(key).encode(data);
    }

    @Override
    public void reportUrl(String url) {
        // The URL is reported only when getContext yields a non-null context.
        if (getContext() != null) {
            StatReporter.getInstance().reportUrl(url);
        }
    }

    @Override
    public void log(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    @Override
    public boolean copyFile(File srcFile, File destFile) {
        return FileUtils2.copyFile(srcFile, destFile);
    }

    @Override
    public Context getContext() {
        // Returns the application-wide context rather than whatever context TbsManager holds, so
        // callers do not keep a shorter-lived context alive.
        return TbsManager.getContext().getApplicationContext();
    }

    @Override
    public File getStorageDir(Context context) {
        return FileUtils2.getStorageDir(context);
    }

    @Override
    public void openAdUrl(String url) {
        HostStaticUtilsFactory.getHostStaticUtils().openAdUrl(url);
    }

    @Override
    public boolean isSandboxEnabled() {
        Context context = getContext();
        // Sandbox mode needs both the host package's silent-download switch and the game framework
        // sandbox setting. If either is off, the result is false.
        return HostPackageSwitches.getInstance(context).isSilentDownloadEnabled()
                && TbsSettings.getInstance(context).isTbsGameFwSandbox();
    }

    @Override
    public boolean createDir(File directory) {
        return FileUtils2.createDir(directory);
    }

    @Override
    public String getStringHash(String string) {
        return HashUtils.hashString(string);
    }

    @Override
    public String getFileHash(File file) {
        return HashUtils.hashFile(file);
    }

    @Override
    public long getStorageSize(Context context) {
        return FileUtils2.getStorageSize(context);
    }

    @Override
    public void doStat(String type, List params, boolean isInstant) {
        LogUtils.logDebug("QBGameStat", "doStat eventName:" + type + " params:" + params);
        Context context = getContext();
        if (context != null) {
            Map paramMap = new HashMap();
            for (Object object : params) {
                GameReportService.ReportParam param = (GameReportService.ReportParam) object;
                paramMap.put(param.key, param.value);
            }
            StatTracker.getInstance(context).stat(type, paramMap, true);
        }
    }

    @Override
    public String getDeviceId() {
        return DeviceIdProvider.getDeviceId();
    }

    @Override
    public String convertUrl(String string) {
        return UrlUtils.convertUrl(string);
    }

    @Override
    public boolean isWifi() {
        return NetworkUtil.isWifi();
    }

    @Override
    public boolean isMobile() {
        return NetworkUtil.isMobile();
    }

    @Override
    public boolean isConnected() {
        return NetworkUtil.isConnected();
    }

    @Override
    public boolean isFastNetwork() {
        return NetworkUtil.isFastNetwork();
    }

    @Override
    public boolean isHighSpeedNetwork() {
        // Gives the same answer as isFastNetwork because it makes the same check.
        return NetworkUtil.isFastNetwork();
    }

    @Override
    public void initNetwork(Context context) {
        NetworkUtil.init(context);
    }

    /**
     * Created on first use and kept in this static field for the life of the process.
     */
    private static Signature signature = null;
    @Override
    public Signature getSignature() {
        if (signature == null) {
            final String sign = "30820257308201c0a00302010202044e9d598c300d06092a864886f70d01010505003070310b30090603550406130238363110300e060355040813075369436875616e3110300e060355040713074368656e6744753110300e060355040a130754656e63656e743110300e060355040b130754656e63656e743119301706035504031310506c7567696e20515142726f77736572301e170d3131313031383130343834345a170d3431313031303130343834345a3070310b30090603550406130238363110300e060355040813075369436875616e3110300e060355040713074368656e6744753110300e060355040a130754656e63656e743110300e060355040b130754656e63656e743119301706035504031310506c7567696e20515142726f7773657230819f300d06092a864886f70d010101050003818d00308189028181008c48633deb6c0f4876ec16f8955ee0b773f320d3aa3e7339f0469e40730d0251d1d26c85fd5e39ddc8ecca5a98c1493ce52c9fb1bda6b3e015ccf71a8ebb0817f60c4c523269ecd0afdef21c9faf862bc69bbb8df6e88376f9f87f0139e323b73dc1b59172de5a2789f1895a3cc65d784ad3dd0919231d90f8f19c778698d1210203010001300d06092a864886f70d010105050003818100210e39580e198469e63f6fc43557295c94ebb60f0a4c81b3c15749b69f85ad8d9a0ef006137c5a1f624cc535fa30d54052477a9246266973f09b3189818a77f7a1039de32b74777e2838c4c5f81b2198531f3cf8a0b4a4fecbaf9ee3536e1b15dee7f28e389e2aff656afa6f4bb408f1910c75180250be64b720a1179df64b20";

            // The hex string is parsed into a Signature only once; every later call returns the
            // same object.
            signature = new Signature(sign);
        }
        return signature;
    }

    @Override
    public int getScreenWidth() {
        return AndroidVersion.getScreenWidth(getContext());
    }

    @Override
    public float getDensity() {
        return AndroidVersion.getDensity(getContext());
    }

    @Override
    public int getScreenHeight() {
        return AndroidVersion.getScreenHeight(getContext());
    }

    @Override
    public String getGuid() {
        return GuidFactory.getInstance().getGuid();
    }

    @Override
    public int getSdkVersion() {
        return AndroidVersion.getSdkVersion();
    }

    @Override
    public boolean isAdSupported() {
        return HostStaticUtilsFactory.getHostStaticUtils().isAdSupported();
    }

    @Override
    public String toHex(byte[] array) {
        return HexUtils.toHexString(array);
    }
    
    @Override
    public byte[] encryptBytes(byte[] array){
        return Crypto.encrypt(array);
    }
    
    @Override
    public byte[] decryptBytes(byte[] array){
        // A null array returns null without calling Crypto.decrypt.
        if(array == null) return null;
        return Crypto.decrypt(array); 
    }

    @Override
    public int getServiceEnv() {
        // For example, a stored 5 or -1 is reported as 0, while 1 stays 1.
        int env = TbsSettings.getInstance(getContext()).getTbsGameFwServiceEnv();
        // values outside 0..2 fall back to 0
        if (env > 2 || env < 0) {
            env = 0;
        }
        return env;
    }

    @Override
    public Signature[] getSignatures(String packageName) {
        return PackageSignatureUtils.getSignatures(packageName);
    }

    @Override
    public OutputStream openOutputStream(File file) throws IOException {
        return FileUtils2.openOutputStream(file);
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean forceDelete(File file) throws IllegalArgumentException, IOException {
        // Returns true whenever forceDelete returns normally. Failures surface as the declared
        // exceptions instead of a false result.
        FileUtils2.forceDelete(file);
        return true;
    }

    @Override
    public InputStream openInputStream(File file) throws IOException {
        return FileUtils2.openInputStream(file);
    }

    @Override
    public void chmod(File file, String mode) {
        // Passes the absolute path and the mode string unchanged to the native chmod wrapper.
        new LinuxToolsJni().Chmod(file.getAbsolutePath(), mode);
    }

    @Override
    public String readFileAsString(File file) {
    	// Decodes the backing array from index 0 up to the buffer's current position with the
    	// platform default charset; any bytes past the position are ignored.
    	ByteBuffer buffer = FileUtils2.readToBuffer(file);
    	return new String(buffer.array(), 0, buffer.position());
    }
}
