/*
 * Holds a whole shop in memory, filled once from the shop-seed.json resource by Gson, and answers
 * the app's endpoints through call(), which looks up the caller by the "uid" field, refuses any
 * endpoint outside OPEN with code 401 when no such user exists, and gives null for a name it does
 * not know. Each handler reads the form fields, changes the shared lists (goods, users, addresses,
 * orders, marks, withdrawals) and returns a Reply made by ok or fail, with its data built as
 * insertion-ordered maps by obj. Verification codes are made in verifyCode, printed to standard
 * output, kept by mobile and use, and each is used up by its first match in useCode. Ids for
 * users, addresses, orders and uploaded avatars all come from the one counter seq. call, code and
 * upload hold this object's lock, so these changes never run at the same time.
 */
package shopserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The shop's data while the server runs, seeded from shop-seed.json (same field names as here):
 * goods and banners, accounts, verification codes, collections, footprints, addresses, orders,
 * points, shop gold and withdrawals. call() answers one MapApi endpoint from its form fields; all
 * answers go through this object's lock.
 */
final class Store {

   static final int PAGE = 10;

   /** Endpoints that need no account (the others take the account from the "uid" field). */
   private static final Set<String> OPEN = new HashSet<>(Arrays.asList("Home/Home", "User/VerifyCode",
         "User/RegisterAccount", "User/Login", "User/GetPhone", "User/FindPassword", "User/IsBindingOpenWeChat",
         "User/PhoneBindingOpenWeChat", "Goods/Classification", "Goods/GoodsList", "Goods/GoodsInfo",
         "User/ServiceCharge", "Address/changeAddress"));

   /** The reply of every endpoint: code "200" when done, message, data shaped as the app's bean. */
   static final class Reply {
      final String code;
      final String message;
      final Object data;

      Reply(String code, String message, Object data) {
         this.code = code;
         this.message = message;
         this.data = data;
      }
   }

   static final class Banner {
      String img, url = "";
   }

   static final class Goods {
      String gid, title, subtitle, price, type, tag = "", freight = "0.00";
      int stock, sellnums;
      List<String> imgs = new ArrayList<>();
   }

   static final class User {
      String uid, id, mobile, pwd, name, img = "", level = "0", nowNums = "0", standNums = "1000";
      String storeName = "", parentStoreName = "", sex = "", birthday = "", qq = "", wechat = "", address = "";
      String wechatid = "";
      int score;
      double total, withdrawable, directPush, indirect, teamAward;
   }

   static final class Address {
      String id, uid, name, phone, province, city, detailAddress, isDefault = "0";
   }

   static final class Order {
      String oid, orderNo, uid, gid, addressId, message = "", state;
      int count, score;
      double freight, paymoney;
      boolean evaluated;
   }

   /** A collection or a footprint: who, which goods, on which day. */
   static final class Mark {
      String uid, gid, date;
   }

   static final class Cash {
      String uid, cardNumber, name, bankName, mobile, date;
      double money, fee;
   }

   String servicePhone, serviceCharge, wechatAppId;
   List<Banner> banners = new ArrayList<>();
   List<Goods> goods = new ArrayList<>();
   List<User> users = new ArrayList<>();
   List<Address> addresses = new ArrayList<>();
   List<Order> orders = new ArrayList<>();
   List<Mark> collects = new ArrayList<>();
   List<Mark> footprints = new ArrayList<>();
   List<Cash> withdrawals = new ArrayList<>();
   /** Last id handed out (users, addresses, orders). */
   int seq;

   /** Verification codes by mobile + "/" + useType. */
   transient Map<String, String> codes = new HashMap<>();
   /** Uploaded avatars by file name, served under /upload/. */
   transient Map<String, byte[]> uploads = new HashMap<>();
   /** http://127.0.0.1:port, put before the server's own image paths. */
   transient String base;
   private transient Random random = new Random();

