// Stand-in for the shop's PHP server, which can't be had: the shop's data and the answer of each
// service, computed from seed.json and from what the app has sent since start (kept in memory).
package shopserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Req;

final class Shop {

    /** One service: the parsed request in, the whole reply {error, statusmessage, data} out. */
    interface Api {
        JSONObject call(Req r) throws JSONException;
    }

    final Map<String, Api> routes = new HashMap<>();

    private static final String[] USER_KEYS = {"customer_id", "store_id", "firstname", "lastname", "email",
            "prefix", "telephone", "fax", "address_id", "customer_group_id", "ip", "status", "date_added",
            "employee_id"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JSONObject store;
    private final List<JSONObject> categories, products, coupons, areas, buildings, slots;
    private final List<JSONObject> users = new ArrayList<>(), addresses = new ArrayList<>(),
            rewards = new ArrayList<>(), orders = new ArrayList<>(), cards = new ArrayList<>();
    private int lastId;

    Shop(JSONObject seed) throws JSONException {
        store = seed.getJSONObject("store");
        categories = list(seed.getJSONArray("categories"));
        products = list(seed.getJSONArray("products"));
        coupons = list(seed.getJSONArray("coupons"));
        areas = list(seed.getJSONArray("areas"));
        buildings = list(seed.getJSONArray("buildings"));
        slots = list(seed.getJSONArray("timeslots"));
        for (JSONObject c : list(seed.getJSONArray("customers"))) {
            String id = c.getString("customer_id");
            for (JSONObject a : list((JSONArray) c.remove("addresses"))) {
                addresses.add(a.put("customer_id", id));
            }
            for (JSONObject p : list((JSONArray) c.remove("reward_points"))) {
                rewards.add(p.put("customer_id", id));
            }
            users.add(c);
        }
        orders.addAll(list(seed.optJSONArray("orders")));  // past orders, newest last
        // New ids (customers, addresses, point entries, cards) continue after the seed's largest.
        for (JSONObject o : users) lastId = Math.max(lastId, num(o, "customer_id"));
        for (JSONObject o : addresses) lastId = Math.max(lastId, num(o, "address_id"));
        for (JSONObject o : rewards) lastId = Math.max(lastId, num(o, "customer_reward_id"));
        route("IPHCategory_Get", this::categoryGet);
        route("IPHCategory_GetProducts", this::categoryGetProducts);
        route("IPHProduct_GetSearch", this::productSearch);
        route("IPHUser_Auth", this::userAuth);
        route("IPHUser_ForgetPasswd", this::forgetPassword);
        route("IPHUser_Add", this::userAdd);
        route("IPHUser_GetInfo", this::userGetInfo);
        route("IPHUser_UpdateInfo", this::userUpdateInfo);
        route("IPHLocation_GetCountry", r -> ok("Areas", array(areas)));
        route("IPHLocation_GetZone", r -> ok("Buildings",
                array(all(buildings, b -> b.optString("country_id").equals(r.s("country_id"))))));
        route("IPHLocation_Add", this::locationAdd);
        route("IPHLocation_Edit", this::locationEdit);
        route("IPHLocation_ChangeDefault", this::locationChangeDefault);
        route("IPHTimeSlots_Get", this::timeSlots);
        route("IPHCoupon_GetDiscount", this::couponDiscount);
        route("IPHOrder_Add", this::orderAdd);
        route("IPHOrder_Get", this::orderGet);
        route("IPHOrder_GetProductsforOrder", this::orderLines);
        route("IPHOrder_GetProducts", this::orderedProducts);
        route("IPHCard_Get", r -> withUser(r, new JSONArray(), u -> ok("Saved cards",
                array(all(cards, c -> c.optString("customer_id").equals(id(u)))))));
        route("IPHRewardPoints_Get", r -> withUser(r, new JSONArray(), u -> ok("Reward points",
                array(all(rewards, p -> p.optString("customer_id").equals(id(u)))))));
    }

    private void route(String name, Api api) {
        routes.put(name + ".php", api);
    }

    // ---- catalogue ------------------------------------------------------------------------

    private JSONObject categoryGet(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories) {
            out.put(new JSONObject().put("category_id", c.getString("category_id"))
                    .put("parent_id", c.getString("parent_id"))
                    .put("ischild", c.getString("parent_id").equals("0") ? "0" : "1")
                    .put("name", c.getString("name").replace("&", "&amp;"))  // the app decodes &amp;
                    .put("sort_order", c.getString("sort_order")));
        }
        return ok("Categories", out);
    }

