/*
 * Holder of one HTTP answer, filled field by field by Requester.execute. Until it is filled,
 * status is 0, the content type has empty parts, length is -1 and the body is null. ContentType
 * parses the header once, each time it is set.
 */
package com.evvenix.dowaload.multiplex.http;

/**
 * The answer to a download request: status, headers that matter to a download, and the body.
 */
public class MttResponse {

    /** A content type split at "/", e.g. "video" and "mp2t". */
    public static class ContentType {
        private final String mType;
        private final String mTypeValue;

        /**
         * Parameters after ';' are dropped and case is kept: "video/MP2T; charset=x" gives "video"
         * and "MP2T". Without a slash, the whole value is the type and the subtype is empty; null
         * gives both empty.
         */
        public ContentType(String contentType) {
            String value = contentType == null ? "" : contentType;
            int semicolon = value.indexOf(';');
            if (semicolon >= 0) {
                value = value.substring(0, semicolon);
            }
            int slash = value.indexOf('/');
            mType = slash < 0 ? value.trim() : value.substring(0, slash).trim();
            mTypeValue = slash < 0 ? "" : value.substring(slash + 1).trim();
        }

        public String getType() {
            return mType;
        }

        public String getTypeValue() {
            return mTypeValue;
        }
    }

    private int mStatusCode;

    /**
     * Set to an empty ContentType so getContentType never returns null, even when no header
     * arrived.
     */
    private ContentType mContentType = new ContentType(null);

    private String mContentDisposition;

    private String mLocation;

    private String mContentRange;

    private String mETag;

    /**
     * Requester fills this from HttpURLConnection.getContentLength, which gives -1 when the header
     * is missing or the length exceeds an int.
     */
    private long mContentLength = -1;

    private MttInputStream mInputStream;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = new ContentType(contentType);
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        mContentDisposition = contentDisposition;
    }

    /** The redirect target of a 3xx answer. */
    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    /** "bytes start-end/total" of a 206 answer, or null. */
    public String getContentRange() {
        return mContentRange;
    }

    public void setContentRange(String contentRange) {
        mContentRange = contentRange;
    }

    public String getETag() {
        return mETag;
    }

    public void setETag(String eTag) {
        mETag = eTag;
    }

    /** The body's length, -1 when not told. */
    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }

    /**
     * Null when the connection gave no stream, for example an error status with no error body.
     */
    public MttInputStream getInputStream() {
        return mInputStream;
    }

    public void setInputStream(MttInputStream inputStream) {
        mInputStream = inputStream;
    }
}
