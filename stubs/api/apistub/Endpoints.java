// API stand-in for tests and local runs: every endpoint the app calls, and the HTML pages it shows, each
// doing its work on the Store. Calls arrive one at a time (ApiServer holds the store's lock).
package apistub;

import apistub.ApiServer.Req;
import apistub.Store.Article;
import apistub.Store.Branch;
import apistub.Store.Follow;
import apistub.Store.Interflow;
import apistub.Store.Message;
import apistub.Store.Node;
import apistub.Store.Praise;
import apistub.Store.Study;
import apistub.Store.SysMessage;
import apistub.Store.User;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static apistub.Store.manager;
import static apistub.Store.map;
import static apistub.Store.member;

class Endpoints {

    private static final int PAGE = 15;
    private static final String MOBILE = "^1[3-9]\\d{9}$";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final String[][] CATES = {{"1", "时政要闻"}, {"2", "不忘初心"}, {"3", "支部动态"}, {"4", "建言献策"}, {"5", "支部手册"}};
    /** Paths that need a valid YZB-Token (auth level "yes"). */
    private static final Set<String> AUTH = Set.of("/User/profile",
            "/Article/add", "/Article/edit", "/Article/praise", "/Article/pass", "/Article/nopass", "/Article/del",
            "/Interflow/add", "/Interflow/edit", "/Interflow/mlist", "/Interflow/ulist", "/Interflow/pass",
            "/Interflow/nopass", "/Interflow/del", "/Study/praise", "/Contacts/branch", "/User/follow",
            "/User/info", "/User/newsnum", "/User/followlist", "/User/prinewslist", "/User/oldprinews",
            "/User/addprinews", "/User/sysnewslist", "/User/changemobile", "/User/logoff",
            "/Branch/bartlist", "/Branch/binflist", "/Branch/martlist", "/Branch/uartlist",
            "/Branch/setident", "/Branch/cancelmanager", "/Branch/examine");

    private static final Comparator<Article> NEWEST_ARTICLE = Comparator.comparingLong((Article a) -> a.createtime)
            .thenComparingInt(a -> Integer.parseInt(a.id)).reversed();
    private static final Comparator<Interflow> INTERFLOW_ORDER = Comparator.comparingInt((Interflow i) -> i.is_top)
            .thenComparingLong(i -> i.createtime).thenComparingInt(i -> Integer.parseInt(i.id)).reversed();

    private final Store store;
    /** The request being answered, and its caller (null when anonymous). */
    private Req r;
    private User me;

    Endpoints(Store store) {
        this.store = store;
    }

