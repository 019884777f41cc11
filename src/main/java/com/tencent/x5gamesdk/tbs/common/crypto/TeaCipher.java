/*
 * Encrypts and decrypts byte arrays with the 16-round TEA block cipher in a chained mode. encrypt
 * frames the plaintext with a random header byte carrying a pad count, random pad bytes, two salt
 * bytes and seven zero trailer bytes, then passes each filled 8-byte block through encryptBlock.
 * decrypt reverses this through decryptChunk, strips the framing and checks the trailer. Both
 * paths use the instance fields as working state and reset them on entry, so calls on one instance
 * must not overlap.
 */
package com.tencent.x5gamesdk.tbs.common.crypto;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Tea 加解密类
 */
public class TeaCipher {

    /**
     * Key of at least 16 bytes, read by encipher and decipher as four big-endian 32-bit words a,
     * b, c, d.
     */
    private byte[] key;
    /**
     * True until the first block is encrypted; while true, encryptBlock chains with iv instead of
     * the previous ciphertext.
     */
    private boolean first = true;
    /**
     * Result buffer: ciphertext during encrypt, recovered plaintext during decrypt.
     */
    private byte[] output;
    /**
     * Current 8-byte plaintext block in encrypt; encryptBlock XORs it in place with the chaining
     * value before enciphering it.
     */
    private byte[] prevBlock;
    /**
     * Chaining value: in encrypt the previous block's pre-cipher bytes, in decrypt the last
     * deciphered block, which XORed with the previous ciphertext yields plaintext.
     */
    private byte[] iv;
    /**
     * Next index, 0 to 8, within the current block; reaching 8 triggers a block step.
     */
    private int blockPos;
    /**
     * prevPos is the offset of the previous ciphertext block, outPos that of the next one; round
     * counts framing bytes.
     */
    private int round, prevPos, outPos;
    /**
     * Input bytes consumed by decrypt, so decryptChunk can stop at the end of the input.
     */
    private int processed;

    private SecureRandom random = new SecureRandom();

    /**
     * 读取一个无符号整形
     *
     * @param bytes 数据
     * @param off   偏移
     * @param len   长度，最多8字节
     * @return 读取到的值
     */
    public static long readUnsignedInt(byte[] bytes, int off, int len) {
        long out = 0;

        // Reads at most 8 bytes big-endian; a longer length is clamped to 8.
        if (len > 8) {
            len = off + 8;
        } else {
            len = off + len;
        }

        for (int i = off; i < len; i++) {
            long octet = bytes[i] & 0xff;
            out = (out << 8) | octet;
        }

        // For the 4-byte reads used here the value is below 2^32, so the upper half is zero and
        // nothing changes: bytes 01 02 03 04 give 0x01020304.
        out = (out & 0xFFFFFFFFL) | (out >>> 32);

        return out;
    }

    /**
     * XORs prevBlock with the previous ciphertext (iv, all zero, for the first block), enciphers
     * it, then XORs the result with the prior pre-cipher block held in iv.
     */
    private void encryptBlock() {
        blockPos = 0;
        while (blockPos < 8) {
            if (first) {
                prevBlock[blockPos] ^= iv[blockPos];
            } else {
                prevBlock[blockPos] ^= output[prevPos + blockPos];
            }

            blockPos++;
        }

        byte[] buf = encipher(prevBlock);
        System.arraycopy(buf, 0, output, outPos, 8);

        blockPos = 0;
        while (blockPos < 8) {
            output[outPos + blockPos] ^= iv[blockPos];
            blockPos++;
        }

        // Saved before encrypt overwrites prevBlock with the next block's bytes.
        System.arraycopy(prevBlock, 0, iv, 0, 8);
        prevPos = outPos;
        outPos += 8;
        blockPos = 0;
        first = false;
    }

