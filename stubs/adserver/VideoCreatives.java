// Part of the stand-in ad server (StandInAdServer): video interstitial creatives and their clip. The clip,
// stubs/adserver/placeholder-clip.mp4, is a plain 2 s solid-blue 96x64 H.264 clip made on this machine with
// ffmpeg (lavfi "color" source); it is served from /content/clip.mp4.
package adserver;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class VideoCreatives {

    public static final String CLIP_PATH = "/content/clip.mp4";

    /** The placeholder clip, relative to the project directory. */
    public static final String CLIP_FILE = "stubs/adserver/placeholder-clip.mp4";

    private VideoCreatives() {
    }

    /** Serves the placeholder clip at CLIP_PATH. */
    public static void serveClip(StandInAdServer server) throws IOException {
        server.putContent(CLIP_PATH, Files.readAllBytes(new File(CLIP_FILE).toPath()));
    }

    /**
     * Keeps a video interstitial for the zone playing the clip at path, with middle (cbm) and end (cbe) pixels
     * /pixel/<zone>/middle and /pixel/<zone>/end. With endCard markup it is a video with an MRAID end card
     * (data type 0x1000).
     */
    public static StandInAdServer.Creative addVideoCreative(StandInAdServer server, String zone, String path,
            String endCard) throws Exception {
        StandInAdServer.Creative creative = new StandInAdServer.Creative();
        creative.dataType = endCard != null ? 0x1000 : 0x80;
        creative.interstitial = true;
        creative.videoUrl = "http://" + StandInAdServer.HOST + path;
        creative.data = endCard;
        creative.extra.put("cbm", new JSONArray().put("http://" + StandInAdServer.HOST + "/pixel/" + zone + "/middle"));
        creative.extra.put("cbe", new JSONArray().put("http://" + StandInAdServer.HOST + "/pixel/" + zone + "/end"));
        creative.extra.put("skipButtonActivationTime", 2);
        return server.addCreative(zone, creative);
    }
}
