/*
 * Checks a cached file against expected values: its first package signature against the server's,
 * its MD5 against a given string, or its SHA-1 computed by streaming the file. Each static method
 * stands alone and returns true on a match.
 */
package com.tencent.mtt.game.internal.h5.cache;

import android.content.pm.Signature;
import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.base.util.GameServerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileVerifier {

	public static boolean verifySignature(File localFile) {
		Signature[] packageSignatures;
		try {
			packageSignatures = GameSecurityUtils.getPackageSignatures(localFile
					.getAbsolutePath());
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		if (packageSignatures != null && packageSignatures.length > 0) {
			// Only the first signature is compared, and a missing or unreadable signature gives
			// false.
			Signature signature = packageSignatures[0];
			if (GameServerUtils.getSignature() != null
					&& GameServerUtils.getSignature().equals(signature)) {
				return true;
			}
		}
		return false;
	}

	public static boolean verifyMd5(File localFile, String aMd5) {
		String md5 = GameSecurityUtils.getFileMd5(localFile);
		if (!TextUtils.isEmpty(md5)) {
			// The match is exact and case-sensitive, so the expected value must use the same hex
			// case that getFileMd5 returns.
			if (md5.equals(aMd5)) {
				return true;
			}
		}
		return false;
	}

	public static boolean verifySha1(File localFile, String aSha1) {
		if (!TextUtils.isEmpty(aSha1)) {
			MessageDigest digest = null;
			InputStream in = null;
			try {
				in = new FileInputStream(localFile);
				byte[] buf = new byte[1024];
				digest = MessageDigest.getInstance("SHA-1");
				int len = 0;
				// Reads 1024 bytes at a time until read returns -1, and skips zero-length reads.
				while (len != -1) {
					len = in.read(buf);
					if (len > 0) {
						digest.update(buf, 0, len);
					}
				}
				String sha1 = GameSecurityUtils.toHexString(digest.digest());
				// Only the computed hex is trimmed; the expected value is compared as given.
				return aSha1.equals(sha1 != null ? sha1.trim() : sha1);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return true;
			} catch (Throwable e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e2) {
				}
			}
		}
		return true;
	}

}
