package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * One account as the server keeps it (field names as the API sends them). inactive_type is "D"
 * (paused), "E" (withdrawn, in grace) or null; caution_type "D" means blocked.
 */
public final class Member {

    int mem_no;
    int mem_type = 1;
    String mem_id;
    String mem_pw;
    String mem_nick;
    String mem_gen;
    String mem_birth;
    String mem_mobile;
    String mem_mobile_co;
    String mem_addr1;
    String mem_addr2;
    String by_order;
    String mem_isphoto = "N";
    String mem_mphoto = "";
    String inactive_type;
    String caution_type;
    int leave_type_no = -1;
    /** Device ids trusted for id/password login: the join device and ones confirmed by SMS. */
    List<String> devices = new ArrayList<>();
    String push_token;
    String app_kind;
    String app_ver;
    String yn_msg_auto_agree;
    String welcome_msg;
    String pcode;
    String dongchin_auto = "N";
    String newbie_propose = "Y";
    String recv_msg_type = "1";
    String reg_date;
    String last_date;

    /** A successful login reply: result, errmsg and the UserData fields. */
    JsonObject userData() {
        JsonObject reply = Reply.ok();
        reply.addProperty("inactive_type", inactive_type);
        reply.addProperty("mem_no", mem_no);
        reply.addProperty("mem_type", mem_type);
        reply.addProperty("mem_mobile", mem_mobile);
        reply.addProperty("mem_id", mem_id);
        reply.addProperty("mem_gen", mem_gen);
        reply.addProperty("mem_birthdate", mem_birth);
        return reply;
    }
}
