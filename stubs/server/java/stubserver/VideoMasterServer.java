package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video chat master socket server (the app's video/server/* client),
 * run on this machine. Frames go both ways as the app's MessageEncoder
 * writes them: the two-character message type, the JSON body, a newline ("31{...}\n"), UTF-8.
 * Replies carry msgType, status and result ("true"/"false") as ResponseRoot reads them.
 * - 00 connect (userSeq, udid): answers with quickBloxSeq, the member number (the app's
 *   QuickBlox login is made from it). A second connection of the same member replaces the first,
 *   which gets 02 and is closed.
 * - 03 heartbeat, 06 qKey (the member's QuickBlox id, sent to a match as targetUser.qKey).
 * - 31 random match: answered with status 1, then the member waits (asking again while waiting
 *   changes nothing) until a second member waits; both then get 32 with the other as targetUser
 *   and the same videoChatMatchingSeq. 33 stops waiting.
 * - 35 confirm to the matched partner (status 1 confirm, 2 withdraw, 3 pass): answered with
 *   status 1 (0 when the partner is gone) and passed on as 36 with the sender as targetUser; a
 *   pass ends the pair. A partner who disconnects counts as a pass.
 * - 41/43 volume/screen control reach the partner as 42/44.
 * - 34/47 (a bot match): there are no bots here, so the answer is "none found" (2 and 3).
 * Name, sex, birth year, area and photo of a member come from the API server's store when the
 * server runs beside it (ApiServer.main starts both).
 * Start alone: java stubserver.VideoMasterServer [PORT]
 */
public final class VideoMasterServer {

    private final ServerSocket serverSocket;
    private final ApiServer api;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final Map<Integer, Client> clients = new HashMap<>();
    private final List<Client> waiting = new ArrayList<>();
    private int lastMatchingSeq;

    private VideoMasterServer(int port, ApiServer api) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.api = api;
    }

    /** Listens on the loopback port (0: a free one); api may be null (members then have no profile). */
    public static VideoMasterServer start(int port, ApiServer api) throws IOException {
        final VideoMasterServer server = new VideoMasterServer(port, api);
        server.threads.execute(server::accept);
        return server;
    }

    /** Listens on the socket port that videochat.server.config hands out (settings.json). */
    public static VideoMasterServer start(ApiServer api) throws IOException {
        return start(Store.data("settings.json").getAsJsonObject().get("socket_port").getAsInt(), api);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (this) {
            for (Client client : new ArrayList<>(clients.values())) {
                client.close();
            }
        }
        threads.shutdownNow();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                threads.execute(new Client(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One app connection. */
    private final class Client implements Runnable {

        final Socket socket;
        Integer userSeq;
        Integer qKey;
        String appType;
        String nationCode;
        Client partner;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.length() < 2) {
                        continue;
                    }
                    JsonElement body = JsonParser.parseString(line.substring(2).isEmpty() ? "{}" : line.substring(2));
                    if (body.isJsonObject()) {
                        handle(this, line.substring(0, 2), body.getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // a broken or closed connection ends this client
            } finally {
                gone(this);
                close();
            }
        }

        synchronized void send(String msgType, JsonObject body) {
            body.addProperty("msgType", msgType);
            try {
                OutputStream out = socket.getOutputStream();
                out.write((msgType + body + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static JsonObject reply(int status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("result", status == 0 ? "false" : "true");
        return reply;
    }

    private static Integer number(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsInt();
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Integer whole(String text) {
        return text != null && text.matches("[0-9]{1,9}") ? Integer.valueOf(text) : null;
    }

    private synchronized void handle(Client client, String msgType, JsonObject body) {
        if ("00".equals(msgType)) {
            connect(client, body);
            return;
        }
        if (client.userSeq == null) {
            client.send(msgType, reply(0));
            return;
        }
        switch (msgType) {
            case "01":
                client.close();
                break;
            case "03":
                client.send("03", reply(1));
                break;
            case "06":
                client.qKey = number(body, "qKey");
                client.send("06", reply(1));
                break;
            case "31":
                unpair(client);
                if (!waiting.contains(client)) {
                    waiting.add(client);
                }
                client.send("31", reply(1));
                match();
                break;
            case "33":
                waiting.remove(client);
                client.send("33", reply(1));
                break;
            case "34":
                client.send("34", reply(2));
                break;
            case "47":
                client.send("47", reply(3));
                break;
            case "35":
                confirm(client, number(body, "targetUserSeq"), number(body, "status"));
                break;
            case "41":
            case "43":
                Client partner = client.partner;
                Integer status = number(body, "status");
                if (partner != null && status != null && partner.userSeq.equals(number(body, "targetUserSeq"))) {
                    partner.send("41".equals(msgType) ? "42" : "44", reply(status));
                }
                break;
            default:
                break;
        }
    }

    private void connect(Client client, JsonObject body) {
        Integer userSeq = number(body, "userSeq");
        if (userSeq == null || userSeq <= 0) {
            client.send("00", reply(0));
            return;
        }
        Client previous = clients.get(userSeq);
        if (previous != null && previous != client) {
            JsonObject notice = reply(1);
            notice.addProperty("userSeq", userSeq);
            previous.send("02", notice);
            gone(previous);
            previous.close();
        }
        client.userSeq = userSeq;
        client.appType = text(body, "appType");
        client.nationCode = text(body, "nationCode");
        clients.put(userSeq, client);
        JsonObject reply = reply(1);
        reply.addProperty("quickBloxSeq", userSeq);
        client.send("00", reply);
    }

    /** Pairs the two members who have waited longest. */
    private void match() {
        if (waiting.size() < 2) {
            return;
        }
        Client first = waiting.remove(0);
        Client second = waiting.remove(0);
        first.partner = second;
        second.partner = first;
        int matchingSeq = ++lastMatchingSeq;
        first.send("32", matchReply(second, matchingSeq));
        second.send("32", matchReply(first, matchingSeq));
    }

    private JsonObject matchReply(Client target, int matchingSeq) {
        JsonObject reply = reply(1);
        reply.add("targetUser", user(target));
        reply.addProperty("videoChatMatchingSeq", matchingSeq);
        reply.addProperty("isBlind", 0);
        return reply;
    }

    private void confirm(Client client, Integer targetUserSeq, Integer status) {
        Client partner = client.partner;
        if (partner == null || status == null || !partner.userSeq.equals(targetUserSeq)) {
            client.send("35", reply(0));
            return;
        }
        client.send("35", reply(1));
        JsonObject notice = reply(status);
        notice.add("targetUser", user(client));
        notice.add("user", user(partner));
        partner.send("36", notice);
        if (status == 3) {
            unpair(client);
        }
    }

    private void unpair(Client client) {
        Client partner = client.partner;
        client.partner = null;
        if (partner != null && partner.partner == client) {
            partner.partner = null;
        }
    }

    /** The connection is over: it stops waiting, and a matched partner hears it as a pass. */
    private synchronized void gone(Client client) {
        waiting.remove(client);
        if (client.userSeq != null && clients.get(client.userSeq) == client) {
            clients.remove(client.userSeq);
        }
        Client partner = client.partner;
        if (partner != null && partner.partner == client) {
            JsonObject notice = reply(3);
            notice.add("targetUser", user(client));
            notice.add("user", user(partner));
            partner.send("36", notice);
        }
        unpair(client);
    }

    /** The member as the app's video User reads it. */
    private JsonObject user(Client client) {
        JsonObject user = new JsonObject();
        user.addProperty("userSeq", client.userSeq);
        user.addProperty("qKey", client.qKey);
        user.addProperty("quickBloxSeq", client.userSeq);
        user.addProperty("nationCode", whole(client.nationCode));
        user.addProperty("appType", whole(client.appType));
        user.addProperty("reportCount", 0);
        user.addProperty("isReport", 0);
        Member member = api == null ? null : api.store().member(client.userSeq);
        if (member != null) {
            user.addProperty("name", member.mem_nick);
            user.addProperty("sex", "M".equals(member.mem_gen) ? 1 : 2);
            if (member.mem_birth != null && member.mem_birth.matches("[0-9]{4}.*")) {
                user.addProperty("birth", Integer.valueOf(member.mem_birth.substring(0, 4)));
            }
            user.addProperty("area", ((member.mem_addr1 == null ? "" : member.mem_addr1) + " "
                    + (member.mem_addr2 == null ? "" : member.mem_addr2)).trim());
            if (member.mem_mphoto != null && !member.mem_mphoto.isEmpty()) {
                user.addProperty("profileImage", "http://127.0.0.1:" + api.port() + "/" + member.mem_mphoto);
            }
        }
        return user;
    }

    public static void main(String[] args) throws IOException {
        VideoMasterServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, null);
        System.out.println("Video master server stand-in on 127.0.0.1:" + server.port());
    }
}
