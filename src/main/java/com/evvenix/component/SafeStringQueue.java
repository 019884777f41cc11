/*
 * Collects strings in a lock-free queue alongside a running character total, then writes them out
 * through a caller-supplied char array. writeAndFlush copies queued text into the array, writes it
 * each time it fills, writes the partial tail, and flushes. Writing leaves the queue unchanged;
 * clear empties it and zeroes the total.
 */
package com.evvenix.component;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SafeStringQueue implements Iterable<String> {

	private ConcurrentLinkedQueue<String> bufferQueue = null;
	private AtomicInteger bufferSize = null;

	public SafeStringQueue() {
		bufferQueue = new ConcurrentLinkedQueue<String>();
		bufferSize = new AtomicInteger(0);
	}

	public int addToBuffer(String str) {
		// A null string throws NullPointerException here, before anything is queued.
		int len = str.length();
		bufferQueue.add(str);
		return bufferSize.addAndGet(len);
	}

	/**
	 * With a 4-char buffer and queued "abc" and "defgh": "abcd" is written when it fills, then
	 * "efgh", leaving no tail. Exceptions are caught and printed, so nothing propagates to the
	 * caller.
	 */
	public void writeAndFlush(Writer writer, char[] buf) throws IOException {
		if (writer == null || buf == null || buf.length == 0) {
			return;
		}
		int bufLength = buf.length;
		try {
			int targetStart = 0;
			int remaining = bufLength;
			for (Iterator<String> iterator = iterator(); iterator.hasNext();) {
				String str = iterator.next();
				int left = str.length();
				int sourceStart = 0;
				while (left > 0) {
					// copy as much as still fits into the buffer
					int copyLen;
					if (remaining > left) {
						copyLen = left;
					} else {
						copyLen = remaining;
					}
					str.getChars(sourceStart, sourceStart + copyLen, buf, targetStart);
					remaining -= copyLen;
					targetStart += copyLen;
					left -= copyLen;
					sourceStart += copyLen;
					if (remaining == 0) {
						writer.write(buf, 0, bufLength);
						targetStart = 0;
						remaining = bufLength;
					}
				}
			}
			if (targetStart > 0) {
				writer.write(buf, 0, targetStart);
			}
			writer.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getBufferSize() {
		return bufferSize.get();
	}

	public void clear() {
		bufferQueue.clear();
		bufferSize.set(0);
	}

	@Override
	public Iterator<String> iterator() {
		return bufferQueue.iterator();
	}

}
