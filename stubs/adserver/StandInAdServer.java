// Stand-in for the ad SDK's servers (configuration service, server lists, ad service, show/click tracking,
// tracking pixels, download tracking, creative content). A small HTTP server on this machine, port 80 (the SDK's
// properties name bare hosts, which mean port 80). Started by the README example and the tests.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInAdServer {

    /** Answers a request body for a path; return null to answer 404. */
    public interface Responder {
        String respond(String body) throws Exception;
    }

    /** A creative kept for a zone. */
    public static final class Creative {
        /** CreativeDataType code: 0x40 image, 0x1 script, 0x80 video. */
        public int dataType = 0x40;
        public boolean interstitial;
        public int width = 320;
        public int height = 50;
        /** Click destination. */
        public String url = "http://127.0.0.1/landing";
        /** For a third-party network creative: "network?{json}" (name becomes "custom"). */
        public String parms;
        /** Inline content of a script creative. */
        public String data;
        public String videoUrl;
        /** Creative id, given when the creative is first served. */
        public int crid;
        /** Extra ResponseData fields, written as they are. */
        public final Map<String, Object> extra = new HashMap<String, Object>();
    }

    public static final String HOST = "127.0.0.1";

    private final HttpServer mServer;
    private final Map<String, List<Creative>> mCreatives = new ConcurrentHashMap<String, List<Creative>>();
    private final Map<String, byte[]> mContent = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Responder> mResponders = new ConcurrentHashMap<String, Responder>();
    private final Map<String, String> mConfiguration = new ConcurrentHashMap<String, String>();
    private final List<String[]> mRequests = new ArrayList<String[]>();
    private static int sNextCrid = 1;

    private StandInAdServer(HttpServer server) {
        mServer = server;
        mConfiguration.put("primaryhost", HOST);
        mConfiguration.put("gestureDebug", "off");
        mResponders.put("/config", new Responder() {
            @Override
            public String respond(String body) throws Exception {
                return new JSONObject(mConfiguration).toString();
            }
        });
        Responder hostList = new Responder() {
            @Override
            public String respond(String body) throws Exception {
                return new JSONArray().put(HOST).toString();
            }
        };
        mResponders.put("/serverlist", hostList);
        mResponders.put("/currencyserverlist", hostList);
        mResponders.put("/ad", new Responder() {
            @Override
            public String respond(String body) throws Exception {
                return answerAd(body);
            }
        });
        mResponders.put("/trackshow", new Responder() {
            @Override
            public String respond(String body) {
                return "true";
            }
        });
        mResponders.put("/trackclick", new Responder() {
            @Override
            public String respond(String body) {
                return "{\"cookie\":[{\"name\":\"clk\",\"value\":\"1\",\"maxage\":3600}]}";
            }
        });
        mResponders.put("/scripts/ConfirmDownload.aspx", new DownloadTrackServerStub());
    }

    /**
     * Starts the server on 127.0.0.1:80, waiting up to a minute while another process holds the port.
     */
    public static StandInAdServer start() throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
                final StandInAdServer result = new StandInAdServer(server);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        result.handle(exchange);
                    }
                });
                server.start();
                return result;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Keeps a creative for the zone; the ad service answers the zone's creatives in the order added. */
    public Creative addCreative(String zone, Creative creative) {
        List<Creative> list = mCreatives.get(zone);
        if (list == null) {
            list = new ArrayList<Creative>();
            mCreatives.put(zone, list);
        }
        list.add(creative);
        return creative;
    }

    /** Keeps an image creative; its picture is a solid PNG of the creative's size served from /content/. */
    public Creative addImageCreative(String zone, int width, int height, boolean interstitial) {
        Creative creative = new Creative();
        creative.width = width;
        creative.height = height;
        creative.interstitial = interstitial;
        return addCreative(zone, creative);
    }

    /** Removes the zone's creatives: the ad service then answers an empty list of creatives. */
    public void clearCreatives(String zone) {
        mCreatives.remove(zone);
    }

    /** Serves bytes under a path (e.g. "/content/page.html"). */
    public void putContent(String path, byte[] bytes) {
        mContent.put(path, bytes);
    }

    /** Answers requests to a path with the responder (replaces a built-in one). */
    public void setResponder(String path, Responder responder) {
        mResponders.put(path, responder);
    }

    /** Sets a configuration value the configuration service answers. */
    public void setConfiguration(String key, String value) {
        mConfiguration.put(key, value);
    }

    /** @return bodies (GET: query) of the requests received for the path, oldest first */
    public List<String> requests(String path) {
        List<String> result = new ArrayList<String>();
        synchronized (mRequests) {
            for (String[] request : mRequests) {
                if (request[0].equals(path)) {
                    result.add(request[1]);
                }
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = "GET".equals(exchange.getRequestMethod())
                ? String.valueOf(exchange.getRequestURI().getQuery()) : read(exchange.getRequestBody());
        synchronized (mRequests) {
            mRequests.add(new String[] {path, body});
        }
        byte[] reply = null;
        String type = "application/json";
        Responder responder = mResponders.get(path);
        if (responder != null) {
            try {
                String text = responder.respond(body);
                reply = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
        } else if (mContent.containsKey(path)) {
            reply = mContent.get(path);
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
        } else if (path.startsWith("/pixel/")) {
            reply = new byte[0];
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
        exchange.close();
    }

    private String answerAd(String body) throws JSONException {
        String zone = new JSONObject(body).getJSONObject("data").optString("zone");
        // Creatives the view reports as failed to show (rvCR, comma-separated crids) are left out.
        String failed = "," + new JSONObject(body).getJSONObject("data").optString("rvCR") + ",";
        JSONArray data = new JSONArray();
        List<Creative> creatives = mCreatives.get(zone);
        if (creatives != null) {
            for (Creative creative : creatives) {
                if (creative.crid == 0 || !failed.contains("," + creative.crid + ","))
                data.put(toJson(creative));
            }
        }
        return new JSONObject().put("data", data).put("status", new JSONObject().put("code", 200)).toString();
    }

    private synchronized JSONObject toJson(Creative creative) throws JSONException {
        int crid = creative.crid != 0 ? creative.crid : (creative.crid = sNextCrid++);
        JSONObject json = new JSONObject();
        json.put("crid", crid);
        json.put("dataType", creative.dataType);
        json.put("textAdType", 0);
        json.put("destType", 1);
        json.put("isInterstital", creative.interstitial ? 1 : 0);
        json.put("adType", new JSONObject().put("width", creative.width).put("height", creative.height));
        json.put("url", creative.url);
        json.put("iTrkData", "show-" + crid);
        json.put("clkData", "click-" + crid);
        json.put("cbi", new JSONArray().put("http://" + HOST + "/pixel/show?crid=" + crid));
        if (creative.parms != null) {
            json.put("name", "custom");
            json.put("parms", creative.parms);
        } else {
            json.put("name", "rentavik");
        }
        if (creative.dataType == 0x40) {
            String path = "/content/img" + crid + ".png";
            mContent.put(path, png(creative.width, creative.height));
            json.put("imageUrl", "http://" + HOST + path);
        }
        if (creative.data != null) {
            json.put("data", creative.data);
        }
        if (creative.videoUrl != null) {
            json.put("videoUrl", creative.videoUrl);
        }
        for (Map.Entry<String, Object> entry : creative.extra.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** A solid blue RGB PNG of the given size. */
    static byte[] png(int width, int height) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = 30;
                raw[i++] = 90;
                raw[i++] = (byte) 200;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] typeAndData = new byte[4 + data.length];
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typeAndData, 0, 4);
        System.arraycopy(data, 0, typeAndData, 4, data.length);
        out.write(typeAndData, 0, typeAndData.length);
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }
}
