// API stand-in for tests and local runs: the in-memory store behind ApiServer (the API's users, branches,
// articles, exchanges, studies, follows, messages...), seeded from seed.json beside this file, with the seed
// images made at start.
package apistub;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Holds the in-memory state behind ApiServer, loaded once in the constructor from the seed.json
 * resource found through ApiServer's class loader, with each entity list taken directly from the
 * parsed seed. Each seed image value is split on spaces into a hex colour, a width and a height,
 * then rendered as a solid-colour PNG and stored under /static/ in files, the same map that serves
 * uploads. Per-kind id counters start at the highest numeric seed id, so nextId continues from
 * there, and every seed id must parse as an int or the constructor throws. SMS codes are four
 * digits, expire after 600 seconds and are printed to standard output; a matching code is removed
 * once it is used, while lastSms keeps it for tests. Lookups are linear scans; the public ones
 * synchronize on the store and the package-private ones do not.
 */
public class Store {

    // ---- entities (field names as the app reads them; paths are stored, never absolute URLs) ----

    public static class User {
        public String user_id, mobile, token, nickname = "", avatar = "", telephone = "", bio = "";
        public String branch_id = "", trade_id = "";
        public List<String> bio_images = new ArrayList<>();
        public int is_perfect, gender = 1, telepri, branch_status, branch_ident;
        public long createtime;
    }

    /** A node of the region tree (province, city, area) or the trade tree (parent, child); also a study category. */
    public static class Node {
        public String id, name;
        public List<Node> children = new ArrayList<>();
    }

    public static class Branch {
        public String id, name, area_id;
    }

    public static class Article {
        public String id, cate_id, user_id, branch_id, title, con, coverimage, reviewer_name = "", reason = "";
        public List<String> images = new ArrayList<>();
        public int is_open, status, readnum;
        public long createtime;
    }

    public static class Interflow {
        public String id, user_id, branch_id, area_id, trade_id, title, con, reviewer_name = "", reason = "";
        public int is_top, status, readnum;
        public long createtime;
    }

    public static class Study {
        public String id, cate_id, title, coverimage, con;
        public int readnum;
        public long createtime;
    }

    public static class Follow {
        public String user_id, to_user_id;
        public long createtime;
    }

    public static class Praise {
        public String user_id, kind, target_id;
    }

    public static class Message {
        public String id, from_user_id, to_user_id, message;
        public long createtime;
        public boolean read;
    }

    public static class SysMessage {
        public String id, user_id, title, con;
        public long updatetime;
    }

    public static class Banner {
        public String id, image, title, url;
    }

    public static class Basic {
        public String service, privacy, about, contact, service_telephone;
    }

    static class Sms {
        String code;
        long expires;
    }

    /** The shape of seed.json. */
    static class Seed {
        Basic basic;
        Map<String, String> images;
        List<Node> regions, trades, study_cates;
        List<Branch> branches;
        List<User> users;
        List<Article> articles;
        List<Interflow> interflows;
        List<Study> studies;
        List<Banner> banners;
        List<Follow> follows;
        List<Praise> praises;
        List<Message> messages;
        List<SysMessage> sys_messages;
    }

    public final Basic basic;
    public final List<Node> regions, trades, studyCates;
    public final List<Branch> branches;
    public final List<User> users;
    public final List<Article> articles;
    public final List<Interflow> interflows;
    public final List<Study> studies;
    public final List<Banner> banners;
    public final List<Follow> follows;
    public final List<Praise> praises;
    public final List<Message> messages;
    public final List<SysMessage> sysMessages;
    /** Read system message ids per user id. */
    final Map<String, Set<String>> sysRead = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    /** Served files by path: the seed images under /static/ and the uploads under /uploads/. */
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store() {
        Seed s;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        basic = s.basic;
        regions = s.regions;
        trades = s.trades;
        studyCates = s.study_cates;
        branches = s.branches;
        users = s.users;
        articles = s.articles;
        interflows = s.interflows;
        studies = s.studies;
        banners = s.banners;
        follows = s.follows;
        praises = s.praises;
        messages = s.messages;
        sysMessages = s.sys_messages;
        for (Map.Entry<String, String> e : s.images.entrySet()) {
            String[] v = e.getValue().split(" ");
            files.put("/static/" + e.getKey(), png(Integer.parseInt(v[0], 16), Integer.parseInt(v[1]), Integer.parseInt(v[2])));
        }
        for (User u : users) seq("user", u.user_id);
        for (Article a : articles) seq("article", a.id);
        for (Interflow i : interflows) seq("interflow", i.id);
        for (Message m : messages) seq("message", m.id);
        for (SysMessage m : sysMessages) seq("sys", m.id);
    }

