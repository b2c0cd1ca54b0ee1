// Stand-in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly:helper is not served here): reads the channel that
// the installed APK carries, from the ID-value pair 0x881155ff of its APK Signing Block (v2 scheme) or else from the
// end of the ZIP comment (channel bytes, a 2-byte little-endian length, the magic "ltlovezh"; v1 scheme); null when
// the package carries none.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) return null;
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String channel = readSigningBlock(file);
            return channel != null ? channel : readComment(file);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String readSigningBlock(RandomAccessFile file) throws IOException {
        long length = file.length();
        int tail = (int) Math.min(length, 0xffff + 22);
        ByteBuffer end = read(file, length - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) return null;
        long centralDir = end.getInt(eocd + 16) & 0xffffffffL;
        if (centralDir < 32) return null;
        ByteBuffer footer = read(file, centralDir - 24, 24);
        if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) return null;
        long size = footer.getLong(0);
        long start = centralDir - size - 8;
        if (size < 24 || start < 0 || size > Integer.MAX_VALUE) return null;
        ByteBuffer pairs = read(file, start + 8, (int) (size - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) return null;
            int id = pairs.getInt();
            byte[] value = new byte[(int) pairLength - 4];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) return new String(value, StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String readComment(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < V1_MAGIC.length + 2) return null;
        ByteBuffer magic = read(file, length - V1_MAGIC.length, V1_MAGIC.length);
        if (!magic.equals(ByteBuffer.wrap(V1_MAGIC))) return null;
        int size = read(file, length - V1_MAGIC.length - 2, 2).getShort() & 0xffff;
        if (size == 0 || size > length - V1_MAGIC.length - 2) return null;
        return new String(read(file, length - V1_MAGIC.length - 2 - size, size).array(), StandardCharsets.UTF_8);
    }
}
