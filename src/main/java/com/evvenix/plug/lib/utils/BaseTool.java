/*
 * Turns counts and byte sizes into short display strings, reads big-endian ints and hex from byte
 * arrays, gzips and un-gzips byte arrays in memory, and parses numbers with a fallback. Each
 * byte-size method scans DIVIDERS from largest to smallest and takes the first divider not above
 * the value. It passes that divider, with the UNITS entry at the same index, to a private format
 * helper, so those two arrays must stay aligned.
 */
package com.evvenix.plug.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BaseTool {
	private static final DecimalFormat mDf = new DecimalFormat("##.##");
	private static final DecimalFormat mDfWhole = new DecimalFormat("##");
	private static final DecimalFormat mDfTwoDecimals = new DecimalFormat("##.00");
	private static final DecimalFormat mDfOneDecimal = new DecimalFormat("##.0");
	private static final String[] UNITS    = new String[] { "G", "M", "K", "B" };
	private static final long[] DIVIDERS = new long[]{1<<30, 1<<20, 1<<10, 1};
	
	private static final String[] COUNT = new String[] { "", "", "K", "B" };
	
	private static final String[] NORMAL_UNITS = new String[] { "W", "K", ""};
	private static final long[] NORMAL_ROUNDS = new long[]{1000*1000,1000,1};
	private static final long[] NORMAL_DIVIDERS = new long[]{10*1000,1000,1};
	

	/**
	 * Integer division truncates, so 12345 gives "1万" and 99999 gives "9万"; zero and negatives
	 * give "0".
	 */
	public static String numberToString(long num){
		if(num < 1){
			return "0";
		}else if(num < 10000){
			return String.valueOf(num);
		}else{
			return num / 10000 + "万";
		}
	}
	
	
	/**
	 * 从指定位置读取4个字节，按大端序组成int
	 * @param b
	 * @param start
	 * @return
	 */
	public static int byte2Int(byte[] b, int start){  
	    // Masking with 0xff stops a negative byte from sign-extending into the higher bits; start
	    // must leave four readable bytes, so {0,0,1,2} read from 0 gives 258.
	    int result = (b[start++]&0xff)<<24;
	    result |= (b[start++]&0xff)<<16;
	    result |= (b[start++]&0xff)<<8;
	    result |= (b[start++]&0xff);
	    return result;  
	}
	
	/**
	 * 字节数组转十六进制字符串，空数组返回null
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		String result = null;
		StringBuilder stringBuilder = new StringBuilder("");
		if (src != null && src.length > 0) {
			for (int i = 0; i < src.length; i++) {
				// The mask gives 0..255, so toHexString returns one or two lowercase digits; a
				// single digit gets a 0 in front, so byte 10 becomes "0a".
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hv);
			}
			result = stringBuilder.toString();
		}
		return result;
	}
	
	/**
	 * 字节转换
	 * @param length
	 * @return
	 */
	public static String byteToString(long length) {
		if (length < 1) {
			return "0B";
		}
		for (int i = 0; i < DIVIDERS.length; i++) {
			final long divider = DIVIDERS[i];
			if (length >= divider) {
				// Values in the K range are shown in megabytes: 500000 bytes is about 0.477 and
				// prints ".48M", since "##.##" needs no integer digit, while 2048 bytes falls
				// under the 0.01 clamp and prints ".01M".
				return (2==i)?format(length, DIVIDERS[1],UNITS[1]):format(length, divider,
						UNITS[i]);
			}
		}
		return null;
	}
	/**
	 * 字节转换
	 * @param f
	 * @return
	 */
	public static String byteToStringNoDot(long f) {
		if (f < 1) {
			return "0B";
		}
		for (int i = 0; i < DIVIDERS.length; i++) {
			final long d = DIVIDERS[i];
			// K and B drop all decimals with half-even rounding, so 1536 bytes gives "2K"; G and M
			// keep up to two decimals through format.
			if (f >= d)
				return (i >= 2) ? formatWhole(f, d, UNITS[i]) : format(f, d,
						UNITS[i]);
		}
		return null;
	}
	/**
	 * 字节转换
	 * @param f
	 * @return
	 */
	public static String byteToString2(long f) {
		if (f < 1) {
			return "0B";
		}
		for (int i = 0; i < DIVIDERS.length; i++) {
			final long d = DIVIDERS[i];
			// Every unit gets two fixed decimals, so 1536 gives "1.50K" and 100 gives "100.00B";
			// the quotient here is always at least 1.
			if (f >= d)
				return formatTwoDecimals(f, d, UNITS[i]);
		}
		return null;
	}
	/**
	 * 字节转换
	 * @param f
	 * @return
	 */
	public static String byteToString1(long f) {
		if (f < 1) {
			return "0B";
		}
		for (int i = 0; i < DIVIDERS.length; i++) {
			final long d = DIVIDERS[i];
			if (f >= d)
				return formatOneDecimal(f, d, UNITS[i]);
		}
		return null;
	}
	
	
	/**
	 * 密码解密
	 * 
	 * @param key
	 * @return
	 */
	public static String decodePSW(final byte[] key) {
		if (null != key && key.length > 0) {
		}

		return "";
	}
	
	private static String format(long f, long div, String unit) {
		double s = (div > 1) ? (double) f / (double) div : f;
		// Raises tiny values to 0.01 so they do not print as "0". This clamp is only in this
		// format, not in formatWhole, formatTwoDecimals or formatOneDecimal.
		if (s <= .01) {
			s = .01;
		}
		return mDf.format(s) + unit;
	}
	
	private static String formatWhole(long f, long div, String unit) {
		double s = (div > 1) ? (double) f / (double) div : f;
		return mDfWhole.format(s) + unit;
	}
	
	private static String formatTwoDecimals(long f, long div, String unit) {
		double s = (div > 1) ? (double) f / (double) div : f;
		return mDfTwoDecimals.format(s) + unit;
	}
	
	private static String formatOneDecimal(long f, long div, String unit) {
		double s = (div > 1) ? (double) f / (double) div : f;
		return mDfOneDecimal.format(s) + unit;
	}
	
	public static byte[] compressBytes(byte[] data) throws Exception {
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gzos = null;
		try {
			bos = new ByteArrayOutputStream();
			gzos = new GZIPOutputStream(bos);
			gzos.write(data,0,data.length);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (gzos != null) {
				try {
					gzos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				// The bytes are read only after gzos.close(), which finishes deflating and writes
				// the gzip trailer; reading earlier would give an incomplete stream. If writing
				// threw, this still runs, but the exception still reaches the caller.
				data = bos.toByteArray();

				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return data;
	}
	
	public static byte[] unCompressBytes(byte[] data) throws Exception{
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		 GZIPInputStream gzin = null;
		byte[] uncompressData = null;
		try {
			bais = new ByteArrayInputStream(data);
			gzin = new GZIPInputStream(bais);
			byte[] buf = new byte[4096];
			int len;
			// Twice the input length is only an initial capacity and the buffer grows as needed;
			// input that is not gzip makes the GZIPInputStream constructor or read throw, and that
			// exception reaches the caller.
			baos = new ByteArrayOutputStream(data.length * 2);
			while ((len = gzin.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			uncompressData = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			throw e;
		} finally {
			
			if (baos != null) {
				baos.close();
			}

			if (gzin != null) {
				try {
					gzin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return uncompressData;
	}
	
	
	public static int parseInt(String str) {
		return parseInt(str, 0);
	}	
	

	/**
	 * Null, "12a" or an out-of-range value such as "3000000000" prints a stack trace and returns
	 * defValue; the one-argument overloads pass 0.
	 */
	public static int parseInt(String str, int defValue) {
		int retValue = defValue;
		try {
			retValue = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}
	
	public static long parseLong(String str) {
		return parseLong(str, 0);
	}
	
	public static long parseLong(String str, long defValue) {
		long retValue = defValue;
		try {
			retValue = Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}
}
