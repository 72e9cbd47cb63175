package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §8: video chat. So far the infrastructure settings, which point the video socket at
 * this machine (port and matching shares from settings.json).
 */
final class VideoChatApi implements ApiServer.Area {

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("videochat.server.config", this::serverConfig);
    }

    private JsonObject serverConfig(Request r) throws IOException {
        JsonObject settings = Store.data("settings.json").getAsJsonObject();
        JsonObject config = settings.getAsJsonObject("videochat").deepCopy();
        config.addProperty("socketIp", "127.0.0.1");
        config.addProperty("socketPort", settings.get("socket_port").getAsInt());
        JsonObject reply = Reply.ok();
        reply.add("videochatServerConfig", config);
        return reply;
    }
}
