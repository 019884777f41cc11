/*
 * A pair of int bounds written to and read from JCE streams as tags 0 and 1, both required when
 * reading. Ranges are ordered by begin alone.
 */
package com.tencent.x5gamesdk.tbs.common.MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TrashTalkRange extends JceStruct implements Comparable {
	public int begin = 0;
	public int end = 0;

	public TrashTalkRange() {

	}

	/**
	 * Only begin is compared, so ranges 3..9 and 3..4 compare as 0, and a range starting at 3
	 * sorts before one starting at 5.
	 */
	public int compareRange(TrashTalkRange other) {
		int results[] = { Integer.compare(begin, other.begin) };
		for (int i = 0; i < results.length; i++) {
			if (results[i] == 0)
				continue;
			return results[i];
		}

		return 0;
	}

	public void readFrom(JceInputStream jceinputstream) {
		begin = jceinputstream.read(begin, 0, true);
		end = jceinputstream.read(end, 1, true);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(begin, 0);
		jceoutputstream.write(end, 1);
	}

	@Override
	public final int compareTo(Object obj) {
		return compareRange((TrashTalkRange) obj);
	}

}
