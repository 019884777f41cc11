/*
 * Pins JCE encoding through real WUP structs. bytes writes a struct to a fresh JceOutputStream,
 * read decodes bytes into a given instance, and b builds expected byte arrays from int literals.
 * Exact bytes are compared for integer widths, a byte array and a tag of 15. The other rules are
 * checked by round trip: required against optional fields, unknown tags skipped on read, and
 * lists, maps and nested structs.
 */
package com.tencent.mtt.game.base.impl.wup.MTT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.x5gamesdk.tbs.common.MTT.UserBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** The JCE wire rules the WUP structs rely on, through the structs themselves. */
@RunWith(RobolectricTestRunner.class)
public class JceStructRulesTest {

    private static byte[] bytes(JceStruct s) {
        JceOutputStream out = new JceOutputStream();
        s.writeTo(out);
        return out.toByteArray();
    }

    /**
     * Fills and returns the instance passed in, so the caller picks the struct type and gets it
     * back typed.
     */
    private static <T extends JceStruct> T read(byte[] data, T into) {
        into.readFrom(new JceInputStream(data));
        return into;
    }

    /**
     * Each int is cut to its low 8 bits, so values such as 0xE8 or 0xF6 can be written as positive
     * literals.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            out[i] = (byte) v[i];
        }
        return out;
    }

    @Test
    public void integersTakeTheSmallestWidthAndZeroHasItsOwnHead() {
        IDCenterIdStruct id = new IDCenterIdStruct();
        id.centerId = "";
        id.idType = 0;
        // tag 0 STRING1 of length 0, then tag 1 ZERO_TAG
        assertArrayEquals(b(0x06, 0x00, 0x1C), bytes(id));
        // 100 fits in one byte: head 0x10 for tag 1, then 0x64, which is 100.
        id.idType = 100;
        assertArrayEquals(b(0x06, 0x00, 0x10, 0x64), bytes(id));
        // 1000 needs two bytes: head 0x11, then 0x03 0xE8, and 3 × 256 + 232 = 1000.
        id.idType = 1000;
        assertArrayEquals(b(0x06, 0x00, 0x11, 0x03, 0xE8), bytes(id));
        // 70000 is past the two-byte signed top of 32767, so it takes four bytes: 0x00011170 =
        // 65536 + 4464.
        id.idType = 70000;
        assertArrayEquals(b(0x06, 0x00, 0x12, 0x00, 0x01, 0x11, 0x70), bytes(id));
        // Negative values are only round-tripped here, not compared against bytes.
        id.idType = -2;
        assertEquals(-2, read(bytes(id), new IDCenterIdStruct()).idType);

        QBOpenWebMenuInfo menu = new QBOpenWebMenuInfo();
        // 2 to the 40th is past the four-byte range, so the long is written at full width.
        menu.menuFlags = 1L << 40;
        byte[] wide = bytes(menu);
        // menuFlags is the last field written, so its head sits 9 bytes from the end: one head
        // byte plus eight value bytes.
        assertEquals(0x43, wide[wide.length - 9] & 0xFF); // tag 4, LONG
        assertEquals(1L << 40, read(wide, new QBOpenWebMenuInfo()).menuFlags);
        menu.menuFlags = 7;
        // A small value in a long field still reads back as the same long, whatever narrower width
        // it was written in.
        assertEquals(7L, read(bytes(menu), new QBOpenWebMenuInfo()).menuFlags);
    }

    @Test
    public void requiredTagsMustBeThereOptionalOnesMayNot() {
        QbgTasAdReq req = new QbgTasAdReq();
        req.appId = "game";
        // extraParams is optional: left null, it is not written, and the fresh struct read back
        // keeps null.
        req.extraParams = null;
        QbgTasAdReq back = read(bytes(req), new QbgTasAdReq());
        assertEquals("game", back.appId);
        assertNull(back.extraParams);

        JceOutputStream out = new JceOutputStream();
        // Only tag 0 is written and idType at tag 1 is left out, so reading must throw
        // JceDecodeException.
        out.write("center", 0);
        try {
            read(out.toByteArray(), new IDCenterIdStruct());
            fail("idType (tag 1) is required");
        } catch (JceDecodeException expected) {
            // expected
        }
    }

    @Test
    public void unknownTagsAreSkipped() {
        JceOutputStream out = new JceOutputStream();
        out.write("center", 0);
        out.write(3, 1);
        // Tags 0 and 1 belong to IDCenterIdStruct. Tags 2 and 3, a string and a list, are unknown
        // to it and must not break the read.
        out.write("from a newer struct", 2);
        ArrayList<String> list = new ArrayList<String>();
        list.add("x");
        out.write(list, 3);
        IDCenterIdStruct id = read(out.toByteArray(), new IDCenterIdStruct());
        assertEquals("center", id.centerId);
        assertEquals(3, id.idType);
    }

    @Test
    public void listsMapsBytesAndNestedStructsComeBack() {
        QBOpenToastMsgInfo toast = new QBOpenToastMsgInfo();
        // A raw ArrayList, so elements read back as Object; adList below is cast the same way.
        toast.extraList = new ArrayList();
        toast.extraList.add("a");
        toast.extraList.add("bc");
        toast.toastTitle = "标题";
        QBOpenToastMsgInfo toastBack = read(bytes(toast), new QBOpenToastMsgInfo());
        assertEquals(toast.extraList, toastBack.extraList);
        assertEquals("标题", toastBack.toastTitle);

        QBOpenExtMsgInfo ext = new QBOpenExtMsgInfo();
        ext.msgType = 1;
        ext.msgPayload = new byte[] {9, 8, 7};
        byte[] extBytes = bytes(ext);
        // msgType 1 at tag 0; tag 1 SIMPLE_LIST, inner head BYTE at tag 0, length 3 (a byte at tag
        // 0), the bytes
        assertArrayEquals(b(0x00, 0x01, 0x1D, 0x00, 0x00, 0x03, 9, 8, 7), extBytes);
        assertArrayEquals(ext.msgPayload, read(extBytes, new QBOpenExtMsgInfo()).msgPayload);

        QBIdRequest idReq = new QBIdRequest();
        idReq.idStruct = new IDCenterIdStruct();
        idReq.tokenMap = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct token = new IDCenterTokenStruct();
        token.openId = "app";
        token.token = "tok";
        // An Integer key with a struct value, both of which must survive the map encoding.
        idReq.tokenMap.put(7, token);
        QBIdRequest idBack = read(bytes(idReq), new QBIdRequest());
        assertEquals("tok", idBack.tokenMap.get(7).token);

        QbgTasAdRsp rsp = new QbgTasAdRsp();
        rsp.adRspItem = new QbgTasAdRspItem();
        rsp.adRspItem.adList = new ArrayList();
        QbgTasAdData ad = new QbgTasAdData();
        ad.adId = "ad1";
        ad.duration = 30;
        // A struct inside a list, inside a struct, inside a struct; the ad data comes back field
        // by field.
        rsp.adRspItem.adList.add(ad);
        QbgTasAdRsp rspBack = read(bytes(rsp), new QbgTasAdRsp());
        assertEquals("ad1", ((QbgTasAdData) rspBack.adRspItem.adList.get(0)).adId);
        assertEquals(30, ((QbgTasAdData) rspBack.adRspItem.adList.get(0)).duration);
    }

    @Test
    public void tagsFromFifteenUpTakeASecondHeadByte() {
        UserBase user = new UserBase(true);
        user.processName = "p";
        user.sessionId = "s";
        byte[] data = bytes(user);
        boolean found = false;
        for (int i = 0; i + 2 < data.length; i++) {
            // A match needs four bytes from i on: head 0xF6, tag byte 15, string length 1, then
            // 'p'.
            if ((data[i] & 0xFF) == 0xF6 && data[i + 1] == 15 && data[i + 2] == 1 && data[i + 3] == 'p') {
                found = true;
            }
        }
        assertTrue("processName at tag 15 as F6 0F", found);
        // Fields at tag 15 and above read back too, so the two-byte head is decoded as well as
        // written.
        UserBase back = read(data, new UserBase(true));
        assertEquals("p", back.processName);
        assertEquals("s", back.sessionId);
    }
}
