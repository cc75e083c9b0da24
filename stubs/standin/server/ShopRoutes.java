/*
 * Part of the stand-in for the app's HTTP server: the shop and rental paths (Rent/..., ShoppingCart/...):
 * goods, cart, orders (lease orders and purchases), delivery addresses, stores, return and exchange
 * requests. Invents nothing: goods ("products"), stores ("stores") and the reasons offered for a
 * cancel, return or exchange ("reasons") are tables that stay empty until a test fills them; the area
 * list of the city picker is the data file standin/server/areas.json (provinces, their cities and
 * their districts). Every payment path (PayLeaseOrder, LeaseOrderCombinePay, BuyDevice) answers
 * refused, so an order stays unpaid (State 0).
 *
 * Table "products": rows in the shape of the app's GoodsDetailBean: Id, ProductName, Images,
 * SubImageList, Price, OldPrice, Deposit, Rent, ProductType (0 a device that is rented, 1 an accessory
 * that is bought), Num (stock), SkuList [{Name, ObjList: [{Id, Value, Name}]}], SkuCombination
 * [{SkuCombination "productId_valueId_...", Num, Price, Rent, Image}], DefaultSku, Details and
 * RentProcess (html with <img> tags), Remark, RentalAgreementUrl; optional RentType ("1" online
 * rental, "0" rental at a store: the list of that rent type only) and GroupList (the accessory groups
 * shown with a device: [{TypeId, TypeName, ProductList: [product rows]}]).
 * Table "stores": rows of the app's StoreInfoBean: Id, Name, No, Address, Tel, Lat, Lng, ServiceTime,
 * ImageUrl, Type (0 a store of the company, 1 a partner's). Distance (km) is worked out per request
 * from the Lat/Lng the app sends.
 * Table "reasons": rows {Id, Type (1 return, 2 cancel, 0 exchange, as the app asks), Reason}.
 * Table "shop_addresses": the delivery addresses the app sends (AddressBean2 fields, PhoneNum = owner).
 * Table "shop_cart": {Id, PhoneNum, RentType (the app's "1"/"0"), ProductId, SkuCombination, Num,
 * AddrId, StoreId}.
 * Table "lease_orders": one row an order in the shape of the app's OrderDetail (State -1 an order
 * being placed, 0 unpaid, 1 paid, 2 shipped, 3 received (leased), 4 bought out, 5/7 exchanging and
 * exchanged, 8/10 returning and returned, 11 closed), with PhoneNum = owner and, once a return or
 * exchange is asked for, "Change" holding it.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer.Reply;

/**
 * Answers the shop paths by binding each one, in register, to a handler that takes the request's
 * parameters and the Store and reads or changes that Store's tables. Addresses, cart items and
 * orders are looked up only among the rows whose PhoneNum is the number that phone takes from
 * PhoneNum or Phone. Cart and order lines come from line, which joins a product row with a sku
 * key, and money sums those lines. AddLeaseV2 and BuyLeaseOrderAgain draft an order in State -1,
 * which turns unpaid (0) only once AddLeaseOrderV2 names its OrderNo. Cart orders start at 0 and
 * take their items out of the cart. A return or exchange needs State 3 and moves the order to 8 or
 * 5, until a cancel sets it back to 3.
 */
final class ShopRoutes {
    /** rType of a refused request. */
    static final int FAIL = 1;
    private static final Gson GSON = new Gson();
    private static final String PAYMENT_REFUSED = "payment is not available";

    private ShopRoutes() {
    }

