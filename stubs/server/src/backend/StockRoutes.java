// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.done;
import static backend.Backend.ok;
import static backend.Db.*;

/** Products, prices, stores and per-store quantities, stock exchange and image upload. */
final class StockRoutes {
    private StockRoutes() { }

    static void register(Backend b) {
        Db db = b.db;

        b.on("POST", "Price", r -> {
            String code = r.need("barcode").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.mine("products", r)) {
                if (s(p, "barcode").equals(code) || s(p, "stock_no").equalsIgnoreCase(code)) out.add(productView(db, p));
            }
            return ok(out);
        });

        b.on("GET", "Stock/Stocks", r -> {
            String q = r.q("q") == null ? "" : r.q("q").trim(), type = r.q("stock_type");
            boolean present = "true".equals(r.q("show_only_presents"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.mine("products", r)) {
                if (type != null && !s(p, "stock_type").equals(type)) continue;
                if (!(has(s(p, "name"), q) || has(s(p, "stock_no"), q) || has(s(p, "barcode"), q) || has(s(p, "brand"), q) || has(s(p, "model"), q))) continue;
                JsonObject v = productView(db, p);
                if (!present || d(v, "quantity") > 0) out.add(v);
            }
            return ok(page(out, r));
        });

        b.on("GET", "store", r -> {
            String parent = r.q("parent_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : db.mine("stores", r)) {
                String p = s(st, "parent_id").isEmpty() ? "0" : s(st, "parent_id");
                if (parent != null && !p.equals(parent)) continue;
                boolean children = db.mine("stores", r).stream().anyMatch(c -> s(c, "parent_id").equals(s(st, "id")));
                String open = db.where("counts", c -> s(c, "store_id").equals(s(st, "id"))).stream().map(c -> s(c, "id")).reduce((a, c) -> c).orElse(null);
                out.add(obj("id", s(st, "id"), "name", s(st, "name"), "StoreName", s(st, "name"), "parent_id", p, "has_child", children, "open_recept_id", open));
            }
            return ok(out);
        });

        b.on("PUT", "store", r -> ok(storesOf(db, db.mine("products", r.q("Id"), r, "product"))));

        // Inventory count: lines go to the store's open count receipt (a new one when none is given),
        // and the store's balance of the product becomes what this receipt has counted of it.
        b.on("POST", "store", r -> {
            JsonObject in = r.json();
            String open = r.q("open_recept_id");
            JsonObject p = db.mine("products", in.has("stock_id") ? s(in, "stock_id") : s(in, "id"), r, "product");
            String store = s(db.mine("stores", s(in, "store_id"), r, "store"), "id");
            need(d(in, "quantity") >= 0, "The counted quantity is negative.");
            JsonObject count = open == null || open.isEmpty() || open.equals("0") || open.equals("null")
                    ? db.add("counts", obj("date", now(), "user", s(r.user, "user_name"), "store_id", store, "lines", new JsonArray()), r)
                    : db.mine("counts", open, r, "open count receipt");
            arr(count, "lines").add(obj("stock_id", s(p, "id"), "store_id", store, "quantity", d(in, "quantity")));
            double counted = 0, held = 0;
            for (JsonObject l : objs(arr(count, "lines"))) if (s(l, "stock_id").equals(s(p, "id")) && s(l, "store_id").equals(store)) counted += d(l, "quantity");
            for (JsonObject q : db.where("store_stock", x -> s(x, "stock_id").equals(s(p, "id")) && s(x, "store_id").equals(store))) held += d(q, "in") - d(q, "out");
            move(db, r, s(p, "id"), store, Math.max(counted - held, 0), Math.max(held - counted, 0));
            JsonObject o = done("Count saved");
            o.addProperty("open_recept_id", s(count, "id"));
            return o;
        });

        // ---- stock exchange with a customer account
        b.on("GET", "StockExchange", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : db.mine("exchanges", r)) {
                out.add(obj("id", s(x, "id"), "receipt_id", s(x, "id"), "receipt_date", s(x, "receipt_date"), "receipt_no", s(x, "receipt_no"),
                        "receipt_series", s(x, "receipt_series"), "receipttype", "StockExchange", "customer_name", s(x, "customer_name"),
                        "receipt_debt", money(d(x, "debt")), "receipt_credit", money(d(x, "credit")), "receipt_remarks", s(x, "remarks"),
                        "receipt_user", s(x, "user"), "amount", money(d(x, "diff"))));
            }
            out.sort(Comparator.comparing((JsonObject x) -> s(x, "receipt_date")).reversed());
            return ok(out);
        });
        b.on("GET", "StockExchange/GetStock", r -> ok(arr(db.mine("exchanges", r.q("id"), r, "stock exchange receipt"), "lines")));
        b.on("POST", "StockExchange", r -> {
            JsonObject in = r.json();
            JsonObject acc = db.mine("accounts", s(in, "accountid"), r, "account");
            List<JsonObject> trans = objs(arr(in, "trans"));
            need(!trans.isEmpty(), "The exchange has no lines.");
            double debt = 0, credit = 0;
            JsonArray lines = new JsonArray();
            for (JsonObject t : trans) {
                JsonObject p = db.mine("products", s(t, "stockid"), r, "product");
                double inQ = d(t, "inqty"), outQ = d(t, "outQty"), price = Math.abs(d(t, "unitprice"));
                need(inQ >= 0 && outQ >= 0 && inQ + outQ > 0, "Line " + s(p, "name") + " has no quantity.");
                String store = s(t, "storeid").isEmpty() ? busiestStore(db, s(p, "id")) : s(db.mine("stores", s(t, "storeid"), r, "store"), "id");
                move(db, r, s(p, "id"), store, inQ, outQ);
                debt += outQ * price;
                credit += inQ * price;
                lines.add(obj("id", String.valueOf(lines.size() + 1), "stock_id", s(p, "id"), "stock_no", s(p, "stock_no"),
                        "stock_name", s(p, "name"), "inQuantity", inQ, "outQuantity", outQ, "unit_price", price,
                        "amount", money((outQ - inQ) * price), "TotalPrice", (outQ - inQ) * price, "remarks", s(t, "remarks"),
                        "depo", s(db.get("stores", store), "name")));
            }
            JsonObject customer = db.get("customers", s(acc, "customer_id"));
            JsonObject x = db.add("exchanges", obj("account_id", s(acc, "id"), "customer_name", s(customer, "customer_name"),
                    "receipt_date", now(), "receipt_series", "SE", "debt", debt, "credit", credit, "diff", Math.abs(debt - credit),
                    "user", s(r.user, "user_name"), "remarks", "", "lines", lines), r);
            x.addProperty("receipt_no", String.format("%06d", Long.parseLong(s(x, "id"))));
            return done("Stock exchange " + s(x, "receipt_no") + " saved");
        });

        // ---- images: multipart upload (part "image") and the stored files
        b.on("POST", "Image/ImageAdd", r -> {
            String dir = r.need("dir"), id = r.need("id"), action = r.need("action");
            byte[][] file = filePart(r, "image");
            String ext = file[0].length > 0 && new String(file[0], StandardCharsets.UTF_8).toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String name = id + "_" + System.currentTimeMillis() + ext;
            JsonObject owner = action.equalsIgnoreCase("StockPicture") ? db.mine("products", id, r, "product")
                    : action.equalsIgnoreCase("UserImage") ? db.mine("employees", id, r, "employee") : null;
            b.images.put((dir + "/" + name).toLowerCase(), file[1]);
            if (owner != null) owner.addProperty(action.equalsIgnoreCase("UserImage") ? "image" : "picture", name);
            JsonObject o = done("Image saved");
            o.addProperty("result", name);
            return o;
        });
    }

    /** A product as the app reads it: currency, quantities and per-store quantities computed. */
    static JsonObject productView(Db db, JsonObject p) {
        JsonObject v = p.deepCopy();
        List<JsonObject> stores = storesOf(db, p);
        double qty = 0;
        JsonArray depo = new JsonArray();
        for (JsonObject st : stores) {
            double bal = d(st, "InQyt") - d(st, "OutQyt");
            qty += bal;
            depo.add(obj("storename", s(st, "StoreName"), "InQyt", s(st, "InQyt"), "OutQyt", s(st, "OutQyt"), "balance", qty(bal)));
        }
        v.addProperty("quantity", qty);
        v.addProperty("available_quantity", qty);
        v.addProperty("curr_abbr", s(db.get("currencies", s(p, "curr_id")), "curr_abbr"));
        v.add("store", Backend.json(stores));
        v.add("depo", depo);
        return v;
    }

    static List<JsonObject> storesOf(Db db, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : db.where("store_stock", q -> s(q, "stock_id").equals(s(p, "id")))) {
            JsonObject st = db.get("stores", s(q, "store_id"));
            out.add(obj("id", s(st, "id"), "name", s(st, "name"), "StoreName", s(st, "name"), "has_child", false, "InQyt", qty(d(q, "in")), "OutQyt", qty(d(q, "out"))));
        }
        return out;
    }

    /** Books a quantity into or out of a store. */
    static void move(Db db, Backend.Req r, String stockId, String storeId, double in, double out) {
        if (storeId == null) return;
        for (JsonObject q : db.rows("store_stock")) {
            if (s(q, "stock_id").equals(stockId) && s(q, "store_id").equals(storeId)) {
                q.addProperty("in", d(q, "in") + in);
                q.addProperty("out", d(q, "out") + out);
                return;
            }
        }
        db.add("store_stock", obj("stock_id", stockId, "store_id", storeId, "in", in, "out", out), r);
    }

    /** The store holding most of a product (else the first store without sub-stores). */
    static String busiestStore(Db db, String stockId) {
        return db.where("store_stock", q -> s(q, "stock_id").equals(stockId)).stream()
                .max(Comparator.comparingDouble(q -> d(q, "in") - d(q, "out"))).map(q -> s(q, "store_id"))
                .orElseGet(() -> db.rows("stores").stream().filter(st -> db.where("stores", c -> s(c, "parent_id").equals(s(st, "id"))).isEmpty())
                        .map(st -> s(st, "id")).findFirst().orElse(null));
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    /** {file name bytes, content} of a multipart/form-data part. */
    private static byte[][] filePart(Backend.Req r, String part) {
        Matcher m = BOUNDARY.matcher(r.contentType == null ? "" : r.contentType);
        need(m.find(), "The upload is not multipart/form-data.");
        byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), body = r.body;
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int head = at + sep.length + 2, end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(body, sep, head);
            if (end < 0 || next < 0) break;
            String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + part + "\"")) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String fileName = f.find() ? f.group(1) : "";
                return new byte[][]{fileName.getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(body, end + 4, next - 2)};
            }
            at = next;
        }
        throw new Backend.Fail("The upload has no part named " + part + ".");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