    /** The reply of an API path, or null for an unknown path. */
    Object call(String path, Req req) {
        r = req;
        me = req.user;
        if (AUTH.contains(path) && me == null) return fail(401, "请先登录");
        switch (path) {
            // start
            case "/Index/basicinfo": return basicinfo();
            // sign-in & profile
            case "/Sms/send": return smsSend();
            case "/User/mobilelogin": return mobilelogin();
            case "/User/register": return register();
            case "/Index/citylist": return ok(map("list", tree(store.regions)));
            case "/Index/branchlist": return branchlist();
            case "/Index/tradelist": return ok(map("list", tree(store.trades)));
            case "/Common/upload": return upload();
            case "/User/profile": return profile();
            // home & articles
            case "/Index/homepage": return homepage();
            case "/Article/list": return articleList();
            case "/Article/info": return articleInfo();
            case "/Article/add": return articleSave(null);
            case "/Article/edit": return articleEdit();
            case "/Article/praise": return praise("article", store.article(str("article_id")) != null, str("article_id"));
            case "/Article/pass": return articleReview(2);
            case "/Article/nopass": return articleReview(3);
            case "/Article/del": return articleDel();
            // exchange & study
            case "/Interflow/list": return interflowList();
            case "/Interflow/info": return interflowInfo();
            case "/Interflow/add": return interflowSave(null);
            case "/Interflow/edit": return interflowEdit();
            case "/Interflow/mlist": return interflowMlist();
            case "/Interflow/ulist": return interflowUlist();
            case "/Interflow/pass": return interflowReview(2);
            case "/Interflow/nopass": return interflowReview(3);
            case "/Interflow/del": return interflowDel();
            case "/Study/cate": return studyCate();
            case "/Study/list": return studyList();
            case "/Study/info": return studyInfo();
            case "/Study/praise": return praise("study", store.study(str("study_id")) != null, str("study_id"));
            // contacts
            case "/Contacts/list": return contactsList();
            case "/Contacts/info": return contactsInfo();
            case "/Contacts/branch": return contactsBranch();
            case "/User/follow": return follow();
            // member centre
            case "/User/info": return ok(userU(me));
            case "/User/newsnum": return ok(map("newsnum", unreadPrivate(null) + unreadSys()));
            case "/User/followlist": return followlist();
            case "/User/prinewslist": return prinewslist();
            case "/User/oldprinews": return oldprinews();
            case "/User/addprinews": return addprinews();
            case "/User/sysnewslist": return sysnewslist();
            case "/User/changemobile": return changemobile();
            case "/User/logoff": return logoff();
            // branch work
            case "/Branch/bartlist": return bartlist();
            case "/Branch/binflist": return binflist();
            case "/Branch/martlist": return martlist();
            case "/Branch/uartlist": return uartlist();
            case "/Branch/setident": return setident();
            case "/Branch/cancelmanager": return cancelmanager();
            case "/Branch/examine": return examine();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- start

    private Object basicinfo() {
        return ok(map("service_agreement", r.base + "/h5/page/service", "privacy_agreement", r.base + "/h5/page/privacy",
                "aboutus_agreement", r.base + "/h5/page/about", "contact_us", r.base + "/h5/page/contact",
                "service_telephone", store.basic.service_telephone));
    }

    // ---------------------------------------------------------------- sign-in & profile

    private Object smsSend() {
        String mobile = str("mobile"), event = str("event");
        if (!mobile.matches(MOBILE)) return fail("手机号格式不正确");
        if (!Set.of("mobilelogin", "register", "changemobile").contains(event)) return fail("事件错误");
        User u = store.userByMobile(mobile);
        if (event.equals("register") && u != null) return fail("该手机号已注册");
        if (event.equals("mobilelogin") && u == null) return fail("该手机号未注册");
        if (event.equals("changemobile") && u != null) return fail("该手机号已被使用");
        store.sendSms(mobile, event);
        return ok("发送成功", map());
    }

    private Object mobilelogin() {
        String mobile = str("mobile");
        User u = store.userByMobile(mobile);
        if (u == null) return fail("该手机号未注册，请先注册");
        if (!store.useSms(mobile, "mobilelogin", str("captcha"))) return fail("验证码错误");
        if (u.is_perfect == 1 && u.branch_status == 2) {
            return envelope(2001, "您的入会申请未通过，请重新选择支部提交", userU(u));
        }
        return ok("登录成功", userU(u));
    }

    private Object register() {
        String mobile = str("mobile");
        if (!mobile.matches(MOBILE)) return fail("手机号格式不正确");
        if (store.userByMobile(mobile) != null) return fail("该手机号已注册，请直接登录");
        if (!store.useSms(mobile, "register", str("code"))) return fail("验证码错误");
        User u = new User();
        u.user_id = store.nextId("user");
        u.mobile = mobile;
        do {
            u.token = store.randomHex(32);
        } while (store.userByToken(u.token) != null);
        u.createtime = Store.now();
        store.users.add(u);
        return ok("注册成功", userU(u));
    }

    private Object branchlist() {
        String area = filter("area_id");
        List<Object> list = new ArrayList<>();
        for (Branch b : store.branches) {
            if (area == null || b.area_id.equals(area)) list.add(map("id", b.id, "name", b.name));
        }
        return ok(map("list", list));
    }

    private Object upload() {
        if (r.file == null || r.file.length == 0) return fail("上传失败");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!ext.matches("[a-z0-9]{1,5}")) {
            ext = r.fileType.endsWith("png") ? "png" : r.fileType.endsWith("gif") ? "gif" : r.fileType.endsWith("webp") ? "webp" : "jpg";
        }
        String path = "/uploads/" + DateTimeFormatter.ofPattern("yyyyMMdd").format(Instant.now().atZone(ZONE))
                + "/" + store.randomHex(12) + "." + ext;
        store.files.put(path, r.file);
        return ok("上传成功", map("url", abs(path)));
    }

    private Object profile() {
        String nickname = str("nickname"), telephone = str("telephone"), branchId = str("branch_id"), tradeId = str("trade_id");
        if (nickname.isEmpty()) return fail("请填写昵称");
        if (telephone.isEmpty()) return fail("请填写联系电话");
        if (store.branch(branchId) == null) return fail("请选择所属支部");
        if (store.tradePath(tradeId) == null) return fail("请选择所属行业");
        me.avatar = strip(str("avatar"));
        me.bio_images = paths(str("bio_images"));
        me.nickname = nickname;
        me.gender = str("gender").equals("0") ? 0 : 1;
        me.telephone = telephone;
        me.telepri = str("telepri").equals("1") ? 1 : 0;
        me.bio = str("bio");
        if (!branchId.equals(me.branch_id) || me.branch_status == 2) {
            me.branch_status = 0;
            me.branch_ident = 0;
        }
        me.branch_id = branchId;
        me.trade_id = tradeId;
        me.is_perfect = 1;
        return ok("保存成功", userU(me));
    }

    // ---------------------------------------------------------------- home & articles

    private Object homepage() {
        List<Object> banner = new ArrayList<>(), cate = new ArrayList<>();
        for (Store.Banner b : store.banners) banner.add(map("id", b.id, "image", abs(b.image), "title", b.title, "url", b.url));
        for (String[] c : CATES) cate.add(map("id", c[0], "name", c[1]));
        return ok(map("banner", banner, "cate", cate));
    }

    private Object articleList() {
        String cate = filter("cate_id"), keyword = filter("keyword");
        return ok(paged(articles(a -> visible(a) && (cate == null || a.cate_id.equals(cate)) && matches(keyword, a.title, a.con))));
    }

    private Object articleInfo() {
        Article a = store.article(str("article_id"));
        if (a == null) return fail("文章不存在");
        a.readnum++;
        User author = a.user_id == null ? null : store.user(a.user_id);
        String url = r.base + "/h5/article/" + a.id;
        int isFollow = me != null && author != null && (me == author || store.follows(me.user_id, author.user_id)) ? 1 : 0;
        int isPraise = me != null && store.praised(me.user_id, "article", a.id) ? 1 : 0;
        Object user = author == null ? null : map("id", author.user_id, "nickname", author.nickname, "avatar", avatar(author));
        return ok(map("id", a.id, "title", a.title, "con", url, "share_url", url, "coverimage", abs(a.coverimage),
                "createtime_text", day(a.createtime), "readnum", a.readnum, "is_follow", isFollow, "is_praise", isPraise,
                "user", user));
    }

    private Object articleEdit() {
        Article a = store.article(str("article_id"));
        if (a == null) return fail("文章不存在");
        if (!me.user_id.equals(a.user_id) && !manager(me, a.branch_id)) return fail("无权限");
        return articleSave(a);
    }

    /** /Article/add (a == null) and /Article/edit. */
    private Object articleSave(Article a) {
        String cate = str("cate_id"), title = str("title"), con = raw("con"), cover = strip(str("coverimage"));
        if (!cate.matches("[345]")) return fail("栏目错误");
        if (title.isEmpty()) return fail("请填写标题");
        if (con.trim().isEmpty()) return fail("请填写内容");
        if (cover.isEmpty()) return fail("请上传封面图");
        boolean add = a == null;
        if (add) {
            a = new Article();
            a.id = store.nextId("article");
            a.user_id = me.user_id;
            a.branch_id = me.branch_id;
            a.createtime = Store.now();
            store.articles.add(a);
        }
        a.cate_id = cate;
        a.title = title;
        a.con = con;
        a.coverimage = cover;
        a.images = paths(str("images"));
        a.is_open = str("is_open").equals("1") ? 1 : 0;
        a.status = 1;
        a.reviewer_name = "";
        a.reason = "";
        return ok(add ? "提交成功，请等待审核" : "修改成功，请等待审核", map());
    }

    /** /Article/praise and /Study/praise. */
    private Object praise(String kind, boolean exists, String id) {
        if (!exists) return fail("内容不存在");
        boolean has = store.praised(me.user_id, kind, id);
        if (str("type").equals("1")) {
            if (!has) {
                Praise p = new Praise();
                p.user_id = me.user_id;
                p.kind = kind;
                p.target_id = id;
                store.praises.add(p);
            }
            return ok("点赞成功", map());
        }
        store.praises.removeIf(p -> p.user_id.equals(me.user_id) && p.kind.equals(kind) && p.target_id.equals(id));
        return ok("已取消点赞", map());
    }

    /** /Article/pass (status 2) and /Article/nopass (status 3). */
    private Object articleReview(int status) {
        Article a = store.article(str("article_id"));
        if (a == null) return fail("文章不存在");
        if (!manager(me, a.branch_id)) return fail("无权限");
        a.status = status;
        a.reviewer_name = me.nickname;
        a.reason = status == 3 ? str("reason") : "";
        return ok(status == 2 ? "审核通过" : "已驳回", map());
    }

    private Object articleDel() {
        Article a = store.article(str("article_id"));
        if (a == null) return fail("文章不存在");
        if (!me.user_id.equals(a.user_id) && !manager(me, a.branch_id)) return fail("无权限");
        removeArticle(a);
        return ok("删除成功", map());
    }

    private void removeArticle(Article a) {
        store.articles.remove(a);
        store.praises.removeIf(p -> p.kind.equals("article") && p.target_id.equals(a.id));
    }

    // ---------------------------------------------------------------- exchange & study

    private Object interflowList() {
        String area = filter("area_id"), trade = filter("trade_id"), keyword = filter("keyword");
        return ok(paged(interflows(i -> i.status == 2 && (area == null || i.area_id.equals(area))
                && (trade == null || i.trade_id.equals(trade)) && matches(keyword, i.title, i.con))));
    }

    private Object interflowInfo() {
        Interflow i = store.interflow(str("interflow_id"));
        if (i == null) return fail("信息不存在");
        i.readnum++;
        return ok(interflowI(i));
    }

    private Object interflowEdit() {
        Interflow i = store.interflow(str("interflow_id"));
        if (i == null) return fail("信息不存在");
        if (!me.user_id.equals(i.user_id) && !manager(me, i.branch_id)) return fail("无权限");
        return interflowSave(i);
    }

    /** /Interflow/add (i == null) and /Interflow/edit. */
    private Object interflowSave(Interflow i) {
        String area = str("area_id"), trade = str("trade_id"), title = str("title"), con = raw("con");
        if (store.areaPath(area) == null) return fail("请选择地区");
        if (store.tradePath(trade) == null) return fail("请选择行业");
        if (title.isEmpty()) return fail("请填写标题");
        if (con.trim().isEmpty()) return fail("请填写内容");
        boolean add = i == null;
        if (add) {
            i = new Interflow();
            i.id = store.nextId("interflow");
            i.user_id = me.user_id;
            i.branch_id = me.branch_id;
            i.createtime = Store.now();
            store.interflows.add(i);
        }
        i.area_id = area;
        i.trade_id = trade;
        i.title = title;
        i.con = con;
        i.status = 1;
        i.reviewer_name = "";
        i.reason = "";
        return ok(add ? "提交成功，请等待审核" : "修改成功，请等待审核", map());
    }

    private Object interflowMlist() {
        String status = filter("status");
        if (!manager(me, me.branch_id)) return ok(paged(List.of()));
        return ok(paged(interflows(i -> me.branch_id.equals(i.branch_id) && statusMatches(status, i.status))));
    }

    private Object interflowUlist() {
        String status = filter("status");
        return ok(paged(interflows(i -> me.user_id.equals(i.user_id) && statusMatches(status, i.status))));
    }

    /** /Interflow/pass (status 2) and /Interflow/nopass (status 3). */
    private Object interflowReview(int status) {
        Interflow i = store.interflow(str("interflow_id"));
        if (i == null) return fail("信息不存在");
        if (!manager(me, i.branch_id)) return fail("无权限");
        i.status = status;
        i.reviewer_name = me.nickname;
        i.reason = status == 3 ? str("reason") : "";
        return ok(status == 2 ? "审核通过" : "已驳回", map());
    }

    private Object interflowDel() {
        Interflow i = store.interflow(str("interflow_id"));
        if (i == null) return fail("信息不存在");
        if (!me.user_id.equals(i.user_id) && !manager(me, i.branch_id)) return fail("无权限");
        store.interflows.remove(i);
        return ok("删除成功", map());
    }

    private Object studyCate() {
        List<Object> list = new ArrayList<>();
        for (Node c : store.studyCates) list.add(map("id", c.id, "name", c.name));
        return ok(map("list", list));
    }

    private Object studyList() {
        String cate = filter("cate_id"), keyword = filter("keyword");
        List<Object> rows = store.studies.stream()
                .filter(s -> (cate == null || s.cate_id.equals(cate)) && matches(keyword, s.title, s.con))
                .sorted(Comparator.comparingLong((Study s) -> s.createtime).thenComparingInt(s -> Integer.parseInt(s.id)).reversed())
                .map(s -> map("id", s.id, "cate_id", s.cate_id, "title", s.title, "coverimage", abs(s.coverimage),
                        "readnum", s.readnum, "createtime_text", day(s.createtime)))
                .collect(Collectors.toList());
        return ok(paged(rows));
    }

    private Object studyInfo() {
        Study s = store.study(str("study_id"));
        if (s == null) return fail("内容不存在");
        s.readnum++;
        int isPraise = me != null && store.praised(me.user_id, "study", s.id) ? 1 : 0;
        return ok(map("id", s.id, "title", s.title, "coverimage", abs(s.coverimage),
                "share_url", r.base + "/h5/study/" + s.id, "is_praise", isPraise));
    }

    // ---------------------------------------------------------------- contacts

    private Object contactsList() {
        String keyword = filter("keyword"), branch = filter("branch_id"), trade = filter("trade_id");
        List<Object> rows = store.users.stream()
                .filter(u -> u.is_perfect == 1 && u.branch_status == 1 && matches(keyword, u.nickname)
                        && (branch == null || u.branch_id.equals(branch)) && (trade == null || u.trade_id.equals(trade)))
                .sorted(Comparator.comparing(Endpoints::firstLetter).thenComparingInt(u -> Integer.parseInt(u.user_id)))
                .map(u -> map("id", u.user_id, "nickname", u.nickname, "avatar", avatar(u), "first_letter", firstLetter(u),
                        "branch_id", number(u.branch_id), "branch_name", store.branchName(u.branch_id),
                        "trade_id", number(u.trade_id), "trade_name", store.tradeName(u.trade_id), "is_follow", followFlag(u)))
                .collect(Collectors.toList());
        return ok(pageOf(rows));
    }

    private Object contactsInfo() {
        User u = store.user(str("user_id"));
        if (u == null) return fail("用户不存在");
        String phone = u.telepri == 1 && u != me ? "" : u.telephone;
        return ok(map("id", u.user_id, "nickname", u.nickname, "avatar", avatar(u), "bio_images", urls(u.bio_images),
                "branch_name", store.branchName(u.branch_id), "telephone", phone, "telepri", u.telepri, "gender", u.gender,
                "trade_name", store.tradeName(u.trade_id), "bio", u.bio, "is_follow", followFlag(u)));
    }

    private Object contactsBranch() {
        List<Object> list = new ArrayList<>();
        if (member(me, me.branch_id)) {
            boolean manager = manager(me, me.branch_id);
            store.users.stream()
                    .filter(u -> u.is_perfect == 1 && u.branch_id.equals(me.branch_id) && (manager || u.branch_status == 1))
                    .sorted(Comparator.comparingInt(Endpoints::bookRank).thenComparingInt(u -> Integer.parseInt(u.user_id)))
                    .forEach(u -> list.add(map("user_id", u.user_id, "nickname", u.nickname, "avatar", avatar(u),
                            "status", u.branch_status, "ident", u.branch_ident)));
        }
        return ok(map("user_ident", me.branch_ident, "list", list));
    }

    /** Pending first, then chairman, managers, members, then refused. */
    private static int bookRank(User u) {
        if (u.branch_status == 0) return 0;
        if (u.branch_status == 2) return 4;
        return u.branch_ident == 1 ? 1 : u.branch_ident == 2 ? 2 : 3;
    }

    private Object follow() {
        User t = store.user(str("user_id"));
        if (t == null) return fail("用户不存在");
        if (t == me) return fail("不能关注自己");
        if (str("type").equals("1")) {
            if (!store.follows(me.user_id, t.user_id)) {
                Follow f = new Follow();
                f.user_id = me.user_id;
                f.to_user_id = t.user_id;
                f.createtime = Store.now();
                store.follows.add(f);
            }
            return ok("关注成功", map());
        }
        store.follows.removeIf(f -> f.user_id.equals(me.user_id) && f.to_user_id.equals(t.user_id));
        return ok("已取消关注", map());
    }

    // ---------------------------------------------------------------- member centre

    private Object followlist() {
        List<Follow> mine = new ArrayList<>();
        for (Follow f : store.follows) if (f.user_id.equals(me.user_id) && store.user(f.to_user_id) != null) mine.add(0, f);
        mine.sort(Comparator.comparingLong((Follow f) -> f.createtime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Follow f : mine) {
            User t = store.user(f.to_user_id);
            rows.add(map("to_user_id", t.user_id, "nickname", t.nickname, "avatar", avatar(t), "branch_name", store.branchName(t.branch_id)));
        }
        return ok(paged(rows));
    }

    private Object prinewslist() {
        Map<String, List<Message>> byParty = new LinkedHashMap<>();
        for (Message m : store.messages) {
            String other = m.from_user_id.equals(me.user_id) ? m.to_user_id : m.to_user_id.equals(me.user_id) ? m.from_user_id : null;
            if (other != null && store.user(other) != null) byParty.computeIfAbsent(other, k -> new ArrayList<>()).add(m);
        }
        List<List<Message>> convs = new ArrayList<>(byParty.values());
        convs.sort(Comparator.comparingLong((List<Message> c) -> last(c).createtime)
                .thenComparingInt(c -> Integer.parseInt(last(c).id)).reversed());
        List<Object> list = new ArrayList<>();
        for (List<Message> c : convs) {
            Message m = last(c);
            User other = store.user(m.from_user_id.equals(me.user_id) ? m.to_user_id : m.from_user_id);
            list.add(map("to_user_id", other.user_id, "nickname", other.nickname, "avatar", avatar(other),
                    "lastmsg", m.message, "time", chatTime(m.createtime), "noread", unreadPrivate(other.user_id)));
        }
        return ok(map("sysnum", unreadSys(), "list", list));
    }

    private static Message last(List<Message> c) {
        return c.get(c.size() - 1);
    }

    private Object oldprinews() {
        User other = store.user(str("user_id"));
        if (other == null) return fail("用户不存在");
        List<Object> data = new ArrayList<>();
        for (Message m : store.messagesBetween(me.user_id, other.user_id)) {
            if (m.to_user_id.equals(me.user_id)) m.read = true;
            data.add(map("id", m.id, "user_id", m.from_user_id, "to_user_id", m.to_user_id, "message", m.message,
                    "time", chatTime(m.createtime)));
        }
        return ok(map("userinfo", map("id", other.user_id, "nickname", other.nickname, "avatar", avatar(other)), "data", data));
    }

    private Object addprinews() {
        String message = raw("message");
        if (message.trim().isEmpty()) return fail("请输入内容");
        User to = store.user(str("user_id"));
        if (to == null) return fail("用户不存在");
        if (to == me) return fail("不能给自己发私信");
        Message m = new Message();
        m.id = store.nextId("message");
        m.from_user_id = me.user_id;
        m.to_user_id = to.user_id;
        m.message = message;
        m.createtime = Store.now();
        store.messages.add(m);
        return ok("发送成功", map());
    }

    private Object sysnewslist() {
        List<SysMessage> mine = store.sysMessages.stream()
                .filter(m -> m.user_id == null || m.user_id.equals(me.user_id))
                .sorted(Comparator.comparingLong((SysMessage m) -> m.updatetime).thenComparingInt(m -> Integer.parseInt(m.id)).reversed())
                .collect(Collectors.toList());
        Set<String> read = store.sysRead.computeIfAbsent(me.user_id, k -> new HashSet<>());
        List<Object> rows = new ArrayList<>();
        for (SysMessage m : mine) {
            read.add(m.id);
            rows.add(map("id", m.id, "title", m.title, "con", m.con, "updatetime_text", minuteTime(m.updatetime)));
        }
        return ok(paged(rows));
    }

    private Object changemobile() {
        String mobile = str("mobile");
        if (!mobile.matches(MOBILE)) return fail("手机号格式不正确");
        if (store.userByMobile(mobile) != null) return fail("该手机号已被使用");
        if (!store.useSms(mobile, "changemobile", str("captcha"))) return fail("验证码错误");
        me.mobile = mobile;
        return ok("更换成功，请重新登录", map());
    }

    private Object logoff() {
        String id = me.user_id;
        store.users.remove(me);
        store.follows.removeIf(f -> f.user_id.equals(id) || f.to_user_id.equals(id));
        store.praises.removeIf(p -> p.user_id.equals(id));
        store.messages.removeIf(m -> m.from_user_id.equals(id) || m.to_user_id.equals(id));
        store.sysMessages.removeIf(m -> id.equals(m.user_id));
        store.sysRead.remove(id);
        for (Article a : new ArrayList<>(store.articles)) if (id.equals(a.user_id)) removeArticle(a);
        store.interflows.removeIf(i -> id.equals(i.user_id));
        return ok("注销成功", map());
    }

    // ---------------------------------------------------------------- branch work

    private Object bartlist() {
        String cate = filter("cate_id");
        if (!member(me, me.branch_id)) return ok(paged(List.of()));
        return ok(paged(articles(a -> a.status == 2 && me.branch_id.equals(a.branch_id) && (cate == null || a.cate_id.equals(cate)))));
    }

    private Object binflist() {
        if (!member(me, me.branch_id)) return ok(paged(List.of()));
        return ok(paged(interflows(i -> i.status == 2 && me.branch_id.equals(i.branch_id))));
    }

    private Object martlist() {
        String cate = filter("cate_id"), status = filter("status");
        if (!manager(me, me.branch_id)) return ok(paged(List.of()));
        return ok(paged(articles(a -> me.branch_id.equals(a.branch_id) && (cate == null || a.cate_id.equals(cate))
                && statusMatches(status, a.status))));
    }

    private Object uartlist() {
        String cate = filter("cate_id"), status = filter("status");
        return ok(paged(articles(a -> me.user_id.equals(a.user_id) && (cate == null || a.cate_id.equals(cate))
                && statusMatches(status, a.status))));
    }

    private Object setident() {
        User t = store.user(str("user_id"));
        String ident = str("ident");
        if (t == null || t == me || me.branch_ident != 1 || !member(me, t.branch_id) || t.branch_status != 1
                || !(ident.equals("1") || ident.equals("2"))) {
            return fail("无权限");
        }
        if (ident.equals("2")) {
            t.branch_ident = 2;
        } else {
            t.branch_ident = 1;
            me.branch_ident = 0;
        }
        return ok("设置成功", map());
    }

    private Object cancelmanager() {
        User t = store.user(str("user_id"));
        if (t == null || me.branch_ident != 1 || !member(me, t.branch_id) || t.branch_status != 1 || t.branch_ident != 2) {
            return fail("无权限");
        }
        t.branch_ident = 0;
        return ok("已取消管理员", map());
    }

    private Object examine() {
        User t = store.user(str("user_id"));
        String pass = str("is_pass");
        if (t == null || t.is_perfect != 1 || !manager(me, t.branch_id) || t.branch_status != 0) return fail("无权限");
        if (pass.equals("1")) {
            t.branch_status = 1;
            t.branch_ident = 0;
            return ok("审核通过", map());
        }
        if (pass.equals("2")) {
            t.branch_status = 2;
            return ok("已拒绝", map());
        }
        return fail("参数错误");
    }

    // ---------------------------------------------------------------- HTML pages (1.7)

    /** The page at an /h5/ path, or null when there is none. */
    String page(String path, String base) {
        String[] p = path.split("/");
        if (p.length != 4) return null;
        if (p[2].equals("article")) {
            Article a = store.article(p[3]);
            if (a == null) return null;
            StringBuilder b = new StringBuilder();
            b.append("<img src=\"").append(base).append(a.coverimage).append("\" style=\"width:100%\">");
            b.append("<p>").append(text(a.con)).append("</p>");
            for (String img : a.images) b.append("<img src=\"").append(base).append(img).append("\" style=\"width:100%\">");
            return html(a.title, b.toString());
        }
        if (p[2].equals("study")) {
            Study s = store.study(p[3]);
            return s == null ? null : html(s.title, s.con);
        }
        if (p[2].equals("page")) {
            String t = switch (p[3]) {
                case "service" -> store.basic.service;
                case "privacy" -> store.basic.privacy;
                case "about" -> store.basic.about;
                case "contact" -> store.basic.contact;
                default -> null;
            };
            return t == null ? null : html(t.split("\n")[0], "<p>" + text(t) + "</p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=viewport content=\"width=device-width\"><title>"
                + text(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** HTML-escaped, newlines as <br>. */
    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br>");
    }

    // ---------------------------------------------------------------- shapes

    /** U: the whole user, as login, register, profile and /User/info give it. */
    private Map<String, Object> userU(User u) {
        return map("userinfo", map("user_id", u.user_id, "token", u.token, "mobile", u.mobile, "is_perfect", u.is_perfect,
                "nickname", u.nickname, "avatar", avatar(u), "bio_images", urls(u.bio_images), "gender", u.gender,
                "telephone", u.telephone, "telepri", u.telepri, "bio", u.bio, "branch_id", u.branch_id,
                "branch_name", store.branchName(u.branch_id), "branch_status", u.branch_status, "branch_ident", u.branch_ident,
                "trade_id", u.trade_id, "trade_name", store.tradeName(u.trade_id), "area_info", userArea(u)));
    }

    /** The user's area from their branch, or null before the profile is done. */
    private Object userArea(User u) {
        Branch b = store.branch(u.branch_id);
        Node[] a = b == null ? null : store.areaPath(b.area_id);
        if (a == null) return null;
        return map("province", map("id", a[0].id, "name", a[0].name), "city", map("id", a[1].id, "name", a[1].name),
                "area", map("id", a[2].id, "name", a[2].name), "fullname", a[0].name + "/" + a[1].name + "/" + a[2].name);
    }

    /** A: one article list item. */
    private Map<String, Object> articleA(Article a) {
        String cateName = "";
        for (String[] c : CATES) if (c[0].equals(a.cate_id)) cateName = c[1];
        int isNow = a.branch_id != null && member(me, a.branch_id) ? 1 : 0;
        return map("id", a.id, "cate_id", a.cate_id, "cate_name", cateName, "title", a.title, "con", a.con,
                "coverimage", abs(a.coverimage), "images", urls(a.images), "is_open", a.is_open, "status", a.status,
                "reviewer_name", a.reviewer_name, "readnum", a.readnum, "is_now", isNow, "createtime_text", day(a.createtime));
    }

    /** I: one interflow item. */
    private Map<String, Object> interflowI(Interflow i) {
        Node[] t = store.tradePath(i.trade_id);
        Node[] a = store.areaPath(i.area_id);
        Object tradeInfo = t == null ? map("id", i.trade_id, "name", "", "fullname", "")
                : map("id", t[1].id, "name", t[1].name, "fullname", t[0].name + "/" + t[1].name);
        Object areaInfo = a == null ? map("id", i.area_id, "name", "", "fullname", "")
                : map("id", a[2].id, "name", a[2].name, "fullname", a[0].name + "/" + a[1].name + "/" + a[2].name);
        return map("id", i.id, "title", i.title, "con", i.con, "is_top", i.is_top, "readnum", i.readnum, "status", i.status,
                "trade_id", i.trade_id, "trade_info", tradeInfo, "area_id", i.area_id, "area_info", areaInfo,
                "createtime_text", day(i.createtime));
    }

    /** The region or trade tree as {id, name, children}, the leaves without children. */
    private static List<Object> tree(List<Node> nodes) {
        List<Object> list = new ArrayList<>();
        for (Node n : nodes) {
            Map<String, Object> m = map("id", n.id, "name", n.name);
            if (!n.children.isEmpty()) m.put("children", tree(n.children));
            list.add(m);
        }
        return list;
    }

    private List<Object> articles(Predicate<Article> p) {
        return store.articles.stream().filter(p).sorted(NEWEST_ARTICLE).map(this::articleA).collect(Collectors.toList());
    }

    private List<Object> interflows(Predicate<Interflow> p) {
        return store.interflows.stream().filter(p).sorted(INTERFLOW_ORDER).map(this::interflowI).collect(Collectors.toList());
    }

    /** Status 2, and public, editorial or of the viewer's branch. */
    private boolean visible(Article a) {
        return a.status == 2 && (a.is_open == 0 || a.branch_id == null || member(me, a.branch_id));
    }

    private int followFlag(User u) {
        return me != null && store.follows(me.user_id, u.user_id) ? 1 : 0;
    }

    /** Unread private messages to the caller, from one party or (from == null) from anybody. */
    private int unreadPrivate(String from) {
        int n = 0;
        for (Message m : store.messages) {
            if (!m.read && m.to_user_id.equals(me.user_id) && (from == null || m.from_user_id.equals(from))) n++;
        }
        return n;
    }

    private int unreadSys() {
        Set<String> read = store.sysRead.getOrDefault(me.user_id, Set.of());
        int n = 0;
        for (SysMessage m : store.sysMessages) {
            if ((m.user_id == null || m.user_id.equals(me.user_id)) && !read.contains(m.id)) n++;
        }
        return n;
    }

    private static String firstLetter(User u) {
        return u.nickname.isEmpty() ? "#" : u.nickname.substring(0, u.nickname.offsetByCodePoints(0, 1));
    }

    private static int number(String id) {
        return id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    // ---------------------------------------------------------------- envelope, params, paging, urls, times

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "time", String.valueOf(Store.now()), "data", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return envelope(1, msg, data);
    }

    private static Map<String, Object> ok(Object data) {
        return ok("请求成功", data);
    }

    private static Map<String, Object> fail(String msg) {
        return fail(0, msg);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** A param as sent, or "" when absent or bare. */
    private String raw(String key) {
        String v = r.params.get(key);
        return v == null ? "" : v;
    }

    private String str(String key) {
        return raw(key).trim();
    }

    /** A filter param, or null for the "no filter" forms of 1.6 (absent, bare, "", "null", whitespace). */
    private String filter(String key) {
        String v = str(key);
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    private static boolean statusMatches(String filter, int status) {
        return filter == null || filter.equals("0") || filter.equals(String.valueOf(status));
    }

    /** Case-insensitive substring of the texts joined; a null keyword matches all. */
    private static boolean matches(String keyword, String... texts) {
        return keyword == null || String.join("\n", texts).toLowerCase().contains(keyword.toLowerCase());
    }

    private int page() {
        try {
            return Math.max(1, Integer.parseInt(str("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The requested page of rows. */
    private List<Object> pageOf(List<Object> rows) {
        int from = Math.min(rows.size(), (page() - 1) * PAGE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }

    /** {"data":[…]} with the page and the ignored totals. */
    private Map<String, Object> paged(List<Object> rows) {
        return map("total", rows.size(), "per_page", PAGE, "current_page", page(),
                "last_page", Math.max(1, (rows.size() + PAGE - 1) / PAGE), "data", pageOf(rows));
    }

    private String abs(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.contains("://") ? path : r.base + path;
    }

    private String avatar(User u) {
        return abs(u.avatar.isEmpty() ? "/static/avatar.png" : u.avatar);
    }

    private List<Object> urls(List<String> paths) {
        List<Object> list = new ArrayList<>();
        for (String p : paths) list.add(map("url", abs(p)));
        return list;
    }

    /** A URL sent back by the app, without its scheme://host[:port]. */
    private static String strip(String url) {
        return url.trim().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
    }

    /** Comma-joined URLs as stored paths. */
    private static List<String> paths(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : joined.split(",")) if (!s.trim().isEmpty()) list.add(strip(s));
        return list;
    }

    private static String day(long t) {
        return format("yyyy年MM月dd", t);
    }

    private static String minuteTime(long t) {
        return format("yyyy-MM-dd HH:mm", t);
    }

    private static String chatTime(long t) {
        return format("MM-dd HH:mm", t);
    }

    private static String format(String pattern, long t) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(t).atZone(ZONE));
    }
}
