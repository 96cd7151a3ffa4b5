package com.sdk.interfance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stands in for the device SDK's device information struct (native SDK, not available), with the
 * fields the app reads after a login. Byte layout of the stand-in (big-endian): videoInputNum,
 * sensorOutputNum (int each), firmwareVersionEx (36 bytes), deviceProduct (28 bytes), text padded
 * with zero bytes.
 */
public class NET_SDK_DEVICEINFO {
    public int videoInputNum;
    public int sensorOutputNum;
    public byte[] firmwareVersionEx = new byte[36];
    public byte[] deviceProduct = new byte[28];

    public static int GetStructSize() {
        return 4 + 4 + 36 + 28;
    }

    public static NET_SDK_DEVICEINFO deserialize(byte[] data, int offset) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, GetStructSize()));
        NET_SDK_DEVICEINFO info = new NET_SDK_DEVICEINFO();
        info.videoInputNum = in.readInt();
        info.sensorOutputNum = in.readInt();
        in.readFully(info.firmwareVersionEx);
        in.readFully(info.deviceProduct);
        return info;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(videoInputNum);
        out.writeInt(sensorOutputNum);
        out.write(firmwareVersionEx);
        out.write(deviceProduct);
        return bytes.toByteArray();
    }
}