    /** The top categories, in order, for the home page. */
    List<JSONObject> topCategories() {
        return all(categories, c -> c.optString("parent_id").equals("0"));
    }

    private JSONObject categoryGetProducts(Req r) throws JSONException {
        String id = r.s("category_id");
        JSONObject category = find(categories, "category_id", id);
        List<String> ids = new ArrayList<>(List.of(id));  // the category, then its subcategories
        for (JSONObject c : all(categories, c -> c.optString("parent_id").equals(id))) {
            ids.add(c.getString("category_id"));
        }
        JSONArray out = new JSONArray();
        List<JSONObject> found = all(products, p -> ids.contains(p.optString("category_id")));
        found.sort(Comparator.comparingInt((JSONObject p) -> ids.indexOf(p.optString("category_id")))
                .thenComparingInt(p -> num(p, "sort_order")));
        for (JSONObject p : found) {
            out.put(product(p));
        }
        String banner = category == null ? store.getString("default_banner") : category.getString("banner");
        JSONObject data = new JSONObject().put("products", out)
                .put("banner", r.base + "/" + store.getString("banner_path") + banner);
        return category == null ? fail("No such category.", data) : ok("Products", data);
    }

    private JSONObject productSearch(Req r) throws JSONException {
        String key = r.s("key").trim().toLowerCase(Locale.ROOT), code = r.s("code").trim();
        JSONArray out = new JSONArray();
        for (JSONObject p : products) {
            boolean hit = code.isEmpty()
                    ? !key.isEmpty() && p.getString("name").toLowerCase(Locale.ROOT).contains(key)
                    : p.getString("sku").equals(code);
            if (hit) {
                out.put(new JSONObject().put("product_id", p.getString("product_id")).put("name", p.getString("name"))
                        .put("unit", p.getString("unit")).put("weight", p.getString("weight"))
                        .put("category_id", p.getString("category_id")).put("orginal_catid", p.getString("category_id"))
                        .put("image", p.getString("image"))
                        // A search row carries one price, the payable one, as the app reads no offerprice here.
                        .put("price", money(payable(p)))
                        .put("productstock", p.getString("stock")).put("sku", p.getString("sku")));
            }
        }
        return ok(out.length() + " products found", out);
    }

