// Stand-in for the fountain device: answers the app's UDP discovery probe and its commands 73 (bind) and 76 (Wi-Fi), and reports itself to the CloudServer.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Listens on UDP (default 8888, all local addresses so probes to 127.0.0.255 arrive) and only
 * answers datagrams from this machine. Discovery gets {"data":{"sn":..,"regid":..}}, with regid ""
 * while no account owns it; commands get two characters followed by {"code":N}.
 */
public class FountainDevice {
    private final CloudServer cloud;
    private final CloudServer.Device record;
    private final int wantedPort;
    private DatagramSocket socket;
    private Thread thread;
    private volatile String regid, url, ssid, password;
    private volatile long time;
    private volatile int zone;

    public FountainDevice(CloudServer cloud) {
        this(cloud, "PWW0000010350", 8888);
    }

    /** sn must follow the app's rules: "PWW", digits at 3-8 and from 9 on, at least 10 characters (e.g. "PWW0000010350"). */
    public FountainDevice(CloudServer cloud, String sn, int port) {
        this.cloud = cloud;
        this.wantedPort = port;
        record = new CloudServer.Device(sn, "Fountain " + sn.substring(sn.length() - 4));
        record.tds = 45;
        record.level = 4;
    }

    public synchronized void start() throws IOException {
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(new InetSocketAddress(wantedPort));
        final DatagramSocket s = socket;
        thread = new Thread(() -> serve(s), "fountain-" + record.sn);
        thread.start();
    }

    public synchronized void stop() throws InterruptedException {
        if (socket == null) return;
        socket.close();
        thread.join();
        socket = null;
        if (cloud.isBound(record.sn)) cloud.setLine(record.sn, 0);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String sn() {
        return record.sn;
    }

    /** The regid of the account this device is bound to, or null while unbound. */
    public String regid() {
        return regid != null && cloud.isBound(record.sn) ? regid : null;
    }

    public String url() {
        return url;
    }

    public long time() {
        return time;
    }

    public int zone() {
        return zone;
    }

    public String ssid() {
        return ssid;
    }

    public String password() {
        return password;
    }

    private void serve(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                s.receive(in);
                if (!in.getAddress().isLoopbackAddress()) continue;
                String reply = answer(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                if (reply == null) continue;
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                // socket closed by stop()
            } catch (RuntimeException e) {
                // malformed datagram: stay silent, as the app then retries
            }
        }
    }

    private String answer(String text) {
        if (text.startsWith("00dv=")) {
            String bound = regid();
            JsonObject data = new JsonObject();
            data.addProperty("sn", record.sn);
            data.addProperty("regid", bound == null ? "" : bound);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o.toString();
        }
        if (!text.startsWith("V3{")) return null;
        JsonObject cmd = JsonParser.parseString(text.substring(2)).getAsJsonObject();
        int code;
        switch (cmd.get("cmd").getAsInt()) {
            case 73:
                String id = cmd.get("regid").getAsString();
                code = cloud.deviceBound(id, record) ? 200 : 401;
                if (code == 200) {
                    regid = id;
                    url = cmd.has("url") ? cmd.get("url").getAsString() : null;
                    time = cmd.has("time") ? cmd.get("time").getAsLong() : 0;
                    zone = cmd.has("zone") ? cmd.get("zone").getAsInt() : 0;
                }
                break;
            case 76:
                ssid = new String(Base64.getDecoder().decode(cmd.get("ssid").getAsString()), StandardCharsets.UTF_8);
                password = new String(Base64.getDecoder().decode(cmd.get("password").getAsString()), StandardCharsets.UTF_8);
                code = 200;
                break;
            default:
                code = 400;
        }
        return "V3{\"code\":" + code + "}";
    }
}
