/*
 * Checks the frame that MessageEncoder builds for a heartbeat: the two-character message type,
 * then the request as JSON, then a trailing newline.
 */
package m4u.mobile.user.video.server;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import m4u.mobile.user.video.server.masterdata.HeartBeatRequest;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageEncoderTest {

    @Test
    public void framesTypeThenJsonThenNewline() throws Exception {
        HeartBeatRequest req = new HeartBeatRequest();
        req.setMsgType("03");
        req.setUserSeq(7);
        // The channel and context arguments are passed as null, and encode returns Object, so the
        // result is cast to a buffer.
        ChannelBuffer buf = (ChannelBuffer) new MessageEncoder().encode(null, null, req);
        String frame = buf.toString(StandardCharsets.UTF_8);
        assertEquals('0', frame.charAt(0));
        assertEquals('3', frame.charAt(1));
        assertEquals('{', frame.charAt(2));
        assertEquals('\n', frame.charAt(frame.length() - 1));
        // trim drops the trailing newline before the JSON is parsed.
        org.json.JSONObject json = new org.json.JSONObject(frame.substring(2).trim());
        assertEquals(7, json.getInt("userSeq"));
        assertEquals("03", json.getString("msgType"));
    }
}
