package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §2: members, profiles and photos. The photo uploads come as the multipart form
 * ImageRetrofit sends (the image in part "upload_file[1]"). Member lists show the opposite sex,
 * leave out paused, withdrawn and blocked accounts and members either side has blocked, and take
 * the app's filter labels: a region that the member's region starts with, an age band ("20대").
 */
final class MemberApi implements ApiServer.Area {

    /** How long a member counts as new. */
    private static final int NEW_DAYS = 30;
    private static final String[] PROFILE_KEYS = {"job", "hobby", "fashion", "body", "height", "love", "movie", "style",
            "character", "blood", "hair", "talk", "car", "sport"};
    /** Index of "style" in str_profile, which get.my.style matches. */
    private static final int STYLE = 7;
    private static final String NO_MEMBER = "회원 정보가 없습니다.";

    private final Store store;
    private final Social social;

    MemberApi(Store store) {
        this.store = store;
        this.social = store.social;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("mphoto.add", this::addMainPhoto);
        table.put("photo.add", this::addPhoto);
        table.put("photo.del", this::deletePhoto);
        table.put("photo.list2", this::photoList);
        table.put("get.photo.reply", this::photoReplies);
        table.put("set.photo.reply", this::addPhotoReply);
        table.put("del.photo.reply", this::deletePhotoReply);
        table.put("list.user", this::userList);
        table.put("list.newbie", this::newbieList);
        table.put("list.pics", this::picsList);
        table.put("new.mem.cnt", this::newMemberCount);
        table.put("new.mem.list.rand", this::randomNewMember);
        table.put("new.mem.list.rand.new", this::randomNewMember);
        table.put("chatbot.profile.rank.up", this::introduceMembers);
        table.put("get.my.style", this::myStyle);
        table.put("own.profile", this::ownProfile);
        table.put("dst.profile", this::dstProfile);
        table.put("user.profile2", this::userProfile);
        table.put("chk.myfan", this::checkMyFan);
        table.put("mem_info", this::memberInfo);
        table.put("myhome", this::myHome);
        table.put("mylcode.modify", this::modifyRegion);
        table.put("myprofile.modify", this::modifyProfile);
        table.put("set.myword", this::setMyWord);
        table.put("dongchin.topic", r -> list(Store.data("topics.json").getAsJsonArray()));
        table.put("dongchin.add", this::addTopic);
        table.put("meet.stage", this::meetStage);
        table.put("report.post", this::report);
    }

    /** The member's main photo; the stand-in approves it at once. */
    private JsonObject addMainPhoto(Request r) throws IOException {
        Member member = store.member(r.number("mem_no"));
        Request.Upload upload = r.file("upload_file[1]");
        if (member == null || upload == null) {
            return Reply.fail("사진을 올리지 못했습니다.");
        }
        member.mem_mphoto = store.savePhoto(member.mem_no, upload.data);
        member.mem_isphoto = "A";
        JsonObject reply = Reply.ok();
        reply.addProperty("file_path", member.mem_mphoto);
        return reply;
    }

    /** A new gallery post with its subject. */
    private JsonObject addPhoto(Request r) throws IOException {
        Member member = store.member(r.number("mem_no"));
        Request.Upload upload = r.file("upload_file[1]");
        if (member == null || upload == null) {
            return Reply.fail("사진을 올리지 못했습니다.");
        }
        Store.Photo photo = new Store.Photo();
        photo.bbs_no = ++store.lastBbsNo;
        photo.mem_no = member.mem_no;
        photo.subject = r.text("subject") == null ? "" : r.text("subject");
        photo.file_path = store.savePhoto(member.mem_no, upload.data);
        photo.reg_date = Store.now();
        store.photos.add(photo);
        JsonObject reply = Reply.ok();
        reply.addProperty("bbs_no", photo.bbs_no);
        reply.addProperty("file_path", photo.file_path);
        return reply;
    }

    private Store.Photo photo(int bbsNo) {
        for (Store.Photo photo : store.photos) {
            if (photo.bbs_no == bbsNo) {
                return photo;
            }
        }
        return null;
    }

