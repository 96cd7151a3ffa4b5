/*
 * Per-channel state (colours, encode options, recordings) is built once from the properties in the
 * constructor, with recording days counted from the date at construction. start() must run before
 * the port getters, since they read the sockets and server it opens. Each accepted connection gets
 * its own daemon thread, and command connections share the alarm, encode and colour tables under
 * locks on those objects. A stream starts only for a session some login connection still holds. A
 * playback uses two threads: one reads PAUSE and PLAY into a shared speed, while the other steps
 * the position by speed times 200 ms per frame and jumps the gaps between recordings.
 */
package standin.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the NVR device the app logs in to (hardware that can't be had), configured by
 * device.properties beside this file. It listens on 127.0.0.1 on three ports:
 * httpPort answers GET /server.js with Basic auth as WebCallGetNvrSDKPort asks ("netport=<sdkPort>;",
 * 401 on other credentials); sdkPort speaks the line protocol below with the SDK stand-in
 * (stubs/com/sdk/interfance/nvrsdk.java); relayPort speaks the same protocol as the P2P relay the
 * app's p2p_address setting points at, where a login must name the device's serial.
 * By hand: java stubs/standin/device/NvrDevice.java [stubs/standin/device/device.properties]
 * <p>
 * Protocol: one request line, one reply line ("OK ..." or "ERR code"); tokens split by a space,
 * user, password and serial URL-encoded, times yyyyMMddHHmmss in local time, channels from 0.
 * Error codes: 1 refused credentials or no login, 8 unknown serial, 9 channel not available or
 * no recording, 20 bad parameter. A login connection takes LOGIN user password serial|- first
 * (OK session channels alarmOutputs firmware model), then IPC, ALARM, SETALARM out=value...,
 * PTZLIST, PTZ ch command speed, PRESET ch command index, CRUISE ch command index, ENCODE ch,
 * SETENCODE ch resolution:rate:min:max, COLOR ch, SETCOLOR ch brightness contrast saturation hue,
 * FIND ch typeMask start end, LOGOUT. A stream connection takes LIVE session ch stream or
 * PLAYBACK session ch stream start end; after OK the device sends "F time width height rgb" lines
 * (5 a second) until the client closes; a playback also takes PAUSE and PLAY speed (negative:
 * backwards) and ends with END past the last recording.
 */
public class NvrDevice {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final int FRAME_MS = 200;

    final Properties config;
    final int channels;
    final List<Integer> ptzChannels = new ArrayList<>();
    final String[] cameras;
    final int[] alarmOutputs;
    final int[][] colors;
    final Map<Integer, List<int[]>> encodes = new HashMap<>();
    final Map<Integer, Integer> cruises = new ConcurrentHashMap<>();
    final Map<Integer, List<long[]>> recordings = new HashMap<>();
    final Set<String> sessions = ConcurrentHashMap.newKeySet();
    final AtomicInteger nextSession = new AtomicInteger(1);

    private HttpServer http;
    private ServerSocket sdk;
    private ServerSocket relay;

    public static void main(String[] args) throws IOException {
        NvrDevice device = new NvrDevice(load(args.length > 0 ? args[0] : "stubs/standin/device/device.properties"));
        device.start();
        System.out.println("NVR device stand-in on 127.0.0.1: http " + device.httpPort() + ", sdk "
                + device.sdkPort() + ", relay " + device.relayPort());
    }

    public static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }

    public NvrDevice(Properties config) {
        this.config = config;
        channels = Integer.parseInt(config.getProperty("channels"));
        for (String ch : config.getProperty("ptzChannels", "").split(",")) {
            if (!ch.trim().isEmpty()) ptzChannels.add(Integer.parseInt(ch.trim()));
        }
        cameras = Arrays.copyOf(config.getProperty("cameras", "").split(",", -1), channels);
        alarmOutputs = new int[Integer.parseInt(config.getProperty("alarmOutputs", "0"))];
        colors = new int[channels][];
        for (int ch = 0; ch < channels; ch++) {
            colors[ch] = new int[]{128, 128, 128, 128};
            List<int[]> options = new ArrayList<>();
            for (String resolution : config.getProperty("subStreamResolutions").split(",")) {
                String[] steps = config.getProperty("subStreamBitrates").split(",");
                int[] option = new int[4 + steps.length];
                option[0] = Integer.parseInt(resolution.trim());
                option[1] = Integer.parseInt(config.getProperty("subStreamRate"));
                for (int i = 0; i < steps.length; i++) option[4 + i] = Integer.parseInt(steps[i].trim());
                option[2] = option[4];
                option[3] = option[option.length - 1];
                options.add(option);
            }
            encodes.put(ch, options);
            // "type day start end" entries split by ","; day counts from today (0) backwards (-1).
            List<long[]> recs = new ArrayList<>();
            for (String rec : config.getProperty("record." + ch, "").split(",")) {
                String[] p = rec.trim().split(" +");
                if (p.length < 4) continue;
                LocalDate day = LocalDate.now().plusDays(Integer.parseInt(p[1]));
                recs.add(new long[]{Integer.parseInt(p[0]), millis(day.atTime(LocalTime.parse(p[2]))),
                        millis(day.atTime(LocalTime.parse(p[3])))});
            }
            recs.sort((a, b) -> Long.compare(a[1], b[1]));
            recordings.put(ch, recs);
        }
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sdk = new ServerSocket(Integer.parseInt(config.getProperty("sdkPort")), 50, loopback);
        relay = new ServerSocket(Integer.parseInt(config.getProperty("relayPort")), 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(config.getProperty("httpPort"))), 0);
        http.createContext("/server.js", this::serverJs);
        http.start();
        accept(sdk, false);
        accept(relay, true);
    }

    public void stop() throws IOException {
        http.stop(0);
        sdk.close();
        relay.close();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int sdkPort() {
        return sdk.getLocalPort();
    }

    public int relayPort() {
        return relay.getLocalPort();
    }

    private void serverJs(HttpExchange exchange) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (config.getProperty("user") + ":" + config.getProperty("password")).getBytes(StandardCharsets.UTF_8));
        byte[] body;
        if (expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            body = ("netport=" + sdkPort() + ";\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
        } else {
            body = new byte[0];
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"NVR\"");
            exchange.sendResponseHeaders(401, -1);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void accept(ServerSocket server, boolean isRelay) {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket, isRelay));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void serve(Socket socket, boolean isRelay) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String line = in.readLine();
            if (line == null) return;
            String[] t = line.split(" ");
            if (t[0].equals("LIVE") || t[0].equals("PLAYBACK")) {
                stream(t, in, out);
                return;
            }
            String session = null;
            for (; line != null; line = in.readLine()) {
                t = line.split(" ");
                if (t[0].equals("LOGIN")) {
                    String reply = login(t, isRelay);
                    if (reply.startsWith("OK")) {
                        session = reply.split(" ")[1];
                        sessions.add(session);
                    }
                    out.println(reply);
                } else if (session == null) {
                    out.println("ERR 1");
                } else if (t[0].equals("LOGOUT")) {
                    out.println("OK");
                    break;
                } else {
                    out.println(command(t));
                }
            }
            if (session != null) sessions.remove(session);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent a line the protocol doesn't have
        }
    }

    private String login(String[] t, boolean isRelay) {
        String serial = t.length > 3 && !t[3].equals("-") ? decode(t[3]) : "";
        // The relay finds devices only by serial; the device's own port takes none or its own.
        if (isRelay ? !serial.equals(config.getProperty("serial"))
                : !serial.isEmpty() && !serial.equals(config.getProperty("serial"))) {
            return "ERR 8";
        }
        if (t.length < 3 || !decode(t[1]).equals(config.getProperty("user"))
                || !decode(t[2]).equals(config.getProperty("password"))) {
            return "ERR 1";
        }
        return "OK " + nextSession.getAndIncrement() + " " + channels + " " + alarmOutputs.length + " "
                + config.getProperty("firmware") + " " + config.getProperty("model");
    }

    private String command(String[] t) {
        StringBuilder reply = new StringBuilder("OK");
        switch (t[0]) {
            case "IPC":
                for (int ch = 0; ch < channels; ch++) {
                    if (cameras[ch] != null && cameras[ch].contains("@")) reply.append(' ').append(ch).append(':').append(cameras[ch]);
                }
                return reply.toString();
            case "ALARM":
                synchronized (alarmOutputs) {
                    for (int state : alarmOutputs) reply.append(' ').append(state);
                }
                return reply.toString();
            case "SETALARM":
                synchronized (alarmOutputs) {
                    for (int i = 1; i < t.length; i++) {
                        String[] p = t[i].split("=");
                        int output = Integer.parseInt(p[0]);
                        if (output < 0 || output >= alarmOutputs.length) return "ERR 20";
                    }
                    for (int i = 1; i < t.length; i++) {
                        String[] p = t[i].split("=");
                        alarmOutputs[Integer.parseInt(p[0])] = Integer.parseInt(p[1]) != 0 ? 1 : 0;
                    }
                }
                return "OK";
            case "PTZLIST":
                for (int ch : ptzChannels) reply.append(' ').append(ch);
                return reply.toString();
        }
        int ch = Integer.parseInt(t[1]);
        if (ch < 0 || ch >= channels) return "ERR 9";
        switch (t[0]) {
            case "PTZ":
            case "PRESET":
            case "CRUISE":
                return ptz(t[0], ch, Integer.parseInt(t[2]), Integer.parseInt(t[3]));
            case "ENCODE":
                synchronized (encodes) {
                    for (int[] option : encodes.get(ch)) {
                        reply.append(' ').append(option[0]).append(':').append(option[1]).append(':')
                                .append(option[2]).append(':').append(option[3]).append(':');
                        for (int i = 4; i < option.length; i++) reply.append(i > 4 ? "," : "").append(option[i]);
                    }
                }
                return reply.toString();
            case "SETENCODE": {
                String[] p = t[2].split(":");
                synchronized (encodes) {
                    for (int[] option : encodes.get(ch)) {
                        if (option[0] != Integer.parseInt(p[0])) continue;
                        List<Integer> steps = new ArrayList<>();
                        for (int i = 4; i < option.length; i++) steps.add(option[i]);
                        int min = Integer.parseInt(p[2]);
                        int max = Integer.parseInt(p[3]);
                        if (!steps.contains(min) || !steps.contains(max) || min > max) return "ERR 20";
                        option[1] = Integer.parseInt(p[1]);
                        option[2] = min;
                        option[3] = max;
                        return "OK";
                    }
                }
                return "ERR 20";
            }
            case "COLOR":
                synchronized (colors) {
                    for (int value : colors[ch]) reply.append(' ').append(value);
                }
                return reply.toString();
            case "SETCOLOR": {
                int[] values = new int[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = Integer.parseInt(t[2 + i]);
                    if (values[i] < 0 || values[i] > 255) return "ERR 20";
                }
                synchronized (colors) {
                    colors[ch] = values;
                }
                return "OK";
            }
            case "FIND": {
                int mask = Integer.parseInt(t[2]);
                long from = millis(LocalDateTime.parse(t[3], TIME));
                long to = millis(LocalDateTime.parse(t[4], TIME));
                for (long[] rec : recordings.get(ch)) {
                    if (rec[2] > from && rec[1] < to && (mask == -1 || (rec[0] & mask) != 0)) {
                        reply.append(' ').append(rec[0]).append(':').append(time(rec[1])).append(':').append(time(rec[2]));
                    }
                }
                return reply.toString();
            }
        }
        return "ERR 20";
    }

    private String ptz(String kind, int ch, int command, int value) {
        if (!ptzChannels.contains(ch)) return "ERR 9";
        switch (kind) {
            case "PTZ":
                // 0 stops, 1-8 move, 9-14 focus, zoom and iris; value is the speed
                return command >= 0 && command <= 14 && value >= 1 ? "OK" : "ERR 20";
            case "PRESET":
                // 16 goes to preset value (0-127)
                return command == 16 && value >= 0 && value < 128 ? "OK" : "ERR 20";
            default:
                // 22 starts cruise value (0-31), 23 stops the running one
                if (command == 22 && value >= 0 && value < 32) {
                    cruises.put(ch, value);
                    return "OK";
                }
                return command == 23 && cruises.remove(ch) != null ? "OK" : "ERR 20";
        }
    }

    private void stream(String[] t, BufferedReader in, PrintWriter out) throws IOException {
        int ch = Integer.parseInt(t[2]);
        if (!sessions.contains(t[1])) {
            out.println("ERR 1");
            return;
        }
        if (ch < 0 || ch >= channels) {
            out.println("ERR 9");
            return;
        }
        String size = t[3].equals("0") ? "1280 720" : "352 288";
        // The channel gives the colour, so each channel's frames differ.
        String rgb = String.format("%02x%02x%02x", (ch * 83 + 40) % 256, (ch * 151 + 200) % 256, (ch * 47 + 120) % 256);
        if (t[0].equals("LIVE")) {
            out.println("OK");
            while (!out.checkError()) {
                out.println("F " + System.currentTimeMillis() + " " + size + " " + rgb);
                sleep();
            }
            return;
        }
        long from = millis(LocalDateTime.parse(t[4], TIME));
        long to = millis(LocalDateTime.parse(t[5], TIME));
        List<long[]> recs = new ArrayList<>();
        for (long[] rec : recordings.get(ch)) {
            if (rec[2] > from && rec[1] < to) recs.add(rec);
        }
        if (recs.isEmpty()) {
            out.println("ERR 9");
            return;
        }
        out.println("OK");
        // recording milliseconds per real millisecond, 0 while paused
        AtomicInteger speed = new AtomicInteger(1);
        daemon(() -> {
            try {
                for (String c = in.readLine(); c != null; c = in.readLine()) {
                    speed.set(c.equals("PAUSE") ? 0 : Integer.parseInt(c.split(" ")[1]));
                }
            } catch (IOException | RuntimeException e) {
                // the client closed the stream
            }
        });
        long position = Math.max(from, recs.get(0)[1]);
        while (!out.checkError()) {
            int s = speed.get();
            if (s != 0) {
                long[] current = null;
                for (long[] rec : recs) {
                    if (position >= rec[1] && position < rec[2]) current = rec;
                }
                if (current == null) {
                    // between recordings: skip to the next one in the playing direction
                    Long next = null;
                    for (long[] rec : recs) {
                        if (s > 0 && rec[1] > position && (next == null || rec[1] < next)) next = rec[1];
                        if (s < 0 && rec[2] <= position && (next == null || rec[2] - 1 > next)) next = rec[2] - 1;
                    }
                    if (next == null) {
                        out.println("END");
                        return;
                    }
                    position = next;
                }
                if (position >= to) {
                    out.println("END");
                    return;
                }
                out.println("F " + position + " " + size + " " + rgb);
                position += (long) s * FRAME_MS;
            }
            sleep();
        }
    }

    /** Connection threads don't keep a test's JVM alive; the HTTP server's thread keeps main() running. */
    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    private static void sleep() {
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String time(long millis) {
        return TIME.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    private static String decode(String token) {
        return URLDecoder.decode(token, StandardCharsets.UTF_8);
    }
}
