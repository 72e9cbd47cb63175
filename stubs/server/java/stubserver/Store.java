package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Part of the stand-in for the app's backend API server (see ApiServer).
 * The server's own data: accounts, gallery photos, inquiries and counters, kept in memory and
 * written to store.json in the data directory after each call, so a restart keeps them.
 * Uploaded image files lie under upload/ in the same directory. Phone codes live in memory only.
 * Fields that parts of the API add go here too; an older store.json without them loads with
 * their initial values.
 */
public final class Store {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_MILLIS = 3 * 60 * 1000;

    /** A gallery post (photo.add). */
    static final class Photo {
        int bbs_no;
        int mem_no;
        String subject;
        String file_path;
        String reg_date;
    }

    /** A phone code sent for one purpose (auth_type). */
    private static final class Code {
        String code;
        long expires;
        boolean confirmed;
    }

    int lastMemNo;
    int lastBbsNo;
    int lastFileNo;
    Map<Integer, Member> members = new LinkedHashMap<>();
    List<Photo> photos = new ArrayList<>();
    List<JsonObject> inquiries = new ArrayList<>();
    Map<String, Integer> stats = new TreeMap<>();
    Meetings meetings = new Meetings();
    Social social = new Social();

    private transient Path dir;
    private transient Map<String, Code> codes = new HashMap<>();

    private Store() {
    }

    static Store open(Path dir) throws IOException {
        Path file = dir.resolve("store.json");
        Store store = Files.exists(file)
                ? GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Store.class)
                : new Store();
        store.dir = dir;
        Files.createDirectories(dir);
        return store;
    }

    void save() throws IOException {
        Path temp = dir.resolve("store.json.tmp");
        Files.writeString(temp, GSON.toJson(this), StandardCharsets.UTF_8);
        Files.move(temp, dir.resolve("store.json"), StandardCopyOption.ATOMIC_MOVE);
    }

    /** Read-only data shipped beside the server (stubs/server/data/NAME). */
    static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(Files.readString(ApiServer.DATA_FILES.resolve(name), StandardCharsets.UTF_8));
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    public Member member(int memNo) {
        return members.get(memNo);
    }

    Member memberByPhone(String phone) {
        String digits = digits(phone);
        for (Member member : members.values()) {
            if (!digits.isEmpty() && digits.equals(digits(member.mem_mobile))) {
                return member;
            }
        }
        return null;
    }

    Member memberById(String memId) {
        for (Member member : members.values()) {
            if (memId != null && memId.equals(member.mem_id)) {
                return member;
            }
        }
        return null;
    }

    /** Makes a 5-digit code (what the app's SmsAuthReceiver reads from the SMS) for (phone, purpose), valid 3 minutes; prints it, since no SMS can go out. */
    void sendCode(String phone, String authType) {
        Code code = new Code();
        code.code = String.format("%05d", ThreadLocalRandom.current().nextInt(100000));
        code.expires = System.currentTimeMillis() + CODE_MILLIS;
        codes.put(digits(phone) + "|" + authType, code);
        System.out.println("[SMS] to " + phone + " (" + authType + "): code " + code.code);
    }

    /** True when randNum is the live code for (phone, purpose); marks it confirmed. */
    boolean checkCode(String phone, String authType, String randNum) {
        Code code = codes.get(digits(phone) + "|" + authType);
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(randNum)) {
            return false;
        }
        code.confirmed = true;
        return true;
    }

    /** Uses up the code: true when randNum is the live code, or randNum is null and the code was confirmed. */
    boolean takeCode(String phone, String authType, String randNum) {
        String key = digits(phone) + "|" + authType;
        Code code = codes.get(key);
        if (code == null || code.expires < System.currentTimeMillis()
                || (randNum == null ? !code.confirmed : !code.code.equals(randNum))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /** Stores an uploaded image and returns the path, relative to the host, that serves it. */
    String savePhoto(int memNo, byte[] data) throws IOException {
        String path = "upload/photo/" + memNo + "_" + (++lastFileNo) + ".jpg";
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, data);
        return path;
    }

    /** The stored upload at a path relative to the host, or null outside upload/. */
    Path file(String path) {
        Path file = dir.resolve(path).normalize();
        return file.startsWith(dir.resolve("upload").normalize()) ? file : null;
    }

    /** Counts one event of a statistic (push conversions, installs, ...). */
    void count(String key) {
        stats.merge(key, 1, Integer::sum);
    }
}