    static void register(StandInServer server) {
        // delivery addresses and the area list of the city picker
        server.route("Rent/GetUserAddressList", (p, s) -> Reply.ok(list(addresses(s, phone(p)))));
        server.route("Rent/AddUserAddress", ShopRoutes::addAddress);
        server.route("Rent/UpdateUserAddress", ShopRoutes::updateAddress);
        server.route("Rent/DeleteUserAddress", (p, s) -> {
            Map<String, Object> address = address(s, phone(p), p.get("Id"));
            if (address == null) return Reply.fail(FAIL, "address not found");
            s.table("shop_addresses").remove(address);
            return Reply.ok("");
        });
        server.route("Rent/GetAreaList", (p, s) -> Reply.ok(areas()));

        // goods and stores
        server.route("Rent/GetProductList", ShopRoutes::productList);
        server.route("Rent/GetProductDetailV2", ShopRoutes::productDetail);
        server.route("Rent/GetNearStore", ShopRoutes::nearStores);
        server.route("Rent/GetStoreById", (p, s) -> {
            Map<String, Object> store = s.row("stores", "Id", p.get("Id"));
            return store == null ? Reply.fail(FAIL, "store not found") : Reply.ok(storeInfo(store, p));
        });
        server.route("Rent/GetReasonList", (p, s) -> Reply.ok(list(s.rows("reasons", "Type", p.get("Type")))));

        // cart
        server.route("ShoppingCart/AddToShoppingCart", ShopRoutes::addToCart);
        server.route("ShoppingCart/GetShoppingCartListV2", ShopRoutes::cartList);
        server.route("ShoppingCart/UpdateShoppingCartProductNum", (p, s) -> {
            Map<String, Object> item = cartItem(s, phone(p), p.get("Id"));
            if (item == null) return Reply.fail(FAIL, "not in the cart");
            item.put("Num", toInt(p.get("Num")));
            return Reply.ok("");
        });
        server.route("ShoppingCart/UpdateShoppingCartSkuInfo", (p, s) -> {
            Map<String, Object> item = cartItem(s, phone(p), p.get("Id"));
            if (item == null) return Reply.fail(FAIL, "not in the cart");
            item.put("SkuCombination", p.get("SkuCombination"));
            item.put("Num", toInt(p.get("Num")));
            return Reply.ok("");
        });
        server.route("ShoppingCart/RemoveFromShoppingCart", (p, s) -> {
            for (String id : ids(p.get("Ids"))) {
                Map<String, Object> item = cartItem(s, phone(p), id);
                if (item != null) s.table("shop_cart").remove(item);
            }
            return Reply.ok(cartCount(s, phone(p)));
        });
        server.route("ShoppingCart/CartsToBuy", ShopRoutes::cartsToBuy);
        server.route("ShoppingCart/AddLeaseOrder", ShopRoutes::addCartOrder);

        // placing and paying orders
        server.route("Rent/AddLeaseV2", ShopRoutes::newOrder);
        server.route("Rent/AddLeaseOrderV2", ShopRoutes::placeOrder);
        server.route("Rent/PayLeaseOrder", (p, s) -> Reply.fail(FAIL, PAYMENT_REFUSED));
        server.route("ShoppingCart/PayLeaseOrder", (p, s) -> Reply.fail(FAIL, PAYMENT_REFUSED));
        server.route("Rent/LeaseOrderCombinePay", (p, s) -> Reply.fail(FAIL, PAYMENT_REFUSED));
        // its rData is the count of wrong pay passwords, which the app reads as a number: none here
        server.route("Rent/BuyDevice", (p, s) -> new Reply(FAIL, PAYMENT_REFUSED, "0"));
        server.route("Rent/GetLeaseOrderCombinePayMoney", ShopRoutes::combinePayMoney);
        server.route("Rent/CheckUserMoney", (p, s) -> Reply.ok(""));

        // my orders
        server.route("Rent/GetLeaseOrderList", ShopRoutes::orderList);
        server.route("Rent/GetLeaseOrderDetail", (p, s) -> {
            Map<String, Object> order = orderById(s, phone(p), p.get("Id"));
            return order == null ? Reply.fail(FAIL, "order not found") : Reply.ok(orderDetail(s, order));
        });
        server.route("Rent/BuyLeaseOrderAgain", ShopRoutes::buyAgain);
        server.route("Rent/BuyLeaseOrderAgainV2", ShopRoutes::buyAgainToCart);
        server.route("Rent/CancelLeaseOrder", ShopRoutes::cancelOrder);
        server.route("Rent/DeleteLeaseOrder", (p, s) -> {
            Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
            if (order == null) return Reply.fail(FAIL, "order not found");
            s.table("lease_orders").remove(order);
            return Reply.ok("");
        });
        server.route("Rent/ConfirmLeaseOrder", (p, s) -> {
            Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
            if (order == null) return Reply.fail(FAIL, "order not found");
            if (toInt(order.get("State")) != 2) return Reply.fail(FAIL, "the order has not been shipped");
            order.put("State", 3);
            order.put("ReceiverTime", now());
            return Reply.ok("");
        });
        server.route("Rent/ReminderShip", (p, s) -> {
            Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
            if (order == null) return Reply.fail(FAIL, "order not found");
            if (toInt(order.get("State")) != 1) return Reply.fail(FAIL, "the order is not waiting to be shipped");
            order.put("TodayRemindCount", toInt(order.get("TodayRemindCount")) + 1);
            order.put("CanRemind", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("CanRemind", 0);
            return Reply.ok(data);
        });
        server.route("Rent/GetLeaseOrderRentDetail", ShopRoutes::rentDetail);
        server.route("Rent/GetLeaseOrderBuyDetail", ShopRoutes::buyDetail);

        // returns and exchanges
        server.route("Rent/ChangeLeaseOrder", ShopRoutes::changeOrder);
        server.route("Rent/GetLeaseOrderChangeDetail", ShopRoutes::changeDetail);
        server.route("Rent/CancelChangeLeaseOrder", ShopRoutes::cancelChange);
        server.route("Rent/WriteExpressInfo", ShopRoutes::writeExpress);
        server.route("Rent/ChangeReceivingAddress", (p, s) -> {
            Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
            if (order == null) return Reply.fail(FAIL, "order not found");
            Map<String, Object> address = address(s, phone(p), p.get("AddrId"));
            if (address == null) return Reply.fail(FAIL, "address not found");
            setConsignee(order, address);
            return Reply.ok("");
        });
    }

    // ---------------------------------------------------------------- addresses

    /** The phone number a request names: PhoneNum, else Phone. */
    static String phone(Map<String, String> p) {
        return p.containsKey("PhoneNum") ? p.get("PhoneNum") : p.get("Phone");
    }

    private static final String[] ADDRESS_FIELDS = {"Province", "City", "District", "Street", "Detail",
            "PostCode", "Name", "Mobile", "Sex"};

    private static List<Map<String, Object>> addresses(Store s, String phone) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : s.rows("shop_addresses", "PhoneNum", phone)) {
            if (Boolean.TRUE.equals(row.get("IsDefault"))) found.add(0, row);
            else found.add(row);
        }
        return found;
    }

    private static Map<String, Object> address(Store s, String phone, String id) {
        for (Map<String, Object> row : s.rows("shop_addresses", "PhoneNum", phone)) {
            if (String.valueOf(row.get("Id")).equals(id)) return row;
        }
        return null;
    }

    private static Map<String, Object> defaultAddress(Store s, String phone) {
        for (Map<String, Object> row : s.rows("shop_addresses", "PhoneNum", phone)) {
            if (Boolean.TRUE.equals(row.get("IsDefault"))) return row;
        }
        return null;
    }

    private static Reply addAddress(Map<String, String> p, Store s) {
        String phone = phone(p);
        if (phone == null || phone.isEmpty()) return Reply.fail(FAIL, "phone number missing");
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("PhoneNum", phone);
        Map<String, Object> row = s.insert("shop_addresses", fields);
        row.put("Id", String.valueOf(row.get("Id")));
        row.put("CreateTime", now());
        fillAddress(s, row, p);
        return Reply.ok("");
    }

    private static Reply updateAddress(Map<String, String> p, Store s) {
        Map<String, Object> row = address(s, phone(p), p.get("Id"));
        if (row == null) return Reply.fail(FAIL, "address not found");
        fillAddress(s, row, p);
        return Reply.ok("");
    }

    private static void fillAddress(Store s, Map<String, Object> row, Map<String, String> p) {
        for (String field : ADDRESS_FIELDS) {
            if (p.containsKey(field)) row.put(field, field.equals("Sex") ? toInt(p.get(field)) : p.get(field));
        }
        boolean isDefault = "true".equalsIgnoreCase(p.get("IsDefault"));
        if (isDefault) {
            for (Map<String, Object> other : s.rows("shop_addresses", "PhoneNum", row.get("PhoneNum"))) {
                other.put("IsDefault", false);
            }
        }
        row.put("IsDefault", isDefault);
        StringBuilder format = new StringBuilder();
        for (String field : new String[]{"Province", "City", "District", "Street", "Detail"}) {
            if (empty(text(row.get(field)))) continue;
            if (format.length() > 0) format.append(" ");
            format.append(text(row.get(field)));
        }
        row.put("FormatAddres", format.toString());
    }

    private static Object areas() {
        try (InputStream in = ShopRoutes.class.getResourceAsStream("/standin/server/areas.json")) {
            if (in == null) return new ArrayList<>();
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
        } catch (java.io.IOException e) {
            return new ArrayList<>();
        }
    }

    // ---------------------------------------------------------------- goods

    private static Map<String, Object> product(Store s, Object id) {
        return s.row("products", "Id", String.valueOf(toInt(id)));
    }

    private static Reply productList(Map<String, String> p, Store s) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> row : s.table("products")) {
            Object rentType = row.get("RentType");
            if (rentType == null || String.valueOf(rentType).equals(p.get("RentType"))) goods.add(goodsDetail(row));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", goods);
        data.putAll(cartCount(s, phone(p)));
        return Reply.ok(data);
    }

    /** A product row with the fields the app reads set (empty where the row has none). */
    private static Map<String, Object> goodsDetail(Map<String, Object> row) {
        Map<String, Object> goods = new LinkedHashMap<>(row);
        goods.putIfAbsent("Details", "");
        goods.putIfAbsent("RentProcess", "");
        goods.putIfAbsent("Remark", "");
        goods.putIfAbsent("DefaultSku", "");
        goods.putIfAbsent("SubImageList", new ArrayList<>());
        goods.putIfAbsent("SkuList", new ArrayList<>());
        goods.putIfAbsent("SkuCombination", new ArrayList<>());
        goods.remove("GroupList");
        return goods;
    }

    private static Reply productDetail(Map<String, String> p, Store s) {
        Map<String, Object> row = product(s, p.get("ProductId"));
        if (row == null) return Reply.fail(FAIL, "product not found");
        String phone = phone(p);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> goods = new ArrayList<>();
        goods.add(goodsDetail(row));
        data.put("List", goods);
        data.put("GroupList", row.containsKey("GroupList") ? row.get("GroupList") : new ArrayList<>());

        Map<String, Object> defaultAddr = new LinkedHashMap<>();
        Map<String, Object> store = "0".equals(p.get("ExpressType")) ? storeFor(s, p.get("StoreIdOrAddrId")) : null;
        if (store != null) {
            defaultAddr.put("Id", String.valueOf(store.get("Id")));
            defaultAddr.put("ExpressType", "0");
            defaultAddr.put("Address", text(store.get("Address")));
            data.put("StoreInfo", detailStoreInfo(store, p));
        } else {
            // express delivery (also when a pick-up is asked for and no store is known)
            Map<String, Object> address = empty(p.get("StoreIdOrAddrId")) || "0".equals(p.get("ExpressType"))
                    ? defaultAddress(s, phone) : address(s, phone, p.get("StoreIdOrAddrId"));
            defaultAddr.put("Id", address == null ? "" : String.valueOf(address.get("Id")));
            defaultAddr.put("ExpressType", "1");
            defaultAddr.put("Address", address == null ? "" : text(address.get("FormatAddres")));
            if (address != null) data.put("ShoppingAddress", shoppingAddress(address));
        }
        data.put("DefaultAddr", defaultAddr);
        data.putAll(cartCount(s, phone));
        return Reply.ok(data);
    }

    private static Map<String, Object> shoppingAddress(Map<String, Object> address) {
        Map<String, Object> shopping = new LinkedHashMap<>();
        shopping.put("Id", String.valueOf(address.get("Id")));
        shopping.put("FormatAddres", text(address.get("FormatAddres")));
        shopping.put("Name", text(address.get("Name")));
        shopping.put("Mobile", text(address.get("Mobile")));
        return shopping;
    }

    /** The store of the id, else the first store; null when there is none. */
    private static Map<String, Object> storeFor(Store s, String id) {
        Map<String, Object> store = empty(id) ? null : s.row("stores", "Id", id);
        if (store == null && !s.table("stores").isEmpty()) store = s.table("stores").get(0);
        return store;
    }

    private static Map<String, Object> detailStoreInfo(Map<String, Object> store, Map<String, String> p) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Id", String.valueOf(store.get("Id")));
        info.put("Name", text(store.get("Name")));
        info.put("Address", text(store.get("Address")));
        info.put("Distancestr", distanceText(distance(store, p)));
        return info;
    }

    /** The store row with Distance (km, from the request's Lat/Lng) and Distancestr. */
    private static Map<String, Object> storeInfo(Map<String, Object> store, Map<String, String> p) {
        Map<String, Object> info = new LinkedHashMap<>(store);
        double distance = distance(store, p);
        info.put("Distance", distance);
        info.put("Distancestr", distanceText(distance));
        return info;
    }

    /** Kilometres from the request's Lat/Lng to the store, 0 when either is unknown. */
    private static double distance(Map<String, Object> store, Map<String, String> p) {
        if (p == null || empty(p.get("Lat")) || empty(p.get("Lng")) || store.get("Lat") == null || store.get("Lng") == null) {
            return 0;
        }
        double lat1 = Math.toRadians(toDouble(p.get("Lat")));
        double lat2 = Math.toRadians(toDouble(store.get("Lat")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(toDouble(store.get("Lng")) - toDouble(p.get("Lng")));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    private static String distanceText(double km) {
        return new DecimalFormat("0.##").format(km) + "km";
    }

    private static Reply nearStores(Map<String, String> p, Store s) {
        String key = p.get("SearchKeyWord");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Map<String, Object>> personal = new ArrayList<>();
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> store : s.table("stores")) {
            if (!empty(key) && !text(store.get("Name")).contains(key) && !text(store.get("Address")).contains(key)) {
                continue;
            }
            Map<String, Object> info = storeInfo(store, p);
            all.add(info);
            if (toInt(store.get("Type")) == 1) personal.add(info);
            else own.add(info);
        }
        java.util.Comparator<Map<String, Object>> byDistance =
                (a, b) -> Double.compare(toDouble(a.get("Distance")), toDouble(b.get("Distance")));
        all.sort(byDistance);
        personal.sort(byDistance);
        own.sort(byDistance);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", all);
        data.put("Personal", personal);
        data.put("Store", own);
        return Reply.ok(data);
    }

    /**
     * One line of an order or cart in the shape of the app's ProductBean: the product's fields with the
     * price, rent, image and stock of the chosen spec combination, the spec's text and the quantity.
     */
    private static Map<String, Object> line(Map<String, Object> product, String sku, int num) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("Id", toInt(product.get("Id")));
        line.put("ProductId", toInt(product.get("Id")));
        line.put("ProductName", text(product.get("ProductName")));
        line.put("ProductType", toInt(product.get("ProductType")));
        line.put("Remark", text(product.get("Remark")));
        double price = toDouble(product.get("Price"));
        double rent = toDouble(product.get("Rent"));
        String image = text(product.get("Images"));
        int stock = toInt(product.get("Num"));
        Map<String, Object> combination = combination(product, sku);
        if (combination != null) {
            if (combination.get("Price") != null) price = toDouble(combination.get("Price"));
            if (combination.get("Rent") != null) rent = toDouble(combination.get("Rent"));
            if (!empty(text(combination.get("Image")))) image = text(combination.get("Image"));
            stock = toInt(combination.get("Num"));
        }
        line.put("Price", price);
        line.put("OldPrice", toDouble(product.get("OldPrice")));
        line.put("Deposit", toDouble(product.get("Deposit")));
        line.put("Rent", rent);
        line.put("Images", image);
        line.put("ProductImage", image);
        line.put("Num", num);
        line.put("Stock", stock);
        line.put("SkuId", text(sku));
        line.put("DefaultSku", text(sku));
        line.put("SkuText", skuText(product, sku));
        line.put("SkuList", product.containsKey("SkuList") ? product.get("SkuList") : new ArrayList<>());
        line.put("SkuCombination", product.containsKey("SkuCombination") ? product.get("SkuCombination") : new ArrayList<>());
        return line;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> combination(Map<String, Object> product, String sku) {
        if (empty(sku) || !(product.get("SkuCombination") instanceof List)) return null;
        for (Object item : (List<Object>) product.get("SkuCombination")) {
            if (item instanceof Map && sku.equals(text(((Map<String, Object>) item).get("SkuCombination")))) {
                return (Map<String, Object>) item;
            }
        }
        return null;
    }

    /** The values of the spec whose ids the sku names ("productId_valueId_..."), joined by ",". */
    @SuppressWarnings("unchecked")
    private static String skuText(Map<String, Object> product, String sku) {
        if (empty(sku) || !(product.get("SkuList") instanceof List)) return "";
        List<String> ids = Arrays.asList(sku.split("_"));
        StringBuilder text = new StringBuilder();
        for (Object group : (List<Object>) product.get("SkuList")) {
            Object values = group instanceof Map ? ((Map<String, Object>) group).get("ObjList") : null;
            if (!(values instanceof List)) continue;
            for (Object value : (List<Object>) values) {
                Map<String, Object> v = (Map<String, Object>) value;
                if (ids.contains(text(v.get("Id")))) {
                    if (text.length() > 0) text.append(",");
                    text.append(text(v.get("Value")));
                }
            }
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- cart

    private static Map<String, Object> cartCount(Store s, String phone) {
        int count = 0;
        for (Map<String, Object> item : s.rows("shop_cart", "PhoneNum", phone)) count += toInt(item.get("Num"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ShoppingCartCount", count);
        data.put("ShoppingCartCountStr", count == 0 ? "" : String.valueOf(count));
        return data;
    }

    private static Map<String, Object> cartItem(Store s, String phone, String id) {
        for (Map<String, Object> item : s.rows("shop_cart", "PhoneNum", phone)) {
            if (String.valueOf(item.get("Id")).equals(id)) return item;
        }
        return null;
    }

    private static Reply addToCart(Map<String, String> p, Store s) {
        String phone = phone(p);
        if (empty(phone)) return Reply.fail(FAIL, "phone number missing");
        if (product(s, p.get("ProductId")) == null) return Reply.fail(FAIL, "product not found");
        int num = Math.max(1, toInt(p.get("Num")));
        Map<String, Object> same = null;
        for (Map<String, Object> item : s.rows("shop_cart", "PhoneNum", phone)) {
            if (text(item.get("ProductId")).equals(String.valueOf(toInt(p.get("ProductId"))))
                    && text(item.get("SkuCombination")).equals(text(p.get("SkuCombination")))
                    && text(item.get("RentType")).equals(text(p.get("RentType")))
                    && text(item.get("AddrId")).equals(text(p.get("AddrId")))
                    && text(item.get("StoreId")).equals(text(p.get("StoreId")))) {
                same = item;
            }
        }
        if (same != null) {
            same.put("Num", toInt(same.get("Num")) + num);
        } else {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("PhoneNum", phone);
            fields.put("RentType", text(p.get("RentType")));
            fields.put("ProductId", String.valueOf(toInt(p.get("ProductId"))));
            fields.put("SkuCombination", text(p.get("SkuCombination")));
            fields.put("Num", num);
            fields.put("AddrId", text(p.get("AddrId")));
            fields.put("StoreId", text(p.get("StoreId")));
            s.insert("shop_cart", fields);
        }
        return Reply.ok(cartCount(s, phone));
    }

    /** The delivery of a cart item: a store (pick-up) when it names one, else an address. */
    private static boolean isPickUp(Map<String, Object> item) {
        return !empty(text(item.get("StoreId"))) && !"0".equals(text(item.get("StoreId")));
    }

    private static Reply cartList(Map<String, String> p, Store s) {
        String phone = phone(p);
        List<Object> tabs = new ArrayList<>();
        // the app's first tab is the online rental ("1", its RentType 2), the second the rental at a store
        tabs.add(cartTab(s, phone, "1", 2));
        tabs.add(cartTab(s, phone, "0", 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", tabs);
        return Reply.ok(data);
    }

    private static Map<String, Object> cartTab(Store s, String phone, String rentType, int type) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        int total = 0;
        for (Map<String, Object> item : s.rows("shop_cart", "PhoneNum", phone)) {
            if (!rentType.equals(text(item.get("RentType")))) continue;
            String key = isPickUp(item) ? "store:" + item.get("StoreId") : "address:" + text(item.get("AddrId"));
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
            total++;
        }
        List<Object> groupList = new ArrayList<>();
        for (List<Map<String, Object>> items : groups.values()) {
            Map<String, Object> first = items.get(0);
            Map<String, Object> group = new LinkedHashMap<>();
            Map<String, Object> defaultAddr = new LinkedHashMap<>();
            if (isPickUp(first)) {
                Map<String, Object> store = s.row("stores", "Id", first.get("StoreId"));
                group.put("ExpressType", 0);
                group.put("DeliveryMsg", store == null ? "" : text(store.get("Name")));
                defaultAddr.put("Id", text(first.get("StoreId")));
                defaultAddr.put("ExpressType", 0);
                defaultAddr.put("Address", store == null ? "" : text(store.get("Address")));
                if (store != null) group.put("StoreInfo", storeInfo(store, null));
            } else {
                Map<String, Object> address = address(s, phone, text(first.get("AddrId")));
                group.put("ExpressType", 1);
                group.put("DeliveryMsg", address == null ? "" : text(address.get("FormatAddres")));
                defaultAddr.put("Id", text(first.get("AddrId")));
                defaultAddr.put("ExpressType", 1);
                defaultAddr.put("Address", address == null ? "" : text(address.get("FormatAddres")));
                if (address != null) group.put("ShoppingAddress", shoppingAddress(address));
            }
            group.put("DefaultAddr", defaultAddr);
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Map<String, Object> product = product(s, item.get("ProductId"));
                if (product == null) continue;
                Map<String, Object> line = line(product, text(item.get("SkuCombination")), toInt(item.get("Num")));
                Map<String, Object> cartLine = new LinkedHashMap<>();
                cartLine.put("Id", toInt(item.get("Id")));
                cartLine.put("ProductId", line.get("ProductId"));
                cartLine.put("ProductName", line.get("ProductName"));
                cartLine.put("ProductImage", line.get("ProductImage"));
                cartLine.put("SkuText", line.get("SkuText"));
                cartLine.put("Num", line.get("Num"));
                cartLine.put("SkuCombination", line.get("SkuId"));
                cartLine.put("ProductType", line.get("ProductType"));
                cartLine.put("Rent", line.get("Rent"));
                cartLine.put("Deposit", line.get("Deposit"));
                cartLine.put("Price", line.get("Price"));
                cartLine.put("SkuList", line.get("SkuList"));
                cartLine.put("SkuCombinationList", line.get("SkuCombination"));
                cartLine.put("TotalNum", line.get("Stock"));
                cartLine.put("StockState", line.get("Stock"));
                cartLine.put("StockStateStr", toInt(line.get("Stock")) > 0 ? "" : "out of stock");
                products.add(cartLine);
            }
            group.put("ProductList", products);
            groupList.add(group);
        }
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("Total", total);
        tab.put("Type", type);
        tab.put("Selected", false);
        tab.put("GroupList", groupList);
        return tab;
    }

    private static Reply cartsToBuy(Map<String, String> p, Store s) {
        String phone = phone(p);
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (String id : ids(p.get("Ids"))) {
            Map<String, Object> item = cartItem(s, phone, id);
            if (item == null) return Reply.fail(FAIL, "not in the cart");
            String key = isPickUp(item) ? "store:" + item.get("StoreId") : "address:" + text(item.get("AddrId"));
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        if (groups.isEmpty()) return Reply.fail(FAIL, "nothing chosen");
        List<Map<String, Object>> allLines = new ArrayList<>();
        List<Object> groupList = new ArrayList<>();
        String agreement = "";
        for (List<Map<String, Object>> items : groups.values()) {
            Map<String, Object> group = new LinkedHashMap<>();
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Map<String, Object> product = product(s, item.get("ProductId"));
                if (product == null) return Reply.fail(FAIL, "product not found");
                if (empty(agreement)) agreement = text(product.get("RentalAgreementUrl"));
                Map<String, Object> line = line(product, text(item.get("SkuCombination")), toInt(item.get("Num")));
                line.put("ShoppingCartId", toInt(item.get("Id")));
                products.add(line);
                allLines.add(line);
            }
            group.put("ProductList", products);
            group.put("Address", deliveryOf(s, phone, items.get(0)));
            groupList.add(group);
        }
        Map<String, Object> data = money(allLines);
        // the app reads this Deposit as a whole number (its text is DepositStr)
        double deposit = toDouble(data.get("Deposit"));
        if (deposit == Math.rint(deposit)) data.put("Deposit", (int) deposit);
        else data.remove("Deposit");
        int rentType = "0".equals(p.get("RentType")) ? 0 : 1;
        data.put("RentType", rentType);
        data.put("GroupList", groupList);
        data.put("RentalAgreementUrl", agreement);
        data.put("TotalMoney", money(toDouble(data.get("TotalMoney"))));
        return Reply.ok(data);
    }

    /** The delivery of a cart item as the app's AddressBean3. */
    private static Map<String, Object> deliveryOf(Store s, String phone, Map<String, Object> item) {
        Map<String, Object> delivery = new LinkedHashMap<>();
        if (isPickUp(item)) {
            Map<String, Object> store = s.row("stores", "Id", item.get("StoreId"));
            delivery.put("Id", text(item.get("StoreId")));
            delivery.put("ExpressType", 0);
            delivery.put("Name", store == null ? "" : text(store.get("Name")));
            delivery.put("Mobile", store == null ? "" : text(store.get("Tel")));
            delivery.put("Address", store == null ? "" : text(store.get("Address")));
        } else {
            Map<String, Object> address = address(s, phone, text(item.get("AddrId")));
            delivery.put("Id", address == null ? "" : String.valueOf(address.get("Id")));
            delivery.put("ExpressType", 1);
            delivery.put("Name", address == null ? "" : text(address.get("Name")));
            delivery.put("Mobile", address == null ? "" : text(address.get("Mobile")));
            delivery.put("Address", address == null ? "" : text(address.get("FormatAddres")));
        }
        return delivery;
    }

    /** Deposit of the rented devices, price of the bought accessories, freight (none) and their total. */
    private static Map<String, Object> money(List<Map<String, Object>> lines) {
        double deposit = 0;
        double accessories = 0;
        double oldPrice = 0;
        double price = 0;
        for (Map<String, Object> line : lines) {
            int num = toInt(line.get("Num"));
            if (toInt(line.get("ProductType")) == 0) {
                deposit += toDouble(line.get("Deposit")) * num;
                oldPrice += toDouble(line.get("OldPrice")) * num;
                price += toDouble(line.get("Price")) * num;
            } else {
                accessories += toDouble(line.get("Price")) * num;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Deposit", deposit);
        data.put("DepositStr", money(deposit));
        data.put("PjMoney", accessories);
        data.put("PjMoneyStr", money(accessories));
        data.put("ExpressMoney", 0);
        data.put("ExpressMoneyStr", money(0));
        data.put("TotalMoney", deposit + accessories);
        data.put("TotalMoneyStr", money(deposit + accessories));
        data.put("OldPrice", oldPrice);
        data.put("OldPriceStr", money(oldPrice));
        data.put("DevicePrice", price);
        return data;
    }

    // ---------------------------------------------------------------- orders

    private static Map<String, Object> orderByNo(Store s, String phone, String orderNo) {
        for (Map<String, Object> order : s.rows("lease_orders", "PhoneNum", phone)) {
            if (text(order.get("OrderNo")).equals(orderNo)) return order;
        }
        return null;
    }

    private static Map<String, Object> orderById(Store s, String phone, String id) {
        for (Map<String, Object> order : s.rows("lease_orders", "PhoneNum", phone)) {
            if (String.valueOf(order.get("Id")).equals(id)) return order;
        }
        return null;
    }

    /** A new order in State -1 (being placed) with the lines and the delivery; null if a product is unknown. */
    private static Map<String, Object> draft(Store s, String phone, int rentType, List<Map<String, Object>> lines,
                                             boolean pickUp, String addrIdOrStoreId) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("PhoneNum", phone);
        Map<String, Object> order = s.insert("lease_orders", fields);
        order.put("OrderNo", String.format(Locale.ROOT, "SO%08d", toInt(order.get("Id"))));
        order.put("State", -1);
        order.put("RentType", rentType);
        order.put("ProductList", lines);
        boolean rental = false;
        for (Map<String, Object> line : lines) rental |= toInt(line.get("ProductType")) == 0;
        order.put("OrderRent", rental ? 0 : 1);
        order.putAll(money(lines));
        String agreement = "";
        for (Map<String, Object> line : lines) {
            Map<String, Object> product = product(s, line.get("ProductId"));
            if (product != null && empty(agreement)) agreement = text(product.get("RentalAgreementUrl"));
        }
        order.put("RentalAgreementUrl", agreement);
        Map<String, Object> store = pickUp ? storeFor(s, addrIdOrStoreId) : null;
        if (store != null) {
            setStore(order, store);
        } else {
            order.put("ExpressType", 1);
            order.put("StoreId", 0);
            Map<String, Object> address = empty(addrIdOrStoreId) ? defaultAddress(s, phone) : address(s, phone, addrIdOrStoreId);
            if (address == null) address = defaultAddress(s, phone);
            if (address != null) setConsignee(order, address);
        }
        order.put("CreateDate", now());
        return order;
    }

    private static void setStore(Map<String, Object> order, Map<String, Object> store) {
        order.put("ExpressType", 0);
        order.put("StoreId", toInt(store.get("Id")));
        order.put("Address", text(store.get("Address")));
        order.put("CompanyName", text(store.get("Name")));
        order.put("Tel", text(store.get("Tel")));
        order.put("Lat", toDouble(store.get("Lat")));
        order.put("Lng", toDouble(store.get("Lng")));
    }

    private static void setConsignee(Map<String, Object> order, Map<String, Object> address) {
        order.put("AddrId", String.valueOf(address.get("Id")));
        order.put("ConsigneeName", text(address.get("Name")));
        order.put("ConsigneePhone", text(address.get("Mobile")));
        order.put("ReceivingAddress", text(address.get("FormatAddres")));
    }

    private static Reply newOrder(Map<String, String> p, Store s) {
        String phone = phone(p);
        if (empty(phone)) return Reply.fail(FAIL, "phone number missing");
        List<Map<String, Object>> items = GSON.fromJson(empty(p.get("ProductList")) ? "[]" : p.get("ProductList"),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> product = product(s, item.get("ProductId"));
            if (product == null) return Reply.fail(FAIL, "product not found");
            lines.add(line(product, text(item.get("SkuCombination")), Math.max(1, toInt(item.get("Num")))));
        }
        if (lines.isEmpty()) return Reply.fail(FAIL, "no goods chosen");
        if ("0".equals(p.get("RentType")) && storeFor(s, p.get("AddrIdOrStoreId")) == null) {
            return Reply.fail(FAIL, "no store to rent from");
        }
        // a rental at a store (RentType "0") is always picked up there
        Map<String, Object> order = draft(s, phone, "0".equals(p.get("RentType")) ? 0 : 1, lines,
                "0".equals(p.get("ExpressType")) || "0".equals(p.get("RentType")), p.get("AddrIdOrStoreId"));
        return Reply.ok(orderDetail(s, order));
    }

    /** Turns the order being placed (its OrderNo in shoppingCartId) into an unpaid order. */
    private static Reply placeOrder(Map<String, String> p, Store s) {
        String phone = phone(p);
        Map<String, Object> order = orderByNo(s, phone, p.get("shoppingCartId"));
        if (order == null || toInt(order.get("State")) != -1) return Reply.fail(FAIL, "order not found");
        String storeId = p.get("StoreId");
        if (!empty(storeId) && !"0".equals(storeId)) {
            Map<String, Object> store = s.row("stores", "Id", storeId);
            if (store == null) return Reply.fail(FAIL, "store not found");
            setStore(order, store);
        } else {
            if (empty(p.get("AddrId"))) return Reply.fail(FAIL, "no delivery address");
            order.put("ExpressType", 1);
            order.put("StoreId", 0);
            order.put("AddrId", p.get("AddrId"));
            order.put("ConsigneeName", text(p.get("ConsigneeName")));
            order.put("ConsigneePhone", text(p.get("ConsigneePhone")));
            order.put("ReceivingAddress", text(p.get("ReceivingAddress")));
        }
        order.put("State", 0);
        order.put("CreateDate", now());
        return Reply.ok(placed(order));
    }

    private static Map<String, Object> placed(Map<String, Object> order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", toInt(order.get("Id")));
        data.put("OrderNo", order.get("OrderNo"));
        data.put("TotalMoney", toDouble(order.get("TotalMoney")));
        return data;
    }

    /** Places the chosen cart items: one unpaid order for each delivery, answered with the first. */
    private static Reply addCartOrder(Map<String, String> p, Store s) {
        String phone = phone(p);
        List<Map<String, Object>> buyItems = GSON.fromJson(empty(p.get("BuyItem")) ? "[]" : p.get("BuyItem"),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        if (buyItems.isEmpty()) return Reply.fail(FAIL, "nothing chosen");
        List<Map<String, Object>> orders = new ArrayList<>();
        List<Map<String, Object>> bought = new ArrayList<>();
        for (Map<String, Object> buyItem : buyItems) {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (String id : ids(text(buyItem.get("ShoppingCartId")))) {
                Map<String, Object> item = cartItem(s, phone, id);
                if (item == null) return Reply.fail(FAIL, "not in the cart");
                Map<String, Object> product = product(s, item.get("ProductId"));
                if (product == null) return Reply.fail(FAIL, "product not found");
                lines.add(line(product, text(item.get("SkuCombination")), toInt(item.get("Num"))));
                bought.add(item);
            }
            boolean pickUp = toInt(buyItem.get("ExpressType")) == 0;
            String target = text(buyItem.get("AddrIdOrStoreId"));
            if (pickUp && s.row("stores", "Id", target) == null) return Reply.fail(FAIL, "store not found");
            if (!pickUp && address(s, phone, target) == null) return Reply.fail(FAIL, "no delivery address");
            Map<String, Object> order = draft(s, phone, "0".equals(p.get("RentType")) ? 0 : 1, lines, pickUp, target);
            order.put("State", 0);
            orders.add(order);
        }
        s.table("shop_cart").removeAll(bought);
        Map<String, Object> data = placed(orders.get(0));
        double total = 0;
        for (Map<String, Object> order : orders) total += toDouble(order.get("TotalMoney"));
        data.put("TotalMoney", total);
        return Reply.ok(data);
    }

    /** The order as the app's OrderDetail reads it. */
    private static Map<String, Object> orderDetail(Store s, Map<String, Object> order) {
        Map<String, Object> detail = new LinkedHashMap<>(order);
        detail.remove("Change");
        detail.remove("RentPayList");
        // the store of a pick-up order; an express order has none (an empty one, which the app reads as such)
        Map<String, Object> store = toInt(order.get("ExpressType")) == 0 ? s.row("stores", "Id", order.get("StoreId")) : null;
        detail.put("StoreInfo", store != null ? storeInfo(store, null) : new LinkedHashMap<String, Object>());
        detail.put("CreateDateStr", text(order.get("CreateDate")));
        detail.put("CancelTimeStr", text(order.get("CancelTime")));
        detail.put("PayTimeStr", text(order.get("PayTime")));
        detail.put("CanRemind", order.containsKey("CanRemind") ? order.get("CanRemind") : 1);
        detail.put("ProductList", linesOf(order));
        // a buy-out: the price of the devices less their deposit
        double priceDiff = Math.max(0, toDouble(order.get("DevicePrice")) - toDouble(order.get("Deposit")));
        detail.put("PriceDiff", priceDiff);
        detail.put("PriceDiffStr", money(priceDiff));
        if (order.get("Change") instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> change = (Map<String, Object>) order.get("Change");
            detail.put("ChangeList", change.get("ChangeList"));
        }
        return detail;
    }

    /** The order's lines, each with the order's number (the app takes the number of an order from its lines). */
    @SuppressWarnings("unchecked")
    private static List<Object> linesOf(Map<String, Object> order) {
        List<Object> lines = new ArrayList<>();
        if (!(order.get("ProductList") instanceof List)) return lines;
        for (Object line : (List<Object>) order.get("ProductList")) {
            Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) line);
            copy.put("OrderNo", order.get("OrderNo"));
            lines.add(copy);
        }
        return lines;
    }

    private static Reply orderList(Map<String, String> p, Store s) {
        List<Object> all = new ArrayList<>();
        List<Object> unpaid = new ArrayList<>();
        List<Object> leased = new ArrayList<>();
        List<Object> bought = new ArrayList<>();
        List<Object> closed = new ArrayList<>();
        List<Map<String, Object>> orders = new ArrayList<>(s.rows("lease_orders", "PhoneNum", phone(p)));
        java.util.Collections.reverse(orders);
        for (Map<String, Object> order : orders) {
            int state = toInt(order.get("State"));
            if (state == -1) continue;
            Map<String, Object> item = listItem(s, order);
            all.add(item);
            if (state == 0) unpaid.add(item);
            else if (state == 11) closed.add(item);
            else if (state == 4 || toInt(order.get("OrderRent")) == 1) bought.add(item);
            else leased.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", all);
        data.put("UnPayList", unpaid);
        data.put("LeasedList", leased);
        data.put("BuyList", bought);
        data.put("CloseList", closed);
        data.put("TotalRecord", all.size());
        data.put("TotalPage", 1);
        return Reply.ok(data);
    }

    /** An order as the app's RentalOrderDetailBean reads it (its first line for the goods). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> listItem(Store s, Map<String, Object> order) {
        Map<String, Object> item = new LinkedHashMap<>();
        List<Map<String, Object>> lines = (List<Map<String, Object>>) order.get("ProductList");
        Map<String, Object> first = lines == null || lines.isEmpty() ? new LinkedHashMap<>() : lines.get(0);
        item.put("Id", toInt(order.get("Id")));
        item.put("OrderNo", order.get("OrderNo"));
        item.put("ExpressType", toInt(order.get("ExpressType")));
        item.put("State", toInt(order.get("State")));
        item.put("Num", toInt(first.get("Num")));
        item.put("ProductName", text(first.get("ProductName")));
        item.put("SkuText", text(first.get("SkuText")));
        item.put("Rent", toDouble(first.get("Rent")));
        item.put("Price", toDouble(first.get("Price")));
        item.put("ProductImage", text(first.get("ProductImage")));
        item.put("PayMoney", toDouble(order.get("TotalMoney")));
        item.put("CanRemind", order.containsKey("CanRemind") ? order.get("CanRemind") : 1);
        item.put("TodayRemindCount", toInt(order.get("TodayRemindCount")));
        item.put("OrderRent", toInt(order.get("OrderRent")));
        item.put("StoreId", toInt(order.get("StoreId")));
        item.put("RentType", toInt(order.get("RentType")));
        Map<String, Object> store = s.row("stores", "Id", order.get("StoreId"));
        item.put("StoreName", store == null ? "" : text(store.get("Name")));
        item.put("Distance", 0.0);
        return item;
    }

    /** A new order being placed with the goods and the delivery of an earlier one. */
    @SuppressWarnings("unchecked")
    private static Reply buyAgain(Map<String, String> p, Store s) {
        Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> old : (List<Map<String, Object>>) order.get("ProductList")) {
            Map<String, Object> product = product(s, old.get("ProductId"));
            if (product == null) return Reply.fail(FAIL, "product not found");
            lines.add(line(product, text(old.get("SkuId")), toInt(old.get("Num"))));
        }
        boolean pickUp = toInt(order.get("ExpressType")) == 0;
        Map<String, Object> again = draft(s, phone(p), toInt(order.get("RentType")), lines, pickUp,
                pickUp ? String.valueOf(order.get("StoreId")) : text(order.get("AddrId")));
        return Reply.ok(orderDetail(s, again));
    }

    /** Puts the goods of an earlier order into the cart again. */
    @SuppressWarnings("unchecked")
    private static Reply buyAgainToCart(Map<String, String> p, Store s) {
        String phone = phone(p);
        Map<String, Object> order = orderByNo(s, phone, p.get("OrderNo"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        boolean pickUp = toInt(order.get("ExpressType")) == 0;
        for (Map<String, Object> old : (List<Map<String, Object>>) order.get("ProductList")) {
            if (product(s, old.get("ProductId")) == null) return Reply.fail(FAIL, "product not found");
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("PhoneNum", phone);
            fields.put("RentType", String.valueOf(toInt(order.get("RentType"))));
            fields.put("ProductId", String.valueOf(toInt(old.get("ProductId"))));
            fields.put("SkuCombination", text(old.get("SkuId")));
            fields.put("Num", toInt(old.get("Num")));
            fields.put("AddrId", pickUp ? "" : text(order.get("AddrId")));
            fields.put("StoreId", pickUp ? String.valueOf(order.get("StoreId")) : "");
            s.insert("shop_cart", fields);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        // the cart's own numbering: 2 the online rental, 1 the rental at a store
        data.put("RentType", toInt(order.get("RentType")) + 1);
        return Reply.ok(data);
    }

    private static Reply cancelOrder(Map<String, String> p, Store s) {
        Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        int state = toInt(order.get("State"));
        if (state != 0 && state != 1) return Reply.fail(FAIL, "the order can no longer be cancelled");
        order.put("State", 11);
        order.put("ReasonType", text(p.get("ReasonType")));
        order.put("CancelTime", now());
        return Reply.ok("");
    }

    private static Reply combinePayMoney(Map<String, String> p, Store s) {
        double total = 0;
        List<String> orderNos = new ArrayList<>();
        for (String id : ids(p.get("Ids"))) {
            Map<String, Object> order = orderById(s, phone(p), id);
            if (order == null || toInt(order.get("State")) != 0) return Reply.fail(FAIL, "order not found or not unpaid");
            total += toDouble(order.get("TotalMoney"));
            orderNos.add(text(order.get("OrderNo")));
        }
        if (orderNos.isEmpty()) return Reply.fail(FAIL, "nothing chosen");
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("PhoneNum", phone(p));
        fields.put("OrderNos", orderNos);
        Map<String, Object> trade = s.insert("combine_trades", fields);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CombineTradeNo", String.format(Locale.ROOT, "CT%08d", toInt(trade.get("Id"))));
        data.put("PayMoney", total);
        data.put("PayMoneyStr", money(total));
        return Reply.ok(data);
    }

    @SuppressWarnings("unchecked")
    private static Reply rentDetail(Map<String, String> p, Store s) {
        Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        List<Object> payments = order.get("RentPayList") instanceof List
                ? (List<Object>) order.get("RentPayList") : new ArrayList<>();
        double paid = 0;
        for (Object payment : payments) paid += toDouble(((Map<String, Object>) payment).get("Money"));
        int days = 0;
        if (!empty(text(order.get("ReceiverTime")))) {
            try {
                Date from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text(order.get("ReceiverTime")));
                days = (int) ((System.currentTimeMillis() - from.getTime()) / 86400000L);
            } catch (java.text.ParseException ignored) {
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Days", days);
        data.put("PayMoney", paid);
        data.put("List", payments);
        return Reply.ok(data);
    }

    /** What buying the leased device costs: its price less the deposit paid. */
    @SuppressWarnings("unchecked")
    private static Reply buyDetail(Map<String, String> p, Store s) {
        Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        if (toInt(order.get("State")) != 3 || toInt(order.get("OrderRent")) != 0) {
            return Reply.fail(FAIL, "only a leased device can be bought");
        }
        Map<String, Object> device = null;
        for (Map<String, Object> line : (List<Map<String, Object>>) order.get("ProductList")) {
            if (toInt(line.get("ProductType")) == 0) {
                device = line;
                break;
            }
        }
        if (device == null) return Reply.fail(FAIL, "no device in the order");
        int num = toInt(device.get("Num"));
        double price = toDouble(device.get("Price")) * num;
        double deposit = toDouble(device.get("Deposit")) * num;
        double diff = Math.max(0, price - deposit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", toInt(order.get("Id")));
        data.put("OrderNo", order.get("OrderNo"));
        data.put("Deposit", deposit);
        data.put("Price", price);
        data.put("OldPrice", toDouble(device.get("OldPrice")) * num);
        data.put("PriceDiff", diff);
        data.put("Money", diff);
        data.put("Num", num);
        data.put("ProductId", toInt(device.get("ProductId")));
        data.put("ProductName", text(device.get("ProductName")));
        data.put("ProductType", toInt(device.get("ProductType")));
        data.put("ProductImage", text(device.get("ProductImage")));
        data.put("Rent", toDouble(device.get("Rent")));
        data.put("SkuId", text(device.get("SkuId")));
        data.put("SkuText", text(device.get("SkuText")));
        data.put("Tsn", text(order.get("Tsn")));
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- returns and exchanges

    /** A return (OrderType 2) or exchange (OrderType 1) of a received order; Type 0 through a store, 1 by express. */
    @SuppressWarnings("unchecked")
    private static Reply changeOrder(Map<String, String> p, Store s) {
        Map<String, Object> order = orderByNo(s, phone(p), p.get("OrderNo"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        int state = toInt(order.get("State"));
        boolean isReturn = "2".equals(p.get("OrderType"));
        Map<String, Object> change = order.get("Change") instanceof Map ? (Map<String, Object>) order.get("Change") : null;
        if (state != 3) return Reply.fail(FAIL, "only received goods can be returned or exchanged");
        if (change == null) {
            change = new LinkedHashMap<>();
            change.put("ChangeList", new ArrayList<>());
            order.put("Change", change);
        }
        int type = toInt(p.get("Type"));
        change.put("Cancelled", 0);
        change.put("OrderType", isReturn ? 2 : 1);
        change.put("Type", type);
        change.put("ExpressType", toInt(p.get("ExpressType")));
        change.put("ReasonType", text(p.get("ReasonType")));
        change.put("Reason", text(p.get("Reason")));
        change.put("CreateDate", now());
        change.put("IsWriteExpress", 0);
        change.put("ReturnType", isReturn && type == 0 ? 1 : 0);
        change.put("ChangeType", !isReturn && type == 0 ? 1 : 0);
        Map<String, Object> store = s.row("stores", "Id", order.get("StoreId"));
        change.put("Address", type == 0 && store != null ? text(store.get("Address")) : "");
        change.put("CompanyName", type == 0 && store != null ? text(store.get("Name")) : "");
        change.put("Tel", type == 0 && store != null ? text(store.get("Tel")) : "");
        order.put("State", isReturn ? 8 : 5);
        step(change, isReturn ? "return requested" : "exchange requested", text(p.get("Reason")), isReturn ? 2 : 1);
        return Reply.ok("");
    }

    @SuppressWarnings("unchecked")
    private static void step(Map<String, Object> change, String msg, String remark, int orderType) {
        Map<String, Object> step = new LinkedHashMap<>();
        List<Object> steps = (List<Object>) change.get("ChangeList");
        step.put("Id", steps.size() + 1);
        // a step's time goes out as "/Date(ms)/", the form the app's ChangeListBean reads
        step.put("CreateDate", "/Date(" + System.currentTimeMillis() + ")/");
        step.put("Msg", msg);
        step.put("Remark", remark);
        step.put("OrderType", orderType);
        step.put("ExpressName", text(change.get("ExpressName")));
        step.put("ExpressNo", text(change.get("ExpressNo")));
        steps.add(0, step);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> changeOf(Store s, Map<String, String> p, String orderNo, String id) {
        Map<String, Object> order = orderNo != null ? orderByNo(s, phone(p), orderNo) : orderById(s, phone(p), id);
        return order == null || !(order.get("Change") instanceof Map) ? null : order;
    }

    @SuppressWarnings("unchecked")
    private static Reply changeDetail(Map<String, String> p, Store s) {
        // the exchange form asks before any return or exchange exists, for the order's delivery address
        Map<String, Object> order = orderById(s, phone(p), p.get("Id"));
        if (order == null) return Reply.fail(FAIL, "order not found");
        Map<String, Object> change = order.get("Change") instanceof Map
                ? (Map<String, Object>) order.get("Change") : new LinkedHashMap<>();
        Map<String, Object> detail = new LinkedHashMap<>(change);
        detail.putIfAbsent("ChangeList", new ArrayList<>());
        detail.remove("Cancelled");
        detail.putIfAbsent("Tips", "");
        detail.putIfAbsent("ExpressTips", "");
        detail.put("Id", toInt(order.get("Id")));
        detail.put("OrderNo", order.get("OrderNo"));
        detail.put("State", toInt(order.get("State")));
        detail.put("RentType", toInt(order.get("RentType")));
        detail.put("StoreId", toInt(order.get("StoreId")));
        detail.put("AddrId", text(order.get("AddrId")));
        detail.put("ConsigneeName", text(order.get("ConsigneeName")));
        detail.put("ConsigneePhone", text(order.get("ConsigneePhone")));
        detail.put("ReceivingAddress", text(order.get("ReceivingAddress")));
        detail.put("ProductList", linesOf(order));
        return Reply.ok(detail);
    }

    @SuppressWarnings("unchecked")
    private static Reply cancelChange(Map<String, String> p, Store s) {
        Map<String, Object> order = changeOf(s, p, p.get("OrderNo"), null);
        if (order == null) return Reply.fail(FAIL, "no return or exchange for this order");
        int state = toInt(order.get("State"));
        if (state != 5 && state != 8) return Reply.fail(FAIL, "the return or exchange can no longer be cancelled");
        Map<String, Object> change = (Map<String, Object>) order.get("Change");
        change.put("Cancelled", 1);
        order.put("State", 3);
        step(change, state == 8 ? "return cancelled" : "exchange cancelled", "", toInt(change.get("OrderType")));
        return Reply.ok("");
    }

    @SuppressWarnings("unchecked")
    private static Reply writeExpress(Map<String, String> p, Store s) {
        Map<String, Object> order = changeOf(s, p, p.get("OrderNo"), null);
        if (order == null) return Reply.fail(FAIL, "no return or exchange for this order");
        if (empty(p.get("ExpressNo"))) return Reply.fail(FAIL, "express number missing");
        Map<String, Object> change = (Map<String, Object>) order.get("Change");
        change.put("ExpressNo", p.get("ExpressNo"));
        change.put("ExpressName", text(p.get("ExpressName")));
        change.put("IsWriteExpress", 1);
        step(change, "goods sent back", text(p.get("ExpressName")) + " " + p.get("ExpressNo"), toInt(change.get("OrderType")));
        return Reply.ok("");
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> list(List<? extends Object> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("List", rows);
        return data;
    }

    private static List<String> ids(String ids) {
        List<String> found = new ArrayList<>();
        if (ids == null) return found;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) found.add(id.trim());
        }
        return found;
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int toInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