   static Store load(String base) {
      try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/shop-seed.json"), StandardCharsets.UTF_8)) {
         Store store = new Gson().fromJson(in, Store.class);
         store.base = base;
         return store;
      } catch (java.io.IOException e) {
         throw new java.io.UncheckedIOException(e);
      }
   }

   synchronized Reply call(String name, Map<String, String> p) {
      User u = find(users, x -> x.uid.equals(p.get("uid")));
      if (u == null && !OPEN.contains(name)) {
         return fail("401", "用户不存在，请重新登录");
      }
      switch (name) {
         case "Home/Home": return home(p);
         case "Goods/Classification": return ok("", page(cards(byType(p), "img"), p));
         case "Goods/GoodsList": return goodsList(p);
         case "Goods/GoodsInfo": return goodsInfo(p, u);
         case "Goods/CollectGoods": return collectGoods(p, u);
         case "User/GoodsCollectList": return collectList(p, u);
         case "User/RemoveAttention": return removeAttention(p, u);
         case "User/GoodsFootprintList": return footprintList(p, u);
         case "User/ClearGoodsFootprint":
            footprints.removeIf(m -> m.uid.equals(u.uid));
            return ok("已清空足迹", "");
         case "User/VerifyCode": return verifyCode(p);
         case "User/RegisterAccount": return register(p);
         case "User/Login": return login(p);
         case "User/FindPassword": return findPassword(p);
         case "User/bindingMobile": return bindingMobile(p, u);
         case "User/PhoneBindingOpenWeChat": return phoneBindingWeChat(p);
         case "User/IsBindingOpenWeChat": return isBindingWeChat(p);
         case "User/BindingOpenWeChat": return bindingWeChat(p, u);
         case "User/LogOut": return ok("退出成功", "");
         case "User/UserInfo":
         case "User/GetUserInfo": return ok("", info(u));
         case "User/UpdateUserInfo": return updateUserInfo(p, u);
         case "User/UpdatePassword": return updatePassword(p, u);
         case "User/GetPhone": return ok("", servicePhone);
         case "Address/AddressList": return addressList(u);
         case "Address/AddAddress": return addAddress(p, u);
         case "Address/changeAddress": return changeAddress(p);
         case "Address/defaultAddress": return defaultAddress(p, u);
         case "Address/deleteAddress": return deleteAddress(p, u);
         case "Order/SubOrder": return subOrder(p, u);
         case "Order/ConfirmOrderCommit": return confirmOrder(p, u);
         case "User/MyScore": return ok("", String.valueOf(u.score));
         case "Order/OrderList": return orderList(p, u);
         case "Order/EditOrder": return editOrder(p, u);
         case "Order/AliPay/Signature": return aliSignature(p, u);
         case "Order/WeChatPay/Signature": return weChatSignature(p, u);
         case "Order/OrderPayCheck": return payCheck(p, u);
         case "User/ShopGold": return ok("", obj("total", money(u.total), "withdrawable", money(u.withdrawable),
               "directPush", money(u.directPush), "indirect", money(u.indirect), "teamAward", money(u.teamAward)));
         case "User/ServiceCharge": return ok("", serviceCharge);
         case "User/ApplicationForCash": return applyForCash(p, u);
         default: return null;
      }
   }

   synchronized String code(String mobile, String useType) {
      return codes.get(mobile + "/" + useType);
   }

   synchronized byte[] upload(String name) {
      return uploads.get(name);
   }

   // ---- goods ----

   private Reply home(Map<String, String> p) {
      List<Object> banner = new ArrayList<>();
      for (Banner b : banners) {
         banner.add(obj("img", url(b.img), "url", b.url));
      }
      return ok("", obj("banner", banner, "goods", cards(byType(p), "img")));
   }

   /** Goods of the requested type (all when none is sent), newest first. */
   private List<Goods> byType(Map<String, String> p) {
      String type = p.get("type");
      List<Goods> list = new ArrayList<>();
      for (Goods g : goods) {
         if (empty(type) || type.equals(g.type)) {
            list.add(g);
         }
      }
      list.sort(Comparator.comparingInt((Goods g) -> Integer.parseInt(g.gid)).reversed());
      return list;
   }

   /** sort: 1 newest, 2 sales, 3 price high to low, 4 price low to high. */
   private Reply goodsList(Map<String, String> p) {
      List<Goods> list = byType(p);
      String key = p.get("searchkey");
      if (!empty(key)) {
         String k = key.toLowerCase(Locale.ROOT);
         list.removeIf(g -> !(g.title + " " + g.subtitle).toLowerCase(Locale.ROOT).contains(k));
      }
      String sort = p.get("sort");
      if ("2".equals(sort)) {
         list.sort(Comparator.comparingInt((Goods g) -> g.sellnums).reversed());
      } else if ("3".equals(sort)) {
         list.sort(Comparator.comparingDouble((Goods g) -> Double.parseDouble(g.price)).reversed());
      } else if ("4".equals(sort)) {
         list.sort(Comparator.comparingDouble(g -> Double.parseDouble(g.price)));
      }
      return ok("", page(cards(list, "img"), p));
   }

   private Reply goodsInfo(Map<String, String> p, User u) {
      Goods g = goods(p.get("gid"));
      if (g == null) {
         return fail("404", "商品不存在");
      }
      String collected = "0";
      if (u != null) {
         String today = today();
         footprints.removeIf(m -> m.uid.equals(u.uid) && m.gid.equals(g.gid) && m.date.equals(today));
         footprints.add(mark(u, g.gid));
         collected = find(collects, m -> m.uid.equals(u.uid) && m.gid.equals(g.gid)) != null ? "1" : "0";
      }
      List<String> imgs = new ArrayList<>();
      for (String img : g.imgs) {
         imgs.add(url(img));
      }
      return ok("", obj("title", g.title, "subtitle", g.subtitle, "price", g.price, "sellnums", String.valueOf(g.sellnums),
            "canbuynums", String.valueOf(g.stock), "tag", g.tag, "type", g.type, "iscollect", collected,
            "iscanbuy", g.stock > 0 && claimed(u, g) == null ? "1" : "0", "imglist", imgs));
   }

   /** The order by which the user already took this free goods (free goods go once per user). */
   private Order claimed(User u, Goods g) {
      if (u == null || !"1".equals(g.type)) {
         return null;
      }
      return find(orders, o -> o.uid.equals(u.uid) && o.gid.equals(g.gid) && !"6".equals(o.state));
   }

   private Reply collectGoods(Map<String, String> p, User u) {
      Goods g = goods(p.get("gid"));
      if (g == null) {
         return fail("404", "商品不存在");
      }
      collects.removeIf(m -> m.uid.equals(u.uid) && m.gid.equals(g.gid));
      if ("1".equals(p.get("action"))) {
         collects.add(mark(u, g.gid));
         return ok("收藏成功", "");
      }
      return ok("已取消收藏", "");
   }

   private Reply collectList(Map<String, String> p, User u) {
      List<Goods> list = new ArrayList<>();
      for (Mark m : newestFirst(collects, u)) {
         list.add(goods(m.gid));
      }
      return ok("", page(cards(list, "imgUrl"), p));
   }

   private Reply removeAttention(Map<String, String> p, User u) {
      List<String> gids = Arrays.asList(p.getOrDefault("gidList", "").split(","));
      collects.removeIf(m -> m.uid.equals(u.uid) && gids.contains(m.gid));
      return ok("删除成功", "");
   }

   /** One page of footprints, newest first, in groups of the same date. */
   private Reply footprintList(Map<String, String> p, User u) {
      List<Mark> marks = page(newestFirst(footprints, u), p);
      List<Object> groups = new ArrayList<>();
      List<Object> list = null;
      String date = null;
      for (Mark m : marks) {
         if (!m.date.equals(date)) {
            date = m.date;
            list = new ArrayList<>();
            groups.add(obj("date", date, "list", list));
         }
         list.addAll(cards(Collections.singletonList(goods(m.gid)), "imgUrl"));
      }
      return ok("", groups);
   }

   private List<Mark> newestFirst(List<Mark> marks, User u) {
      List<Mark> list = new ArrayList<>();
      for (Mark m : marks) {
         if (m.uid.equals(u.uid) && goods(m.gid) != null) {
            list.add(0, m);
         }
      }
      return list;
   }

   private Mark mark(User u, String gid) {
      Mark m = new Mark();
      m.uid = u.uid;
      m.gid = gid;
      m.date = today();
      return m;
   }

   private List<Object> cards(List<Goods> list, String imgKey) {
      List<Object> out = new ArrayList<>();
      for (Goods g : list) {
         out.add(obj("gid", g.gid, imgKey, url(g.imgs.isEmpty() ? "" : g.imgs.get(0)), "title", g.title,
               "subtitle", g.subtitle, "price", g.price, "sellnums", String.valueOf(g.sellnums), "type", g.type));
      }
      return out;
   }

   // ---- accounts ----

   /** useType 1 register or new phone, 2 find password, 3 login, 4 bind WeChat. */
   private Reply verifyCode(Map<String, String> p) {
      String mobile = p.getOrDefault("mobile", "");
      String useType = p.getOrDefault("useType", "");
      if (!mobile.matches("1\\d{10}")) {
         return fail("400", "手机号格式不正确");
      }
      boolean known = byMobile(mobile) != null;
      if ("1".equals(useType) && known) {
         return fail("400", "该手机号已注册");
      }
      if (("2".equals(useType) || "3".equals(useType)) && !known) {
         return fail("400", "该手机号未注册");
      }
      String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
      codes.put(mobile + "/" + useType, code);
      System.out.println("verification code for " + mobile + " (useType " + useType + "): " + code);
      return ok("验证码已发送", "");
   }

   /** True when the code matches the last one issued for this mobile and use; it is used up then. */
   private boolean useCode(String mobile, String useType, String code) {
      return code != null && codes.remove(mobile + "/" + useType, code);
   }

   private Reply login(Map<String, String> p) {
      User u = byMobile(p.get("mobile"));
      if (u == null) {
         return fail("400", "该手机号未注册");
      }
      if (!u.pwd.equals(p.get("pwd"))) {
         return fail("400", "密码错误");
      }
      if (!useCode(u.mobile, "3", p.get("code"))) {
         return fail("400", "验证码错误");
      }
      return ok("登录成功", u.uid);
   }

   private Reply register(Map<String, String> p) {
      String mobile = p.getOrDefault("mobile", "");
      String recommend = p.get("recommend");
      String wechatid = p.get("wechatid");
      User parent = empty(recommend) ? null : byMobile(recommend);
      if (byMobile(mobile) != null) {
         return fail("400", "该手机号已注册");
      }
      if (!empty(recommend) && parent == null) {
         return fail("400", "推荐人不存在");
      }
      if (!empty(wechatid) && byWeChat(wechatid) != null) {
         return fail("400", "该微信已绑定其他账号");
      }
      if (!useCode(mobile, "1", p.get("code"))) {
         return fail("400", "验证码错误");
      }
      User u = newUser(mobile, p.get("password"), p.get("nickname"), parent);
      u.wechatid = empty(wechatid) ? "" : wechatid;
      return ok("注册成功", u.uid);
   }

   private User newUser(String mobile, String pwd, String name, User parent) {
      User u = new User();
      u.uid = next();
      u.id = String.valueOf(100000 + Integer.parseInt(u.uid));
      u.mobile = mobile;
      u.pwd = pwd;
      u.name = empty(name) ? mobile : name;
      if (parent != null) {
         u.parentStoreName = empty(parent.storeName) ? parent.name : parent.storeName;
      }
      users.add(u);
      return u;
   }

   private Reply findPassword(Map<String, String> p) {
      User u = byMobile(p.get("mobile"));
      if (u == null) {
         return fail("400", "该手机号未注册");
      }
      if (!useCode(u.mobile, "2", p.get("code"))) {
         return fail("400", "验证码错误");
      }
      u.pwd = p.get("newpassword");
      return ok("密码已重置，请重新登录", "");
   }

   private Reply bindingMobile(Map<String, String> p, User u) {
      String mobile = p.getOrDefault("mobile", "");
      User other = byMobile(mobile);
      if (other != null && other != u) {
         return fail("400", "该手机号已被其他账号使用");
      }
      if (!useCode(mobile, "1", p.get("code"))) {
         return fail("400", "验证码错误");
      }
      u.mobile = mobile;
      return ok("手机号修改成功", "");
   }

   /**
    * Binds a WeChat openid to the account of this mobile, making the account when there is none.
    * This screen sends the password as typed, so it is digested here as the other screens do.
    */
   private Reply phoneBindingWeChat(Map<String, String> p) {
      String mobile = p.getOrDefault("mobile", "");
      String wechatid = p.get("wechatid");
      String pwd = p.getOrDefault("pwd", "");
      String parentid = p.get("parentid");
      User u = byMobile(mobile);
      User parent = empty(parentid) ? null : find(users, x -> parentid.equals(x.id));
      if (byWeChat(wechatid) != null) {
         return fail("400", "该微信已绑定其他账号");
      }
      if (u != null && !u.pwd.equals(md5(pwd + ShopServer.REQUEST_KEY))) {
         return fail("400", "密码错误");
      }
      if (u == null && empty(pwd)) {
         return fail("400", "请输入密码");
      }
      if (u == null && !empty(parentid) && parent == null) {
         return fail("400", "推荐人不存在");
      }
      if (!useCode(mobile, "4", p.get("code"))) {
         return fail("400", "验证码错误");
      }
      if (u == null) {
         u = newUser(mobile, md5(pwd + ShopServer.REQUEST_KEY), p.get("username"), parent);
      }
      u.wechatid = wechatid;
      return ok("绑定成功", u.uid);
   }

   private Reply isBindingWeChat(Map<String, String> p) {
      User u = byWeChat(p.get("wechatid"));
      boolean bound = u != null && !empty(u.mobile);
      return ok("", obj("isBindPhone", bound ? "1" : "0", "uid", bound ? u.uid : ""));
   }

   private Reply bindingWeChat(Map<String, String> p, User u) {
      User other = byWeChat(p.get("wechatid"));
      if (other != null && other != u) {
         return fail("400", "该微信已绑定其他账号");
      }
      u.wechatid = p.get("wechatid");
      return ok("绑定成功", "");
   }

   private Map<String, Object> info(User u) {
      return obj("id", u.id, "name", u.name, "img", url(u.img), "level", u.level, "nowNums", u.nowNums,
            "standNums", u.standNums, "userStoreName", u.storeName, "parentStoreName", u.parentStoreName,
            "isBind", empty(u.wechatid) ? "" : "1", "mobile", u.mobile, "sex", u.sex, "birthday", u.birthday,
            "qq", u.qq, "wechat", u.wechat, "address", u.address);
   }

   /** Saves the fields sent; img is a Base64 JPEG, kept and served under /upload/. */
   private Reply updateUserInfo(Map<String, String> p, User u) {
      if (p.containsKey("name") && empty(p.get("name"))) {
         return fail("400", "请输入昵称");
      }
      if (!empty(p.get("img"))) {
         String file = u.uid + "-" + next() + ".jpg";
         uploads.put(file, Base64.getMimeDecoder().decode(p.get("img")));
         u.img = "/upload/" + file;
      }
      u.name = p.getOrDefault("name", u.name);
      u.sex = p.getOrDefault("sex", u.sex);
      u.birthday = p.getOrDefault("birthday", u.birthday);
      u.qq = p.getOrDefault("qq", u.qq);
      u.wechat = p.getOrDefault("wechat", u.wechat);
      u.address = p.getOrDefault("address", u.address);
      return ok("保存成功", "");
   }

   private Reply updatePassword(Map<String, String> p, User u) {
      if (!u.pwd.equals(p.get("password"))) {
         return fail("400", "原密码错误");
      }
      u.pwd = p.get("newpassword");
      return ok("密码修改成功", "");
   }

   // ---- addresses ----

   private Reply addressList(User u) {
      List<Object> list = new ArrayList<>();
      for (Address a : addresses) {
         if (a.uid.equals(u.uid)) {
            list.add(obj("id", a.id, "name", a.name, "phone", a.phone, "province", a.province, "city", a.city,
                  "detailAddress", a.detailAddress, "isDefault", a.isDefault));
         }
      }
      return ok("", list);
   }

   private Reply addAddress(Map<String, String> p, User u) {
      Address a = new Address();
      a.id = next();
      a.uid = u.uid;
      fill(a, p);
      boolean first = defaultOf(u) == null;
      addresses.add(a);
      if (first || "1".equals(p.get("is_default"))) {
         setDefault(a);
      }
      return ok("添加成功", "");
   }

   private Reply changeAddress(Map<String, String> p) {
      Address a = find(addresses, x -> x.id.equals(p.get("id")));
      if (a == null) {
         return fail("404", "地址不存在");
      }
      fill(a, p);
      if ("1".equals(p.get("is_default"))) {
         setDefault(a);
      } else if ("0".equals(p.get("is_default"))) {
         a.isDefault = "0";
      }
      return ok("修改成功", "");
   }

   private Reply defaultAddress(Map<String, String> p, User u) {
      Address a = address(p.get("id"), u);
      if (a == null) {
         return fail("404", "地址不存在");
      }
      setDefault(a);
      return ok("设置成功", "");
   }

   /** Removing the default address makes the user's first remaining one the default. */
   private Reply deleteAddress(Map<String, String> p, User u) {
      Address a = address(p.get("id"), u);
      if (a == null) {
         return fail("404", "地址不存在");
      }
      addresses.remove(a);
      Address rest = find(addresses, x -> x.uid.equals(u.uid));
      if ("1".equals(a.isDefault) && rest != null) {
         setDefault(rest);
      }
      return ok("删除成功", "");
   }

   private void fill(Address a, Map<String, String> p) {
      a.name = p.getOrDefault("name", a.name);
      a.phone = p.getOrDefault("phone", a.phone);
      a.province = p.getOrDefault("province", a.province);
      a.city = p.getOrDefault("city", a.city);
      a.detailAddress = p.getOrDefault("detailAddress", a.detailAddress);
   }

   /** One default address per user. */
   private void setDefault(Address a) {
      for (Address x : addresses) {
         if (x.uid.equals(a.uid)) {
            x.isDefault = x == a ? "1" : "0";
         }
      }
   }

   private Address defaultOf(User u) {
      return find(addresses, a -> a.uid.equals(u.uid) && "1".equals(a.isDefault));
   }

   private Address address(String id, User u) {
      return find(addresses, a -> a.id.equals(id) && a.uid.equals(u.uid));
   }

   // ---- orders ----

   /** Checks that the user may buy count of the goods; null when fine, else the refusal. */
   private Reply refuse(Goods g, int count, User u) {
      if (g == null) {
         return fail("404", "商品不存在");
      }
      if (count < 1) {
         return fail("400", "购买数量不正确");
      }
      if (count > g.stock) {
         return fail("400", "库存不足");
      }
      if (claimed(u, g) != null) {
         return fail("400", "您已领取过该商品");
      }
      return null;
   }

   /** The order preview: the default address, the goods and the freight. */
   private Reply subOrder(Map<String, String> p, User u) {
      Goods g = goods(p.get("gid"));
      int count = number(p.get("count"));
      Reply refused = refuse(g, count, u);
      if (refused != null) {
         return refused;
      }
      Address a = defaultOf(u);
      Object address = a == null ? null : obj("id", a.id, "name", a.name, "phone", a.phone,
            "location", a.province + a.city, "detail", a.detailAddress);
      return ok("", obj("address", address, "goods", obj("imgUrl", url(g.imgs.isEmpty() ? "" : g.imgs.get(0)),
            "title", g.title, "count", String.valueOf(count), "price", g.price, "type", g.type), "freight", g.freight));
   }

   /**
    * Makes the order from the goods' own price and freight. Points goods take price x count points
    * and leave the freight to pay; an order with nothing to pay is paid at once (state 2).
    */
   private Reply confirmOrder(Map<String, String> p, User u) {
      Goods g = goods(p.get("gid"));
      int count = number(p.get("count"));
      Reply refused = refuse(g, count, u);
      if (refused != null) {
         return refused;
      }
      if (address(p.get("addressId"), u) == null) {
         return fail("400", "请选择收货地址");
      }
      Order o = new Order();
      o.freight = Double.parseDouble(g.freight);
      if ("3".equals(g.type)) {
         o.score = Integer.parseInt(g.price) * count;
         if (o.score > u.score) {
            return fail("400", "积分不足");
         }
         u.score -= o.score;
         o.paymoney = o.freight;
      } else {
         o.paymoney = Double.parseDouble(g.price) * count + o.freight;
      }
      o.oid = next();
      o.orderNo = "MM" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.oid;
      o.uid = u.uid;
      o.gid = g.gid;
      o.addressId = p.get("addressId");
      o.count = count;
      o.message = p.getOrDefault("order_message", "");
      o.state = o.paymoney <= 0 ? "2" : "1";
      g.stock -= count;
      g.sellnums += count;
      orders.add(o);
      return ok("下单成功", o.oid);
   }

   /** The user's orders, newest first, optionally of one orderState; deleted ones are left out. */
   private Reply orderList(Map<String, String> p, User u) {
      String state = p.get("orderState");
      List<Object> list = new ArrayList<>();
      for (Order o : orders) {
         if (o.uid.equals(u.uid) && !"6".equals(o.state) && (empty(state) || state.equals(o.state))) {
            Goods g = goods(o.gid);
            list.add(0, obj("oid", o.oid, "order_no", o.orderNo, "img", url(g.imgs.isEmpty() ? "" : g.imgs.get(0)),
                  "title", g.title, "type", g.type, "price", g.price, "sellnums", String.valueOf(o.count),
                  "paymoney", money(o.paymoney), "freight", money(o.freight), "orderstate", o.state));
         }
      }
      return ok("", page(list, p));
   }

   /** editType 0 deletes an unpaid order (stock and points go back), 1 evaluates a finished or
    *  cancelled one, 2 confirms receipt of a shipped one. */
   private Reply editOrder(Map<String, String> p, User u) {
      Order o = order(p, u);
      if (o == null) {
         return fail("404", "订单不存在");
      }
      String type = p.get("editType");
      if ("0".equals(type) && "1".equals(o.state)) {
         Goods g = goods(o.gid);
         g.stock += o.count;
         g.sellnums -= o.count;
         u.score += o.score;
         o.state = "6";
         return ok("订单已删除", "");
      }
      if ("1".equals(type) && ("4".equals(o.state) || "5".equals(o.state))) {
         if (o.evaluated) {
            return fail("400", "该订单已评价");
         }
         o.evaluated = true;
         return ok("评价成功", "");
      }
      if ("2".equals(type) && "3".equals(o.state)) {
         o.state = "4";
         return ok("已确认收货", "");
      }
      return fail("400", "当前订单状态不能进行此操作");
   }

   private Order unpaid(Map<String, String> p, User u) {
      Order o = order(p, u);
      return o != null && "1".equals(o.state) ? o : null;
   }

   /** The order string handed to the Alipay SDK. */
   private Reply aliSignature(Map<String, String> p, User u) {
      Order o = unpaid(p, u);
      if (o == null) {
         return fail("400", "订单不存在或不是待付款状态");
      }
      String content = "{\"out_trade_no\":\"" + o.orderNo + "\",\"total_amount\":\"" + money(o.paymoney)
            + "\",\"subject\":\"" + goods(o.gid).title + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
      String text = "app_id=2021000000000000&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay"
            + "&sign_type=RSA2&timestamp=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
      // The sign is an MD5 hex digest of the text followed by the request key, unlike Alipay's
      // RSA2 sign type, which stands for a SHA256withRSA signature made with the merchant's
      // private key.
      return ok("", obj("payDescription", text + "&sign=" + md5(text + ShopServer.REQUEST_KEY)));
   }

   /** The fields of the WeChat PayReq. */
   private Reply weChatSignature(Map<String, String> p, User u) {
      Order o = unpaid(p, u);
      if (o == null) {
         return fail("400", "订单不存在或不是待付款状态");
      }
      String nonce = md5(o.orderNo + random.nextLong()).substring(0, 16);
      String time = String.valueOf(System.currentTimeMillis() / 1000);
      String prepay = "wx" + time + o.oid;
      String text = "appid=" + wechatAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000"
            + "&prepayid=" + prepay + "&timestamp=" + time;
      return ok("", obj("appid", wechatAppId, "partnerid", "1900000000", "prepayid", prepay, "packagevalue", "Sign=WXPay",
            "noncestr", nonce, "timedtamp", time, "sign", md5(text + "&key=" + ShopServer.REQUEST_KEY).toUpperCase(Locale.ROOT)));
   }

   /** payState "2" while the order is unpaid (nothing here takes money), "1" once it is paid. */
   private Reply payCheck(Map<String, String> p, User u) {
      Order o = order(p, u);
      if (o == null) {
         return fail("404", "订单不存在");
      }
      return ok("", obj("payState", "1".equals(o.state) ? "2" : "1"));
   }

   private Order order(Map<String, String> p, User u) {
      return find(orders, o -> o.oid.equals(p.get("oid")) && o.uid.equals(u.uid));
   }

   // ---- shop gold ----

   private Reply applyForCash(Map<String, String> p, User u) {
      double money;
      try {
         money = Double.parseDouble(p.getOrDefault("Money", ""));
      } catch (NumberFormatException e) {
         money = 0;
      }
      if (money <= 0) {
         return fail("400", "提现金额不正确");
      }
      if (money > u.withdrawable + 1e-9) {
         return fail("400", "提现金额超出可提现金额");
      }
      Cash c = new Cash();
      c.uid = u.uid;
      c.cardNumber = p.get("CardNumber");
      c.name = p.get("Name");
      c.bankName = p.get("BankName");
      c.mobile = p.get("Mobile");
      c.date = today();
      c.money = money;
      c.fee = money * Double.parseDouble(serviceCharge.replace("%", "")) / 100;
      u.withdrawable = Math.round((u.withdrawable - money) * 100) / 100.0;
      withdrawals.add(c);
      return ok("提现申请已提交", "");
   }

   // ---- helpers ----

   static Reply ok(String message, Object data) {
      return new Reply("200", message, data);
   }

   static Reply fail(String code, String message) {
      return new Reply(code, message, null);
   }

   static Map<String, Object> obj(Object... kv) {
      Map<String, Object> m = new LinkedHashMap<>();
      for (int i = 0; i < kv.length; i += 2) {
         m.put((String) kv[i], kv[i + 1]);
      }
      return m;
   }

   static String md5(String text) {
      try {
         StringBuilder hex = new StringBuilder();
         for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
         }
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   private static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
      for (T t : list) {
         if (test.test(t)) {
            return t;
         }
      }
      return null;
   }

   private static <T> List<T> page(List<T> list, Map<String, String> p) {
      int from = Math.max(number(p.get("page")) - 1, 0) * PAGE;
      return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size())));
   }

   private static int number(String s) {
      try {
         return Integer.parseInt(s.trim());
      } catch (RuntimeException e) {
         return 0;
      }
   }

   private static boolean empty(String s) {
      return s == null || s.isEmpty();
   }

   private static String money(double v) {
      return String.format(Locale.ROOT, "%.2f", v);
   }

   private static String today() {
      return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
   }

   private String next() {
      return String.valueOf(++seq);
   }

   private String url(String path) {
      return path.startsWith("/") ? base + path : path;
   }

   private Goods goods(String gid) {
      return find(goods, g -> g.gid.equals(gid));
   }

   private User byMobile(String mobile) {
      return find(users, u -> u.mobile.equals(mobile));
   }

   private User byWeChat(String wechatid) {
      return empty(wechatid) ? null : find(users, u -> wechatid.equals(u.wechatid));
   }
}
