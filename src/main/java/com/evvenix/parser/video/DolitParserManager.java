/*
 * Manages one shared site parser module. It copies the script.spp asset into the app's files
 * directory, starts the module from that copy with a key and the application context, and releases
 * it in uninit. initParseModule() must copy before it initializes, because init returns -1 when
 * the script file is missing. The copy is skipped only when the file already exists and
 * DataVersionManager reports the asset version is not newer, so a newer bundled script replaces
 * the old file.
 */
package com.evvenix.parser.video;

import android.content.Context;

import com.evvenix.base.DataVersionManager;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.util.LogTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DolitParserManager {
    private static DolitParserManager parserManager;
    private static Context mContext = GameApplicationContext.mContext;
    /**
     * Created when the class loads and shared by every caller; getParseModule builds a new one
     * only if this is null.
     */
    private static cn.dolit.siteparser.Module parseModule = new cn.dolit.siteparser.Module();

    public static final String strDolitParseKey1  = "DOLIT_PARSE_KEY1_PLACEHOLDER";
    public static final String strDolitParseKey2  ="DOLIT_PARSE_KEY2_PLACEHOLDER";

    public static DolitParserManager getInstance() {
        if (parserManager == null) {
            synchronized (DolitParserManager.class) {
                parserManager = new DolitParserManager();
                // Called only so the shared module exists; its return value is ignored.
                getParseModule();
            }
        }
        return parserManager;
    }

    public static cn.dolit.siteparser.Module getParseModule() {
        if (parseModule == null) {
            parseModule = new cn.dolit.siteparser.Module();
        }
        return parseModule;
    }


    public void initParseModule() {
        // The target is always script.spp directly under getFilesDir, the same path later passed
        // to init.
        String path = GameApplicationContext.mContext.getFilesDir() + "/script.spp";
        copyScriptFromAssert(path);
        initParseModule(path);
    }

    /**
     * Returns -1 without calling the module when the file is missing; otherwise returns init's
     * result, where any value other than 0 is logged as a failure.
     */
    public int initParseModule(String scriptPath) {
        File scriptFile = new File(scriptPath);
        if (scriptFile != null && scriptFile.exists()) {
        } else {
            return -1;
        }
        int nRet = parseModule.init(scriptPath, "DOLIT_INIT_KEY_PLACEHOLDER", GameApplicationContext.mContext);
        if (nRet != 0) {
            LogTool.e("dolit_init", "初始化失败，返回值：" + nRet);
        }
        return nRet;
    }

    /**
     * 点量脚本文件拷贝到应用文件目录下
     */
    public void copyScriptFromAssert(String toPath) {
        DataVersionManager mrDataManager = DataVersionManager.getInstance();
        String fromPath = "script.spp";
        File to = new File(toPath);
        // If the file exists and the asset version is not newer, it is kept; in every other case
        // any old file is deleted and the asset is copied again.
        if (!mrDataManager.assertVerMoreSpVer() && to.exists()) {
            return;
        }
        if (to.exists()) {
            to.delete();
        }
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = mContext.getResources().getAssets().open(fromPath);
            output = new FileOutputStream(new File(toPath));
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (Exception ex) {
            // A partly written file is removed so a later call sees no file and copies again,
            // instead of skipping a truncated script.
            to.delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing the output still lets the
            // input close.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only calls uninit on the shared module; the field itself is not cleared.
     */
    public void uninit() {
        if (parseModule != null){
            parseModule.uninit();
        }
    }

}
