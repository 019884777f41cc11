/* Stand-in for the Tencent JCE (TAF/Tars) input stream (not served). Reads the format that
 * JceOutputStream writes: fields are looked up by tag in ascending order, skipping unknown ones; a
 * missing optional field keeps the value passed in, a missing required one throws
 * JceDecodeException. Integer reads accept any narrower width and ZERO_TAG. */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

    private static class HeadData {
        byte type;
        int tag;
    }

    private ByteBuffer mBuffer;
    protected String mEncoding = "GBK";

    public JceInputStream(byte[] bytes) {
        mBuffer = ByteBuffer.wrap(bytes);
    }

    public int setServerEncoding(String encoding) {
        mEncoding = encoding;
        return 0;
    }

    private static int readHead(HeadData hd, ByteBuffer bb) {
        byte b = bb.get();
        hd.type = (byte) (b & 0x0F);
        hd.tag = (b & 0xF0) >> 4;
        if (hd.tag == 15) {
            hd.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead(HeadData hd) {
        readHead(hd, mBuffer);
    }

    private void skip(int len) {
        mBuffer.position(mBuffer.position() + len);
    }

    /** Moves to the field with this tag; false (left on the next field) when it is absent. */
    private boolean skipToTag(int tag) {
        try {
            HeadData hd = new HeadData();
            while (mBuffer.hasRemaining()) {
                int len = readHead(hd, mBuffer.duplicate());
                if (hd.type == JceStruct.STRUCT_END || tag <= hd.tag) {
                    return tag == hd.tag && hd.type != JceStruct.STRUCT_END;
                }
                skip(len);
                skipField(hd.type);
            }
        } catch (RuntimeException e) {
            throw new JceDecodeException("skip to tag " + tag + " failed: " + e);
        }
        return false;
    }

    private void skipToStructEnd() {
        HeadData hd = new HeadData();
        do {
            readHead(hd);
            skipField(hd.type);
        } while (hd.type != JceStruct.STRUCT_END);
    }

    private void skipField() {
        HeadData hd = new HeadData();
        readHead(hd);
        skipField(hd.type);
    }

    private void skipField(byte type) {
        switch (type) {
            case JceStruct.BYTE:
                skip(1);
                break;
            case JceStruct.SHORT:
                skip(2);
                break;
            case JceStruct.INT:
            case JceStruct.FLOAT:
                skip(4);
                break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE:
                skip(8);
                break;
            case JceStruct.STRING1:
                skip(mBuffer.get() & 0xFF);
                break;
            case JceStruct.STRING4:
                skip(mBuffer.getInt());
                break;
            case JceStruct.MAP: {
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                HeadData hd = new HeadData();
                readHead(hd);
                if (hd.type != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + hd.type);
                }
                skip(read(0, 0, true));
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type " + type);
        }
    }

    private boolean find(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            return true;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return false;
    }

    private long readNumber(long n, int tag, boolean isRequire, int maxType) {
        if (!find(tag, isRequire)) {
            return n;
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type == JceStruct.ZERO_TAG) {
            return 0;
        } else if (hd.type == JceStruct.BYTE) {
            return mBuffer.get();
        } else if (hd.type == JceStruct.SHORT && maxType >= JceStruct.SHORT) {
            return mBuffer.getShort();
        } else if (hd.type == JceStruct.INT && maxType >= JceStruct.INT) {
            return mBuffer.getInt();
        } else if (hd.type == JceStruct.LONG && maxType >= JceStruct.LONG) {
            return mBuffer.getLong();
        }
        throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return read((byte) (b ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        return (byte) readNumber(c, tag, isRequire, JceStruct.BYTE);
    }

    public short read(short n, int tag, boolean isRequire) {
        return (short) readNumber(n, tag, isRequire, JceStruct.SHORT);
    }

    public int read(int n, int tag, boolean isRequire) {
        return (int) readNumber(n, tag, isRequire, JceStruct.INT);
    }

    public long read(long n, int tag, boolean isRequire) {
        return readNumber(n, tag, isRequire, JceStruct.LONG);
    }

    /**
     * Reads through the double overload, so a field stored as DOUBLE is also accepted and narrowed
     * to float; the public JCE stream's float read accepts only FLOAT and ZERO_TAG and throws for
     * DOUBLE.
     */
    public float read(float n, int tag, boolean isRequire) {
        return (float) read((double) n, tag, isRequire);
    }

    public double read(double n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return n;
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type == JceStruct.ZERO_TAG) {
            return 0;
        } else if (hd.type == JceStruct.FLOAT) {
            return mBuffer.getFloat();
        } else if (hd.type == JceStruct.DOUBLE) {
            return mBuffer.getDouble();
        }
        throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    public String read(String s, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return s;
        }
        HeadData hd = new HeadData();
        readHead(hd);
        int len;
        if (hd.type == JceStruct.STRING1) {
            len = mBuffer.get() & 0xFF;
        } else if (hd.type == JceStruct.STRING4) {
            len = mBuffer.getInt();
            if (len < 0 || len > mBuffer.remaining()) {
                throw new JceDecodeException("String too long: " + len);
            }
        } else {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
        }
        byte[] bytes = new byte[len];
        mBuffer.get(bytes);
        try {
            return new String(bytes, mEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public byte[] read(byte[] proto, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return proto;
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type == JceStruct.SIMPLE_LIST) {
            HeadData inner = new HeadData();
            readHead(inner);
            if (inner.type != JceStruct.BYTE) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type + ", " + inner.type);
            }
            int size = read(0, 0, true);
            if (size < 0 || size > mBuffer.remaining()) {
                throw new JceDecodeException("invalid size, tag: " + tag + ", size: " + size);
            }
            byte[] out = new byte[size];
            mBuffer.get(out);
            return out;
        } else if (hd.type == JceStruct.LIST) {
            int size = read(0, 0, true);
            byte[] out = new byte[size];
            for (int i = 0; i < size; i++) {
                out[i] = read((byte) 0, 0, true);
            }
            return out;
        }
        throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
    }

    public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return null;
        }
        JceStruct ref;
        try {
            ref = proto.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException(e.toString());
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type != JceStruct.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** Map read: the one entry of the prototype gives the key and value types. */
    public Map readMap(Map proto, int tag, boolean isRequire) {
        HashMap out = new HashMap();
        if (proto == null || proto.isEmpty()) {
            return out;
        }
        Map.Entry en = (Map.Entry) proto.entrySet().iterator().next();
        if (!find(tag, isRequire)) {
            return out;
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type != JceStruct.MAP) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
        }
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        for (int i = 0; i < size; i++) {
            Object k = read(en.getKey(), 0, true);
            Object v = read(en.getValue(), 1, true);
            out.put(k, v);
        }
        return out;
    }

    /** List read: the first element of the prototype gives the element type. */
    public List readList(List proto, int tag, boolean isRequire) {
        if (proto == null || proto.isEmpty()) {
            return new ArrayList();
        }
        if (!find(tag, isRequire)) {
            return null;
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type != JceStruct.LIST) {
            throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type);
        }
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        ArrayList out = new ArrayList();
        for (int i = 0; i < size; i++) {
            out.add(read(proto.get(0), 0, true));
        }
        return out;
    }

    /** Reads a value of the prototype's type; for maps, lists and structs the prototype gives the
     * element types, for scalars it is the value kept when an optional field is absent. */
    public Object read(Object proto, int tag, boolean isRequire) {
        if (proto instanceof Byte) {
            return Byte.valueOf(read(((Byte) proto).byteValue(), tag, isRequire));
        } else if (proto instanceof Boolean) {
            return Boolean.valueOf(read(((Boolean) proto).booleanValue(), tag, isRequire));
        } else if (proto instanceof Short) {
            return Short.valueOf(read(((Short) proto).shortValue(), tag, isRequire));
        } else if (proto instanceof Integer) {
            return Integer.valueOf(read(((Integer) proto).intValue(), tag, isRequire));
        } else if (proto instanceof Long) {
            return Long.valueOf(read(((Long) proto).longValue(), tag, isRequire));
        } else if (proto instanceof Float) {
            return Float.valueOf(read(((Float) proto).floatValue(), tag, isRequire));
        } else if (proto instanceof Double) {
            return Double.valueOf(read(((Double) proto).doubleValue(), tag, isRequire));
        } else if (proto instanceof String) {
            return readString(tag, isRequire);
        } else if (proto instanceof Map) {
            return readMap((Map) proto, tag, isRequire);
        } else if (proto instanceof List) {
            return readList((List) proto, tag, isRequire);
        } else if (proto instanceof JceStruct) {
            return read((JceStruct) proto, tag, isRequire);
        } else if (proto instanceof byte[]) {
            return read((byte[]) proto, tag, isRequire);
        }
        // Arrays other than byte[] (int[], long[], object arrays and so on) reach this throw in
        // this stub, whereas the public JCE stream reads them from LIST fields.
        throw new JceDecodeException("read object error: unsupport type " + (proto == null ? "null" : proto.getClass().getName()));
    }
}
