// Part of the stand-in ad server (StandInAdServer): script (HTML) creatives - inline HTML, redirect pages and
// MRAID - and a picture an MRAID creative can store. Content is made here, plain text and a solid PNG.
package adserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class ScriptCreatives {

    /** CreativeDataType codes of script creatives. */
    public static final int SCRIPT = 0x1;
    public static final int REDIRECT = 0x2;
    /** AdType.extendedProperty flag of an MRAID creative. */
    public static final int MRAID_FLAG = 0x800;
    public static final String PICTURE_PATH = "/content/picture.png";

    private ScriptCreatives() {
    }

    /** Keeps a script creative with inline HTML for the zone. */
    public static StandInAdServer.Creative addInline(StandInAdServer server, String zone, String html,
            boolean interstitial) {
        StandInAdServer.Creative creative = new StandInAdServer.Creative();
        creative.dataType = SCRIPT;
        creative.interstitial = interstitial;
        creative.data = html;
        creative.url = null;
        return server.addCreative(zone, creative);
    }

    /** Keeps a redirect creative: the page is served at path and the SDK loads it by GET. */
    public static StandInAdServer.Creative addRedirect(StandInAdServer server, String zone, String path,
            String html, boolean interstitial) {
        server.putContent(path, html.getBytes(StandardCharsets.UTF_8));
        StandInAdServer.Creative creative = new StandInAdServer.Creative();
        creative.dataType = REDIRECT;
        creative.interstitial = interstitial;
        creative.url = "http://" + StandInAdServer.HOST + path;
        return server.addCreative(zone, creative);
    }

    /** Keeps an inline MRAID creative, and serves a picture at PICTURE_PATH for mraid.storePicture. */
    public static StandInAdServer.Creative addMraid(StandInAdServer server, String zone, String html,
            boolean interstitial) throws Exception {
        server.putContent(PICTURE_PATH, StandInAdServer.png(16, 16));
        StandInAdServer.Creative creative = addInline(server, zone, html, interstitial);
        creative.extra.put("adType", new JSONObject().put("width", creative.width).put("height", creative.height)
                .put("extendedProperty", MRAID_FLAG));
        return creative;
    }
}
