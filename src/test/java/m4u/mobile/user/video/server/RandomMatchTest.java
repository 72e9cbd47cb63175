package m4u.mobile.user.video.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import m4u.mobile.user.video.server.masterdata.RandomMatchRequest;
import m4u.mobile.user.video.server.masterdata.RequestRoot;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubserver.VideoMasterServer;

/**
 * Random matching through the video master server stand-in, with frames the app's MessageEncoder
 * writes from its masterdata requests. (Connect goes out as a RandomMatchRequest typed "00",
 * which carries the same userSeq as SocketConnectRequest.)
 */
public class RandomMatchTest {

    private VideoMasterServer server;

    @Before
    public void start() throws IOException {
        server = VideoMasterServer.start(0, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** One app connection: sends encoded requests, reads the server's frames. */
    private final class App {
        final Socket socket;
        final BufferedReader in;

        App(int userSeq) throws Exception {
            socket = new Socket(InetAddress.getLoopbackAddress(), server.port());
            socket.setSoTimeout(5000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            JsonObject connected = send("00", userSeq);
            assertEquals(userSeq, connected.get("quickBloxSeq").getAsInt());
        }

        JsonObject send(String msgType, int userSeq) throws Exception {
            RandomMatchRequest request = new RandomMatchRequest();
            request.setMsgType(msgType);
            request.setUserSeq(userSeq);
            write(request);
            return read(msgType);
        }

        void write(RequestRoot request) throws Exception {
            ChannelBuffer frame = (ChannelBuffer) new MessageEncoder().encode(null, null, request);
            byte[] bytes = new byte[frame.readableBytes()];
            frame.readBytes(bytes);
            socket.getOutputStream().write(bytes);
        }

        /** The next frame, which must be of this type. */
        JsonObject read(String msgType) throws IOException {
            String line = in.readLine();
            assertEquals(msgType, line.substring(0, 2));
            JsonObject body = JsonParser.parseString(line.substring(2)).getAsJsonObject();
            assertEquals(msgType, body.get("msgType").getAsString());
            return body;
        }
    }

    @Test
    public void userWhoAsksWhileAnotherWaitsIsMatched() throws Exception {
        App waiting = new App(11);
        App asking = new App(22);

        JsonObject accepted = waiting.send("31", 11);
        assertEquals(1, accepted.get("status").getAsInt());
        assertFalse(waiting.in.ready());

        assertEquals(1, asking.send("31", 22).get("status").getAsInt());
        JsonObject success = asking.read("32");
        assertEquals("true", success.get("result").getAsString());
        assertEquals(11, success.getAsJsonObject("targetUser").get("userSeq").getAsInt());

        JsonObject other = waiting.read("32");
        assertEquals(22, other.getAsJsonObject("targetUser").get("userSeq").getAsInt());
        assertEquals(success.get("videoChatMatchingSeq").getAsInt(), other.get("videoChatMatchingSeq").getAsInt());
    }
}
