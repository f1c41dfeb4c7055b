// Stand-in backend (see AppServer): the community paths, /community/*. A user belongs to the
// communities listed in its "communities" (joined by an invitation link, or as a resident on record
// when its identity is verified) and is shown the one in "community_id".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static server.AppServer.obj;
import static server.AppServer.page;
import static server.AppServer.pick;
import static server.AppServer.str;

public class CommunityPaths {
    static final String[] NOTICE = {"create_time", "image", "image_thumb", "notice_id", "title"};
    static final String[] FAMILY = {"name", "personnel_id", "photo", "photo_thumb", "idcard", "sex"};

    public static void register(AppServer s) {
        s.route("/community/index", r -> index(s, r.user(), r.opt("community_id", "")));
        s.route("/community/open_door", r -> {
            JsonObject u = r.user();
            JsonObject d = s.get("devices", "device_id", r.need("device_id"), "设备不存在");
            if (!u.getAsJsonArray("communities").contains(d.get("community_id"))) throw new Fail("您没有该门的权限");
            s.list("door_logs").add(obj("user_id", str(u, "user_id"), "device_id", str(d, "device_id"), "create_time", AppServer.now()));
            r.msg(str(d, "area") + str(d, "name") + "已开门");
            return null;
        });
        // url: the invitation link of /community/index (its community_id and user_id, the inviter).
        s.route("/community/share", r -> {
            JsonObject u = r.user();
            String community = "", inviter = "";
            String query = URI.create(r.need("url").trim()).getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length < 2) continue;
                if (kv[0].equals("community_id")) community = URLDecoder.decode(kv[1], "UTF-8");
                if (kv[0].equals("user_id")) inviter = URLDecoder.decode(kv[1], "UTF-8");
            }
            s.get("communities", "community_id", community, "无效的社区二维码");
            JsonArray mine = u.getAsJsonArray("communities");
            if (mine.contains(new JsonPrimitive(community))) throw new Fail("您已加入该社区");
            mine.add(community);
            if (!inviter.equals(str(u, "user_id")) && s.find("users", "user_id", inviter) != null) {
                s.list("invites").add(obj("inviter_id", inviter, "user_id", str(u, "user_id"), "community_id", community, "create_time", AppServer.now()));
            }
            r.msg("已加入社区");
            return index(s, u, community);
        });
        s.route("/community/notice_list", r -> {
            String community = r.opt("community_id", "null").equals("null") ? str(r.user(), "community_id") : r.need("community_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : s.where("notices", "community_id", community)) out.add(0, pick(n, NOTICE));
            return page(r, out);
        });
        s.route("/community/notice_detail", r -> {
            JsonObject n = s.get("notices", "notice_id", r.need("notice_id"), "公告不存在");
            JsonObject o = pick(n, "content", "create_time", "title");
            o.addProperty("notice_id", Integer.parseInt(str(n, "notice_id")));
            return o;
        });

        s.route("/community/family", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : s.where("families", "user_id", str(r.user(), "user_id"))) out.add(pick(f, FAMILY));
            return page(r, out);
        });
        s.route("/community/family_info", r -> pick(member(s, r), FAMILY));
        s.route("/community/add_family", r -> {
            if (r.file("photo") == null) throw new Fail("请设置成员头像照片");
            family(r, s.add("families", "personnel_id", obj("user_id", str(r.user(), "user_id"), "create_time", AppServer.now())));
            r.msg("成员已添加");
            return null;
        });
        s.route("/community/family_edit", r -> {
            family(r, member(s, r));
            r.msg("成员已修改");
            return null;
        });
        s.route("/community/del_family", r -> {
            s.remove("families", member(s, r));
            r.msg("成员已删除");
            return null;
        });

        s.route("/community/invite_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : s.where("invites", "inviter_id", str(r.user(), "user_id"))) {
                JsonObject u = s.get("users", "user_id", str(i, "user_id"), "用户不存在");
                out.add(0, obj("create_time", str(i, "create_time"), "head", str(u, "head"), "head_thumb", str(u, "head"),
                        "nick", str(u, "nick"), "user_id", Integer.parseInt(str(u, "user_id"))));
            }
            return page(r, out);
        });
        // Identity check: verifies the user and adds the communities that list it (by idcard or phone) as resident.
        s.route("/community/profile_new", r -> {
            JsonObject u = r.user();
            String idcard = r.opt("idcard", ""), phone = r.opt("phone", "");
            if (idcard.isEmpty() && phone.isEmpty()) throw new Fail("请输入身份证号或手机号");
            u.addProperty("name", r.need("name"));
            u.addProperty("idcard", idcard);
            u.addProperty("real_phone", phone);
            u.addProperty("sex", r.opt("sex", "2"));
            if (r.file("photo") != null) u.addProperty("photo", r.file("photo"));
            u.addProperty("personnel_status", "1");
            for (JsonElement e : s.list("residents")) {
                JsonObject res = e.getAsJsonObject();
                boolean match = !idcard.isEmpty() && idcard.equals(str(res, "idcard")) || !phone.isEmpty() && phone.equals(str(res, "phone"));
                if (match && !u.getAsJsonArray("communities").contains(res.get("community_id"))) u.getAsJsonArray("communities").add(res.get("community_id"));
            }
            r.msg("认证成功");
            return null;
        });
    }

    /** The home page of a community of the user's (the one asked for, else its current one, else its first). */
    static JsonObject index(AppServer s, JsonObject u, String asked) {
        if (!str(u, "personnel_status").equals("1")) throw new Fail("请先完成身份认证");
        JsonArray mine = u.getAsJsonArray("communities");
        if (mine.size() == 0) throw new Fail("您还没有加入社区，请扫码加入");
        String id = mine.contains(new JsonPrimitive(asked)) ? asked
                : mine.contains(new JsonPrimitive(str(u, "community_id"))) ? str(u, "community_id") : mine.get(0).getAsString();
        u.addProperty("community_id", id);
        JsonObject c = s.get("communities", "community_id", id, "社区不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : mine) {
            list.add(obj("community_id", e.getAsString(), "name", str(s.get("communities", "community_id", e.getAsString(), "社区不存在"), "name")));
        }
        JsonArray devices = new JsonArray();
        for (JsonObject d : s.where("devices", "community_id", id)) devices.add(pick(d, "area", "device_id", "name"));
        List<JsonObject> notices = s.where("notices", "community_id", id);
        return obj("community", obj("community_id", id, "community_name", str(c, "name"), "lat", str(c, "lat"), "lng", str(c, "lng")),
                "device", devices, "list", list,
                "notice", pick(notices.isEmpty() ? new JsonObject() : notices.get(notices.size() - 1), NOTICE),
                "url", "/community/join?community_id=" + id + "&user_id=" + str(u, "user_id"));
    }

    private static JsonObject member(AppServer s, Req r) {
        JsonObject f = s.get("families", "personnel_id", r.need("personnel_id"), "成员不存在");
        if (!str(f, "user_id").equals(str(r.user(), "user_id"))) throw new Fail("成员不存在");
        return f;
    }

    private static void family(Req r, JsonObject f) {
        f.addProperty("name", r.need("name"));
        f.addProperty("idcard", r.need("idcard"));
        f.addProperty("sex", r.opt("sex", "2"));
        if (r.file("photo") != null) {
            f.addProperty("photo", r.file("photo"));
            f.addProperty("photo_thumb", r.file("photo"));
        }
    }
}
