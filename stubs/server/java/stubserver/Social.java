package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * What members do with each other (api.md §2, §3, §5): profile texts and talk topics, friends,
 * blocks, profile visits, chat rooms and their messages, photo comments and reads, reports. Kept
 * in Store.social and saved with the store.
 */
final class Social {

    /** The profile parts a member edits beyond the account: intro, 14 detail codes, talk topic. */
    static final class Profile {
        String myword = "";
        String str_profile;
        String topic_type;
        String topic_idx;
        String topic_name;
        String topic_txt;
        String topic_date;
    }

    /** own_no added dst_no as a friend; seen once dst_no has looked at their friend requests. */
    static final class Friend {
        int own_no;
        int dst_no;
        String reg_date;
        boolean seen;
    }

    /** mem_no blocked dst_no. */
    static final class Block {
        int mem_no;
        int dst_no;
        String reg_date;
    }

    /** visitor looked at mem_no's profile count times, last at last_date. */
    static final class Visit {
        int mem_no;
        int visitor;
        int count;
        String last_date;
    }

    /** A conversation of two members; clearedN hides messages up to that number from memN. */
    static final class Room {
        int idx;
        int mem1;
        int mem2;
        int cleared1;
        int cleared2;
        String lastup_date;

        int other(int memNo) {
            return memNo == mem1 ? mem2 : mem1;
        }

        int cleared(int memNo) {
            return memNo == mem1 ? cleared1 : cleared2;
        }
    }

    static final class Message {
        int no;
        int room;
        int from;
        int to;
        String content;
        /** "greating" or "meetting" for the canned greeting and meeting request, else "". */
        String add_info = "";
        String reg_date;
        boolean read;
    }

    /** A comment on a gallery photo; seen once the photo's owner has read it. */
    static final class Comment {
        int reply_no;
        int bbs_no;
        int mem_no;
        String content;
        String reg_date;
        boolean seen;
    }

    private static final int PROFILE_CODES = 14;

    int lastRoom;
    int lastMessage;
    int lastReply;
    Map<Integer, Profile> profiles = new HashMap<>();
    List<Friend> friends = new ArrayList<>();
    List<Block> blocks = new ArrayList<>();
    List<Visit> visits = new ArrayList<>();
    List<Room> rooms = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    /** Reads of each gallery photo (bbs_no) by members other than its owner. */
    Map<Integer, Integer> photoReads = new HashMap<>();
    /** When each member last opened who-viewed-me; later visits count as new. */
    Map<Integer, String> visitsSeen = new HashMap<>();
    List<JsonObject> reports = new ArrayList<>();

    /** The member's profile; a new one holds the first option of every detail (even codes for men, odd for women). */
    Profile profile(Member member) {
        return profiles.computeIfAbsent(member.mem_no, memNo -> {
            Profile profile = new Profile();
            profile.str_profile = String.join(",", Collections.nCopies(PROFILE_CODES, "F".equals(member.mem_gen) ? "1" : "0"));
            return profile;
        });
    }

    Friend friend(int ownNo, int dstNo) {
        for (Friend friend : friends) {
            if (friend.own_no == ownNo && friend.dst_no == dstNo) {
                return friend;
            }
        }
        return null;
    }

    boolean isFriend(int ownNo, int dstNo) {
        return friend(ownNo, dstNo) != null;
    }

    Block block(int memNo, int dstNo) {
        for (Block block : blocks) {
            if (block.mem_no == memNo && block.dst_no == dstNo) {
                return block;
            }
        }
        return null;
    }

    boolean blocked(int memNo, int dstNo) {
        return block(memNo, dstNo) != null;
    }

    void addBlock(int memNo, int dstNo) {
        if (!blocked(memNo, dstNo)) {
            Block block = new Block();
            block.mem_no = memNo;
            block.dst_no = dstNo;
            block.reg_date = Store.now();
            blocks.add(block);
        }
    }

    Visit visit(int memNo, int visitor) {
        for (Visit visit : visits) {
            if (visit.mem_no == memNo && visit.visitor == visitor) {
                return visit;
            }
        }
        return null;
    }

    Room room(int idx) {
        for (Room room : rooms) {
            if (room.idx == idx) {
                return room;
            }
        }
        return null;
    }

    Room room(int memNo, int dstNo) {
        for (Room room : rooms) {
            if ((room.mem1 == memNo && room.mem2 == dstNo) || (room.mem1 == dstNo && room.mem2 == memNo)) {
                return room;
            }
        }
        return null;
    }

