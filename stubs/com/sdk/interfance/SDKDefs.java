package com.sdk.interfance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stands in for the device SDK's struct definitions (native SDK, not available), with the three
 * structs the app reads from nvrsdk replies. Byte layouts of the stand-in are big-endian ints and
 * zero-padded text, listed at each struct.
 */
public class SDKDefs {

    /**
     * One alarm state of GetAlarmstatus: chanl, alarmType, iSize (int each). The stand-in reports
     * a switched-on alarm output with alarmType ALARM_OUTPUT_ON and chanl its output number.
     */
    public static class DD_ALARM_STATUS_INFO {
        /** The alarm type the app reads as a switched-on output. */
        public static final int ALARM_OUTPUT_ON = 81;

        public int chanl;
        public int alarmType;
        public int iSize;

        public static int GetStructSize() {
            return 3 * 4;
        }

        public static DD_ALARM_STATUS_INFO deserialize(byte[] data, int offset) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, GetStructSize()));
            DD_ALARM_STATUS_INFO info = new DD_ALARM_STATUS_INFO();
            info.chanl = in.readInt();
            info.alarmType = in.readInt();
            info.iSize = in.readInt();
            return info;
        }

        public byte[] serialize() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(chanl);
            out.writeInt(alarmType);
            out.writeInt(iSize);
            return bytes.toByteArray();
        }
    }

    /**
     * One pan/tilt/zoom channel of GetSupportPtzList: dwChannel (int, counted from 0).
     */
    public static class NET_SDK_CHANNEL_PTZ {
        public int dwChannel;

        public static int GetStructSize() {
            return 4;
        }

        public static NET_SDK_CHANNEL_PTZ deserialize(byte[] data, int offset) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, GetStructSize()));
            NET_SDK_CHANNEL_PTZ ptz = new NET_SDK_CHANNEL_PTZ();
            ptz.dwChannel = in.readInt();
            return ptz;
        }

        public byte[] serialize() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(dwChannel);
            return bytes.toByteArray();
        }
    }

    /**
     * The camera on one channel, from GetDeviceIPCInfo: channel (int, counted from 0), szServer
     * (64 bytes, the camera's address), productModel (32 bytes).
     */
    public static class NET_SDK_IPC_DEVICE_INFO {
        public int channel;
        public byte[] szServer = new byte[64];
        public byte[] productModel = new byte[32];

        public static int GetStructSize() {
            return 4 + 64 + 32;
        }

        public static NET_SDK_IPC_DEVICE_INFO deserialize(byte[] data, int offset) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, GetStructSize()));
            NET_SDK_IPC_DEVICE_INFO info = new NET_SDK_IPC_DEVICE_INFO();
            info.channel = in.readInt();
            in.readFully(info.szServer);
            in.readFully(info.productModel);
            return info;
        }

        public byte[] serialize() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(channel);
            out.write(szServer);
            out.write(productModel);
            return bytes.toByteArray();
        }
    }
}
