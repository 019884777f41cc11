package com.evvenix.dowaload.multiplex.download;

/**
 * The byte ranges a download is fetched in. A section runs from startPos to its end (-1 for "to
 * the end of the file", which is also the probe request that learns the file's size) and
 * remembers how far it got (currentPos).
 */
public class DownloadSections {

    private DownloadSections() {
    }

    public static class DownloadSection {
        public long startPos;

        public long currentPos;

        private long mEndPos;

        public DownloadSection(long startPos, long currentPos, long endPos) {
            this.startPos = startPos;
            this.currentPos = currentPos;
            mEndPos = endPos;
        }

        public long getEndPos() {
            return mEndPos;
        }
    }
}
