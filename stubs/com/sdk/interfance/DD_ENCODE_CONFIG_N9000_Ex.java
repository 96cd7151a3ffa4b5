package com.sdk.interfance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stands in for the device SDK's stream encode struct (native SDK, not available): one encode
 * option of a channel's sub stream. resolution is a flag of the app's resolution table, rate in
 * frames per second, bitrates in kbps; bitrateRange lists the bitrate steps the device offers.
 * Byte layout of the stand-in (big-endian ints): resolution, rate, minBitrate, maxBitrate, then
 * bitrateRange (8 ints, unused steps 0).
 */
public class DD_ENCODE_CONFIG_N9000_Ex {
    public int resolution;
    public int rate;
    public int minBitrate;
    public int maxBitrate;
    public int[] bitrateRange = new int[8];

    public static int GetStructSize() {
        return 4 * 4 + 8 * 4;
    }

    public static DD_ENCODE_CONFIG_N9000_Ex deserialize(byte[] data, int offset) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, GetStructSize()));
        DD_ENCODE_CONFIG_N9000_Ex config = new DD_ENCODE_CONFIG_N9000_Ex();
        config.resolution = in.readInt();
        config.rate = in.readInt();
        config.minBitrate = in.readInt();
        config.maxBitrate = in.readInt();
        for (int i = 0; i < config.bitrateRange.length; i++) {
            config.bitrateRange[i] = in.readInt();
        }
        return config;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(resolution);
        out.writeInt(rate);
        out.writeInt(minBitrate);
        out.writeInt(maxBitrate);
        for (int step : bitrateRange) {
            out.writeInt(step);
        }
        return bytes.toByteArray();
    }
}
