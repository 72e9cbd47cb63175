package m4u.mobile.user.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.LocalBackend;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.data.User;
import m4u.mobile.user.video.data.VideochatServerConfig;
import m4u.mobile.user.video.data.VideochatServerConfigResponse;
import m4u.mobile.user.video.server.MasterServer;
import m4u.mobile.user.video.server.MessageEncoder;
import m4u.mobile.user.video.server.masterdata.RandomMatchConfirmRequest;
import m4u.mobile.user.video.server.masterdata.RandomMatchRequest;
import m4u.mobile.user.video.server.masterdata.RequestRoot;
import m4u.mobile.user.video.server.masterdata.SocketConnectRequest;
import m4u.mobile.user.video.server.masterdata.UpdateQkeyRequest;
import m4u.mobile.user.video.service.CallService;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.VideoMasterServer;

/**
 * The video chat through VideoActivity, against the API server and video master server stand-ins (on free
 * loopback ports) and the in-process QuickBlox stand-in. The second user is a man on another
 * phone: his master socket frames are the app's own masterdata requests written by MessageEncoder,
 * and he calls through the QuickBlox stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer api;
    private VideoMasterServer master;
    /** The frames the man's phone receives from the master server. */
    private final BlockingQueue<String> manInbox = new LinkedBlockingQueue<>();

    @Before
    public void start() throws IOException {
        api = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        master = VideoMasterServer.start(0, api);
    }

    @After
    public void stop() {
        MasterServer.getInstance().stopClient();
        master.stop();
        api.stop();
    }

    private JSONObject call(String method, String... keyValues) throws Exception {
        return AppTestSupport.call(api, method, keyValues);
    }

    /** Joins through simple.sign, a woman with the phone code the server prints. */
    private int sign(String gen, String nick, String phone) throws Exception {
        JSONObject reply = AppTestSupport.signUp(api, nick, phone, gen, "", "1993", "", "");
        assertTrue(reply.toString(), reply.getBoolean("result"));
        return reply.getInt("mem_no");
    }

    private static void send(OutputStream out, RequestRoot request, String msgType) throws Exception {
        request.setMsgType(msgType);
        ChannelBuffer frame = (ChannelBuffer) new MessageEncoder().encode(null, null, request);
        byte[] bytes = new byte[frame.readableBytes()];
        frame.readBytes(bytes);
        out.write(bytes);
    }

    /** The man's next frame, which must be of this type. */
    private JsonObject next(String msgType) {
        waitFor(() -> !manInbox.isEmpty());
        String line = manInbox.poll();
        assertNotNull("no frame " + msgType, line);
        assertEquals(msgType, line.substring(0, 2));
        return JsonParser.parseString(line.substring(2)).getAsJsonObject();
    }

    /** Runs the main looper (its clock 100 ms a step) until done, for at most 15 s. */
    private static void waitFor(BooleanSupplier done) {
        AppTestSupport.idleUntil(done, 15000, Duration.ofMillis(100));
    }

    @Test
    public void womanWhoAsksWhileAManWaitsIsMatchedAndTakesHisCall() throws Exception {
        int woman = sign("F", "하나", "010-3333-4444");
        int man = sign("M", "민수", "010-1111-2222");
        Application app = RuntimeEnvironment.getApplication();
        // her login as BaseRootActivity.saveUserData keeps it, the user VideoChatFragment hands on,
        // and the config IntroActivity fetches, with the master server on its free port
        PrefUtil.putInt(app, "MEM_NO", woman);
        PrefUtil.putString(app, "MEM_GEN", "F");
        User user = new User();
        user.setUserSeq(woman);
        user.setSex(2);
        user.setUserLevel(1);
        AppData.getInstance().setUser(user);
        VideochatServerConfig config = new Gson().fromJson(call("videochat.server.config").toString(),
                VideochatServerConfigResponse.class).getVideochatServerConfig();
        config.setSocketPort(master.port());
        AppData.getInstance().setServerConfig(config);

        QBUser manQb = LocalBackend.signUp(new QBUser("quickblox_" + man, "quickblox_" + man));
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), master.port())) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) {
                        manInbox.add(line);
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            reader.setDaemon(true);
            reader.start();
            OutputStream out = socket.getOutputStream();
            SocketConnectRequest connect = new SocketConnectRequest();
            connect.setUserSeq(man);
            connect.setUdid("man-phone");
            send(out, connect, "00");
            next("00");
            UpdateQkeyRequest qKey = new UpdateQkeyRequest();
            qKey.setUserSeq(man);
            qKey.setqKey(manQb.getId());
            send(out, qKey, "06");
            next("06");
            RandomMatchRequest match = new RandomMatchRequest();
            match.setUserSeq(man);
            send(out, match, "31");
            assertEquals(1, next("31").get("status").getAsInt());

            VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
            assertEquals(woman, next("32").getAsJsonObject("targetUser").get("userSeq").getAsInt());
            waitFor(() -> activity.getOpponentUser() != null);
            assertEquals(man, activity.getOpponentUser().getUserSeq().intValue());
            assertEquals("민수", activity.getOpponentUser().getName());
            assertEquals(VideoFragment.CONNECTING_READY_MODE, activity.arrFragment.get(0).mode);

            // he confirms; on that she confirms too
            RandomMatchConfirmRequest confirm = new RandomMatchConfirmRequest();
            confirm.setUserSeq(man);
            confirm.setTargetUserSeq(woman);
            confirm.setStatus(1);
            send(out, confirm, "35");
            assertEquals(1, next("35").get("status").getAsInt());
            assertEquals(1, next("36").get("status").getAsInt());

            // the lower QuickBlox id calls: his. Her CallService takes calls; he signs in to chat
            // after her, as the stand-in acts for the user signed in last.
            Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            manQb.setPassword("quickblox_" + man);
            QBChatService.getInstance().login(manQb, null);
            waitFor(() -> manQb.getId().equals(QBChatService.getInstance().getUser().getId()));
            QBRTCClient.getInstance(app).createNewSessionWithOpponents(Collections.singletonList(AppData.getInstance().getUser().getqKey()),
                    QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO).startCall(null);
            waitFor(() -> VideoActivity.CALL_STATE == VideoActivity.CALLING);
            assertEquals(VideoFragment.CONVERSATION_MODE, activity.arrFragment.get(0).mode);
            // the match she reports to the API server (the report may land after the call connects)
            assertEquals(man, AppTestSupport.await(() -> {
                org.json.JSONArray list = call("videochat.list", "mem_no", "" + woman).getJSONArray("list");
                return list.length() > 0 ? list : null;
            }, java.time.Duration.ZERO).getJSONObject(0).getJSONObject("member_basic").getInt("mem_no"));
        }
    }
}
