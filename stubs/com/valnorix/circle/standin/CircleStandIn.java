/*
 * Part of the backend stand-in (see BackendStandInServer): the circles - each circle's owner,
 * members, join applicants, posts, likes and highlights - and the goods releases the circle
 * screens make. Not part of the app. Circles, members and posts get in with the public seeding
 * methods (tests and the start command); everything else is computed from what the app sends.
 * The circle of a shop owner takes its name and description from the owner's shop (so a rename
 * through shop/info_upd shows here too); a circle whose owner has no shop keeps its own.
 *
 * Paths it answers (every one needs a logged-in caller, else {error_code:10001, message, data:null};
 * an unknown circle gets 40401, a caller who is not a member 40302, a member who is not the owner
 * 40301, a bad request 40001, each as {error_code, message}):
 *   circle/get_base_info         circle_id -> {error_code, message, data:{id, shop_id, admin_id, name,
 *                                description, img, hightlight_num, member_num, member_max,
 *                                admin:{avatar_a, avatar_b, avatar_c, nickname}, notices:[{content}],
 *                                no_member_tips, notice, join_checking, new_apply_num, apply_status
 *                                (1 = the caller applied), push_status, member_type (0 none, 1 owner,
 *                                2 member), current_user_powers:{canUpdateCircle, canHightLight,
 *                                canCopy, canDeleteMessage, canCreateGoods, canSendGoods},
 *                                show_md_entrance}}
 *   circle/update                (owner) circle_id, name, description, img, notice -> {error_code, message}
 *   circle_member/join           circle_id -> joins, or applies when the circle checks joins
 *   circle_member/get_list       circle_id, type (0 members, -4 applicants), offset, num|limit ->
 *                                {r, data:[{avatar_a, nickname, type, user_id}]}; members: owner first
 *   circle_member/add            (owner) circle_id, user_id: an applicant becomes a member
 *   circle_member/block          (owner) circle_id, user_id, black (1 = with the member's posts)
 *   circle_member/quit           circle_id (a member; the owner cannot)
 *   circle_member/alter_pushstatus circle_id, push_status (0|1)
 *   chat/circle_message_list     (member) circle_id, trace_id, limit, is_after (1: the posts after
 *                                trace_id, the newest `limit` when it is 0; 0: the `limit` posts before
 *                                it) -> {error_code, message, data:{list:[post], trace,
 *                                circle_loop_interval}}, oldest first
 *   chat/circle_post             (member) circle_id, type (text|textpic|goods), is_new_goods, text,
 *                                multimedia (textpic: picture ids from picture/upload, comma
 *                                separated, none when there is text; goods: a goods id of the
 *                                owner's shop) -> {error_code, message, data:post}
 *   chat/circle_delete_message   circle_id, trace_id (the post's id; the owner or the author)
 *   chat/circle_highlight_add, chat/circle_highlight_cancel   (owner) circle_id, msg_id
 *   chat/circle_highlight_list   circle_id, offset, limit -> {error_code, message, data:{list:[post],
 *                                trace}}, last highlighted first
 *   chat/circle_tips             circle_id -> {error_code, message, data:{highlight_new}}: the posts
 *                                highlighted in the last 24 hours
 *   chat/message_like, chat/message_unlike   msg_id -> {error_code, message}
 *   chat/message_detail          msg_id -> {r, error_code, message, data:post}
 *   chat/circle_goods_list       shop_id, offset, limit -> {r, data:{list:[{goods_id, goods_title,
 *                                goods_img, goods_price}]}}: the shop's goods on sale (GoodsStandIn)
 *   goods/freight_list           {data:[{is_selected, template_id, template_name}]}: the caller's
 *                                shop's freight templates (addFreightTemplate)
 *   goods/add_fx16               (a shop) twitter_id (absent = new), goods_detail (title), goods_desc
 *                                ("-1" = none), goods_img[i], sku ([{sku_id, name, price,
 *                                repertory}]), goods_status, freight_id -> {error_code, message,
 *                                data:{twitter_id, goods_id, share_title, share_desc, share_price,
 *                                share_img, share_url, share_circle_title}}; the item is kept in
 *                                GoodsStandIn, its pictures, SKUs and template here
 *   goods/detail_fx16            twitter_id -> {error_code, message, data:{goods_img:[...],
 *                                goods_detail, goods_desc, goods_status, sku:[...],
 *                                freight_list:[{is_selected (the item's template), template_id,
 *                                template_name}]}}, for any item of the caller's shop in
 *                                GoodsStandIn (this area is asked first; GoodsStandIn's own
 *                                detail answer lacks the freight templates)
 * A post: {id (its index in the feed), msg_id, uinfo:{avatar_a, avatar_b, avatar_c, nickname,
 * user_id}, msg_type, msg_title, msg_text, like_status (the caller's), count_like, count_reply,
 * publish_time (seconds), highlight (0|1), multimedia_textpic:[{width, height, picurl}] |
 * multimedia_goods:{twitter_id, goods_img, goods_title, goods_price, img_width, img_height}}.
 */
