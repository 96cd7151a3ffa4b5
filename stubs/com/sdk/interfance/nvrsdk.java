package com.sdk.interfance;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the NVR device SDK (native code, not available), with the calls the app and its
 * nvr.NVRManager make. It talks to the device stand-in (stubs/standin/device/NvrDevice.java, whose comment
 * lists the line protocol) over TCP: one connection per login carries the requests, one per live or
 * playback stream carries its frames, which go to the SetCallback listener. User ids and stream
 * handles are this SDK's own, counted from 1; channels count from 0; times are int[6] {year - 1900,
 * month 0-11, day, hour, minute, second}. A failed call returns -1, null or false and keeps the
 * device's error code for GetLastError (8 when the device can't be reached).
 */
public class nvrsdk {

    private static final int TIMEOUT_MS = 10000;

    private NVRSDKCallback callback;
    private volatile int lastError;
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Stream> streams = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);
    private final AtomicLong nextHandle = new AtomicLong(1);

    private static class Session {
        String address;
        int port;
        String id;
        Connection connection;
    }

    private static class Connection {
        final Socket socket;
        final BufferedReader in;
        final PrintWriter out;

        Connection(String address, int port) throws IOException {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(socket.getOutputStream(), true);
        }
    }

    private static class Stream {
        int userId;
        int channel;
        boolean playback;
        Connection connection;
        volatile boolean stopped;
    }

    /** The app's id for the SDK; the stand-in has no use for it. */
    public void SetID(int id) {
    }

    public void SetCallback(NVRSDKCallback callback) {
        this.callback = callback;
    }

    public int GetLastError() {
        return lastError;
    }

    /**
     * Logs in at address:port; a serial makes it a P2P login through the relay there. Fills
     * deviceInfo (NET_SDK_DEVICEINFO.GetStructSize() bytes) and returns the user id, or -1.
     */
    public int Login(String address, int port, String serial, String user, String password, byte[] deviceInfo) {
        Session session = new Session();
        session.address = address;
        session.port = port;
        try {
            session.connection = new Connection(address, port);
            String[] reply = request(session.connection, "LOGIN " + encode(user) + " " + encode(password) + " "
                    + (serial == null || serial.isEmpty() ? "-" : encode(serial)));
            if (reply == null) {
                session.connection.socket.close();
                return -1;
            }
            session.id = reply[1];
            NET_SDK_DEVICEINFO info = new NET_SDK_DEVICEINFO();
            info.videoInputNum = Integer.parseInt(reply[2]);
            info.sensorOutputNum = Integer.parseInt(reply[3]);
            text(reply[4], info.firmwareVersionEx);
            text(reply[5], info.deviceProduct);
            byte[] bytes = info.serialize();
            System.arraycopy(bytes, 0, deviceInfo, 0, bytes.length);
        } catch (IOException e) {
            lastError = 8;
            return -1;
        }
        int userId = nextUserId.getAndIncrement();
        sessions.put(userId, session);
        return userId;
    }

    public boolean Logout(int userId) {
        Session session = sessions.remove(userId);
        if (session == null) {
            lastError = 1;
            return false;
        }
        for (Map.Entry<Long, Stream> entry : streams.entrySet()) {
            if (entry.getValue().userId == userId) stop(entry.getKey());
        }
        boolean ok = request(session, "LOGOUT") != null;
        try {
            session.connection.socket.close();
        } catch (IOException ignored) {
        }
        return ok;
    }

    /** streamType 0 main, 1 sub stream. Returns the play handle, or -1. */
    public long LivePlay(int userId, int channel, int streamType) {
        return open(userId, channel, false, "LIVE %s " + channel + " " + streamType);
    }

    /** Stops the stream of the handle, live or playback (the app's playback stop button calls this too). */
    public boolean StopLivePlay(long handle) {
        return stop(handle);
    }

    /** Plays the recordings of channels[0] from start to end. Returns the play handle, or -1. */
    public long PlayBackByTime(int userId, int[] channels, int channelCount, int[] start, int[] end, int streamType) {
        if (channelCount < 1) {
            lastError = 20;
            return -1;
        }
        return open(userId, channels[0], true, "PLAYBACK %s " + channels[0] + " " + streamType + " " + time(start) + " " + time(end));
    }

    /**
     * command 0 pause, 1 forward and 2 backward at the speed of value (8 1X, 9 2X, 10 4X, 11 8X),
     * 3 play forward at 1X.
     */
    public boolean PlayBackControl(long handle, int command, long value) {
        Stream stream = streams.get(handle);
        if (stream == null || !stream.playback || command < 0 || command > 3) {
            lastError = 20;
            return false;
        }
        int speed = value >= 8 && value <= 11 ? 1 << (value - 8) : 1;
        stream.connection.out.println(command == 0 ? "PAUSE" : "PLAY " + (command == 1 ? speed : command == 2 ? -speed : 1));
        return !stream.connection.out.checkError();
    }

    public boolean StopPlayBack(long handle) {
        return stop(handle);
    }

    /** The recordings of channel from start to end whose type has a bit of typeMask (-1: all), or null. */
    public ArrayList<NET_SDK_REC_FILE> SearchRecordFiles(int userId, int channel, int typeMask, int[] start, int[] end) {
        String[] reply = request(userId, "FIND " + channel + " " + typeMask + " " + time(start) + " " + time(end));
        if (reply == null) return null;
        ArrayList<NET_SDK_REC_FILE> files = new ArrayList<>();
        for (int i = 1; i < reply.length; i++) {
            String[] p = reply[i].split(":");
            files.add(new NET_SDK_REC_FILE(channel, Integer.parseInt(p[0]), time(p[1]), time(p[2])));
        }
        return files;
    }

    /**
     * Packed NET_SDK_IPC_DEVICE_INFO entries, one per channel with a camera, or null. The count is
     * the length over GetStructSize(); ipcCount can't be changed from Java.
     */
    public byte[] GetDeviceIPCInfo(int userId, Integer ipcCount) {
        String[] reply = request(userId, "IPC");
        if (reply == null) return null;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try {
            for (int i = 1; i < reply.length; i++) {
                String[] p = reply[i].split("[:@]");
                SDKDefs.NET_SDK_IPC_DEVICE_INFO info = new SDKDefs.NET_SDK_IPC_DEVICE_INFO();
                info.channel = Integer.parseInt(p[0]);
                text(p[1], info.productModel);
                text(p[2], info.szServer);
                packed.write(info.serialize());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return packed.toByteArray();
    }

    /** Packed DD_ALARM_STATUS_INFO entries, one per switched-on alarm output, or null. */
    public byte[] GetAlarmstatus(int userId) {
        String[] reply = request(userId, "ALARM");
        if (reply == null) return null;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try {
            for (int i = 1; i < reply.length; i++) {
                if (!reply[i].equals("1")) continue;
                SDKDefs.DD_ALARM_STATUS_INFO info = new SDKDefs.DD_ALARM_STATUS_INFO();
                info.chanl = i - 1;
                info.alarmType = SDKDefs.DD_ALARM_STATUS_INFO.ALARM_OUTPUT_ON;
                info.iSize = SDKDefs.DD_ALARM_STATUS_INFO.GetStructSize();
                packed.write(info.serialize());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return packed.toByteArray();
    }

    /** Sets the first count alarm outputs[i] to values[i] (0 off, otherwise on). */
    public boolean SetDeviceManualAlarm(int userId, int[] outputs, int[] values, int count) {
        StringBuilder line = new StringBuilder("SETALARM");
        for (int i = 0; i < count; i++) {
            line.append(' ').append(outputs[i]).append('=').append(values[i]);
        }
        return request(userId, line.toString()) != null;
    }

    /** Packed NET_SDK_CHANNEL_PTZ entries, one per pan/tilt/zoom channel, or null. */
    public byte[] GetSupportPtzList(int userId) {
        String[] reply = request(userId, "PTZLIST");
        if (reply == null) return null;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try {
            for (int i = 1; i < reply.length; i++) {
                SDKDefs.NET_SDK_CHANNEL_PTZ ptz = new SDKDefs.NET_SDK_CHANNEL_PTZ();
                ptz.dwChannel = Integer.parseInt(reply[i]);
                packed.write(ptz.serialize());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return packed.toByteArray();
    }

    /** command 0 stops, 1-8 move, 9-14 focus, zoom and iris, at speed. */
    public boolean PTZControlOther(int userId, int channel, int command, int speed) {
        return request(userId, "PTZ " + channel + " " + command + " " + speed) != null;
    }

    /** command 16 goes to preset index. */
    public boolean PTZPresetOther(int userId, int channel, int command, int index) {
        return request(userId, "PRESET " + channel + " " + command + " " + index) != null;
    }

    /** command 22 starts cruise index, 23 stops it, on the channel of the live play handle. */
    public boolean PTZCruise(long handle, int command, int index) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            lastError = 20;
            return false;
        }
        return request(stream.userId, "CRUISE " + stream.channel + " " + command + " " + index) != null;
    }

    /** Packed DD_ENCODE_CONFIG_N9000_Ex entries, the channel's sub-stream encode options, or null. */
    public byte[] GetDVRConfigSubStreamEncodeInfoEx(int userId, int channel) {
        String[] reply = request(userId, "ENCODE " + channel);
        if (reply == null) return null;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try {
            for (int i = 1; i < reply.length; i++) {
                String[] p = reply[i].split(":");
                DD_ENCODE_CONFIG_N9000_Ex config = new DD_ENCODE_CONFIG_N9000_Ex();
                config.resolution = Integer.parseInt(p[0]);
                config.rate = Integer.parseInt(p[1]);
                config.minBitrate = Integer.parseInt(p[2]);
                config.maxBitrate = Integer.parseInt(p[3]);
                String[] steps = p[4].split(",");
                for (int s = 0; s < steps.length && s < config.bitrateRange.length; s++) {
                    config.bitrateRange[s] = Integer.parseInt(steps[s]);
                }
                packed.write(config.serialize());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return packed.toByteArray();
    }

    /** Sets the option of the channel's sub stream that has the resolution of data (one DD_ENCODE_CONFIG_N9000_Ex). */
    public boolean SetDVRConfigSubStreamEncodeInfo(int userId, int channel, byte[] data) {
        DD_ENCODE_CONFIG_N9000_Ex config;
        try {
            config = DD_ENCODE_CONFIG_N9000_Ex.deserialize(data, 0);
        } catch (IOException e) {
            lastError = 20;
            return false;
        }
        return request(userId, "SETENCODE " + channel + " " + config.resolution + ":" + config.rate + ":"
                + config.minBitrate + ":" + config.maxBitrate) != null;
    }

    /** {brightness, contrast, saturation, hue} of the channel, each 0-255, or null. */
    public int[] GetVideoColor(int userId, int channel) {
        String[] reply = request(userId, "COLOR " + channel);
        if (reply == null) return null;
        return new int[]{Integer.parseInt(reply[1]), Integer.parseInt(reply[2]), Integer.parseInt(reply[3]),
                Integer.parseInt(reply[4])};
    }

    public boolean SetVideoColor(int userId, int channel, int brightness, int contrast, int saturation, int hue) {
        return request(userId, "SETCOLOR " + channel + " " + brightness + " " + contrast + " " + saturation + " " + hue) != null;
    }

    private long open(int userId, int channel, boolean playback, String request) {
        Session session = sessions.get(userId);
        if (session == null) {
            lastError = 1;
            return -1;
        }
        Stream stream = new Stream();
        stream.userId = userId;
        stream.channel = channel;
        stream.playback = playback;
        try {
            stream.connection = new Connection(session.address, session.port);
            if (request(stream.connection, String.format(request, session.id)) == null) {
                stream.connection.socket.close();
                return -1;
            }
        } catch (IOException e) {
            lastError = 8;
            return -1;
        }
        long handle = nextHandle.getAndIncrement();
        streams.put(handle, stream);
        Thread receiver = new Thread(() -> receive(handle, stream));
        receiver.setDaemon(true);
        receiver.start();
        return handle;
    }

    private void receive(long handle, Stream stream) {
        int frameIndex = 0;
        try {
            for (String line = stream.connection.in.readLine(); line != null; line = stream.connection.in.readLine()) {
                if (line.equals("END")) {
                    streams.remove(handle);
                    stream.connection.socket.close();
                    if (callback != null) callback.onPlaybackEnd();
                    return;
                }
                // F time width height rgb: the frame's bytes are its colour
                String[] f = line.split(" ");
                byte[] frame = new byte[3];
                for (int i = 0; i < 3; i++) frame[i] = (byte) Integer.parseInt(f[4].substring(2 * i, 2 * i + 2), 16);
                if (callback != null && !stream.stopped) {
                    callback.onVideoData(handle, stream.channel, frame, frame.length, Long.parseLong(f[1]) * 1000, true,
                            Integer.parseInt(f[2]), Integer.parseInt(f[3]), frameIndex++, 0, stream.channel);
                }
            }
        } catch (IOException ignored) {
        }
        if (!stream.stopped) {
            streams.remove(handle);
            if (callback != null) callback.ExceptionCallback(0, stream.userId, (int) handle);
        }
    }

    private boolean stop(long handle) {
        Stream stream = streams.remove(handle);
        if (stream == null) {
            lastError = 20;
            return false;
        }
        stream.stopped = true;
        try {
            stream.connection.socket.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    private String[] request(int userId, String line) {
        Session session = sessions.get(userId);
        if (session == null) {
            lastError = 1;
            return null;
        }
        return request(session, line);
    }

    private String[] request(Session session, String line) {
        synchronized (session) {
            try {
                return request(session.connection, line);
            } catch (IOException e) {
                lastError = 8;
                return null;
            }
        }
    }

    private String[] request(Connection connection, String line) throws IOException {
        connection.out.println(line);
        String reply = connection.in.readLine();
        if (reply == null) throw new IOException("device closed the connection");
        String[] tokens = reply.split(" ");
        if (!tokens[0].equals("OK")) {
            lastError = Integer.parseInt(tokens[1]);
            return null;
        }
        return tokens;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }

    private static void text(String value, byte[] field) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length));
    }

    private static String time(int[] t) {
        return String.format("%04d%02d%02d%02d%02d%02d", t[0] + 1900, t[1] + 1, t[2], t[3], t[4], t[5]);
    }

    private static int[] time(String t) {
        return new int[]{Integer.parseInt(t.substring(0, 4)) - 1900, Integer.parseInt(t.substring(4, 6)) - 1,
                Integer.parseInt(t.substring(6, 8)), Integer.parseInt(t.substring(8, 10)),
                Integer.parseInt(t.substring(10, 12)), Integer.parseInt(t.substring(12, 14))};
    }
}
