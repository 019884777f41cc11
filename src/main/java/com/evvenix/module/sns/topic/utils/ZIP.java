package com.evvenix.module.sns.topic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded face package.
 */
public class ZIP {
    private ZIP() {
    }

    /**
     * Unpacks the zip file into the folder (made if missing).
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("can't make " + outPathString);
        }
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out, buffer);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