package com.valnorix.circle.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class CircleStandIn extends StandInArea {

    /** One member of a circle. type 1 = the owner, 2 = a member. */
    public static final class Member {
        public final AccountStandIn.User user;
        public final int type;
        public volatile int pushStatus = 1;

        Member(AccountStandIn.User user, int type) {
            this.user = user;
            this.type = type;
        }
    }

    /** One picture of a post. */
    public static final class Picture {
        public final String url;
        public final int width;
        public final int height;

        Picture(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    /** One post of a circle's feed. */
    public static final class Post {
        public final long id;
        public final long msgId;
        public final AccountStandIn.User author;
        /** text, textpic or goods */
        public final String type;
        public final String text;
        public final long publishTime;
        public final List<Picture> pictures = new ArrayList<Picture>();
        /** for goods posts: the item as it was posted */
        public GoodsStandIn.Goods goods;
        public boolean newGoods;
        public final Set<String> likes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        /** the order it was highlighted in, 0 = not highlighted */
        public volatile long highlightedAt;
        /** when it was highlighted (System.currentTimeMillis) */
        public volatile long highlightedMillis;

        Post(long id, AccountStandIn.User author, String type, String text) {
            this.id = id;
            this.msgId = id + 500000;
            this.author = author;
            this.type = type;
            this.text = text;
            this.publishTime = System.currentTimeMillis() / 1000;
        }

        public boolean isHighlighted() {
            return highlightedAt > 0;
        }
    }

    /** One circle. */
    public static final class Circle {
        public final String id;
        public final AccountStandIn.User owner;
        private volatile String name;
        private volatile String description = "";
        public volatile String img = "";
        /** the top tip the owner sets (circle/update notice) */
        public volatile String notice = "";
        /** the rotating system notices */
        public final List<String> notices = new ArrayList<String>();
        public volatile int memberMax = 500;
        /** whether joining needs the owner's approval */
        public volatile boolean joinChecking;
        public volatile String noMemberTips = "加入圈子后才能参与讨论";
        /** seconds between the app's polls */
        public volatile int loopInterval = 3;
        /** user id -> member, in the order they joined */
        final Map<String, Member> members = new LinkedHashMap<String, Member>();
        final List<AccountStandIn.User> applicants = new ArrayList<AccountStandIn.User>();
        final List<Post> posts = new ArrayList<Post>();

        Circle(String id, AccountStandIn.User owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }

        /** The shop's name for a shop owner's circle, else its own. */
        public String name() {
            return owner.hasShop() ? owner.shopName : name;
        }

        public String description() {
            return owner.hasShop() ? owner.shopDescription : description;
        }

        void setName(String value) {
            if (owner.hasShop()) owner.shopName = value;
            else name = value;
        }

        void setDescription(String value) {
            if (owner.hasShop()) owner.shopDescription = value;
            else description = value;
        }

        public synchronized Member member(String userId) {
            return userId == null ? null : members.get(userId);
        }

        public synchronized List<Member> members() {
            return new ArrayList<Member>(members.values());
        }

        public synchronized List<AccountStandIn.User> applicants() {
            return new ArrayList<AccountStandIn.User>(applicants);
        }

        /** The feed, oldest first. */
        public synchronized List<Post> posts() {
            return new ArrayList<Post>(posts);
        }

        public synchronized Post post(long msgId) {
            for (Post post : posts) {
                if (post.msgId == msgId) return post;
            }
            return null;
        }
    }

    /** One freight template of a shop. */
    public static final class FreightTemplate {
        public final String id;
        public final String name;

        FreightTemplate(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** What goods/add_fx16 keeps beside the GoodsStandIn item. */
    public static final class Release {
        public final List<String> pictures = new ArrayList<String>();
        public JsonArray skus = new JsonArray();
        public String freightId;
    }

    private long circleIds = 3000;
    private final AtomicLong postIds = new AtomicLong(1000);
    private final AtomicLong highlightOrder = new AtomicLong();
    private long templateIds = 700;
    private final Map<String, Circle> circles = new LinkedHashMap<String, Circle>();
    /** shop id -> its freight templates; the first added with selected is the default */
    private final Map<String, List<FreightTemplate>> templates = new LinkedHashMap<String, List<FreightTemplate>>();
    private final Map<String, String> defaultTemplates = new ConcurrentHashMap<String, String>();
    /** twitter id -> what the release screen sent */
    private final Map<String, Release> releases = new ConcurrentHashMap<String, Release>();

    CircleStandIn(BackendStandInServer server) {
        super(server);
    }

    // ------------------------------------------------------------------ seeding

    /** Opens a circle owned by the user (for tests and the start command). */
    public synchronized Circle addCircle(AccountStandIn.User owner, String name) {
        Circle circle = new Circle(String.valueOf(++circleIds), owner, name);
        circle.members.put(owner.id, new Member(owner, 1));
        circles.put(circle.id, circle);
        return circle;
    }

    /** Adds the user to the circle as a member. */
    public Member addMember(Circle circle, AccountStandIn.User user) {
        synchronized (circle) {
            Member member = new Member(user, 2);
            circle.members.put(user.id, member);
            circle.applicants.remove(user);
            return member;
        }
    }

    /** Takes the user out of the circle, as the owner's circle_member/block does (posts stay). */
    public void removeMember(Circle circle, AccountStandIn.User user) {
        synchronized (circle) {
            circle.members.remove(user.id);
        }
    }

    /** Adds a new user (no mobile) with that nickname to the circle as a member. */
    public AccountStandIn.User addMember(Circle circle, String nickname) {
        AccountStandIn.User user = server.accounts.addUser(null, null, nickname);
        addMember(circle, user);
        return user;
    }

    /** Adds a new user with that nickname as one waiting for the owner's approval. */
    public AccountStandIn.User addApplicant(Circle circle, String nickname) {
        AccountStandIn.User user = server.accounts.addUser(null, null, nickname);
        synchronized (circle) {
            circle.applicants.add(user);
        }
        return user;
    }

    /** Adds a text post by the author to the circle's feed. */
    public Post addPost(Circle circle, AccountStandIn.User author, String text) {
        return newPost(circle, author, "text", text);
    }

    /** Adds a picture post: the pictures at the given addresses, each of the given size. */
    public Post addPicturePost(Circle circle, AccountStandIn.User author, String text, int width, int height, String... urls) {
        Post post = newPost(circle, author, "textpic", text);
        for (String url : urls) post.pictures.add(new Picture(url, width, height));
        return post;
    }

    /** Adds a goods post: the shop's goods item (GoodsStandIn) as the author posted it. */
    public Post addGoodsPost(Circle circle, AccountStandIn.User author, GoodsStandIn.Goods goods) {
        Post post = newPost(circle, author, "goods", "");
        post.goods = goods;
        return post;
    }

    /** Marks the post highlighted, as the owner's circle_highlight_add does. */
    public void highlight(Post post) {
        post.highlightedAt = highlightOrder.incrementAndGet();
        post.highlightedMillis = System.currentTimeMillis();
    }

    /** Adds a freight template to the shop; selected makes it the shop's default. */
    public synchronized FreightTemplate addFreightTemplate(String shopId, String name, boolean selected) {
        FreightTemplate template = new FreightTemplate(String.valueOf(++templateIds), name);
        List<FreightTemplate> list = templates.get(shopId);
        if (list == null) templates.put(shopId, list = new ArrayList<FreightTemplate>());
        list.add(template);
        if (selected) defaultTemplates.put(shopId, template.id);
        return template;
    }

    /** The circle with that id, or null. */
    public synchronized Circle circle(String id) {
        return id == null ? null : circles.get(id);
    }

    /** The circles the user owns or belongs to, oldest first. */
    public List<Circle> circlesOf(String userId) {
        List<Circle> list = new ArrayList<Circle>();
        for (Circle circle : circles()) {
            if (circle.member(userId) != null) list.add(circle);
        }
        return list;
    }

    /** What the release screen last sent for that twitter id, or null. */
    public Release release(String twitterId) {
        return twitterId == null ? null : releases.get(twitterId);
    }

    /** Every circle, oldest first. */
    private synchronized List<Circle> circles() {
        return new ArrayList<Circle>(circles.values());
    }

    private Post newPost(Circle circle, AccountStandIn.User author, String type, String text) {
        Post post = new Post(postIds.incrementAndGet(), author, type, text);
        synchronized (circle) {
            circle.posts.add(post);
        }
        return post;
    }

    // ------------------------------------------------------------------ routing

    @Override
    BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken) {
        String path = request.path;
        if (!path.startsWith("circle/") && !path.startsWith("circle_member/") && !path.startsWith("chat/")
                && !path.equals("goods/freight_list") && !path.equals("goods/add_fx16")
                && !path.equals("goods/detail_fx16")) {
            return null;
        }
        AccountStandIn.User user = server.accounts.userOf(accessToken);
        if (user == null) return answer(10001, "请先登录", JsonNull.INSTANCE);

        if (path.equals("goods/freight_list")) return freightList(user);
        if (path.equals("goods/add_fx16")) return addGoods(request, user);
        if (path.equals("goods/detail_fx16")) return goodsDetail(request, user);
        if (path.equals("chat/circle_goods_list")) return goodsList(request);
        if (path.equals("chat/message_like")) return like(request, user, true);
        if (path.equals("chat/message_unlike")) return like(request, user, false);
        if (path.equals("chat/message_detail")) return detail(request, user);

        Circle circle = circle(request.param("circle_id"));
        if (circle == null) return answer(40401, "圈子不存在", null);
        synchronized (circle) {
            Member member = circle.member(user.id);
            if (path.equals("circle/get_base_info")) return baseInfo(circle, member, user);
            if (path.equals("circle_member/join")) return join(circle, member, user);
            if (path.equals("chat/circle_highlight_list")) return highlightList(request, circle, user);
            if (path.equals("chat/circle_tips")) return tips(circle);
            if (member == null) return answer(40302, "你还不是圈子成员", null);
            if (path.equals("chat/circle_message_list")) return messageList(request, circle, user);
            if (path.equals("chat/circle_post")) return post(request, circle, user);
            if (path.equals("circle_member/get_list")) return memberList(request, circle);
            if (path.equals("circle_member/quit")) return quit(circle, member);
            if (path.equals("circle_member/alter_pushstatus")) return pushStatus(request, member);
            if (path.equals("chat/circle_delete_message")) return deletePost(request, circle, member);
            if (member.type != 1) return answer(40301, "没有权限", null);
            if (path.equals("circle/update")) return update(request, circle);
            if (path.equals("circle_member/add")) return approve(request, circle);
            if (path.equals("circle_member/block")) return block(request, circle);
            if (path.equals("chat/circle_highlight_add")) return setHighlight(request, circle, true);
            if (path.equals("chat/circle_highlight_cancel")) return setHighlight(request, circle, false);
        }
        return answer(40001, "unknown circle path: " + path, null);
    }

    // ------------------------------------------------------------------ circle

    private BackendStandInServer.Answer baseInfo(Circle circle, Member member, AccountStandIn.User user) {
        boolean owner = member != null && member.type == 1;
        JsonObject data = new JsonObject();
        data.addProperty("id", circle.id);
        data.addProperty("shop_id", circle.owner.hasShop() ? Integer.parseInt(circle.owner.shopId) : 0);
        data.addProperty("admin_id", Integer.parseInt(circle.owner.id));
        data.addProperty("name", circle.name());
        data.addProperty("description", circle.description());
        data.addProperty("img", circle.img);
        int highlights = 0;
        for (Post post : circle.posts) {
            if (post.isHighlighted()) highlights++;
        }
        data.addProperty("hightlight_num", highlights);
        data.addProperty("member_num", circle.members.size());
        data.addProperty("member_max", circle.memberMax);
        data.add("admin", userJson(circle.owner));
        JsonArray notices = new JsonArray();
        for (String notice : circle.notices) {
            JsonObject item = new JsonObject();
            item.addProperty("content", notice);
            notices.add(item);
        }
        data.add("notices", notices);
        data.addProperty("no_member_tips", circle.noMemberTips);
        data.addProperty("notice", circle.notice);
        data.addProperty("join_checking", circle.joinChecking ? 1 : 0);
        data.addProperty("new_apply_num", owner ? circle.applicants.size() : 0);
        data.addProperty("apply_status", circle.applicants.contains(user) ? 1 : 0);
        data.addProperty("push_status", member != null ? member.pushStatus : 0);
        data.addProperty("member_type", member != null ? member.type : 0);
        JsonObject powers = new JsonObject();
        powers.addProperty("canUpdateCircle", owner ? 1 : 0);
        powers.addProperty("canHightLight", owner ? 1 : 0);
        powers.addProperty("canCopy", member != null ? 1 : 0);
        powers.addProperty("canDeleteMessage", owner ? 1 : 0);
        powers.addProperty("canCreateGoods", owner && circle.owner.hasShop() ? 1 : 0);
        powers.addProperty("canSendGoods", owner && circle.owner.hasShop() ? 1 : 0);
        data.add("current_user_powers", powers);
        data.addProperty("show_md_entrance", 0);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer update(BackendStandInServer.Request request, Circle circle) {
        String name = request.param("name");
        if (name != null) {
            if (name.trim().length() == 0 || name.length() > 30) return answer(40001, "圈子名称应为1-30个字", null);
            circle.setName(name.trim());
        }
        String description = request.param("description");
        if (description != null) circle.setDescription("-1".equals(description) ? "" : description);
        if (request.param("img") != null) circle.img = request.param("img");
        if (request.params.containsKey("notice")) {
            String notice = request.param("notice");
            if (notice != null && notice.length() > 16) return answer(40001, "置顶消息最多16个字", null);
            circle.notice = notice == null ? "" : notice;
        }
        return answer(0, "修改成功", null);
    }

    // ------------------------------------------------------------------ members

    private BackendStandInServer.Answer join(Circle circle, Member member, AccountStandIn.User user) {
        if (member != null) return answer(40003, "你已经是圈子成员了", null);
        if (circle.applicants.contains(user)) return answer(40004, "已申请，请等待圈主审核", null);
        if (circle.members.size() >= circle.memberMax) return answer(40005, "圈子人数已满", null);
        if (circle.joinChecking) {
            circle.applicants.add(user);
            return answer(0, "已申请，请等待圈主审核", null);
        }
        circle.members.put(user.id, new Member(user, 2));
        return answer(0, "加入成功", null);
    }

    private BackendStandInServer.Answer memberList(BackendStandInServer.Request request, Circle circle) {
        int type = number(request.param("type"), 0);
        int offset = Math.max(0, number(request.param("offset"), 0));
        int num = Math.max(1, number(request.param("num") != null ? request.param("num") : request.param("limit"), 20));
        JsonArray list = new JsonArray();
        if (type == -4) {
            for (int i = offset; i < Math.min(circle.applicants.size(), offset + num); i++) {
                list.add(memberJson(circle.applicants.get(i), -4));
            }
        } else {
            List<Member> members = new ArrayList<Member>(circle.members.values());
            for (int i = offset; i < Math.min(members.size(), offset + num); i++) {
                list.add(memberJson(members.get(i).user, members.get(i).type));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        body.add("data", list);
        return BackendStandInServer.Answer.json(200, body);
    }

    private BackendStandInServer.Answer approve(BackendStandInServer.Request request, Circle circle) {
        AccountStandIn.User applicant = null;
        for (AccountStandIn.User user : circle.applicants) {
            if (user.id.equals(request.param("user_id"))) applicant = user;
        }
        if (applicant == null) return answer(40001, "没有这个入圈申请", null);
        circle.applicants.remove(applicant);
        circle.members.put(applicant.id, new Member(applicant, 2));
        return answer(0, "已通过", null);
    }

    private BackendStandInServer.Answer block(BackendStandInServer.Request request, Circle circle) {
        Member target = circle.member(request.param("user_id"));
        if (target == null) return answer(40001, "该用户不是圈子成员", null);
        if (target.type == 1) return answer(40001, "不能移除圈主", null);
        circle.members.remove(target.user.id);
        if ("1".equals(request.param("black"))) {
            for (Post post : new ArrayList<Post>(circle.posts)) {
                if (post.author == target.user) circle.posts.remove(post);
            }
        }
        return answer(0, "已移除", null);
    }

    private BackendStandInServer.Answer quit(Circle circle, Member member) {
        if (member.type == 1) return answer(40001, "圈主不能退出圈子", null);
        circle.members.remove(member.user.id);
        return answer(0, "已退出圈子", null);
    }

    private BackendStandInServer.Answer pushStatus(BackendStandInServer.Request request, Member member) {
        int status = number(request.param("push_status"), -1);
        if (status != 0 && status != 1) return answer(40001, "push_status 有误", null);
        member.pushStatus = status;
        return answer(0, status == 1 ? "已开启消息提醒" : "已关闭消息提醒", null);
    }

    // ------------------------------------------------------------------ feed

    private BackendStandInServer.Answer messageList(BackendStandInServer.Request request, Circle circle, AccountStandIn.User user) {
        long trace = number(request.param("trace_id"), 0);
        int limit = Math.max(1, number(request.param("limit"), 10));
        boolean after = !"0".equals(request.param("is_after"));
        List<Post> page = new ArrayList<Post>();
        if (after && trace == 0) {
            page.addAll(circle.posts.subList(Math.max(0, circle.posts.size() - limit), circle.posts.size()));
        } else if (after) {
            for (Post post : circle.posts) {
                if (post.id > trace && page.size() < limit) page.add(post);
            }
        } else {
            for (Post post : circle.posts) {
                if (post.id < trace) page.add(post);
            }
            page = page.subList(Math.max(0, page.size() - limit), page.size());
        }
        JsonArray list = new JsonArray();
        for (Post post : page) list.add(postJson(request, post, user));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("trace", page.isEmpty() ? String.valueOf(trace) : String.valueOf(page.get(page.size() - 1).id));
        data.addProperty("circle_loop_interval", circle.loopInterval);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer post(BackendStandInServer.Request request, Circle circle, AccountStandIn.User user) {
        String type = request.param("type");
        String text = request.param("text") == null ? "" : request.param("text");
        String multimedia = request.param("multimedia");
        List<Picture> pictures = new ArrayList<Picture>();
        GoodsStandIn.Goods goods = null;
        if ("text".equals(type)) {
            if (text.trim().length() == 0) return answer(40001, "内容不能为空", null);
        } else if ("textpic".equals(type)) {
            if (BackendStandInServer.isEmpty(multimedia) && text.trim().length() == 0) return answer(40001, "内容不能为空", null);
            for (String pictureId : BackendStandInServer.isEmpty(multimedia) ? new String[0] : multimedia.split(",")) {
                byte[] bytes = server.picture(pictureId.trim());
                if (bytes == null) return answer(40001, "图片不存在: " + pictureId, null);
                int[] size = sizeOf(bytes);
                pictures.add(new Picture(server.rootOf(request) + "picture/file/" + pictureId.trim(), size[0], size[1]));
            }
        } else if ("goods".equals(type)) {
            goods = circle.owner.hasShop() ? findGoods(circle.owner.shopId, multimedia, null) : null;
            if (goods == null) return answer(40001, "商品不存在", null);
        } else {
            return answer(40001, "不支持的消息类型: " + type, null);
        }
        Post post = newPost(circle, user, type, text);
        post.pictures.addAll(pictures);
        post.goods = goods;
        post.newGoods = "1".equals(request.param("is_new_goods"));
        return answer(0, "", postJson(request, post, user));
    }

    private BackendStandInServer.Answer deletePost(BackendStandInServer.Request request, Circle circle, Member member) {
        long id = number(request.param("trace_id"), -1);
        for (Post post : circle.posts) {
            if (post.id == id) {
                if (member.type != 1 && post.author != member.user) return answer(40301, "没有权限", null);
                circle.posts.remove(post);
                return answer(0, "删除成功", null);
            }
        }
        return answer(40001, "消息不存在", null);
    }

    private BackendStandInServer.Answer setHighlight(BackendStandInServer.Request request, Circle circle, boolean on) {
        Post post = circle.post(number(request.param("msg_id"), -1));
        if (post == null) return answer(40001, "消息不存在", null);
        if (on == post.isHighlighted()) return answer(40001, on ? "已经是精华了" : "不是精华", null);
        if (on) highlight(post);
        else post.highlightedAt = 0;
        return answer(0, "", null);
    }

    private BackendStandInServer.Answer highlightList(BackendStandInServer.Request request, Circle circle, AccountStandIn.User user) {
        List<Post> highlighted = new ArrayList<Post>();
        for (Post post : circle.posts) {
            if (post.isHighlighted()) highlighted.add(post);
        }
        Collections.sort(highlighted, (a, b) -> Long.compare(b.highlightedAt, a.highlightedAt));
        int offset = Math.max(0, number(request.param("offset"), 0));
        int limit = Math.max(1, number(request.param("limit"), 10));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(highlighted.size(), offset + limit); i++) {
            list.add(postJson(request, highlighted.get(i), user));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("trace", String.valueOf(Math.min(highlighted.size(), offset + limit)));
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer tips(Circle circle) {
        long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
        int count = 0;
        for (Post post : circle.posts) {
            if (post.isHighlighted() && post.highlightedMillis > dayAgo) count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("highlight_new", count);
        return answer(0, "", data);
    }

    private BackendStandInServer.Answer like(BackendStandInServer.Request request, AccountStandIn.User user, boolean like) {
        Circle circle = circleOfPost(number(request.param("msg_id"), -1));
        if (circle == null) return answer(40001, "消息不存在", null);
        synchronized (circle) {
            Post post = circle.post(number(request.param("msg_id"), -1));
            if (like && !post.likes.add(user.id)) return answer(40006, "已经喜欢过了", null);
            if (!like && !post.likes.remove(user.id)) return answer(40007, "还没有喜欢过", null);
        }
        return answer(0, "", null);
    }

    private BackendStandInServer.Answer detail(BackendStandInServer.Request request, AccountStandIn.User user) {
        long msgId = number(request.param("msg_id"), -1);
        Circle circle = circleOfPost(msgId);
        JsonObject body;
        if (circle == null) {
            body = BackendStandInServer.envelope(40001, "消息不存在", JsonNull.INSTANCE);
        } else {
            synchronized (circle) {
                body = BackendStandInServer.envelope(0, "", postJson(request, circle.post(msgId), user));
            }
        }
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        return BackendStandInServer.Answer.json(200, body);
    }

    private Circle circleOfPost(long msgId) {
        for (Circle circle : circles()) {
            if (circle.post(msgId) != null) return circle;
        }
        return null;
    }

    // ------------------------------------------------------------------ goods

    private BackendStandInServer.Answer goodsList(BackendStandInServer.Request request) {
        String shopId = request.param("shop_id");
        List<GoodsStandIn.Goods> goods = shopId == null ? new ArrayList<GoodsStandIn.Goods>() : server.goods.goodsOf(shopId, 1);
        int offset = Math.max(0, number(request.param("offset"), 0));
        int limit = Math.max(1, number(request.param("limit"), 20));
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(goods.size(), offset + limit); i++) {
            GoodsStandIn.Goods item = goods.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("goods_id", item.goodsId);
            json.addProperty("goods_title", item.title);
            json.addProperty("goods_img", item.picture);
            json.addProperty("goods_price", item.price);
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject body = new JsonObject();
        body.addProperty("r", request.param("r") != null ? request.param("r") : "");
        body.add("data", data);
        return BackendStandInServer.Answer.json(200, body);
    }

    private synchronized BackendStandInServer.Answer freightList(AccountStandIn.User user) {
        JsonObject body = new JsonObject();
        body.add("data", templatesJson(user.shopId, user.shopId == null ? null : defaultTemplates.get(user.shopId)));
        return BackendStandInServer.Answer.json(200, body);
    }

    private JsonArray templatesJson(String shopId, String selectedId) {
        JsonArray list = new JsonArray();
        List<FreightTemplate> shopTemplates = shopId == null ? null : templates.get(shopId);
        if (shopTemplates != null) {
            for (FreightTemplate template : shopTemplates) {
                JsonObject json = new JsonObject();
                json.addProperty("is_selected", template.id.equals(selectedId) ? 1 : 0);
                json.addProperty("template_id", template.id);
                json.addProperty("template_name", template.name);
                list.add(json);
            }
        }
        return list;
    }

    private BackendStandInServer.Answer addGoods(BackendStandInServer.Request request, AccountStandIn.User user) {
        if (!user.hasShop()) return answer(20001, "还没有开店", null);
        String title = request.param("goods_detail");
        if (title == null || title.trim().length() == 0) return answer(40001, "商品标题不能为空", null);
        List<String> pictures = new ArrayList<String>();
        for (int i = 0; request.param("goods_img[" + i + "]") != null; i++) pictures.add(request.param("goods_img[" + i + "]"));
        if (pictures.isEmpty()) return answer(40001, "请至少添加一张商品图", null);
        JsonArray skus;
        try {
            skus = JsonParser.parseString(request.param("sku") == null ? "" : request.param("sku")).getAsJsonArray();
        } catch (RuntimeException e) {
            return answer(40001, "商品规格有误", null);
        }
        if (skus.size() == 0) return answer(40001, "商品规格有误", null);
        int stock = 0;
        String price = null;
        JsonArray stored = new JsonArray();
        for (int i = 0; i < skus.size(); i++) {
            JsonObject sku = skus.get(i).getAsJsonObject();
            String skuPrice = string(sku, "price");
            int skuStock = number(string(sku, "repertory"), -1);
            try {
                if (Double.parseDouble(skuPrice) <= 0) throw new NumberFormatException();
            } catch (RuntimeException e) {
                return answer(40001, "商品价格有误", null);
            }
            if (skuStock < 0) return answer(40001, "商品库存有误", null);
            if (price == null) price = skuPrice;
            stock += skuStock;
            JsonObject copy = new JsonObject();
            copy.addProperty("sku_id", string(sku, "sku_id") != null ? string(sku, "sku_id") : String.valueOf(i + 1));
            copy.addProperty("name", string(sku, "name") != null ? string(sku, "name") : "");
            copy.addProperty("price", skuPrice);
            copy.addProperty("repertory", String.valueOf(skuStock));
            stored.add(copy);
        }
        int status = number(request.param("goods_status"), 1);
        String description = request.param("goods_desc");
        GoodsStandIn.Goods item;
        String twitterId = request.param("twitter_id");
        if (BackendStandInServer.isEmpty(twitterId)) {
            item = server.goods.addGoods(user.shopId, title.trim(), price, stock, status == 2 ? 2 : 1);
        } else {
            item = findGoods(user.shopId, null, twitterId);
            if (item == null) return answer(30001, "商品不存在", null);
            item.title = title.trim();
            item.price = price;
            item.stock = stock;
            item.status = status == 2 ? 2 : 1;
        }
        item.description = description == null || "-1".equals(description) ? "" : description;
        item.picture = pictures.get(0);
        Release release = new Release();
        release.pictures.addAll(pictures);
        release.skus = stored;
        release.freightId = request.param("freight_id");
        releases.put(item.twitterId, release);

        JsonObject data = new JsonObject();
        data.addProperty("twitter_id", item.twitterId);
        data.addProperty("goods_id", item.goodsId);
        data.addProperty("share_title", item.title);
        data.addProperty("share_desc", item.description);
        data.addProperty("share_price", item.price);
        data.addProperty("share_img", item.picture);
        data.addProperty("share_url", server.rootOf(request) + "goods/index?twitter_id=" + item.twitterId);
        data.addProperty("share_circle_title", item.title);
        return answer(0, BackendStandInServer.isEmpty(request.param("twitter_id")) ? "商品发布成功" : "商品信息已更新", data);
    }

    private synchronized BackendStandInServer.Answer goodsDetail(BackendStandInServer.Request request, AccountStandIn.User user) {
        GoodsStandIn.Goods item = user.hasShop() ? findGoods(user.shopId, null, request.param("twitter_id")) : null;
        if (item == null) return answer(30001, "商品不存在", JsonNull.INSTANCE);
        Release release = releases.get(item.twitterId);
        JsonObject data = new JsonObject();
        JsonArray pictures = new JsonArray();
        if (release != null) {
            for (String picture : release.pictures) pictures.add(picture);
        } else if (!BackendStandInServer.isEmpty(item.picture)) {
            pictures.add(item.picture);
        }
        data.add("goods_img", pictures);
        data.addProperty("goods_detail", item.title);
        data.addProperty("goods_desc", item.description);
        data.addProperty("goods_status", item.status);
        JsonArray skus = release != null ? release.skus : new JsonArray();
        if (release == null) {
            JsonObject sku = new JsonObject();
            sku.addProperty("sku_id", item.goodsId);
            sku.addProperty("name", "");
            sku.addProperty("price", item.price);
            sku.addProperty("repertory", String.valueOf(item.stock));
            skus.add(sku);
        }
        data.add("sku", skus);
        String selected = release != null && release.freightId != null ? release.freightId : defaultTemplates.get(user.shopId);
        data.add("freight_list", templatesJson(user.shopId, selected));
        return answer(0, "", data);
    }

    /** The shop's goods item with that goods id or twitter id, or null. */
    private GoodsStandIn.Goods findGoods(String shopId, String goodsId, String twitterId) {
        for (GoodsStandIn.Goods item : server.goods.goodsOf(shopId, 0)) {
            if (goodsId != null && goodsId.equals(item.goodsId)) return item;
            if (twitterId != null && twitterId.equals(item.twitterId)) return item;
        }
        return null;
    }

    // ------------------------------------------------------------------ json

    private JsonObject postJson(BackendStandInServer.Request request, Post post, AccountStandIn.User caller) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("msg_id", post.msgId);
        json.add("uinfo", userJson(post.author));
        json.addProperty("msg_type", post.type);
        json.addProperty("msg_title", "goods".equals(post.type) && post.goods != null ? post.goods.title : "");
        json.addProperty("msg_text", post.text);
        json.addProperty("like_status", post.likes.contains(caller.id) ? 1 : 0);
        json.addProperty("count_like", post.likes.size());
        json.addProperty("count_reply", 0);
        json.addProperty("publish_time", post.publishTime);
        json.addProperty("highlight", post.isHighlighted() ? 1 : 0);
        if ("textpic".equals(post.type)) {
            JsonArray pictures = new JsonArray();
            for (Picture picture : post.pictures) {
                JsonObject item = new JsonObject();
                item.addProperty("width", picture.width);
                item.addProperty("height", picture.height);
                item.addProperty("picurl", picture.url);
                pictures.add(item);
            }
            json.add("multimedia_textpic", pictures);
        }
        if ("goods".equals(post.type) && post.goods != null) {
            JsonObject goods = new JsonObject();
            goods.addProperty("twitter_id", post.goods.twitterId);
            goods.addProperty("goods_img", post.goods.picture);
            goods.addProperty("goods_title", post.goods.title);
            goods.addProperty("goods_price", post.goods.price);
            goods.addProperty("img_width", 0);
            goods.addProperty("img_height", 0);
            goods.addProperty("is_doota", "0");
            json.add("multimedia_goods", goods);
        }
        return json;
    }

    private static JsonObject userJson(AccountStandIn.User user) {
        JsonObject json = new JsonObject();
        String avatar = BackendStandInServer.isEmpty(user.avatar) ? null : user.avatar;
        json.addProperty("avatar_a", avatar);
        json.addProperty("avatar_b", avatar);
        json.addProperty("avatar_c", avatar);
        json.addProperty("nickname", user.nickname);
        json.addProperty("user_id", user.id);
        return json;
    }

    private static JsonObject memberJson(AccountStandIn.User user, int type) {
        JsonObject json = new JsonObject();
        json.addProperty("avatar_a", BackendStandInServer.isEmpty(user.avatar) ? null : user.avatar);
        json.addProperty("nickname", user.nickname);
        json.addProperty("type", String.valueOf(type));
        json.addProperty("user_id", user.id);
        return json;
    }

    /** {error_code, message} and data when given. */
    private static BackendStandInServer.Answer answer(int errorCode, String message, JsonElement data) {
        JsonObject body = BackendStandInServer.envelope(errorCode, message, data == null ? JsonNull.INSTANCE : data);
        if (data == null) body.remove("data");
        return BackendStandInServer.Answer.json(200, body);
    }

    /** The picture's width and height, 0 x 0 when it is not an image this JVM reads. */
    private static int[] sizeOf(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) return new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            // not a picture this JVM reads
        }
        return new int[]{0, 0};
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
