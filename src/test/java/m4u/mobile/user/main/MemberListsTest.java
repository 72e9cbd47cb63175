/*
 * Covers the main screen's member search, new members, all photos and meeting place lists as a
 * member logged in on this phone uses them. Other members join on their own device ids or through
 * signUp and post content through direct API calls. The test member's join and logIn come before
 * the main screen is built, so the screen loads as that member. Results are checked in the started
 * intent, the latest dialog, or the server's lists. makePaid restarts the server, and the photo
 * test runs its own local HTTP server for image requests.
 */
package m4u.mobile.user.main;

import static m4u.mobile.user.AppTestSupport.await;
import static m4u.mobile.user.AppTestSupport.find;
import static m4u.mobile.user.AppTestSupport.logIn;
import static m4u.mobile.user.AppTestSupport.row;
import static m4u.mobile.user.AppTestSupport.tap;
import static m4u.mobile.user.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.controller.GlideLoadImageV2Controller;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;

/** Tabs 0 and 1 of the main screen against the server stand-in, as a logged-in member uses them. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Application app;

    @Before
    public void start() throws IOException {
        // Started with false, as makePaid's editStore call also passes, so the restarted server
        // gets the same setting.
        server = AppTestSupport.startServer(folder.getRoot().toPath(), false);
        // Read before each test; makePaid writes the member grade into this application's
        // preferences.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void memberSearchAndNewMembersListTheServerMembersAndATapOpensTheProfileOrAsksAFreeManForTheMembership() throws Exception {
        // The woman joins on her own device. The man joins on this phone and logs in as M.
        int hana = join("하나", "F", 25, "dev-hana");
        logIn(join("민수", "M", 30, null), "M");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Taps the photo in her row of the first list; it must open her profile.
        tap(row(await(() -> withText(main, "하나"))).findViewById(R.id.ivPhoto));
        // run_page must be oppositesex_member when the profile is opened from this list.
        assertProfileOf(hana, "oppositesex_member", shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btnTabMenu02).performClick();
        // The row is looked up only inside the shown sub-tab, once it is a NewMemberFragment,
        // because the earlier list can still hold a view with her name. Tapping it as a free man
        // must raise dialog_msg_75 instead of her profile.
        tap(row(await(() -> withText(main, "하나") != null && shownTab() instanceof NewMemberFragment ? find(shownTab().getView(), "하나") : null))
                .findViewById(R.id.ivPhoto));
        assertEquals(main.getString(R.string.dialog_msg_75), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogContent)).getText().toString());
    }

    @Test
    public void allPhotosShowsAMansPhotoToAWomanWhoAnswersWithAQuickReply() throws Exception {
        int minsu = join("민수", "M", 30, "dev-minsu");
        // The man joins on his own device and posts a photo; then the woman logs in on this phone.
        int bbsNo = upload(minsu, "주말 등산");
        logIn(join("하나", "F", 25, null), "F");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btnTabMenu03).performClick();
        // Waits until the quick-reply bar is shown and its first button has a listener, because a
        // click made before the listener exists does nothing.
        View quickReply = await(() -> main.findViewById(R.id.LLayoutForMsgSelect).isShown() && main.findViewById(R.id.btnSelect01).hasOnClickListeners()
                ? main.findViewById(R.id.btnSelect01) : null);
        quickReply.performClick();

        // The reply reaches the server asynchronously, so the server is polled until exactly one
        // reply to this photo exists.
        JSONObject replies = await(() -> {
            JSONObject reply = call("get.photo.reply", "bbs_no", "" + bbsNo, "mem_no", "" + minsu, "page", "1");
            return reply.optJSONArray("list") != null && reply.optJSONArray("list").length() == 1 ? reply : null;
        });
        // The reply's content is the label string of the first quick-reply button.
        assertEquals(main.getString(R.string.button_text_36), replies.getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void meetingPlaceListsAPostedTopicAndItsChatButtonOpensTheChat() throws Exception {
        int hana = join("하나", "F", 25, "dev-hana");
        // The woman posts the first topic the server offers, with all of its fields.
        JSONObject topic = call("dongchin.topic").getJSONArray("list").getJSONObject(0);
        call("dongchin.add", "mem_no", "" + hana, "topic_type", topic.getString("type"), "topic_idx", topic.getString("idx"),
                "topic_name", topic.getString("name"), "topic_txt", topic.getString("txt"));
        logIn(join("민수", "M", 30, null), "M");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Switches straight to tab 1, the meeting place list.
        main.changeTab(1, null);
        row(await(() -> withText(main, topic.getString("txt")))).findViewById(R.id.btnChat).performClick();

        Intent next = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(MessageViewActivity.class.getName(), next.getComponent().getClassName());
        // The chat screen's partner, in dst_data_member, must be the woman who posted the topic.
        assertEquals(hana, ((MemberInstance) next.getSerializableExtra("dst_data_member")).getDst_no().intValue());
    }

    @Test
    public void aPaidMansSuperNoteFromTheMeetingPlaceReachesOnlyWomenOfTheChosenRegionAndAge() throws Exception {
        // The first woman is the target. The second differs only in region, the third only in age.
        int hana = woman("하나", "010-6000-0001", 25, "Seoul");
        int inDaegu = woman("소라", "010-6000-0002", 25, "Daegu");
        int older = woman("미나", "010-6000-0003", 35, "Seoul");
        int me = join("민수", "M", 30, null);
        logIn(me, "M");
        // makePaid restarts the server and sets the MEM_TYPE preference, because the member is
        // already logged in.
        makePaid(me);
        // Bought after makePaid, so the member has the paid grade and coins at the time of
        // purchase.
        call("item.buy.post", "mem_no", "" + me, "item_no", "27");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_1).performClick();
        await(() -> main.<View>findViewById(R.id.btnSuperMsgSend)).performClick();

        Dialog note = ShadowDialog.getLatestDialog();
        // Each of the region, age and user choices opens a list dialog: the first entry is picked
        // and confirmed, and idling runs the resulting updates before the next choice. The
        // assertions below show those first entries reach only the Seoul woman aged 25.
        for (int choice : new int[] {R.id.btnSelectRegion, R.id.btnSelectAge, R.id.btnSelectUser}) {
            note.findViewById(choice).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            ((ViewGroup) list.findViewById(R.id.item_container)).getChildAt(0).performClick();
            list.findViewById(R.id.btn_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) note.findViewById(R.id.edtContent)).setText("주말에 만나요");
        // Sends the note, then confirms the dialog that follows.
        note.findViewById(R.id.btn_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // Delivery is asynchronous, so the first woman's room list is polled until it holds one
        // room.
        JSONObject room = await(() -> {
            JSONArray rooms = call("msg.list2", "own_no", "" + hana, "page", "1").getJSONArray("list");
            return rooms.length() == 1 ? rooms.getJSONObject(0) : null;
        });
        // The room's dst_no is the sender, and str_msg is the text typed above.
        assertEquals(me, room.getInt("dst_no"));
        assertEquals("주말에 만나요", room.getString("str_msg"));
        // Neither the Daegu woman nor the older woman gets a room.
        assertEquals(0, call("msg.list2", "own_no", "" + inDaegu, "page", "1").getJSONArray("list").length());
        assertEquals(0, call("msg.list2", "own_no", "" + older, "page", "1").getJSONArray("list").length());
    }

    /** Gives the member the regular membership and 100 coins the way the server's README says: stopped, in store.json; the app learns the grade at login. */
    private void makePaid(int memNo) throws Exception {
        // editStore returns the restarted server, which must replace the field or the test would
        // keep a stopped server.
        server = AppTestSupport.editStore(server, folder.getRoot().toPath(), false, store -> {
            store.getJSONObject("members").getJSONObject("" + memNo).put("mem_type", 2);
            store.getJSONObject("meetings").put("coins", new JSONObject().put("" + memNo, 100));
        });
        PrefUtil.putInt(app, "MEM_TYPE", 2);
    }

    /** A list row's photo view bound again before its blurred photo answers keeps the later load; a failed photo shows the error image. */
    @Test
    public void aReboundPhotoViewGetsNoLateLoadOfTheEarlierPhoto() throws Exception {
        // A 40x40 black JPEG is the body of every answer except /missing.jpg.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Counts the requests that reach this server.
        AtomicInteger asked = new AtomicInteger();
        HttpServer photos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        photos.createContext("/", exchange -> {
            asked.incrementAndGet();
            // /missing.jpg answers 404 with no body (-1 means no body).
            if (exchange.getRequestURI().getPath().equals("/missing.jpg")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        photos.start();
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView photo = new ImageView(screen);
            // The 100x100 layout gives the image view a real size to load into.
            screen.setContentView(photo, new ViewGroup.LayoutParams(100, 100));
            String earlier = "http://127.0.0.1:" + photos.getAddress().getPort() + "/earlier.jpg";
            GlideLoadImageV2Controller.loadRequestBlurImage(screen, Glide.with(screen), earlier, R.drawable.noimg_07, photo, 20, true);
            // Rebinds the same view to the default image right after the blur load of the earlier
            // photo has started.
            GlideLoadImageV2Controller.loadRequestDefaultImage(Glide.with(screen), R.drawable.noimg_07, R.drawable.noimg_07, photo);

            // The earlier photo's request still reaches the server once.
            assertTrue(AppTestSupport.idleUntil(() -> asked.get() > 0, 10000));
            // No second request arrives within 3000 ms, so idleUntil returns false.
            assertFalse(AppTestSupport.idleUntil(() -> asked.get() > 1, 3000));

            // A photo that fails to load shows the error image, not the row's earlier photo.
            ImageView failed = new ImageView(screen);
            // A 4x4 bitmap stands in for the row's earlier photo.
            failed.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            String missing = "http://127.0.0.1:" + photos.getAddress().getPort() + "/missing.jpg";
            GlideLoadImageV2Controller.loadRequestBlurImage(screen, Glide.with(screen), missing, R.drawable.noimg_07, failed, 20, true);
            // After the 404, the drawable must come from resource noimg_07, not the earlier
            // bitmap.
            assertTrue(AppTestSupport.idleUntil(() -> shadowOf(failed.getDrawable()).getCreatedFromResId() == R.drawable.noimg_07, 10000));
        } finally {
            // Stops the photo server even when an assertion above fails.
            photos.stop(0);
        }
    }

    /**
     * The next intent must exist, must target MemberProfileActivity, and must carry the member in
     * dst_data_member and the run_page value.
     */
    private static void assertProfileOf(int memNo, String runPage, Intent next) {
        assertNotNull(next);
        assertEquals(MemberProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(memNo, ((MemberInstance) next.getSerializableExtra("dst_data_member")).getDst_no().intValue());
        assertEquals(runPage, next.getStringExtra("run_page"));
    }

    /** Joins through simple.sign with the phone code the server prints; device null = this phone. Returns mem_no. */
    private int join(String nick, String gen, int age, String device) throws Exception {
        return AppTestSupport.join(server, nick, gen, age, device);
    }

    /** Signs a woman of this age (as counted in Korea) up in region, as the join screen names it, on her own device; returns mem_no. */
    private int woman(String nick, String phone, int age, String region) throws Exception {
        // Birth year is the current year minus age plus one: for age 25 in year Y, that is Y - 24.
        // The device id is "dev-" plus the phone number.
        return AppTestSupport.signUp(server, nick, phone, "F", "dev-" + phone, "" + (LocalDate.now().getYear() - age + 1), region, "").getInt("mem_no");
    }

    private JSONObject call(String method, String... fields) throws Exception {
        // Every call goes to the current server field, which makePaid may have replaced.
        return AppTestSupport.call(server, method, fields);
    }

    /** A gallery photo posted as ImageRetrofit does; returns its bbs_no. */
    private int upload(int memNo, String subject) throws Exception {
        // postPhoto sends the fields with a photo to photo.add; bbs_no is read from its answer.
        return AppTestSupport.postPhoto(server, "photo.add", "mem_no", "" + memNo, "subject", subject).getInt("bbs_no");
    }

    /** The sub-tab fragment that tab 0 shows. */
    private static android.support.v4.app.Fragment shownTab() {
        // Asks the tab's fragment instance, reached through its static getInstance, for the child
        // shown in containerForOppFragment.
        return OppositeSexSearchFragment.getInstance().getChildFragmentManager().findFragmentById(R.id.containerForOppFragment);
    }
}