    /**
     * Runs 16 TEA rounds on an 8-byte block read as two big-endian words; longs masked to 32 bits
     * give unsigned arithmetic. Returns a new 8-byte array, or null on IOException.
     */
    private byte[] encipher(byte[] in) {
        byte[] ret = null;
        try {
            long z = readUnsignedInt(in, 0, 4);
            long y = readUnsignedInt(in, 4, 4);
            long sum = 0;
            long delta = 0x9E3779B9L;
            long a = readUnsignedInt(key, 0, 4);
            long b = readUnsignedInt(key, 4, 4);
            long c = readUnsignedInt(key, 8, 4);
            long d = readUnsignedInt(key, 12, 4);
            int n = 16;

            while (n-- > 0) {
                sum = (sum + delta) & 0xFFFFFFFFL;
                z = (z + ((((y << 4) + a) ^ (y + sum) ^ ((y >>> 5) + b)))) & 0xFFFFFFFFL;
                y = (y + ((((z << 4) + c) ^ (z + sum) ^ ((z >>> 5) + d)))) & 0xFFFFFFFFL;
            }


            ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(bos);
            // writeInt keeps the low 32 bits and writes them big-endian, matching how the words
            // were read.
            dos.writeInt((int) z);
            dos.writeInt((int) y);
            dos.close();

            ret = bos.toByteArray();
        } catch (IOException e) {

        }

        return ret;
    }

