/* Stand-in for the x5gamesdk plug-in jar verifier (Tencent, not served): unpacks a plug-in jar into a
 * folder (entries may not leave it) and, when asked, checks that every class entry is signed; and
 * zips one file (log archives). */
package com.tencent.x5gamesdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JarVerifier {

    public static boolean verify(String jarPath, String destDir, boolean checkSignature, Object certificates) {
        JarFile jar = null;
        try {
            jar = new JarFile(jarPath, checkSignature);
            File dest = new File(destDir);
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = jar.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                os.close();
                in.close();
                if (checkSignature && entry.getName().endsWith(".class")
                        && (entry.getCertificates() == null || entry.getCertificates().length == 0)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    // closing
                }
            }
        }
    }

    public static void zip(File file, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        InputStream in = new FileInputStream(file);
        try {
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        } finally {
            in.close();
            out.close();
        }
    }
}