    /** A product as Product.populate reads it: price is what it sells for, actualprice the price before an offer. */
    private static JSONObject product(JSONObject p) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : new String[]{"product_id", "name", "unit", "weight", "category_id", "sort_order", "image",
                "offerprice", "meta_description", "status", "weight_class_id"}) {
            out.put(k, p.getString(k));
        }
        return out.put("price", money(payable(p))).put("actualprice", p.getString("price"));
    }

    private static double payable(JSONObject p) {
        String offer = p.optString("offerprice");
        return Double.parseDouble(offer.equalsIgnoreCase("null") || offer.isEmpty() ? p.optString("price") : offer);
    }

    // ---- users ------------------------------------------------------------------------------

    private JSONObject userAuth(Req r) throws JSONException {
        JSONObject u = find(users, "email", r.s("login"));
        if (u == null || !u.getString("password").equalsIgnoreCase(r.s("password"))) {
            return fail("Invalid e-mail or password.", new JSONObject());
        }
        u.put("accesstoken", UUID.randomUUID().toString().replace("-", ""));
        return ok("Welcome " + u.getString("firstname") + "!",
                new JSONObject().put("customer_id", id(u)).put("accesstoken", u.getString("accesstoken")));
    }

    private JSONObject forgetPassword(Req r) throws JSONException {
        return find(users, "email", r.s("email")) == null
                ? fail("No account is registered with that e-mail.", new JSONObject())
                : ok("A password reset e-mail has been sent to " + r.s("email") + ".", new JSONObject());
    }

    private JSONObject userAdd(Req r) throws JSONException {
        String email = r.s("email").trim();
        if (email.isEmpty() || r.s("password").isEmpty()) {
            return fail("E-mail and password are required.", new JSONObject());
        }
        if (find(users, "email", email) != null) {
            return fail("This e-mail is already registered.", new JSONObject());
        }
        String check = checkPlace(r.s("areaid"), r.s("zoneid"));
        if (check != null) {
            return fail(check, new JSONObject());
        }
        String id = nextId(), addressId = nextId();
        JSONObject u = new JSONObject().put("customer_id", id).put("store_id", store.getString("store_id"))
                .put("firstname", r.s("firstname")).put("lastname", r.s("lastname")).put("email", email)
                .put("password", r.s("password")).put("prefix", r.s("phonecode")).put("telephone", r.s("telephone"))
                .put("fax", "").put("address_id", addressId)
                .put("customer_group_id", store.getString("customer_group_id")).put("ip", r.ip).put("status", "1")
                .put("date_added", now()).put("employee_id", "0").put("rewardrate", store.getString("rewardrate"))
                .put("saved_cart", new JSONArray());
        users.add(u);
        addresses.add(new JSONObject().put("address_id", addressId).put("customer_id", id)
                .put("country_id", r.s("areaid")).put("zone_id", r.s("zoneid"))
                .put("apartment_number", r.s("apartment")).put("address_1", r.s("apartment"))
                .put("address_2", r.s("instruction")));
        return ok("Your account has been created.", new JSONObject().put("customer_id", id));
    }

    private JSONObject userGetInfo(Req r) throws JSONException {
        return withUser(r, new JSONObject(), u -> {
            JSONObject data = new JSONObject();
            for (String k : USER_KEYS) {
                data.put(k, u.optString(k));
            }
            data.put("points", String.valueOf(points(id(u)))).put("rewardrate", u.getString("rewardrate"));
            JSONArray ships = new JSONArray();
            for (JSONObject a : all(addresses, a -> a.optString("customer_id").equals(id(u)))) {
                ships.put(shippingAddress(u, a));
            }
            JSONArray saved = new JSONArray();
            for (JSONObject line : list(u.getJSONArray("saved_cart"))) {
                JSONObject p = find(products, "product_id", line.getString("product_id"));
                if (p != null) {
                    saved.put(product(p).put("quantity", line.getString("quantity")));
                }
            }
            return ok("Account details", data.put("shipping_addresses", ships).put("saved_cart", saved));
        });
    }

    private JSONObject userUpdateInfo(Req r) throws JSONException {
        return withUser(r, new JSONObject(), u -> {
            String email = r.s("email").trim();
            JSONObject other = find(users, "email", email);
            if (email.isEmpty() || r.s("firstname").isEmpty() || r.s("lastname").isEmpty()) {
                return fail("Name and e-mail are required.", new JSONObject());
            }
            if (other != null && other != u) {
                return fail("This e-mail is already registered.", new JSONObject());
            }
            u.put("firstname", r.s("firstname")).put("lastname", r.s("lastname")).put("email", email)
                    .put("prefix", r.s("phone_prefix")).put("telephone", r.s("telephone"));
            return ok("Your account information has been updated.", new JSONObject());
        });
    }

    private int points(String customerId) {
        int sum = 0;
        for (JSONObject p : all(rewards, p -> p.optString("customer_id").equals(customerId))) {
            sum += Integer.parseInt(p.optString("points", "0"));
        }
        return sum;
    }

    // ---- addresses ------------------------------------------------------------------------

    /** An address as ShippingAddress.populate reads it, its names taken from the area and building. */
    private JSONObject shippingAddress(JSONObject u, JSONObject a) throws JSONException {
        JSONObject area = find(areas, "country_id", a.getString("country_id"));
        JSONObject building = find(buildings, "zone_id", a.getString("zone_id"));
        String areaName = area == null ? "" : area.getString("name");
        return new JSONObject().put("firstname", u.getString("firstname")).put("lastname", u.getString("lastname"))
                .put("address_id", a.getString("address_id")).put("zone_id", a.getString("zone_id"))
                .put("zone_name", building == null ? "" : building.getString("name"))
                .put("apartment_number", a.getString("apartment_number")).put("address_1", a.getString("address_1"))
                .put("address_2", a.getString("address_2")).put("country_id", a.getString("country_id"))
                .put("country_name", areaName).put("areaname", areaName)
                .put("zonecode", area == null ? "" : area.getString("zone_code"));
    }

    /** null when the building lies in the area, else the message to answer. */
    private String checkPlace(String areaId, String buildingId) {
        JSONObject b = find(buildings, "zone_id", buildingId);
        return find(areas, "country_id", areaId) != null && b != null && b.optString("country_id").equals(areaId)
                ? null : "Please choose an area and a building in it.";
    }

    private JSONObject locationAdd(Req r) throws JSONException {
        return withUser(r, new JSONObject(), u -> {
            String area = first(r.s("country_id"), r.s("areaid")), building = first(r.s("zoneid"), r.s("building_number"));
            String check = checkPlace(area, building);
            if (check != null) {
                return fail(check, new JSONObject());
            }
            String id = nextId();
            addresses.add(new JSONObject().put("address_id", id).put("customer_id", id(u)).put("country_id", area)
                    .put("zone_id", building).put("apartment_number", first(r.s("apartment_number"), r.s("address_1")))
                    .put("address_1", first(r.s("address_1"), r.s("apartment_number")))
                    .put("address_2", first(r.s("address_2"), r.s("special_Instruction"))));
            if (find(addresses, "address_id", u.getString("address_id")) == null) {
                u.put("address_id", id);
            }
            return ok("Address added.", new JSONObject().put("address_id", id));
        });
    }

    private JSONObject locationEdit(Req r) throws JSONException {
        return withUser(r, new JSONObject(), u -> {
            String id = first(r.s("address_id"), r.s("addressid"));
            JSONObject a = find(addresses, "address_id", id);
            if (a == null || !a.getString("customer_id").equals(id(u))) {
                return fail("No such address.", new JSONObject());
            }
            if (r.s("action").equals("1")) {
                addresses.remove(a);
                if (u.getString("address_id").equals(id)) {
                    List<JSONObject> left = all(addresses, x -> x.optString("customer_id").equals(id(u)));
                    u.put("address_id", left.isEmpty() ? "0" : left.get(0).getString("address_id"));
                }
                return ok("Address deleted.", new JSONObject().put("address_id", id));
            }
            String area = first(r.s("country_id"), r.s("areaid")), building = first(r.s("zoneid"), r.s("building_number"));
            String check = checkPlace(area, building);
            if (check != null) {
                return fail(check, new JSONObject());
            }
            a.put("country_id", area).put("zone_id", building)
                    .put("apartment_number", first(r.s("apartment_number"), r.s("address_1")))
                    .put("address_1", first(r.s("address_1"), r.s("apartment_number")))
                    .put("address_2", first(r.s("address_2"), r.s("special_Instruction")));
            return ok("Address updated.", new JSONObject().put("address_id", id));
        });
    }

    private JSONObject locationChangeDefault(Req r) throws JSONException {
        return withUser(r, new JSONObject(), u -> {
            JSONObject a = find(addresses, "address_id", first(r.s("addressid"), r.s("address_id")));
            if (a == null || !a.getString("customer_id").equals(id(u))) {
                return fail("No such address.", new JSONObject());
            }
            u.put("address_id", a.getString("address_id"));
            return ok("Default address changed.", new JSONObject().put("address_id", a.getString("address_id")));
        });
    }

    // ---- checkout -------------------------------------------------------------------------

    private JSONObject timeSlots(Req r) throws JSONException {
        List<JSONObject> zone = all(slots, s -> s.optString("zonecode").equalsIgnoreCase(r.s("zonecode")));
        JSONArray out = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int day = 0; day < num(store, "slot_days"); day++) {
            String date = today.plusDays(day).toString();
            for (JSONObject s : zone) {
                String id = s.getString("timeslot_id");
                out.put(new JSONObject().put("timeslot_desc", s.getString("timeslot_desc"))
                        .put("timeslot_price", s.getString("timeslot_price"))
                        .put("timeslot_capacity", s.getString("timeslot_capacity"))
                        .put("ordercount", String.valueOf(ordersIn(id, date)))
                        .put("calender_id", date.replace("-", "")
                                + String.format(Locale.ROOT, "%02d", Integer.parseInt(id)))
                        .put("date", date).put("timeslot_id", id));
            }
        }
        return zone.isEmpty() ? fail("No delivery slots for this zone.", out) : ok("Time slots", out);
    }

    private int ordersIn(String slotId, String date) {
        return all(orders, o -> o.optString("timeslot_id").equals(slotId)
                && o.optString("delivery_date").equals(date)).size();
    }

    private JSONObject coupon(String code) {
        return all(coupons, c -> c.optString("code").equalsIgnoreCase(code.trim())).stream().findFirst().orElse(null);
    }

    private JSONObject couponDiscount(Req r) throws JSONException {
        JSONObject c = coupon(r.s("couponcode"));
        return c == null ? fail("Invalid coupon code.", new JSONObject())
                : ok("Coupon applied.", new JSONObject()
                        .put("couponamount", money(Double.parseDouble(c.getString("amount")))));
    }

    private JSONObject orderAdd(Req r) throws JSONException {
        return withUser(r, new JSONObject(), u -> {
            // The lines, priced from the catalogue.
            JSONArray items = r.data.optJSONArray("order_items");
            if (items == null || items.length() == 0) {
                return fail("Your cart is empty.", new JSONObject());
            }
            String orderId = String.valueOf(orders.isEmpty() ? num(store, "first_order_id")
                    : 1 + num(orders.get(orders.size() - 1), "order_id"));
            JSONArray lines = new JSONArray();
            double subtotal = 0;
            for (JSONObject item : list(items)) {
                JSONObject p = find(products, "product_id", item.optString("product_id"));
                int quantity = (int) Double.parseDouble(first(item.optString("quantity"), "0"));
                if (p == null || quantity <= 0) {
                    return fail("Unknown product or quantity in the cart.", new JSONObject());
                }
                double price = payable(p);
                subtotal += price * quantity;
                String lineId = orderId + String.format(Locale.ROOT, "%02d", lines.length() + 1);
                lines.put(new JSONObject().put("order_product_id", lineId).put("order_id", orderId)
                        .put("product_id", p.getString("product_id")).put("name", p.getString("name"))
                        .put("model", p.getString("weight") + " " + p.getString("unit"))
                        .put("quantity", String.valueOf(quantity))
                        .put("price", money(price)).put("total", money(price * quantity)).put("tax", "0.00")
                        .put("edit", "0").put("refund", "0"));
            }
            // The delivery slot, which must be one of the zone's and not full.
            JSONObject slot = find(slots, "timeslot_id", r.s("timeslot_id"));
            String date = r.s("timeslot_date");
            if (slot == null || !slot.getString("zonecode").equalsIgnoreCase(r.s("shipping_zonecode"))
                    || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return fail("Please choose a delivery date and time.", new JSONObject());
            }
            if (ordersIn(slot.getString("timeslot_id"), date) >= num(slot, "timeslot_capacity")) {
                return fail("This delivery slot is full, please choose another.", new JSONObject());
            }
            // The payment: a saved card must be the customer's own.
            JSONObject payment = first(r.data.optJSONObject("payment"), new JSONObject());
            String type = payment.optString("type");
            Object value = payment.opt("value");
            if (type.equals("savedcard") && all(cards, c -> c.optString("id").equals(String.valueOf(value))
                    && c.optString("customer_id").equals(id(u))).isEmpty()) {
                return fail("Saved card not found.", new JSONObject());
            }
            // The totals.
            subtotal = round(subtotal);
            double delivery = subtotal <= num(store, "free_delivery_over") ? num(store, "delivery_charge") : 0;
            JSONObject coupon = coupon(r.s("couponcode"));
            double discount = coupon == null ? 0 : Double.parseDouble(coupon.getString("amount"));
            int asked = (int) Double.parseDouble(first(r.s("order_reward_claimed"), "0"));
            int claimed = Math.max(0, Math.min(points(id(u)), asked));
            double redeemed = round(claimed * Double.parseDouble(u.getString("rewardrate")));
            double total = round(Math.max(0, subtotal + delivery - discount - redeemed));
            int earned = (int) Math.floor(total * Double.parseDouble(store.getString("points_per_aed")));
            String stamp = now();
            JSONObject o = orderRecord(r, u, orderId, slot, stamp).put("payment_method", paymentMethod(type))
                    .put("paid", type.equals("card") || type.equals("savedcard") ? "1" : "0")
                    .put("total", money(total)).put("reward", String.valueOf(earned));
            String couponTitle = "Discount" + (coupon == null ? "" : " (" + coupon.getString("code") + ")");
            String[][] rows = {{"sub_total", "Sub-Total", money(subtotal)}, {"shipping", "Delivery", money(delivery)},
                    {"coupon", couponTitle, money(-discount)}, {"reward", "Points (" + claimed + ")", money(-redeemed)},
                    {"total", "Total", money(total)}};
            JSONArray totals = new JSONArray();
            for (String[] row : rows) {
                totals.put(new JSONObject().put("order_total_id", orderId + (totals.length() + 1))
                        .put("order_id", orderId).put("code", row[0]).put("title", row[1])
                        .put("text", store.getString("currency_code") + " " + row[2]).put("value", row[2])
                        .put("sort_order", String.valueOf(totals.length() + 1)));
            }
            orders.add(o.put("items", lines).put("totals", totals));
            // Points, card and saved cart.
            if (claimed > 0) {
                rewards.add(reward(id(u), orderId, "Redeemed on order #" + orderId, -claimed, stamp));
            }
            if (earned > 0) {
                rewards.add(reward(id(u), orderId, "Order #" + orderId, earned, stamp));
            }
            if (type.equals("card") && value instanceof JSONObject card
                    && card.optString("card_need2save").equals("1")) {
                saveCard(id(u), card);
            }
            u.put("saved_cart", new JSONArray());
            return ok("Your order has been placed.", new JSONObject().put("order_id", orderId).put("delivery_date", date)
                    .put("timeslot_desc", slot.getString("timeslot_desc")).put("total", money(total)));
        });
    }

    /** An order as Order.populate reads it, less its payment, total and reward. */
    private JSONObject orderRecord(Req r, JSONObject u, String orderId, JSONObject slot, String stamp)
            throws JSONException {
        JSONObject area = find(areas, "country_id", r.s("shipping_countryid"));
        JSONObject o = new JSONObject().put("order_id", orderId).put("invoice_no", "0")
                .put("invoice_prefix", store.getString("invoice_prefix")).put("store_id", store.getString("store_id"))
                .put("store_name", store.getString("store_name")).put("store_url", store.getString("store_url"))
                .put("customer_id", id(u)).put("customer_group_id", u.getString("customer_group_id"))
                .put("firstname", first(r.s("firstname"), u.getString("firstname")))
                .put("lastname", first(r.s("lastname"), u.getString("lastname")))
                .put("email", first(r.s("email"), u.getString("email")))
                .put("telephone", first(r.s("telephone"), u.getString("prefix") + u.getString("telephone")))
                .put("fax", u.getString("fax"));
        for (String side : new String[]{"shipping_", "payment_"}) {
            o.put(side + "firstname", o.getString("firstname")).put(side + "lastname", o.getString("lastname"))
                    .put(side + "company", "").put(side + "address_1", r.s("shipping_apartmentno"))
                    .put(side + "address_2", "").put(side + "city", r.s("shipping_country"))
                    .put(side + "postcode", "").put(side + "country", r.s("shipping_country"))
                    .put(side + "country_id", r.s("shipping_countryid")).put(side + "zone", r.s("shipping_zone"))
                    .put(side + "zone_id", r.s("shipping_zoneid")).put(side + "address_format", "");
        }
        return o.put("shipping_method", "Delivery").put("comment", "").put("order_status_id", "1")
                .put("affiliate_id", "0").put("commission", "0.00").put("language_id", store.getString("language_id"))
                .put("currency_id", store.getString("currency_id")).put("currency_code", store.getString("currency_code"))
                .put("currency_value", store.getString("currency_value")).put("date_added", stamp)
                .put("date_modified", stamp).put("ip", r.ip).put("delivery_date", r.s("timeslot_date"))
                .put("delivery_time", slot.getString("timeslot_desc")).put("shopper_id", "0").put("driver_id", "0")
                .put("addtional", "").put("cancelled", "0").put("outside", area == null ? "0" : area.getString("outside"))
                .put("aswaaq", "0").put("preference", "").put("source", first(r.header.optString("device_os"), "android"))
                .put("eretail_id", "0").put("timeslot_id", slot.getString("timeslot_id"))
                .put("timeslot_desc", slot.getString("timeslot_desc"))
                .put("timeslot_price", slot.getString("timeslot_price"))
                .put("timeslot_capacity", slot.getString("timeslot_capacity")).put("name", "Pending");
    }

    private static String paymentMethod(String type) {
        return switch (type) {
            case "cod" -> "Cash On Delivery";
            case "scod" -> "Card On Delivery";
            case "card" -> "Credit Card";
            case "savedcard" -> "Saved Credit Card";
            default -> type;
        };
    }

    private JSONObject reward(String customerId, String orderId, String text, int points, String stamp) throws JSONException {
        return new JSONObject().put("customer_reward_id", nextId()).put("customer_id", customerId).put("order_id", orderId)
                .put("description", text).put("points", String.valueOf(points)).put("date_added", stamp);
    }

    /** Keeps a card as CreditCard.populate reads it, once per token. */
    private void saveCard(String customerId, JSONObject card) throws JSONException {
        String token = card.optString("card_token");
        if (!all(cards, c -> c.optString("card_id").equals(token) && c.optString("customer_id").equals(customerId)).isEmpty()) {
            return;
        }
        cards.add(new JSONObject().put("id", nextId()).put("customer_id", customerId).put("card_id", token)
                .put("last4", card.optString("card_last4")).put("expiry_month", card.optString("card_expiry_month"))
                .put("expiry_year", card.optString("card_expiry_year")).put("payment_method", card.optString("card_type"))
                .put("recurring", "0"));
    }

    // ---- order history --------------------------------------------------------------------

    private List<JSONObject> ordersOf(String customerId) {
        List<JSONObject> mine = all(orders, o -> o.optString("customer_id").equals(customerId));
        Collections.reverse(mine);  // newest first
        return mine;
    }

    private JSONObject orderGet(Req r) throws JSONException {
        return withUser(r, new JSONArray(), u -> {
            JSONArray out = new JSONArray();
            for (JSONObject o : ordersOf(id(u))) {
                JSONObject copy = new JSONObject(o.toString());
                copy.remove("items");
                copy.remove("totals");
                out.put(copy);
            }
            return ok(out.length() + " orders", out);
        });
    }

    private JSONObject orderLines(Req r) throws JSONException {
        JSONObject o = find(orders, "order_id", r.s("order_id"));
        if (o == null) {
            return fail("No such order.", new JSONObject().put("items", new JSONArray()).put("subitems", new JSONArray()));
        }
        return ok("Order #" + o.getString("order_id"),
                new JSONObject().put("items", o.getJSONArray("items")).put("subitems", o.getJSONArray("totals")));
    }

    private JSONObject orderedProducts(Req r) throws JSONException {
        return withUser(r, new JSONArray(), u -> {
            Set<String> seen = new LinkedHashSet<>();
            for (JSONObject o : ordersOf(id(u))) {
                for (JSONObject line : list(o.getJSONArray("items"))) {
                    seen.add(line.getString("product_id"));
                }
            }
            JSONArray out = new JSONArray();
            for (String id : seen) {
                JSONObject p = find(products, "product_id", id);
                if (p != null) {
                    out.put(product(p));
                }
            }
            return ok(out.length() + " products purchased", out);
        });
    }

    // ---- helpers --------------------------------------------------------------------------

    interface UserApi {
        JSONObject call(JSONObject user) throws JSONException;
    }

    /** Runs api for the customer named by data.customer_id (else header.customer_id); error 1 when unknown. */
    private JSONObject withUser(Req r, Object emptyData, UserApi api) throws JSONException {
        JSONObject u = find(users, "customer_id", first(r.s("customer_id"), r.header.optString("customer_id")));
        return u == null ? fail("Please log in again.", emptyData) : api.call(u);
    }

    static JSONObject ok(String message, Object data) throws JSONException {
        return new JSONObject().put("error", 0).put("statusmessage", message).put("data", data);
    }

    static JSONObject fail(String message, Object data) throws JSONException {
        return new JSONObject().put("error", 1).put("statusmessage", message).put("data", data);
    }

    private static String id(JSONObject user) {
        return user.optString("customer_id");
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray array(List<JSONObject> items) {
        JSONArray out = new JSONArray();
        items.forEach(out::put);
        return out;
    }

    private static List<JSONObject> all(List<JSONObject> items, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first item whose key equals value, ignoring case (e-mails), or null. */
    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject o : items) {
            if (!value.isEmpty() && o.optString(key).equalsIgnoreCase(value.trim())) {
                return o;
            }
        }
        return null;
    }

    private static <T> T first(T value, T fallback) {
        return value == null || value.toString().isEmpty() ? fallback : value;
    }

    private static int num(JSONObject o, String key) {
        return (int) Double.parseDouble(o.optString(key, "0"));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", round(v) + 0.0);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