    /**
     * Inverts encipher on the 8 bytes at off by running the rounds backwards: y is undone before
     * z, and delta is subtracted after each round.
     */
    private byte[] decipher(byte[] in, int off) {
        byte[] ret = null;

        try {
            long z = readUnsignedInt(in, off, 4);
            long y = readUnsignedInt(in, off + 4, 4);
            long sum = 0;
            long delta = 0x9E3779B9L;
            long a = readUnsignedInt(key, 0, 4);
            long b = readUnsignedInt(key, 4, 4);
            long c = readUnsignedInt(key, 8, 4);
            long d = readUnsignedInt(key, 12, 4);
            int n = 16;

            sum = 0xE3779B90L;

            /* Start at sum = delta * 16 */
            while (n-- > 0) {
                y = (y - ((((z << 4) + c) ^ (z + sum) ^ ((z >>> 5) + d))))
                        & 0xFFFFFFFFL;
                z = (z - ((((y << 4) + a) ^ (y + sum) ^ ((y >>> 5) + b))))
                        & 0xFFFFFFFFL;
                sum = (sum - delta) & 0xFFFFFFFFL;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt((int) z);
            dos.writeInt((int) y);
            dos.close();

            ret = bos.toByteArray();
        } catch (IOException e) {

        }

        return ret;
    }

    private int nextRandom() {
        int k = random.nextInt();
        return k;
    }


    /**
     * XORs the next 8 ciphertext bytes into iv and deciphers the result, leaving the next chaining
     * value in iv. Returns true without deciphering when the input ends before a full block, and
     * false only if decipher returns null.
     */
    private boolean decryptChunk(byte[] xin, int inp, int len) {
        blockPos = 0;

        while (blockPos < 8) {
            if (processed + blockPos < len) {
                iv[blockPos] ^= xin[outPos + inp + blockPos];
                blockPos++;
            } else {
                return true;
            }
        }

        iv = decipherBlock(iv);
        if (iv == null) {
            return false;
        } else {
            processed += 8;
            outPos += 8;
            blockPos = 0;

            return true;
        }
    }

    private byte[] decipherBlock(byte[] in) {
        return decipher(in, 0);
    }

    /**
     * 解密
     *
     * @param xin 解密输入
     * @param inp 偏移
     * @param len 长度
     * @param k   密钥
     * @return 解密后的数据
     */
    public byte[] decrypt(byte[] xin, int inp, int len, byte[] k) {
        // len must be a multiple of 8 and at least 16. The first block deciphered alone is the
        // header block, whose low 3 bits give the pad count; count is the plaintext length, e.g.
        // len 16 with pad 1 gives 16 - 1 - 10 = 5.
        prevPos = 0;
        outPos = 0;
        key = k;
        // Zero bytes act as the ciphertext before the first block, so the first block's bytes are
        // XORed with zero; xin replaces this buffer after the first decryptChunk.
        byte[] out = new byte[inp + 8];

        if ((len % 8 != 0) || (len < 16))
            return null;
        else
            iv = decipher(xin, inp);

        if (iv != null) {
            blockPos = iv[0] & 7;
        }

        int count = len - blockPos - 10;

        if (count < 0)
            return null;

        for (int i = inp; i < out.length; i++)
            out[i] = 0;

        output = new byte[count];

        prevPos = 0;
        outPos = 8;
        processed = 8;
        // Steps past the header byte; starting at the pad count has already skipped the pad bytes.
        blockPos++;

        // Skips the two salt bytes, deciphering the next block if the header block runs out.
        for (round = 1; round <= 2; ) {
            if (blockPos < 8) {
                blockPos++;
                round++;
            }

            if (blockPos == 8) {
                if (!decryptChunk(xin, inp, len))
                    return null;
                else
                    out = xin;
            }
        }

        // Each plaintext byte is the deciphered byte in iv XORed with the matching byte of the
        // previous ciphertext block at prevPos.
        for (int i = 0; count != 0; ) {
            if (blockPos < 8) {
                output[i] = (byte) (out[prevPos + inp + blockPos] ^ iv[blockPos]);
                i++;
                count--;
                blockPos++;
            }

            if (blockPos == 8) {
                prevPos = outPos - 8;

                if (!decryptChunk(xin, inp, len)) {
                    return null;
                } else {
                    out = xin;
                }
            }
        }

        // Requires all seven trailer bytes to decrypt to zero and returns null otherwise, which
        // rejects a wrong key or altered data.
        for (round = 1; round < 8; ) {
            if (blockPos < 8) {
                if ((out[prevPos + inp + blockPos] ^ iv[blockPos]) != 0)
                    return null;

                blockPos++;
            }

            if (blockPos == 8) {
                prevPos = outPos;

                if (!decryptChunk(xin, inp, len))
                    return null;
                else
                    out = xin;
            }

            round++;
        }

        return output;
    }

    /**
     * 解密
     */
    public byte[] decrypt(byte[] input, byte[] k) {
        return decrypt(input, 0, input.length, k);
    }

    /**
     * 加密
     *
     * @param in  加密输入
     * @param inp 偏移
     * @param len 长度
     * @param k   密钥
     * @return 加密后的数据
     */
    public byte[] encrypt(byte[] in, int inp, int len, byte[] k) {
        prevBlock = new byte[8];
        iv = new byte[8];
        blockPos = 1;
        round = 0;
        prevPos = 0;
        outPos = 0;
        key = k;
        first = true;

        // Ten framing bytes: one header, two salt and seven trailer; blockPos becomes the pad
        // count that makes the total a multiple of 8. Example: len 5 gives nlen 15, pad 1, output
        // 16.
        int nlen = len + 10;
        blockPos = nlen % 8;
        if (blockPos != 0) {
            blockPos = 8 - blockPos;
        }

        output = new byte[blockPos + nlen];
        // Keeps the random high five bits and stores the pad count, 0 to 7, in the low three,
        // where decrypt reads it back.
        prevBlock[0] = (byte) ((nextRandom() & 0xf8) | (blockPos));

        for (int i = 1; i <= blockPos; i++) {
            prevBlock[i] = (byte) (nextRandom() & 0xff);
        }

        blockPos++;

        // With iv all zero, the first block's final XOR leaves the cipher output unchanged.
        for (int i = 0; i < 8; i++) {
            iv[i] = 0;
        }

        round = 1;

        // Writes two random salt bytes; round advances only when a byte is written, and a full
        // block is encrypted first.
        while (round <= 2) {
            if (blockPos < 8) {
                prevBlock[blockPos++] = (byte) (nextRandom() & 0xff);
                round++;
            }

            if (blockPos == 8) {
                encryptBlock();
            }
        }

        while (len > 0) {
            if (blockPos < 8) {
                prevBlock[blockPos++] = in[inp++];
                len--;
            }

            if (blockPos == 8) {
                encryptBlock();
            }
        }

        round = 1;

        // The output length counts these seven zeros, so the last one always fills a block and
        // triggers its encryption.
        while (round <= 7) {
            if (blockPos < 8) {
                prevBlock[blockPos++] = 0;
                round++;
            }

            if (blockPos == 8) {
                encryptBlock();
            }
        }

        return output;
    }

    /**
     * 加密
     */
    public byte[] encrypt(byte[] input, byte[] k) {
        return encrypt(input, 0, input.length, k);
    }
}
