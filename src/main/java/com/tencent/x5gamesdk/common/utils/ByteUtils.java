/*
 * Byte-array helpers: a UTF-8 validity check, hex conversion in both directions, null-tolerant
 * equality and concatenation, slicing, pair-wise joining of a list, and an all-zero test. Bad or
 * empty input is mostly signalled by returning null or a fixed value instead of throwing.
 * checkUtf8 relies on hasContinuationBytes to check the bytes that follow each lead byte.
 */
package com.tencent.x5gamesdk.common.utils;

import java.util.ArrayList;

public class ByteUtils {

	// 返回值：0 全部为 ASCII，1 含其他合法字节，2 非 UTF-8
	public static byte checkUtf8(byte[] b) {
		int count = 0;
		int asciiCount = 0;
		byte ret = 0;
		// The top bits of a lead byte fix the sequence length (110xxxxx is 2 bytes, 1110xxxx is 3,
		// 11110xxx is 4, 111110xx is 5), and count then jumps over the whole sequence. For
		// example, {0x41, 0xC3, 0xA9} has one ASCII byte and one valid 2-byte sequence, so
		// asciiCount is 1, not 3, and the result is 1.
		while (count < b.length) {
			byte b1 = b[count];
			if ((b1 & 0x80) == 0) {
				asciiCount++;
				count++;
			} else if ((b1 & 0xE0) == 0xC0) {
				if (hasContinuationBytes(b, count + 1, 1)) {
					count += 2;
				} else {
					return 2;
				}
			} else if ((b1 & 0xF0) == 0xE0) {
				if (hasContinuationBytes(b, count + 1, 2)) {
					count += 3;
				} else {
					return 2;
				}
			} else if ((b1 & 0xF8) == 0xF0) {
				if (hasContinuationBytes(b, count + 1, 3)) {
					count += 4;
				} else {
					return 2;
				}
			} else if ((b1 & 0xFC) == 0xF8) {
				if (hasContinuationBytes(b, count + 1, 4)) {
					count += 5;
				} else {
					return 2;
				}
			} else {
				// A 10xxxxxx byte reaching this branch has no lead byte before it; it is accepted
				// and skipped singly. Bytes 0xFC to 0xFF return 2.
				if ((b1 & 0xC0) != 0x80) {
					return 2;
				}
				count++;
			}
		}
		if (asciiCount != b.length) {
			ret = 1;
		}
		return ret;
	}

	public static byte[] hexToBytes(String value) {
		byte[] data = null;
		try {
			// Null, empty or odd-length input returns null. A pair that is not hex makes parseInt
			// throw NumberFormatException, which also gives null. For example, "0aFF" gives {0x0A,
			// (byte) 0xFF}.
			if (value == null || value.equals("") || value.length() % 2 != 0) {
				data = null;
			} else {
				data = new byte[value.length() / 2];
				for (int i = 0; i < value.length(); i += 2) {
					data[i / 2] = (byte) (Integer.parseInt(value.substring(i, i + 2), 16) & 0xFF);
				}
			}
		} catch (NumberFormatException nfe) {
			data = null;
		}
		return data;
	}

	/**
	 * Positions at or past the end of the array are not checked, so a multi-byte sequence cut off
	 * at the end of the input still passes.
	 */
	private static boolean hasContinuationBytes(byte[] b, int index, int count) {
		for (int i = 0; i < count; i++) {
			if (index + i < b.length && (b[index + i] & 0xC0) != 0x80) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null equals only null; otherwise the lengths are compared first and then each byte in order.
	 */
	public static boolean bytesEqual(byte[] b1, byte[] b2) {
		if (b1 == null && b2 == null) {
			return true;
		}
		if (b1 == null && b2 != null) {
			return false;
		}

		if (b1 != null && b2 == null) {
			return false;
		}

		if (b1.length != b2.length) {
			return false;
		}

		for (int i = 0; i < b1.length; i++) {
			if (b1[i] != b2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When either array is null, the other is returned as the same reference, not a copy, so the
	 * result can alias an argument. Two nulls give null.
	 */
	public static byte[] concat(byte[] b1, byte[] b2) {
		if (b1 == null || b1.length < 0) {
			return b2;
		}
		if (b2 == null || b2.length < 0) {
			return b1;
		}
		byte[] b3 = new byte[b1.length + b2.length];
		System.arraycopy(b1, 0, b3, 0, b1.length);
		System.arraycopy(b2, 0, b3, b1.length, b2.length);
		return b3;
	}

	public static byte[] joinList(ArrayList ret) {
		// A null or empty list yields null. Every element must be a byte[] or a ClassCastException
		// follows; null elements are skipped by concat.
		byte[] _ret = null;
		byte[] tbytes = null;
		if (ret != null) {
			int _nlen = ret.size();
			// Elements are taken in pairs and each pair is appended to what has been built so
			// far, so the order is kept: [a,b,c] gives a,b then c.
			for (int _nidx = 0; _nidx < _nlen; _nidx += 2) {
				if (_nidx + 1 == _nlen) {
					tbytes = (byte[]) ret.get(_nidx);
				} else {
					tbytes = concat((byte[]) ret.get(_nidx), (byte[]) ret.get(_nidx + 1));
				}
				_ret = concat(_ret, tbytes);
			}
		}
		return _ret;
	}

	/**
	 * A start or end outside the array returns null. A negative _nLen means "to the end", applied
	 * after the bounds check; for example, start 2 with length -1 on a 5-byte array returns 3
	 * bytes.
	 */
	public static byte[] subBytes(byte[] _b, int _nStart, int _nLen) {
		int length = _b.length;
		byte[] _ret;
		if (_nStart < 0 || _nStart + _nLen > length) {
			_ret = null;
		} else {
			try {
				if (_nLen < 0) {
					_nLen = _b.length - _nStart;
				}
				_ret = new byte[_nLen];
				for (int i = 0; i < _nLen; i++) {
					_ret[i] = _b[_nStart + i];
				}
			} catch (Exception e) {
				e.printStackTrace();
				_ret = null;
			}
		}
		return _ret;
	}

	public static String bytesToHex(byte[] _bs) {
		String ret = null;
		if (_bs != null && _bs.length > 0) {
			// Each byte becomes exactly two lowercase hex digits, with the "0" padding covering
			// values below 16; for example, 0x0A gives "0a". Null or empty input returns null, not
			// "".
			StringBuffer rst = new StringBuffer(_bs.length * 2);
			for (int _nidx = 0; _nidx < _bs.length; _nidx++) {
				if ((_bs[_nidx] & 0xFF) < 16) {
					rst.append("0");
				}
				rst.append(Long.toString(_bs[_nidx] & 0xFF, 16));
			}
			ret = rst.toString();
		}
		return ret;
	}

	/**
	 * Null and empty arrays count as all zero.
	 */
	public static boolean isAllZero(byte [] data){
		if(data == null || data.length <= 0){
			return true;
		}
		for(byte temp : data){
			if(temp != (byte)0){
				return false;
			}
		}
		return true;
	}
}
