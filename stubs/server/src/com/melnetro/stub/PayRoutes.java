/*
 * Stand-in server (stubs/server): buying (spend) and recharge (spay), purchase and recharge history
 * pages.
 *
 * Per-user state in Store.User.attrs:
 *   "balance"          Integer      tDou, the paid balance (AccountRoutes); buying deducts, a paid
 *                                   recharge order credits it; a Double once a fractional
 *                                   chapter price (e.g. 0.10) was paid
 *   "bought:<bookId>"  Set<String>  the chapter ids the user bought of that book; it holds "all"
 *                                   once the whole book is bought (ReaderRoutes reads it)
 *   "pay.purchases"    List<JSONObject>  purchase records {time, bookId, bookName, buyType,
 *                                   chapterIds, price}, oldest first
 *   "pay.recharges"    List<JSONObject>  paid recharge records {time, tradeNo, mode, money,
 *                                   douCount}, oldest first
 * Server-wide table "pay.orders" (Map tradeNo -> JSONObject order): every recharge order made by
 * /andapi/andpay/create; "paid" turns true only when the payment service's notify arrives.
 *
 * Recharge data: stubs/server/data/pay/modes.json (pay ways and their version) and prices.json
 * (price lists by mode). Prices and paid chapters come from the book data (ReaderBooks, in
 * ReaderRoutes.java).
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PayRoutes {
    private static final AtomicLong NEXT_TRADE = new AtomicLong(1);

    private PayRoutes() {
    }

    static void register(StubServer server) {
        // Buy a whole book ("full") or one chapter at the price the user saw. A page, not an api,
        // because a changed price (20601031) carries the new price in its data.
        server.page("/andapi/buy/index", call -> {
            try {
                return envelope(call, "200", "ok", buy(call));
            } catch (PriceChanged e) {
                return envelope(call, "20601031", "price changed", e.data);
            } catch (Call.Status e) {
                return envelope(call, e.status, e.getMessage(), null);
            }
        });

        // Pay ways; a client whose cached version is current gets no list (it keeps its cache).
        server.api("/andapi/andpay/payway", call -> {
            JSONObject modes = call.store.json("pay/modes.json");
            if (modes.optString("version").equals(call.param("version"))) {
                JSONObject data = new JSONObject();
                data.put("version", modes.optString("version"));
                data.put("modes", new JSONArray());
                return data;
            }
            return modes;
        });

        // Price list of one pay way ("1" Alipay, "4" WeChat Pay).
        server.api("/andapi/andpay/pricelist", call -> {
            JSONObject prices = call.store.json("pay/prices.json").optJSONObject(call.param("mode"));
            if (prices == null) {
                throw new Call.Status("20701001", "unknown pay mode");
            }
            return prices;
        });

        // A recharge order: Alipay gets the signed order string, WeChat Pay the PayReq fields.
        server.api("/andapi/andpay/create", PayRoutes::createOrder);

        // The payment services' notify: marks the order paid and credits the balance once.
        server.page("/andapi/andpay/notify", call -> Reply.text("text/plain", notify(call) ? "success" : "fail"));

        // History pages and the records they fetch with the session from melnetro.getUserInfo.
        server.page("/web/rechargeHistory", call -> historyPage(call, "rechargeHistory", "充值记录", "暂无充值记录"));
        server.page("/web/purchaseHistory", call -> historyPage(call, "purchaseHistory", "购买记录", "暂无购买记录"));
        server.page("/web/rechargeHistory/records", call -> records(call, "pay.recharges"));
        server.page("/web/purchaseHistory/records", call -> records(call, "pay.purchases"));
    }

    private static Object buy(Call call) throws Exception {
        Store.User user = call.requireUser();
        String bookId = call.param("bookId");
        String buyType = call.param("buyType");
        double price = parseDouble(call.param("price"), -1);
        JSONObject book = ReaderBooks.book(call.store, bookId);
        if (book == null) {
            throw new Call.Status("20601001", "book not found");
        }
        if (!ReaderBooks.onShelf(book)) {
            throw new Call.Status("20601002", "book off shelf");
        }
        Set<String> bought = bought(user, bookId);
        List<String> chapterIds = new ArrayList<>();
        double realPrice;
        if ("full".equals(buyType)) {
            if (ReaderBooks.isFree(book)) {
                throw new Call.Status("20601005", "book is free");
            }
            if (bought.contains("all")) {
                throw new Call.Status("20601030", "book already bought");
            }
            realPrice = ReaderBooks.bookPrice(book);
        } else if ("chapter".equals(buyType)) {
            String chapterId = call.param("chapterId");
            JSONObject chapter = ReaderBooks.chapter(call.store, book, chapterId);
            if (chapter == null) {
                throw new Call.Status("20601003", "chapter not found");
            }
            if (ReaderBooks.isFree(book) || !ReaderBooks.isPaid(chapter)) {
                throw new Call.Status("20601006", "chapter is free");
            }
            if (book.optInt("payMode") != 1) {
                throw new Call.Status("20601040", "sold as a whole book");
            }
            if (bought.contains("all") || bought.contains(chapterId)) {
                throw new Call.Status("20601030", "chapter already bought");
            }
            realPrice = ReaderBooks.chapterPrice(book, chapter);
            chapterIds.add(chapterId);
        } else {
            throw new Call.Status("20601040", "unknown buy type");
        }
        if (Math.abs(realPrice - price) > 1e-6) {
            // The client shows the new price from the reply's data and asks the user again.
            throw new PriceChanged(realPrice);
        }
        double cost = realPrice;
        double balance;
        synchronized (user) {
            balance = balance(user);
            if (balance + 1e-6 < cost) {
                throw new Call.Status("20601035", "balance not enough");
            }
            balance = setBalance(user, balance - cost);
            bought.addAll("full".equals(buyType) ? Collections.singletonList("all") : chapterIds);
        }
        JSONObject record = new JSONObject();
        record.put("time", System.currentTimeMillis());
        record.put("bookId", bookId);
        record.put("bookName", ReaderBooks.bookName(book));
        record.put("buyType", buyType);
        record.put("chapterIds", new JSONArray(chapterIds));
        record.put("price", cost);
        list(user, "pay.purchases").add(record);

        JSONObject data = new JSONObject();
        data.put("buyType", buyType);
        data.put("bookId", bookId);
        data.put("chapterIds", new JSONArray(chapterIds));
        data.put("price", cost);
        data.put("balance", balance);
        return data;
    }

    private static Object createOrder(Call call) throws Exception {
        Store.User user = call.requireUser();
        String mode = call.param("mode");
        String priceId = call.param("priceId");
        JSONObject prices = call.store.json("pay/prices.json").optJSONObject(mode);
        JSONObject price = null;
        JSONArray list = prices == null ? new JSONArray() : prices.optJSONArray("prices");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (priceId.equals(list.getJSONObject(i).optString("priceId"))) {
                price = list.getJSONObject(i);
            }
        }
        if (price == null) {
            throw new Call.Status("20701002", "unknown price");
        }
        String tradeNo = "T" + System.currentTimeMillis() + NEXT_TRADE.getAndIncrement();
        JSONObject order = new JSONObject();
        order.put("tradeNo", tradeNo);
        order.put("uid", user.uid);
        order.put("mode", mode);
        order.put("priceId", priceId);
        order.put("money", price.optString("money"));
        order.put("douCount", price.optString("douCount"));
        order.put("paid", false);

        JSONObject data = new JSONObject();
        data.put("tradeNo", tradeNo);
        if ("1".equals(mode)) {
            String unsigned = "partner=\"2088000000000000\"&seller_id=\"melnetro\"&out_trade_no=\"" + tradeNo
                    + "\"&subject=\"" + price.optString("douCount") + "淘豆\"&body=\"recharge\"&total_fee=\""
                    + price.optString("money") + "\"&notify_url=\"" + StubServer.BASE_URL
                    + "/andapi/andpay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            data.put("orderInfo", unsigned + "&sign=\"" + Keys.md5(unsigned) + "\"&sign_type=\"MD5\"");
        } else if ("4".equals(mode)) {
            String prepayId = "wx" + Keys.md5(tradeNo).substring(0, 24);
            order.put("prepayId", prepayId);
            JSONObject payInfo = new JSONObject();
            payInfo.put("appId", "wxmelnetro");
            payInfo.put("partnerId", "1900000109");
            payInfo.put("prepayId", prepayId);
            payInfo.put("package", "Sign=WXPay");
            payInfo.put("nonceStr", Keys.md5(tradeNo + "nonce").substring(0, 16));
            payInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payInfo.put("sign", Keys.md5(payInfo.toString()));
            data.put("payInfo", payInfo);
        } else {
            throw new Call.Status("20701001", "unknown pay mode");
        }
        orders(call.store).put(tradeNo, order);
        return data;
    }

    private static boolean notify(Call call) throws Exception {
        String channel = call.common("channel");
        JSONObject order = null;
        if ("alipay".equals(channel) && "TRADE_SUCCESS".equals(call.common("trade_status"))) {
            order = orders(call.store).get(call.common("out_trade_no"));
        } else if ("wxpay".equals(channel)) {
            for (JSONObject o : orders(call.store).values()) {
                if (o.optString("prepayId").equals(call.common("prepayId")) && !call.common("prepayId").isEmpty()) {
                    order = o;
                }
            }
        }
        Store.User user = order == null ? null : call.store.userByUid(order.optString("uid"));
        if (user == null) {
            return false;
        }
        synchronized (order) {
            if (order.optBoolean("paid")) {
                return true;
            }
            order.put("paid", true);
        }
        synchronized (user) {
            setBalance(user, balance(user) + Double.parseDouble(order.optString("douCount")));
        }
        JSONObject record = new JSONObject();
        record.put("time", System.currentTimeMillis());
        record.put("tradeNo", order.optString("tradeNo"));
        record.put("mode", order.optString("mode"));
        record.put("money", order.optString("money"));
        record.put("douCount", order.optString("douCount"));
        list(user, "pay.recharges").add(record);
        return true;
    }

    /** pay/history.html for one kind of records; its script fetches them from /web/<kind>/records. */
    private static Reply historyPage(Call call, String kind, String title, String empty) throws Exception {
        return Reply.html(call.store.text("pay/history.html").replace("{{kind}}", kind)
                .replace("{{title}}", title).replace("{{empty}}", empty));
    }

    /** The records of the session's user as {"status","data":[...]}; 103001 without a session. */
    private static Reply records(Call call, String key) throws Exception {
        JSONObject reply = new JSONObject();
        Store.User user = call.user();
        if (user == null) {
            reply.put("status", "103001");
            reply.put("data", new JSONArray());
        } else {
            reply.put("status", "200");
            reply.put("data", new JSONArray(list(user, key)));
        }
        return Reply.json(reply);
    }

    @SuppressWarnings("unchecked")
    static Set<String> bought(Store.User user, String bookId) {
        return (Set<String>) user.attrs.computeIfAbsent("bought:" + bookId,
                k -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(Store.User user, String key) {
        return (List<JSONObject>) user.attrs.computeIfAbsent(key,
                k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    private static Map<String, JSONObject> orders(Store store) {
        return store.table("pay.orders", ConcurrentHashMap::new);
    }

    private static double balance(Store.User user) {
        Object value = user.attrs.get("balance");
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** Kept in whole cents: an Integer while whole, a Double after a fractional price. */
    private static double setBalance(Store.User user, double balance) {
        long cents = Math.round(balance * 100);
        user.attrs.put("balance", cents % 100 == 0 ? (Object) (int) (cents / 100) : (Object) (cents / 100.0));
        return cents / 100.0;
    }

    /** The app's envelope, as StubServer writes it for an api, with data on any status. */
    private static Reply envelope(Call call, String status, String message, Object data)
            throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("data", data == null ? "" : call.encrypted ? Keys.encrypt(String.valueOf(data)) : data);
        return Reply.json(reply);
    }

    /** 20601031: the price the user saw is not the price now; data.price is the new one. */
    private static final class PriceChanged extends Exception {
        final JSONObject data = new JSONObject();

        PriceChanged(double price) throws Exception {
            super("price changed");
            data.put("price", price);
        }
    }

    private static double parseDouble(String value, double def) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