    /** Stores a message from one member to another in their room, made on the first message. */
    Message send(int from, int to, String content, String addInfo) {
        Room room = room(from, to);
        if (room == null) {
            room = new Room();
            room.idx = ++lastRoom;
            room.mem1 = from;
            room.mem2 = to;
            rooms.add(room);
        }
        Message message = new Message();
        message.no = ++lastMessage;
        message.room = room.idx;
        message.from = from;
        message.to = to;
        message.content = content;
        message.add_info = addInfo;
        message.reg_date = Store.now();
        room.lastup_date = message.reg_date;
        messages.add(message);
        return message;
    }

    /** Whom memNo sent the canned greeting ("greating") or meeting request ("meetting") today: send.my.style's daily quota. */
    JsonArray sentToday(int memNo, String addInfo) {
        JsonArray list = new JsonArray();
        for (Message message : messages) {
            if (message.from == memNo && addInfo.equals(message.add_info) && message.reg_date.startsWith(Store.now().substring(0, 10))) {
                list.add(message.to);
            }
        }
        return list;
    }

    /** How many canned greetings and meeting requests a member may send a day (mystyle_max_cnt in data/settings.json). */
    static int myStyleMax() throws IOException {
        return Store.data("settings.json").getAsJsonObject().get("mystyle_max_cnt").getAsInt();
    }

    /** The room's messages that memNo has not deleted, oldest first. */
    List<Message> messages(Room room, int memNo) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.room == room.idx && message.no > room.cleared(memNo)) {
                list.add(message);
            }
        }
        return list;
    }

    /** Hides the room's messages so far from memNo (a later message shows the room again). */
    void clear(Room room, int memNo) {
        if (memNo == room.mem1) {
            room.cleared1 = lastMessage;
        } else {
            room.cleared2 = lastMessage;
        }
    }

    /** Marks the room's messages to memNo read; returns how many were unread. */
    int markRead(Room room, int memNo) {
        int count = 0;
        for (Message message : messages) {
            if (message.room == room.idx && message.to == memNo && !message.read) {
                message.read = true;
                count++;
            }
        }
        return count;
    }

    /** Whether viewer may see member in lists and comments: an active, unblocked account that neither has blocked the other. */
    boolean shown(Member viewer, Member member) {
        return member != null && member.inactive_type == null && !"D".equals(member.caution_type)
                && (viewer == null || (!blocked(viewer.mem_no, member.mem_no) && !blocked(member.mem_no, viewer.mem_no)));
    }

    /** The member (of the given ones) using the request's device; the one logged in last when several share it. */
    static Member byDevice(Request r, Member... candidates) {
        String device = r.text("device_id");
        Member found = null;
        for (Member member : candidates) {
            if (member != null && device != null && member.devices.contains(device)
                    && (found == null || String.valueOf(member.last_date).compareTo(String.valueOf(found.last_date)) > 0)) {
                found = member;
            }
        }
        return found;
    }

    /** Korean age: the years since the birth year, counting the birth year as 1. */
    static int age(Member member) {
        try {
            return LocalDate.now().getYear() - Integer.parseInt(member.mem_birth.trim()) + 1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** "addr1 addr2", e.g. "서울 강남구". */
    static String addr(Member member) {
        String addr = (member.mem_addr1 == null ? "" : member.mem_addr1) + " " + (member.mem_addr2 == null ? "" : member.mem_addr2);
        return addr.trim();
    }

    static String opposite(String gen) {
        return "M".equals(gen) ? "F" : "F".equals(gen) ? "M" : null;
    }

    /** True when the label puts no bound on age or the age lies in it: "20대"/"20" is 20–29, "50대 이상" 50 and up, "20-30" 20 to 30. */
    static boolean ageMatches(String label, int age) {
        if (label == null) {
            return true;
        }
        String[] numbers = label.replaceAll("[^0-9]+", " ").trim().split(" ");
        if (numbers[0].isEmpty()) {
            return true;
        }
        int low = Integer.parseInt(numbers[0]);
        if (numbers.length > 1) {
            return age >= low && age <= Integer.parseInt(numbers[1]);
        }
        return age >= low && (label.contains("이상") || age <= low + 9);
    }

    /** True when there is no region label or the member's region starts with it (or it with the member's first region word). */
    static boolean regionMatches(String label, Member member) {
        return label == null || addr(member).startsWith(label)
                || (member.mem_addr1 != null && !member.mem_addr1.isEmpty() && label.startsWith(member.mem_addr1));
    }

    /** The fields every member row carries: mem_no, mem_nick, mem_gen, mem_age, mem_addr, mem_isphoto. */
    static JsonObject card(Member member) {
        JsonObject card = new JsonObject();
        card.addProperty("mem_no", member.mem_no);
        card.addProperty("mem_nick", member.mem_nick);
        card.addProperty("mem_gen", member.mem_gen);
        card.addProperty("mem_age", age(member));
        card.addProperty("mem_addr", addr(member));
        card.addProperty("mem_isphoto", member.mem_isphoto);
        return card;
    }
}
