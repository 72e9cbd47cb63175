package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in for the maker's ad server and ad stats server (tordalix.app.ads.AdServer).
 * ad.config answers which ad networks run, per kind, with the configuration in the data file
 * stubs/server/data/ad_config.json, or in ad_config.json of the server's data directory where there is one
 * (read at each call, so it can be edited while the server runs);
 * ad.register gives each device a user id; ad.log takes the ad logs (and keeps nothing).
 */
public final class AdApi {

    /** The calls this class answers. */
    public static final List<String> METHODS = Arrays.asList("ad.config", "ad.register", "ad.log");

    static final Path CONFIG = Paths.get("stubs", "server", "data", "ad_config.json");

    private static final Map<String, String> USER_IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_USER = new AtomicInteger(1);

    private AdApi() {
    }

    /** The JSON reply to the call method with the request's form fields, for the server with its data in dataDir. */
    public static String handle(String method, Map<String, String> params, Path dataDir) {
        JsonObject reply;
        try {
            switch (String.valueOf(method)) {
                case "ad.config":
                    Path config = Files.exists(dataDir.resolve("ad_config.json")) ? dataDir.resolve("ad_config.json") : CONFIG;
                    reply = JsonParser.parseString(Files.readString(config, StandardCharsets.UTF_8)).getAsJsonObject();
                    reply.addProperty("result", true);
                    break;
                case "ad.register":
                    reply = register(params.get("device_id"));
                    break;
                case "ad.log":
                    reply = ok();
                    break;
                default:
                    reply = fail("unknown method " + method);
                    break;
            }
        } catch (IOException | RuntimeException e) {
            reply = fail(String.valueOf(e));
        }
        return reply.toString();
    }

    private static JsonObject register(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return fail("device_id missing");
        }
        JsonObject reply = ok();
        reply.addProperty("user_id", USER_IDS.computeIfAbsent(deviceId, d -> "ad" + NEXT_USER.getAndIncrement()));
        return reply;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
