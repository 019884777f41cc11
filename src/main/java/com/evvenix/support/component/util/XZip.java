/*
 * Extracts every entry of a zip archive into an output folder, creating that folder and any parent
 * folders as needed. Entries stream through one 8 KB buffer, and existing files with the same
 * names are overwritten. Both streams are closed in finally blocks, even when an entry fails.
 */
package com.evvenix.support.component.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files (scripts and data packages).
 */
public class XZip {

    /** Unpacks the zip into the folder (created when missing). */
    public static void unZip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + outDir);
        }
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // Each entry's canonical path must equal the folder or lie under it. A name such
                // as "../x" resolves outside the folder and stops the whole unpack with an
                // IOException; files already written stay in place.
                File target = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String path = target.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created even when the archive has no directory entries for
                // them.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so this loop copies exactly one file.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