    private void seq(String kind, String id) {
        seq.merge(kind, Integer.parseInt(id), Math::max);
    }

    /** The next id of a kind ("user", "article", "interflow", "message", "sys"); ids are never reused. */
    String nextId(String kind) {
        return String.valueOf(seq.merge(kind, 1, Integer::sum));
    }

    String randomHex(int chars) {
        StringBuilder b = new StringBuilder();
        while (b.length() < chars) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- lookups (public ones are for tests) ----

    public synchronized User user(String id) {
        for (User u : users) if (u.user_id.equals(id)) return u;
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User userByToken(String token) {
        for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    public synchronized Article article(String id) {
        for (Article a : articles) if (a.id.equals(id)) return a;
        return null;
    }

    public synchronized Interflow interflow(String id) {
        for (Interflow i : interflows) if (i.id.equals(id)) return i;
        return null;
    }

    Study study(String id) {
        for (Study s : studies) if (s.id.equals(id)) return s;
        return null;
    }

    Branch branch(String id) {
        for (Branch b : branches) if (b.id.equals(id)) return b;
        return null;
    }

    public synchronized boolean follows(String userId, String toUserId) {
        for (Follow f : follows) if (f.user_id.equals(userId) && f.to_user_id.equals(toUserId)) return true;
        return false;
    }

    public synchronized boolean praised(String userId, String kind, String targetId) {
        for (Praise p : praises) if (p.user_id.equals(userId) && p.kind.equals(kind) && p.target_id.equals(targetId)) return true;
        return false;
    }

    /** Messages between two users, oldest first. */
    public synchronized List<Message> messagesBetween(String a, String b) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if ((m.from_user_id.equals(a) && m.to_user_id.equals(b)) || (m.from_user_id.equals(b) && m.to_user_id.equals(a))) list.add(m);
        }
        return list;
    }

    /** The last code sent for (mobile, event), even once used; null when none was sent. */
    public synchronized String smsCode(String mobile, String event) {
        return lastSms.get(mobile + " " + event);
    }

    /** The bytes served at a path (/static/… or /uploads/…), or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** [province, city, area] of an area-level id, or null. */
    Node[] areaPath(String areaId) {
        for (Node p : regions) for (Node c : p.children) for (Node a : c.children) {
            if (a.id.equals(areaId)) return new Node[]{p, c, a};
        }
        return null;
    }

    /** [parent, child] of a child trade id, or null. */
    Node[] tradePath(String tradeId) {
        for (Node p : trades) for (Node c : p.children) if (c.id.equals(tradeId)) return new Node[]{p, c};
        return null;
    }

    String branchName(String branchId) {
        Branch b = branch(branchId);
        return b == null ? "" : b.name;
    }

    String tradeName(String tradeId) {
        Node[] t = tradePath(tradeId);
        return t == null ? "" : t[1].name;
    }

    /** An approved member of the branch. */
    static boolean member(User u, String branchId) {
        return u != null && branchId != null && !branchId.isEmpty() && branchId.equals(u.branch_id) && u.branch_status == 1;
    }

    /** A manager of the branch: approved, ident 1 (chairman) or 2 (manager). */
    static boolean manager(User u, String branchId) {
        return member(u, branchId) && (u.branch_ident == 1 || u.branch_ident == 2);
    }

    // ---- SMS codes ----

    String sendSms(String mobile, String event) {
        Sms s = new Sms();
        s.code = String.valueOf(1000 + random.nextInt(9000));
        s.expires = now() + 600;
        sms.put(mobile + " " + event, s);
        lastSms.put(mobile + " " + event, s.code);
        System.out.println("SMS " + mobile + " " + event + " " + s.code);
        System.out.flush();
        return s.code;
    }

    /** Checks a code and uses it up when it matches. */
    boolean useSms(String mobile, String event, String code) {
        Sms s = sms.get(mobile + " " + event);
        if (s == null || s.expires < now() || !s.code.equals(code)) return false;
        sms.remove(mobile + " " + event);
        return true;
    }

    // ---- a solid-colour PNG ----

    static byte[] png(int rgb, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 255);
                    raw.write(rgb >> 8 & 255);
                    raw.write(rgb & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
