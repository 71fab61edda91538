// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.done;
import static backend.Backend.ok;
import static backend.Db.*;

/** Sales and GlassCad orders, PenCad orders and drawings, CamCad benches, factory tracking. */
final class OrderRoutes {
    private OrderRoutes() { }

    static void register(Backend b) {
        Db db = b.db;

        b.on("GET", "Order/getOrderStatus", r -> {
            boolean tr = r.q("lang") != null && r.q("lang").startsWith("tr");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : db.rows("order_statuses")) {
                out.add(obj("id", s(st, "id"), "name", s(st, tr ? "name_tr" : "name"), "color", s(st, "color")));
            }
            return ok(out);
        });

        b.on("GET", "Order/Get", r -> {
            String status = r.q("statusId"), type = r.q("type"), q = r.q("q") == null ? "" : r.q("q").trim();
            boolean tr = r.q("lang") != null && r.q("lang").startsWith("tr");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : db.mine("orders", r)) {
                if ((type == null || s(o, "type_id").equals(type)) && (status == null || status.equals("0") || s(o, "status_id").equals(status))) {
                    JsonObject v = orderView(db, o, tr);
                    if (has(s(v, "order_no"), q) || has(s(v, "customer"), q)) out.add(v);
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> s(o, "order_date")).reversed());
            return ok(page(out, r));
        });

        b.on("POST", "Order/Create", r -> {
            JsonObject in = r.json();
            JsonObject c = db.mine("customers", s(in, "customer_id"), r, "customer");
            JsonObject acc = s(in, "account_id").isEmpty() ? null : db.mine("accounts", s(in, "account_id"), r, "account");
            boolean taxed = MoneyRoutes.taxed(acc);
            List<JsonObject> stocks = objs(arr(in, "stocks"));
            need(!stocks.isEmpty(), "The order has no lines.");
            JsonArray lines = new JsonArray();
            for (JsonObject l : stocks) {
                JsonObject p = db.mine("products", s(l, "stock_id"), r, "product");
                need(d(l, "quantity") > 0 && d(l, "unit_price") >= 0, "Line " + s(p, "name") + ": quantity and price are not valid.");
                lines.add(obj("stock_id", s(p, "id"), "pieces", d(l, "quantity"), "unit_price", d(l, "unit_price"),
                        "discount_rate", d(l, "discount_rate"), "tax_rate", taxed ? d(l, "tax_rate") : 0, "unit", s(l, "unit")));
            }
            String type = s(in, "type").isEmpty() ? "1002" : s(in, "type");
            JsonObject o = db.add("orders", obj("type_id", type, "status_id", i(flow(db, "pending"), 10), "customer_id", s(c, "id"),
                    "account_id", s(in, "account_id"), "curr_id", s(in, "curr_id"), "order_date", when(s(in, "date")),
                    "delivery_date", normDate(s(in, "delivery_date")), "delivery_address", s(in, "delivery_address"),
                    "discount_rate", d(in, "discount_rate"), "delivery_amount", d(in, "delivery_amount"),
                    "package_amount", d(in, "package_amount"), "extras_tax", taxed ? MoneyRoutes.generalTax(db) : 0,
                    "remarks", s(in, "remarks"), "lines", lines), r);
            o.addProperty("order_no", "SO-" + String.format("%06d", Long.parseLong(s(o, "id"))));
            return done("Order " + s(o, "order_no") + " saved");
        });

        status(b, "Order/ApproveStatus", "orders", "1002", "approved");
        status(b, "Order/FinanceCancelStatus", "orders", "1002", "cancelled");
        status(b, "GlasscadOrder/ApproveStatus", "orders", "1032", "approved");
        status(b, "GlasscadOrder/FinanceCancelStatus", "orders", "1032", "cancelled");
        status(b, "Pencad/ApproveStatus", "pencad_orders", null, "approved");
        status(b, "Pencad/FinanceCancelStatus", "pencad_orders", null, "cancelled");

        // ---- PenCad
        b.on("GET", "pencad/list", r -> {
            String ids = r.q("ids"), q = r.q("q") == null ? "" : r.q("q").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : db.mine("pencad_orders", r)) {
                if (ids != null && !ids.isEmpty() && !List.of(ids.split(",")).contains(s(o, "status_id"))) continue;
                if (!(has(s(o, "order_no"), q) || has(s(o, "customer"), q) || has(s(o, "project_name"), q))) continue;
                JsonObject v = o.deepCopy(), st = db.get("order_statuses", s(o, "status_id"));
                double amount = 0;
                for (JsonObject l : db.where("pencad_lines", l -> s(l, "order_id").equals(s(o, "id")))) amount += d(l, "quantity") * d(l, "price");
                v.addProperty("amount", money(amount));
                v.addProperty("status_name", s(st, "name"));
                v.addProperty("status_color", s(st, "color"));
                out.add(v);
            }
            out.sort(Comparator.comparing((JsonObject o) -> s(o, "order_date")).reversed());
            return ok(page(out, r));
        });
        b.on("GET", "pencad/GetOrderLines", r -> {
            String id = s(db.mine("pencad_orders", r.q("id"), r, "PenCad order"), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : db.where("pencad_lines", l -> s(l, "order_id").equals(id))) {
                JsonObject v = l.deepCopy();
                if (!v.has("usvg")) v.addProperty("usvg", frame(d(l, "width"), d(l, "height")));
                out.add(v);
            }
            return ok(page(out, r));
        });
        b.on("GET", "Pencad", r -> ok(s(db.root, "pencad_svg")));

        // ---- CamCad benches and their batches
        b.on("GET", "Camcad", r -> {
            String bench = r.q("benchid"), mdl = r.q("mdl");
            if (bench != null) {
                String id = s(db.mine("benches", bench, r, "bench"), "id");
                return ok(db.where("batches", x -> s(x, "bench_id").equals(id)));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject be : db.mine("benches", r)) {
                if (mdl != null && !s(be, "module_no").equals(mdl)) continue;
                JsonObject v = be.deepCopy();
                v.add("batchDetails", Backend.json(db.where("batches", x -> s(x, "bench_id").equals(s(be, "id")))));
                out.add(v);
            }
            return ok(out);
        });

        // ---- factory tracking
        b.on("GET", "FactoryTracking/GetMachineProject", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.mine("projects", r)) {
                List<JsonObject> parts = db.where("cut_parts", c -> s(c, "project_id").equals(s(p, "id")));
                double length = 0;
                for (JsonObject c : parts) length += d(c, "ktnbar_cut_len");
                JsonObject v = p.deepCopy();
                v.addProperty("user_name", s(db.get("users", s(p, "user_id")), "user_name"));
                v.addProperty("total_cut_part", String.valueOf(parts.size()));
                v.addProperty("total_cut_count", String.valueOf(parts.size()));
                v.addProperty("total_cut_length", qty(length));
                v.addProperty("total_cut_len", qty(length));
                v.addProperty("finished", parts.size() >= d(p, "total_part_count"));
                out.add(v);
            }
            return ok(out);
        });
        b.on("GET", "FactoryTracking/GetMachineCutParts", r -> {
            List<JsonObject> parts = db.mine("cut_parts", r);
            parts.sort(Comparator.comparing((JsonObject c) -> s(c, "created_date_time")).reversed());
            return ok(page(parts, r));
        });
    }

    private static String flow(Db db, String step) { return s(db.root.getAsJsonObject("order_flow"), step); }

    /** Approve or cancel: only an order still waiting for approval moves on. */
    private static void status(Backend b, String path, String table, String type, String step) {
        b.on("GET", path, r -> {
            JsonObject o = b.db.mine(table, r.q("id"), r, "order");
            Db.need(type == null || s(o, "type_id").equals(type), "No order with id " + r.q("id") + ".");
            Db.need(s(o, "status_id").equals(flow(b.db, "pending")), "Order " + s(o, "order_no") + " is not waiting for approval.");
            o.addProperty("status_id", i(flow(b.db, step), 0));
            return done("Order " + s(o, "order_no") + " " + step);
        });
    }

    /** An order with its lines and summary (quantities, square metres, amounts) computed. */
    static JsonObject orderView(Db db, JsonObject o, boolean tr) {
        boolean glass = s(o, "type_id").equals("1032");
        JsonArray lines = new JsonArray(), summary = new JsonArray();
        double total = 0;
        int n = 0;
        for (JsonObject l : objs(arr(o, "lines"))) {
            JsonObject p = db.get("products", s(l, "stock_id"));
            double pieces = d(l, "pieces"), m2 = d(l, "width") * d(l, "height") / 1e6, qty = glass ? m2 * pieces : pieces;
            double price = d(l, "unit_price"), net = price * (1 - d(l, "discount_rate") / 100), amount = qty * net;
            total += amount * (1 + d(l, "tax_rate") / 100);
            n++;
            lines.add(obj("id", String.valueOf(n), "stock_id", s(p, "id"), "stock_no", s(p, "stock_no"), "StockName", s(p, "name"),
                    "width", s(l, "width"), "height", s(l, "height"), "UnitPrice", money(price), "Quantity", qty(pieces),
                    "amount", money(amount), "meter_square", money(m2), "total_meter", r2(m2 * pieces), "unit", s(p, "unit")));
            summary.add(obj("id", n, "stock_id", Long.parseLong(s(p, "id")), "stock_no", s(p, "stock_no"), "stock_name", s(p, "name"),
                    "tax_id", qty(d(l, "tax_rate")), "cur_id", s(o, "curr_id"), "price_type", glass ? "0" : "1",
                    "discount_rate", qty(r2(d(l, "discount_rate"))), "pieces", pieces, "quantity", r2(qty), "unit_price", r2(net),
                    "original_price", price, "amount", r2(amount)));
        }
        total = total * (1 - d(o, "discount_rate") / 100) + (d(o, "delivery_amount") + d(o, "package_amount")) * (1 + d(o, "extras_tax") / 100);
        JsonObject st = db.get("order_statuses", s(o, "status_id"));
        return obj("id", s(o, "id"), "type_id", s(o, "type_id"), "status_id", i(s(o, "status_id"), 0), "order_no", s(o, "order_no"),
                "order_date", s(o, "order_date"), "customer", s(db.get("customers", s(o, "customer_id")), "customer_name"),
                "status", s(st, tr ? "name_tr" : "name"), "amount", money(total), "Lines", lines, "summary", summary);
    }

    /** A window frame drawing for a PenCad line of the given size (mm). */
    static String frame(double w, double h) {
        if (w <= 0 || h <= 0) return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\"/>";
        double t = Math.max(w, h) / 20;
        return String.format(java.util.Locale.ROOT, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%1$.0f\" height=\"%2$.0f\" "
                + "viewBox=\"0 0 %1$.0f %2$.0f\"><rect width=\"%1$.0f\" height=\"%2$.0f\" fill=\"#eceff1\" stroke=\"#37474f\" stroke-width=\"%3$.0f\"/>"
                + "<rect x=\"%3$.0f\" y=\"%3$.0f\" width=\"%4$.0f\" height=\"%5$.0f\" fill=\"#bbdefb\" stroke=\"#37474f\" stroke-width=\"%6$.0f\"/>"
                + "<line x1=\"%7$.0f\" y1=\"%3$.0f\" x2=\"%7$.0f\" y2=\"%8$.0f\" stroke=\"#37474f\" stroke-width=\"%6$.0f\"/></svg>",
                w, h, t, w - 2 * t, h - 2 * t, t / 2, w / 2, h - t);
    }
}
