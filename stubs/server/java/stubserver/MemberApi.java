package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §2: members, profiles and photos. So far the two photo uploads, which come as the
 * multipart form ImageRetrofit sends (the image in part "upload_file[1]").
 */
final class MemberApi implements ApiServer.Area {

    private final Store store;

    MemberApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("mphoto.add", this::addMainPhoto);
        table.put("photo.add", this::addPhoto);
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
}
