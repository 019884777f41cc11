/* Stand-in for the Tencent JCE (TAF/Tars) output stream (not served). Writes the JCE tag-length
 * format: a head byte (tag << 4 | type; tags from 15 up take a second byte), integers packed to the
 * smallest width (0 as ZERO_TAG), strings with a 1- or 4-byte length, maps and lists as a size then
 * their items, byte arrays as SIMPLE_LIST and structs between STRUCT_BEGIN and STRUCT_END. */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JceOutputStream {

    private ByteBuffer mBuffer;
    protected String mEncoding = "GBK";

    public JceOutputStream() {
        mBuffer = ByteBuffer.allocate(128);
    }

    public int setServerEncoding(String encoding) {
        mEncoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[mBuffer.position()];
        System.arraycopy(mBuffer.array(), 0, out, 0, mBuffer.position());
        return out;
    }

    private void reserve(int len) {
        if (mBuffer.remaining() < len) {
            ByteBuffer bigger = ByteBuffer.allocate((mBuffer.capacity() + len) * 2);
            bigger.put(mBuffer.array(), 0, mBuffer.position());
            mBuffer = bigger;
        }
    }

    public void writeHead(byte type, int tag) {
        if (tag < 15) {
            reserve(1);
            mBuffer.put((byte) (tag << 4 | type));
        } else if (tag < 256) {
            reserve(2);
            mBuffer.put((byte) (0xF0 | type));
            mBuffer.put((byte) tag);
        } else {
            throw new JceEncodeException("tag is too large: " + tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else {
            writeHead(JceStruct.BYTE, tag);
            reserve(1);
            mBuffer.put(b);
        }
    }

    public void write(short n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(JceStruct.SHORT, tag);
            reserve(2);
            mBuffer.putShort(n);
        }
    }

    public void write(int n, int tag) {
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(JceStruct.INT, tag);
            reserve(4);
            mBuffer.putInt(n);
        }
    }

    public void write(long n, int tag) {
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(JceStruct.LONG, tag);
            reserve(8);
            mBuffer.putLong(n);
        }
    }

    public void write(float n, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        reserve(4);
        mBuffer.putFloat(n);
    }

    public void write(double n, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        reserve(8);
        mBuffer.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(mEncoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        if (bytes.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            reserve(4 + bytes.length);
            mBuffer.putInt(bytes.length);
        } else {
            writeHead(JceStruct.STRING1, tag);
            reserve(1 + bytes.length);
            mBuffer.put((byte) bytes.length);
        }
        mBuffer.put(bytes);
    }

    public void write(byte[] bytes, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(bytes.length, 0);
        reserve(bytes.length);
        mBuffer.put(bytes);
    }

    public void write(Map m, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            Iterator it = m.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        }
    }

    public void write(Collection c, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(c == null ? 0 : c.size(), 0);
        if (c != null) {
            Iterator it = c.iterator();
            while (it.hasNext()) {
                write(it.next(), 0);
            }
        }
    }

    public void write(JceStruct o, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        o.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map) o, tag);
        } else if (o instanceof Collection) {
            write((Collection) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else {
            // Arrays other than byte[] (int[], long[], object arrays and so on) reach this throw
            // in this stub, whereas the public JCE stream writes them as LIST fields.
            throw new JceEncodeException("write object error: unsupport type " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
