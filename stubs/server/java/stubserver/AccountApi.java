package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * api.md §1: auth, login, join, phone codes and account state (pause, withdrawal, block).
 */
final class AccountApi implements ApiServer.Area {

    private final Store store;
    /** Paused members whose login reply has sent the app to its wake-up prompt (Diapause04). */
    private final Set<Integer> waking = new HashSet<>();

    AccountApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, ApiServer.Call> table) {
        table.put("chk.app.user", this::checkAppUser);
        table.put("chk.app.auth", this::checkAppAuth);
        table.put("simple.login", this::simpleLogin);
        table.put("simple.sign", this::simpleSign);
        table.put("land.page", this::landPage);
        table.put("send.auth.mobile", this::sendAuthMobile);
        table.put("send.auth.mobile.confirm", this::confirmAuthMobile);
        table.put("find.idpw2.auth.mobile.confirm", this::findIdPw);
        table.put("myhome.set.idpw", this::setIdPw);
        table.put("chg.pcode", this::changePcode);
        table.put("set.member.inactive", this::setInactive);
        table.put("return.member.inactive", this::returnInactive);
        table.put("inactive.login", this::inactiveLogin);
        table.put("member.leave", this::leave);
        table.put("set.gcm", this::setGcm);
        table.put("set.msg.auto.agree", this::setMsgAutoAgree);
        table.put("get.newbiew.msg", this::newbieMessages);
        table.put("insert_welcome_msg", this::insertWelcomeMsg);
    }

    private JsonObject checkAppUser(Request r) {
        Member member = store.memberByPhone(r.text("mem_mobile"));
        if (member == null) {
            return Reply.fail("");
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("mem_no", member.mem_no);
        return reply;
    }

    /** The saved login: mem_no (or else the phone) plus the phone; the device it came from is kept. */
    private JsonObject checkAppAuth(Request r) {
        String phone = r.text("mem_mobile");
        String device = r.text("device_id");
        Member member = r.number("mem_no") >= 0 ? store.member(r.number("mem_no")) : store.memberByPhone(phone);
        if (member == null || !Store.digits(member.mem_mobile).equals(Store.digits(phone))) {
            return Reply.fail("");
        }
        // calls naming only a room or photo identify the member by this device
        if (device != null && !member.devices.contains(device)) {
            member.devices.add(device);
        }
        return login(member, null);
    }

    private JsonObject simpleLogin(Request r) {
        Member member = store.memberById(r.text("mem_id"));
        if (member == null || member.mem_pw == null || !member.mem_pw.equals(r.text("mem_pw"))) {
            return Reply.fail("아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        // the password given again at the wake-up prompt ends the pause
        if ("D".equals(member.inactive_type) && waking.remove(member.mem_no)) {
            member.inactive_type = null;
        }
        return login(member, r.text("device_id"));
    }

    /**
     * The reply of every login: a blocked member fails with caution_type "D"; a login from a
     * device the member has not used asks for an SMS check (device_chk "N"). A paused member is
     * sent to the wake-up prompt, whose simple.login then ends the pause.
     */
    private JsonObject login(Member member, String device) {
        if ("D".equals(member.caution_type)) {
            JsonObject reply = Reply.fail("");
            reply.addProperty("mem_no", member.mem_no);
            reply.addProperty("mem_mobile", member.mem_mobile);
            reply.addProperty("caution_type", member.caution_type);
            return reply;
        }
        if ("D".equals(member.inactive_type)) {
            waking.add(member.mem_no);
        }
        JsonObject reply = member.userData();
        if (device != null && !member.devices.contains(device)) {
            reply.addProperty("device_chk", "N");
            reply.addProperty("auth_type", "auth_device");
        } else {
            member.last_date = Store.now();
        }
        return reply;
    }

    private JsonObject simpleSign(Request r) {
        String phone = r.text("mem_mobile");
        String gen = r.text("mem_gen");
        String birth = r.text("mem_birth");
        if (r.text("mem_nick") == null || Store.digits(phone).length() < 10 || !("M".equals(gen) || "F".equals(gen))
                || birth == null || !birth.matches("(19|20)[0-9][0-9]")) {
            return Reply.fail("가입 정보를 다시 확인해 주세요.");
        }
        if (store.memberByPhone(phone) != null) {
            return Reply.fail("이미 가입된 휴대폰 번호입니다.");
        }
        // a code is needed from women, and from anyone who sends one; men whose number the
        // phone itself gave join without one
        String randNum = r.text("rand_num");
        if (!store.takeCode(phone, "sign", randNum) && (randNum != null || gen.equals("F"))) {
            return Reply.fail("인증번호가 일치하지 않습니다.");
        }
        Member member = new Member();
        member.mem_no = ++store.lastMemNo;
        member.mem_nick = r.text("mem_nick");
        member.mem_gen = gen;
        // women never pay (every mem_type 1 gate of the app prompts only men to buy): they join as regular members
        member.mem_type = gen.equals("F") ? 2 : 1;
        member.mem_birth = birth;
        member.mem_mobile = phone;
        member.mem_mobile_co = r.text("mem_mobile_co");
        member.mem_addr1 = r.text("mem_addr1");
        member.mem_addr2 = r.text("mem_addr2");
        member.by_order = r.text("by_order");
        if (r.text("device_id") != null) {
            member.devices.add(r.text("device_id"));
        }
        member.reg_date = Store.now();
        member.last_date = member.reg_date;
        store.members.put(member.mem_no, member);
        return member.userData();
    }

    private JsonObject landPage(Request r) {
        return Reply.ok();
    }

    private JsonObject sendAuthMobile(Request r) {
        String phone = r.text("mem_mobile");
        String type = r.text("auth_type");
        Member member = store.memberByPhone(phone);
        if (Store.digits(phone).length() < 10 || type == null) {
            return Reply.fail("휴대폰 번호를 확인해 주세요.");
        }
        switch (type) {
            case "sign":
                if (member != null) {
                    return Reply.fail("이미 가입된 휴대폰 번호입니다.");
                }
                break;
            case "find_idpw2":
                if (!matchesFindData(member, r)) {
                    return Reply.fail("일치하는 회원 정보가 없습니다.");
                }
                break;
            case "leave":
            case "inactive":
            case "caution":
            case "auth_device":
                if (member == null || (r.number("mem_no") >= 0 && r.number("mem_no") != member.mem_no)) {
                    return Reply.fail("가입된 휴대폰 번호가 아닙니다.");
                }
                break;
            default:
                return Reply.fail("알 수 없는 인증 종류입니다.");
        }
        store.sendCode(phone, type);
        return Reply.ok();
    }

    private static boolean matchesFindData(Member member, Request r) {
        return member != null && member.mem_addr1 != null && member.mem_addr1.equals(r.text("mem_addr1"))
                && member.mem_birth.equals(r.text("mem_birth"));
    }

    private JsonObject confirmAuthMobile(Request r) {
        String phone = r.text("mem_mobile");
        String type = r.text("auth_type");
        if (!store.checkCode(phone, type, r.text("rand_num"))) {
            JsonObject reply = Reply.fail("인증번호가 일치하지 않습니다.");
            reply.addProperty("msg_type", type);
            return reply;
        }
        // the code proves the phone: act on its owner
        Member member = store.memberByPhone(phone);
        if ("caution".equals(type) && member != null) {
            member.caution_type = null;
        } else if ("auth_device".equals(type) && member != null && r.text("device_id") != null
                && !member.devices.contains(r.text("device_id"))) {
            member.devices.add(r.text("device_id"));
        }
        return Reply.ok();
    }

    private JsonObject findIdPw(Request r) {
        String phone = r.text("mem_mobile");
        Member member = store.memberByPhone(phone);
        if (!matchesFindData(member, r)) {
            return Reply.fail("일치하는 회원 정보가 없습니다.");
        }
        if (!store.takeCode(phone, "find_idpw2", r.text("rand_num"))) {
            return Reply.fail("인증번호가 일치하지 않습니다.");
        }
        String device = r.text("device_id");
        if (device != null && !member.devices.contains(device)) {
            member.devices.add(device);
        }
        return login(member, device);
    }

    private JsonObject setIdPw(Request r) {
        Member member = store.member(r.number("mem_no"));
        String memId = r.text("mem_id");
        String password = r.text("passwd1");
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        if (memId == null || password == null) {
            return Reply.fail("아이디와 비밀번호를 입력해 주세요.");
        }
        if (!password.equals(r.text("passwd2"))) {
            return Reply.fail("비밀번호가 서로 다릅니다.");
        }
        Member owner = store.memberById(memId);
        if (owner != null && owner != member) {
            return Reply.fail("이미 사용 중인 아이디입니다.");
        }
        member.mem_id = memId;
        member.mem_pw = password;
        return Reply.ok();
    }

    private JsonObject changePcode(Request r) {
        Member member = store.memberById(r.text("mem_id"));
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        member.pcode = r.text("pcode");
        return Reply.ok();
    }

    /** "D" pauses the account; "E" withdraws it (with the code of send.auth.mobile "leave"). */
    private JsonObject setInactive(Request r) {
        Member member = store.member(r.number("mem_no"));
        String type = r.text("inactive_type");
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        if (!("D".equals(type) || "E".equals(type))) {
            return Reply.fail("잘못된 요청입니다.");
        }
        if (type.equals("E")) {
            if (!store.takeCode(member.mem_mobile, "leave", r.text("rand_num"))) {
                return Reply.fail("인증번호가 일치하지 않습니다.");
            }
            member.leave_type_no = r.number("type_no");
        }
        waking.remove(member.mem_no);
        member.inactive_type = type;
        JsonObject reply = Reply.ok();
        reply.addProperty("inactive_type", type);
        return reply;
    }

    private JsonObject returnInactive(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        member.inactive_type = null;
        return Reply.ok();
    }

    /** Ends a pause with the code of send.auth.mobile "inactive". */
    private JsonObject inactiveLogin(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        if (!store.takeCode(member.mem_mobile, "inactive", r.text("rand_num"))) {
            return Reply.fail("인증번호가 일치하지 않습니다.");
        }
        member.inactive_type = null;
        member.last_date = Store.now();
        return Reply.ok();
    }

    private JsonObject leave(Request r) {
        Member member = store.members.remove(r.number("mem_no"));
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        store.photos.removeIf(photo -> photo.mem_no == member.mem_no);
        return Reply.ok();
    }

    private JsonObject setGcm(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        member.push_token = r.text("token");
        member.app_kind = r.text("app_kind");
        member.app_ver = r.text("ver");
        return Reply.ok();
    }

    private JsonObject setMsgAutoAgree(Request r) {
        Member member = store.member(r.number("mem_no"));
        String agree = r.text("yn_agree");
        if (member == null || !("Y".equals(agree) || "N".equals(agree))) {
            return Reply.fail("회원 정보가 없습니다.");
        }
        member.yn_msg_auto_agree = agree;
        return Reply.ok();
    }

    private JsonObject newbieMessages(Request r) throws IOException {
        JsonObject reply = Reply.ok();
        reply.add("list", Store.data("welcome_messages.json"));
        return reply;
    }

    private JsonObject insertWelcomeMsg(Request r) {
        Member member = store.member(r.number("mem_no"));
        if (member == null || r.text("welcome_msg") == null) {
            return Reply.fail("환영 메시지를 입력해 주세요.");
        }
        member.welcome_msg = r.text("welcome_msg");
        return Reply.ok();
    }
}
