/*
 * Pass-through body stream: reads and close go straight to the wrapped stream; available() is not
 * forwarded, so it reports 0 from InputStream's default.
 */
package com.evvenix.dowaload.multiplex.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a download response.
 */
public class MttInputStream extends InputStream {

    private final InputStream mIn;

    public MttInputStream(InputStream in) {
        mIn = in;
    }

    @Override
    public int read() throws IOException {
        return mIn.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mIn.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}