    /** The owner, known by the device the request comes from, deletes the photo, its file and its comments. */
    private JsonObject deletePhoto(Request r) throws IOException {
        Store.Photo photo = photo(r.number("bbs_no"));
        if (photo == null || Social.byDevice(r, store.member(photo.mem_no)) == null) {
            return Reply.fail("사진을 지울 수 없습니다.");
        }
        store.photos.remove(photo);
        social.comments.removeIf(comment -> comment.bbs_no == photo.bbs_no);
        social.photoReads.remove(photo.bbs_no);
        Path file = store.file(photo.file_path);
        if (file != null) {
            Files.deleteIfExists(file);
        }
        return Reply.ok();
    }

    /** A member's gallery photos, newest first (MemberPhotoData). */
    private JsonObject photoList(Request r) {
        Member owner = store.member(r.number("mem_no"));
        if (owner == null) {
            return Reply.fail(NO_MEMBER);
        }
        return Reply.page(r, photoRows(owner));
    }

    private List<JsonObject> photoRows(Member owner) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Photo photo : store.photos) {
            if (photo.mem_no != owner.mem_no) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("bbs_no", photo.bbs_no);
            row.addProperty("mem_no", owner.mem_no);
            row.addProperty("mem_nick", owner.mem_nick);
            row.addProperty("mem_age", Social.age(owner));
            row.addProperty("mem_area", Social.addr(owner));
            row.addProperty("mem_isphoto", owner.mem_isphoto);
            row.addProperty("file_path", photo.file_path);
            row.addProperty("subject", photo.subject);
            row.addProperty("reg_date", photo.reg_date);
            row.addProperty("read_cnt", social.photoReads.getOrDefault(photo.bbs_no, 0));
            int replies = 0;
            int unseen = 0;
            for (Social.Comment comment : social.comments) {
                if (comment.bbs_no == photo.bbs_no) {
                    replies++;
                    unseen += comment.seen ? 0 : 1;
                }
            }
            row.addProperty("reply_cnt", replies);
            row.addProperty("new_reply_cnt", unseen);
            rows.add(0, row);
        }
        return rows;
    }

    /** Comments on a photo, newest first. A reader other than the owner counts as a read; the owner's reading marks them seen. */
    private JsonObject photoReplies(Request r) {
        Store.Photo photo = photo(r.number("bbs_no"));
        Member viewer = store.member(r.number("mem_no"));
        if (photo == null || viewer == null) {
            return Reply.fail("사진이 없습니다.");
        }
        if (viewer.mem_no != photo.mem_no) {
            social.photoReads.merge(photo.bbs_no, 1, Integer::sum);
        }
        List<JsonObject> rows = new ArrayList<>();
        boolean replied = false;
        for (Social.Comment comment : social.comments) {
            Member author = store.member(comment.mem_no);
            if (comment.bbs_no != photo.bbs_no || (author != viewer && !social.shown(viewer, author))) {
                continue;
            }
            replied |= author == viewer;
            if (viewer.mem_no == photo.mem_no) {
                comment.seen = true;
            }
            rows.add(0, commentRow(comment, author));
        }
        JsonObject reply = Reply.page(r, rows);
        reply.addProperty("yn_reply", replied ? "Y" : "N");
        return reply;
    }

    private static JsonObject commentRow(Social.Comment comment, Member author) {
        JsonObject row = new JsonObject();
        row.addProperty("reply_no", comment.reply_no);
        row.addProperty("mem_no", author.mem_no);
        row.addProperty("mem_nick", author.mem_nick);
        row.addProperty("mem_age", Social.age(author));
        row.addProperty("mem_gen", author.mem_gen);
        row.addProperty("mem_area", Social.addr(author));
        row.addProperty("mem_isphoto", author.mem_isphoto);
        row.addProperty("img_path", author.mem_mphoto);
        row.addProperty("content", comment.content);
        row.addProperty("reg_date", comment.reg_date);
        return row;
    }

    private JsonObject addPhotoReply(Request r) {
        Store.Photo photo = photo(r.number("bbs_no"));
        Member author = store.member(r.number("mem_no"));
        String content = r.text("content") == null ? null : r.text("content").trim();
        if (photo == null || author == null) {
            return Reply.fail("사진이 없습니다.");
        }
        if (content == null || content.isEmpty()) {
            return Reply.fail("댓글을 입력해 주세요.");
        }
        if (social.blocked(photo.mem_no, author.mem_no) || social.blocked(author.mem_no, photo.mem_no)) {
            return Reply.fail("댓글을 남길 수 없는 회원입니다.");
        }
        Social.Comment comment = new Social.Comment();
        comment.reply_no = ++social.lastReply;
        comment.bbs_no = photo.bbs_no;
        comment.mem_no = author.mem_no;
        comment.content = content;
        comment.reg_date = Store.now();
        comment.seen = author.mem_no == photo.mem_no;
        social.comments.add(comment);
        JsonObject reply = Reply.ok();
        reply.add("reply_info", commentRow(comment, author));
        return reply;
    }

    /** The comment's author or the photo's owner, known by the device the request comes from, deletes it. */
    private JsonObject deletePhotoReply(Request r) {
        for (Social.Comment comment : social.comments) {
            Store.Photo photo = photo(comment.bbs_no);
            if (comment.reply_no == r.number("reply_no")
                    && Social.byDevice(r, store.member(comment.mem_no), photo == null ? null : store.member(photo.mem_no)) != null) {
                social.comments.remove(comment);
                return Reply.ok();
            }
        }
        return Reply.fail("댓글을 지울 수 없습니다.");
    }

    /** Members viewer may see in lists: shown, not viewer, of the given gender (any when null). */
    private List<Member> others(Member viewer, String gen) {
        List<Member> list = new ArrayList<>();
        for (Member member : store.members.values()) {
            if (member != viewer && social.shown(viewer, member) && (gen == null || gen.equals(member.mem_gen))) {
                list.add(member);
            }
        }
        return list;
    }

    private List<Member> opposite(Member viewer) {
        return others(viewer, Social.opposite(viewer.mem_gen));
    }

    private static Comparator<Member> byLastLogin() {
        return Comparator.comparing((Member member) -> String.valueOf(member.last_date)).reversed();
    }

    private boolean isNew(Member member) {
        return member.reg_date != null
                && member.reg_date.compareTo(LocalDateTime.now().minusDays(NEW_DAYS).format(Store.DATE)) >= 0;
    }

    /** A member row with photo under the given key and, for a viewer, whether they are friends and already chat. */
    private JsonObject row(Member viewer, Member member, String photoKey) {
        JsonObject row = Social.card(member);
        row.addProperty(photoKey, member.mem_mphoto);
        if (viewer != null) {
            row.addProperty("yn_friend", social.isFriend(viewer.mem_no, member.mem_no) ? "Y" : "N");
            row.addProperty("yn_chat", social.room(viewer.mem_no, member.mem_no) != null ? "Y" : "N");
        }
        return row;
    }

    /**
     * Members of mem_gen (all when logged out) by last login, filtered by region and age band. A
     * filter needs a man's membership (need_fam), then the radar item (need_item: the page comes
     * as list_top, which the app shows blurred).
     */
    private JsonObject userList(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        String gen = r.text("mem_gen");
        boolean filtered = viewer != null && (r.text("mem_addr1") != null || r.text("mem_age") != null);
        if (filtered && Meetings.needFam(viewer)) {
            return gate("need_fam");
        }
        List<Member> members = others(viewer, "M".equals(gen) || "F".equals(gen) ? gen : null);
        members.sort(byLastLogin());
        List<JsonObject> rows = new ArrayList<>();
        for (Member member : members) {
            if (Social.regionMatches(r.text("mem_addr1"), member) && Social.ageMatches(r.text("mem_age"), Social.age(member))) {
                JsonObject row = row(viewer, member, "photo");
                row.addProperty("mem_lastup_date", member.last_date);
                rows.add(row);
            }
        }
        JsonObject reply = Reply.page(r, rows);
        if (filtered && store.meetings.item(viewer.mem_no, "6") == null) {
            reply.add("list_top", reply.remove("list"));
            reply.addProperty("need_item", true);
        }
        return reply;
    }

    /** A reply that only raises one of the gate flags (api.md §0). */
    private static JsonObject gate(String flag) {
        JsonObject reply = Reply.ok();
        reply.addProperty(flag, true);
        return reply;
    }

    /**
     * Opposite-sex members who joined in the last NEW_DAYS days, newest first. A man opens them
     * with the membership (need_fam) and the new-member item (need_item).
     */
    private JsonObject newbieList(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        if (viewer == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<Member> members = opposite(viewer);
        members.removeIf(member -> !isNew(member));
        members.sort(Comparator.comparing((Member member) -> member.reg_date).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Member member : members) {
            JsonObject row = row(viewer, member, "mphoto");
            row.addProperty("mem_join_date", member.reg_date);
            rows.add(row);
        }
        JsonObject reply = Reply.page(r, rows);
        reply.addProperty("need_fam", Meetings.needFam(viewer));
        reply.addProperty("need_item", "M".equals(viewer.mem_gen) && store.meetings.item(viewer.mem_no, "18") == null);
        return reply;
    }

    /**
     * Gallery photos of opposite-sex members, newest first, filtered by region and age band; yn_reply
     * is whether the viewer commented. A man needs the membership (need_fam), a filter the radar
     * item (need_item).
     */
    private JsonObject picsList(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        if (viewer == null) {
            return Reply.fail(NO_MEMBER);
        }
        if (Meetings.needFam(viewer)) {
            return gate("need_fam");
        }
        if ((r.text("mem_addr1") != null || r.text("mem_age") != null) && store.meetings.item(viewer.mem_no, "6") == null) {
            return gate("need_item");
        }
        List<Member> owners = opposite(viewer);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Photo photo : store.photos) {
            Member owner = store.member(photo.mem_no);
            if (!owners.contains(owner) || !Social.regionMatches(r.text("mem_addr1"), owner)
                    || !Social.ageMatches(r.text("mem_age"), Social.age(owner))) {
                continue;
            }
            JsonObject row = Social.card(owner);
            row.addProperty("mem_birth", owner.mem_birth);
            row.addProperty("mem_last_date", owner.last_date);
            row.addProperty("title", photo.subject);
            row.addProperty("bbs_no", photo.bbs_no);
            row.addProperty("file_path", photo.file_path);
            boolean replied = false;
            for (Social.Comment comment : social.comments) {
                replied |= comment.bbs_no == photo.bbs_no && comment.mem_no == viewer.mem_no;
            }
            row.addProperty("yn_reply", replied ? "Y" : "N");
            rows.add(0, row);
        }
        return Reply.page(r, rows);
    }

    /** Active members who joined today. */
    private JsonObject newMemberCount(Request r) {
        String today = Store.now().substring(0, 10);
        int count = 0;
        for (Member member : others(null, null)) {
            count += member.reg_date != null && member.reg_date.startsWith(today) ? 1 : 0;
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("new_cnt", count);
        return reply;
    }

    /** One opposite-sex member, drawn at random from those who joined in the last NEW_DAYS days. */
    private JsonObject randomNewMember(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        if (viewer == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<Member> members = opposite(viewer);
        members.removeIf(member -> !isNew(member));
        if (members.isEmpty()) {
            return Reply.fail("");
        }
        JsonObject reply = Reply.ok();
        reply.add("info", row(null, members.get(ThreadLocalRandom.current().nextInt(members.size())), "mphoto"));
        return reply;
    }

    /** Up to five opposite-sex members to introduce, those with an approved photo first, then by last login. */
    private JsonObject introduceMembers(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        if (viewer == null) {
            return Reply.fail(NO_MEMBER);
        }
        List<Member> members = opposite(viewer);
        members.sort(Comparator.comparing((Member member) -> !"A".equals(member.mem_isphoto)).thenComparing(byLastLogin()));
        JsonArray list = new JsonArray();
        for (Member member : members.subList(0, Math.min(5, members.size()))) {
            list.add(row(null, member, "mphoto"));
        }
        return list(list);
    }

    /**
     * The opposite-sex member whose style detail is mem_style, in the region and age band asked
     * (matching_kind 1); failing that the one logged in last (matching_kind 2).
     */
    private JsonObject myStyle(Request r) {
        String gen = Social.opposite(r.text("my_gen"));
        List<Member> members = gen == null ? new ArrayList<>() : others(null, gen);
        if (members.isEmpty()) {
            return Reply.fail("소개할 회원이 없습니다.");
        }
        members.sort(byLastLogin());
        Member found = null;
        for (Member member : members) {
            String[] codes = social.profile(member).str_profile.split(",");
            if (found == null && codes[STYLE].equals(r.text("mem_style")) && Social.regionMatches(r.text("mem_addr1"), member)
                    && Social.ageMatches(r.text("mem_age"), Social.age(member))) {
                found = member;
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("matching_kind", found != null ? 1 : 2);
        Member member = found != null ? found : members.get(0);
        JsonObject info = row(null, member, "mphoto");
        info.addProperty("mem_style", social.profile(member).str_profile.split(",")[STYLE]);
        reply.add("mem_info", info);
        return reply;
    }

    /** MemberData: the profile and gallery; an own profile adds the phone and login id. */
    private JsonObject memberData(Member member, boolean own) {
        Social.Profile profile = social.profile(member);
        JsonObject data = Social.card(member);
        data.addProperty("mem_type", member.mem_type);
        data.addProperty("mem_birthdate", member.mem_birth);
        data.addProperty("mem_mphoto", member.mem_mphoto);
        data.addProperty("myword", profile.myword);
        data.addProperty("mytopic", profile.topic_txt);
        data.addProperty("str_profile", profile.str_profile);
        JsonArray photos = new JsonArray();
        photoRows(member).forEach(photos::add);
        data.add("photo_list", photos);
        if (own) {
            data.addProperty("mem_mobile", member.mem_mobile);
            data.addProperty("mem_id", member.mem_id);
        }
        return data;
    }

    private JsonObject ownProfile(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        JsonObject reply = Reply.ok();
        reply.add("mem", memberData(member, true));
        return reply;
    }

    /** Another member's profile. The view is recorded for who-viewed-me unless the viewer is paused or withdrawn. */
    private JsonObject dstProfile(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        Member member = store.member(r.number("dst_no"));
        if (member == null || "E".equals(member.inactive_type)) {
            return Reply.fail("탈퇴한 회원입니다.");
        }
        if (member.inactive_type != null) {
            return Reply.fail("휴면 중인 회원입니다.");
        }
        if (viewer != null && viewer != member && viewer.inactive_type == null) {
            Social.Visit visit = social.visit(member.mem_no, viewer.mem_no);
            if (visit == null) {
                visit = new Social.Visit();
                visit.mem_no = member.mem_no;
                visit.visitor = viewer.mem_no;
                social.visits.add(visit);
            }
            visit.count++;
            visit.last_date = Store.now();
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("need_fan", viewer == null || !social.isFriend(viewer.mem_no, member.mem_no));
        reply.addProperty("need_meet", viewer != null && !store.meetings.asked(viewer.mem_no, member.mem_no));
        reply.add("mem", memberData(member, false));
        return reply;
    }

    /** The member's profile fields at the top level (str_profile is what the card reads). */
    private JsonObject userProfile(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        JsonObject reply = Reply.ok();
        memberData(member, false).entrySet().forEach(entry -> reply.add(entry.getKey(), entry.getValue()));
        return reply;
    }

    /** need_fan is false once mem_no has added dst_no as a friend. */
    private JsonObject checkMyFan(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null || store.member(r.number("dst_no")) == null) {
            return Reply.fail(NO_MEMBER);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("need_fan", !social.isFriend(member.mem_no, r.number("dst_no")));
        return reply;
    }

    /** Account state and settings of any member; a withdrawn or removed one answers is_del. */
    private JsonObject memberInfo(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null || "E".equals(member.inactive_type)) {
            JsonObject reply = Reply.fail("탈퇴한 회원입니다.");
            reply.addProperty("is_del", true);
            return reply;
        }
        JsonObject info = new JsonObject();
        info.addProperty("mem_type", member.mem_type);
        info.addProperty("is_vip", store.meetings.vip(member.mem_no) ? 1 : 0);
        info.addProperty("mem_isphoto", member.mem_isphoto);
        info.addProperty("recv_msg_type", member.recv_msg_type);
        info.addProperty("newbie_propose", member.newbie_propose);
        info.addProperty("dongchin_auto", member.dongchin_auto);
        JsonObject reply = Reply.ok();
        reply.addProperty("mem_type", member.mem_type);
        reply.add("mem_info", info);
        return reply;
    }

    /**
     * My page counters: new visitors since who-viewed-me was last opened, unread messages, friend
     * requests not yet looked at, unseen comments on my photos, meeting requests not yet answered;
     * then coins, VIP and the daily real-time auto-join flag (Store.meetings), and today's canned
     * greetings and meeting requests against the daily quota (send.my.style).
     */
    private JsonObject myHome(Request r) throws IOException {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        String seen = social.visitsSeen.getOrDefault(member.mem_no, "");
        int visits = 0;
        for (Social.Visit visit : social.visits) {
            visits += visit.mem_no == member.mem_no && visit.last_date.compareTo(seen) > 0
                    && social.shown(member, store.member(visit.visitor)) ? 1 : 0;
        }
        int unread = 0;
        for (Social.Message message : social.messages) {
            unread += message.to == member.mem_no && !message.read && social.shown(member, store.member(message.from)) ? 1 : 0;
        }
        int fans = 0;
        for (Social.Friend friend : social.friends) {
            fans += friend.dst_no == member.mem_no && !friend.seen && !social.isFriend(member.mem_no, friend.own_no)
                    && social.shown(member, store.member(friend.own_no)) ? 1 : 0;
        }
        int replies = 0;
        for (Social.Comment comment : social.comments) {
            Store.Photo photo = photo(comment.bbs_no);
            replies += !comment.seen && photo != null && photo.mem_no == member.mem_no ? 1 : 0;
        }
        int meets = 0;
        for (Meetings.Request request : store.meetings.requests) {
            meets += request.recv_no == member.mem_no && request.state.equals("W")
                    && social.shown(member, store.member(request.mem_no)) ? 1 : 0;
        }
        JsonObject info = new JsonObject();
        info.addProperty("visit_cnt", visits);
        info.addProperty("msg_cnt", unread);
        info.addProperty("fan_cnt", fans);
        info.addProperty("reply_cnt", replies);
        info.addProperty("meet_cnt", meets);
        info.addProperty("mem_coin", store.meetings.coins(member.mem_no));
        info.addProperty("is_vip", store.meetings.vip(member.mem_no) ? 1 : 0);
        info.addProperty("mem_type", member.mem_type);
        info.addProperty("dongchin_auto", member.dongchin_auto);
        info.addProperty("yn_rtm_auto_daily", store.meetings.dailyJoin.getOrDefault(member.mem_no, "N"));
        info.addProperty("newbie_propose", member.newbie_propose);
        info.addProperty("recv_msg_type", member.recv_msg_type);
        info.addProperty("need_idpw", member.mem_id == null);
        info.add("mystyle_list1", social.sentToday(member.mem_no, "greating"));
        info.add("mystyle_list2", social.sentToday(member.mem_no, "meetting"));
        info.addProperty("mystyle_cnt", info.getAsJsonArray("mystyle_list1").size() + info.getAsJsonArray("mystyle_list2").size());
        info.addProperty("mystyle_max_cnt", Social.myStyleMax());
        JsonObject reply = Reply.ok();
        reply.add("info", info);
        return reply;
    }

    private JsonObject modifyRegion(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null || r.text("mem_addr1") == null) {
            return Reply.fail("지역을 선택해 주세요.");
        }
        member.mem_addr1 = r.text("mem_addr1");
        member.mem_addr2 = r.text("mem_addr2");
        return Reply.ok();
    }

    /** All 14 detail codes at once, each a number (even for men, odd for women as the app encodes them). */
    private JsonObject modifyProfile(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        String[] codes = new String[PROFILE_KEYS.length];
        for (int i = 0; i < codes.length; i++) {
            if (r.number(PROFILE_KEYS[i]) < 0) {
                return Reply.fail("상세 프로필을 다시 선택해 주세요.");
            }
            codes[i] = String.valueOf(r.number(PROFILE_KEYS[i]));
        }
        social.profile(member).str_profile = String.join(",", codes);
        return Reply.ok();
    }

    private JsonObject setMyWord(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail(NO_MEMBER);
        }
        social.profile(member).myword = r.text("myword") == null ? "" : r.text("myword");
        return Reply.ok();
    }

    /** Posts (or replaces) the member's talk topic, shown on the meeting place and as mytopic. */
    private JsonObject addTopic(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null || r.text("topic_txt") == null) {
            return Reply.fail("대화 주제를 선택해 주세요.");
        }
        Social.Profile profile = social.profile(member);
        profile.topic_type = r.text("topic_type");
        profile.topic_idx = r.text("topic_idx");
        profile.topic_name = r.text("topic_name");
        profile.topic_txt = r.text("topic_txt");
        profile.topic_date = Store.now();
        return Reply.ok();
    }

    /** Talk topics of opposite-sex members (all for a guest), newest first, filtered by age band and region. */
    private JsonObject meetStage(Request r) {
        Member viewer = store.member(r.number("mem_no"));
        List<Member> members = viewer == null ? others(null, null) : opposite(viewer);
        members.removeIf(member -> social.profile(member).topic_date == null || !Social.ageMatches(r.text("mem_age"), Social.age(member))
                || !Social.regionMatches(r.text("mem_addr1"), member)
                || (r.text("mem_addr2") != null && !r.text("mem_addr2").equals(member.mem_addr2)));
        members.sort(Comparator.comparing((Member member) -> social.profile(member).topic_date).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Member member : members) {
            JsonObject row = Social.card(member);
            row.addProperty("mem_mphoto", member.mem_mphoto);
            row.addProperty("mem_last_date", member.last_date);
            row.addProperty("topic_txt", social.profile(member).topic_txt);
            row.addProperty("topic_type", social.profile(member).topic_type);
            rows.add(row);
        }
        JsonObject reply = Reply.page(r, rows);
        if (viewer != null) {
            reply.addProperty("dongchin_auto", viewer.dongchin_auto);
        }
        return reply;
    }

    /** Kept for the operators, and printed where the person running the server reads it. */
    private JsonObject report(Request r) {
        Member member = store.member(r.number("mem_no"));
        Member target = store.member(r.number("dst_no"));
        if (member == null || target == null || r.number("cause_no") < 1) {
            JsonObject reply = Reply.fail("신고 사유를 선택해 주세요.");
            reply.addProperty("msg", reply.get("errmsg").getAsString());
            return reply;
        }
        JsonObject report = new JsonObject();
        report.addProperty("idx", social.reports.size() + 1);
        for (String key : new String[] {"mem_no", "dst_no", "cause_no", "cause_msg", "content"}) {
            report.addProperty(key, r.text(key));
        }
        report.addProperty("reg_date", Store.now());
        social.reports.add(report);
        System.out.println("[report] " + report);
        return Reply.ok();
    }

    private static JsonObject list(JsonArray list) {
        JsonObject reply = Reply.ok();
        reply.add("list", list);
        return reply;
    }
}
