// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.FAILED;
import static backend.Backend.Fail;
import static backend.Backend.PUBLIC;
import static backend.Backend.done;
import static backend.Backend.ok;
import static backend.Db.*;

/** Accounts, receipts (collections, checks, bonds, invoices, expenses), reports and cash registers. */
final class MoneyRoutes {
    private MoneyRoutes() { }

    static void register(Backend b) {
        Db db = b.db;

        b.on("GET", "Account/GetCustomerAccounts", r -> {
            String id = s(db.mine("customers", r.q("customer_id"), r, "customer"), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.where("accounts", a -> s(a, "customer_id").equals(id))) out.add(accountView(db, a));
            return ok(out);
        });

        b.on("GET", "CustomerTrans", r -> {
            JsonObject acc = db.mine("accounts", r.q("id"), r, "account");
            JsonObject cur = db.get("currencies", s(acc, "curr_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : sorted(db.where("receipts", x -> s(x, "account_id").equals(s(acc, "id"))))) {
                double amount = d(x, "debt") + d(x, "credit");
                out.add(obj("tran_type", d(x, "debt") > 0 ? "1" : "2", "bill_type", s(x, "bill_type"), "date", s(x, "receipt_date"),
                        "amount", amount, "real_amount", amount * rate(cur), "curr_abbr", s(cur, "curr_abbr"),
                        "curr_rate", money(rate(cur)), "receipt_no", s(x, "receipt_no"), "receipt_type", typeName(db, s(x, "receipt_type")),
                        "user", s(x, "user"), "remarks", s(x, "remarks")));
            }
            return ok(page(out, r));
        });

        // Cash: {account_id, amount, remarks}.
        b.on("POST", "CustomerReceipt", r -> ok(receiptView(payment(db, r, r.json(), "1", d(r.json(), "amount"), null))));
        // Cheques: {account_id, curr_id, checks: [{bank_id, bank_branch, check_no, account_no, account_owner,
        // signed_date, due_date, amount}]}, one receipt for all.
        b.on("POST", "Check/Post", r -> {
            JsonObject in = r.json();
            List<JsonObject> checks = objs(arr(in, "checks"));
            need(!checks.isEmpty(), "The receipt has no cheques.");
            double total = 0;
            for (JsonObject c : checks) {
                need(db.get("banks", s(c, "bank_id")) != null, "Cheque " + s(c, "check_no") + ": no bank with id " + s(c, "bank_id") + ".");
                need(!s(c, "check_no").isBlank() && normDate(s(c, "due_date")) != null && d(c, "amount") > 0,
                        "Cheque " + s(c, "check_no") + ": the number, due date and amount are needed.");
                total += d(c, "amount");
            }
            return ok(receiptView(payment(db, r, in, "21", total, obj("checks", checks))));
        });
        // Bonds: {account_id, curr_id, bonds: [{own_bond, payer_*, cosigner_*, bond_no, due_date, signed_date, amount}]}.
        b.on("POST", "Bond/Post", r -> {
            JsonObject in = r.json();
            List<JsonObject> bonds = objs(arr(in, "bonds"));
            need(!bonds.isEmpty(), "The receipt has no bonds.");
            double total = 0;
            for (JsonObject c : bonds) {
                need(!s(c, "payer_name").isBlank() && normDate(s(c, "due_date")) != null && d(c, "amount") > 0,
                        "Bond " + s(c, "bond_no") + ": the payer, due date and amount are needed.");
                total += d(c, "amount");
            }
            return ok(receiptView(payment(db, r, in, "31", total, obj("bonds", bonds))));
        });

        b.on("POST", "Collection/post", FAILED, r -> {
            JsonObject in = r.json();
            String card = s(in, "card_number").replaceAll("[\\s-]", ""), thru = s(in, "valid_thru"), cvv = s(in, "cvv");
            if (!card.matches("\\d{13,19}")) throw new Fail("The card number is not valid.", "1003");
            if (!cvv.matches("\\d{3,4}")) throw new Fail("The security code is not valid.", "1005");
            if (!thru.matches("\\d{4}|\\d{6}")) throw new Fail("The expiry date is not valid.", "1004");
            int year = Integer.parseInt(thru.substring(0, thru.length() - 2)), month = Integer.parseInt(thru.substring(thru.length() - 2));
            if (month < 1 || month > 12 || YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now())) {
                throw new Fail("The card has expired.", "1004");
            }
            if (s(in, "card_owner_name").isBlank()) throw new Fail("The card holder's name is empty.", "1006");
            JsonObject details = obj("card", "**** " + card.substring(card.length() - 4), "card_owner_name", s(in, "card_owner_name"));
            JsonObject x = payment(db, r, in, "0", d(in, "amount"), details);
            JsonObject o = ok(receiptView(x));
            o.addProperty("message", "The payment of " + money(d(x, "credit")) + " was collected.");
            return o;
        });

        b.on("GET", "Receipt/List", r -> {
            List<String> types = r.qs("receipt_type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : sorted(db.mine("receipts", r))) {
                if ((r.q("receipt_type") == null || types.contains(s(x, "receipt_type")))
                        && inRange(s(x, "receipt_date"), r.q("first_date"), r.q("last_date"))) out.add(receiptView(x));
            }
            return ok(page(out, r));
        });

        b.on("GET", "SendReceipt", r -> {
            JsonObject x = db.mine("receipts", r.q("id"), r, "receipt");
            String mail = r.need("email_list").trim();
            need(mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "The e-mail address " + mail + " is not valid.");
            db.add("sent_mails", obj("receipt_id", s(x, "id"), "email", mail, "date", now()), r);
            return done("Receipt " + s(x, "receipt_no") + " was sent to " + mail + ".");
        });

        // ---- reports
        b.on("GET", "Report/PeriodSummary", r -> {
            JsonObject out = new JsonObject(), groups = db.root.getAsJsonObject("report_groups");
            for (String k : groups.keySet()) out.addProperty(k, money(total(db, r, groups.getAsJsonArray(k))));
            return ok(out);
        });
        b.on("GET", "Report/CollectPaymentSummary", r -> {
            JsonObject out = new JsonObject(), groups = db.root.getAsJsonObject("collect_payment_groups");
            for (String k : groups.keySet()) {
                JsonObject g = groups.getAsJsonObject(k);
                out.add(k, obj("collect", money(total(db, r, g.getAsJsonArray("collect"))), "payment", money(total(db, r, g.getAsJsonArray("payment")))));
            }
            return ok(out);
        });

        // ---- cash registers
        b.on("GET", "Register/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject reg : db.mine("registers", r)) {
                JsonObject v = reg.deepCopy();
                v.addProperty("user_name", s(db.get("users", s(reg, "user_id")), "user_name"));
                JsonArray assets = new JsonArray();
                double total = 0;
                for (JsonObject a : objs(arr(reg, "assets"))) {
                    double amount = 0;
                    for (JsonObject t : db.rows("register_trans")) {
                        if (s(t, "register_id").equals(s(reg, "id")) && s(t, "curr_id").equals(s(a, "curr_id"))
                                && s(t, "bill_type").equals(s(a, "bill_type_no"))) amount += d(t, "debt") - d(t, "credit");
                    }
                    JsonObject cur = db.get("currencies", s(a, "curr_id"));
                    total += amount * rate(cur);
                    assets.add(obj("amount", money(amount), "bill_type_no", s(a, "bill_type_no"), "curr_id", s(a, "curr_id"),
                            "bill_type_name", s(db.get("bill_types", s(a, "bill_type_no")), "name"), "curr_abbr", s(cur, "curr_abbr")));
                }
                v.add("assets", assets);
                v.addProperty("total_amount", money(total));
                out.add(v);
            }
            return ok(page(out, r));
        });
        b.on("POST", "Register/transactions", r -> {
            JsonObject in = r.json();
            JsonObject reg = db.mine("registers", s(in, "register_id"), r, "cash register");
            List<String> types = new ArrayList<>();
            for (JsonElement t : arr(in, "types")) types.add(t.getAsString());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.rows("register_trans")) {
                if (s(t, "register_id").equals(s(reg, "id")) && (s(in, "curr_id").isEmpty() || s(t, "curr_id").equals(s(in, "curr_id")))
                        && (types.isEmpty() || types.contains(s(t, "tran_type")))
                        && inRange(s(t, "create_date_time"), s(in, "firstdate"), s(in, "lastdate"))) {
                    JsonObject v = t.deepCopy();
                    v.addProperty("bill_type", s(db.get("bill_types", s(t, "bill_type")), "name"));
                    out.add(v);
                }
            }
            out.sort(Comparator.comparing((JsonObject t) -> s(t, "create_date_time")).reversed());
            int limit = i(s(in, "limit"), 0), pg = Math.max(1, i(s(in, "page"), 1));
            if (limit > 0) out = out.subList(Math.min(out.size(), (pg - 1) * limit), Math.min(out.size(), pg * limit));
            return ok(out);
        });

        // ---- expenses
        b.on("GET", "Expenses/Get", r -> {
            String type = r.q("receiptType") == null ? "3" : r.q("receiptType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : sorted(db.mine("receipts", r))) {
                if (!s(x, "receipt_type").equals(type)) continue;
                out.add(obj("id", s(x, "id"), "receipt_no", s(x, "receipt_no"), "receipt_seri_no", s(x, "receipt_seri_no"),
                        "receipt_date_time", s(x, "receipt_date"), "customer_name", s(x, "customer_name"),
                        "Amount", money(d(x, "debt") + d(x, "credit")), "remarks", s(x, "remarks")));
            }
            return ok(out);
        });
        b.on("PUT", "Expenses", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : db.mine("employees", r)) out.addAll(objs(arr(e, "account")));
            return ok(out);
        });
        b.on("POST", "Expenses", FAILED, r -> {
            JsonObject in = r.json();
            List<JsonObject> lines = objs(arr(in, "transactions"));
            if (lines.isEmpty()) throw new Fail("The expense has no lines.", "2001");
            double total = 0;
            for (JsonObject l : lines) {
                JsonObject p = db.mine("products", s(l, "stock_id"), r, "expense item");
                if (d(l, "quantity") <= 0 || d(l, "amount") <= 0) throw new Fail("Quantity and amount must be greater than zero.", "2002");
                l.addProperty("stock_name", s(p, "name"));
                total += d(l, "quantity") * d(l, "amount");
            }
            if (s(in, "customer_name").isBlank()) throw new Fail("The supplier name is empty.", "2003");
            JsonObject x = newReceipt(db, r, "3", null, total, when(s(in, "receipt_date_time")), s(in, "remarks"));
            x.addProperty("customer_name", s(in, "customer_name"));
            x.addProperty("bank_account_id", s(in, "bank_account_id"));
            if (!s(in, "receipt_no").isBlank()) x.addProperty("receipt_no", s(in, "receipt_no"));
            x.add("lines", Backend.json(lines));
            return ok(obj("id", s(x, "id"), "receipt_no", s(x, "receipt_no"), "amount", money(total)));
        });

        // ---- invoices
        b.on("POST", "StockReceipt/create", r -> {
            JsonObject in = r.json();
            JsonObject acc = db.mine("accounts", s(in, "account_id"), r, "account");
            String type = s(in, "type").isEmpty() ? "90" : s(in, "type");
            JsonObject kind = db.root.getAsJsonObject("receipt_types").getAsJsonObject(type);
            need(kind != null && kind.has("stock"), "Unknown invoice type " + type + ".");
            List<JsonObject> lines = objs(arr(in, "stocks"));
            need(!lines.isEmpty(), "The invoice has no lines.");
            if (s(in, "bill_type").equals("2")) db.mine("pos", s(in, "pos_creditcard_no"), r, "POS");
            double sub = 0, tax = 0;
            for (JsonObject l : lines) {
                need(d(l, "quantity") > 0 && d(l, "unit_price") >= 0, "Line " + s(l, "stock_name") + ": quantity and price are not valid.");
                double net = d(l, "quantity") * d(l, "unit_price") - d(l, "discount_amount");
                l.addProperty("amount", net);
                sub += net;
            }
            double discount = d(in, "discount_amount"), extras = d(in, "delivery_amount") + d(in, "packaging_amount");
            need(discount <= sub, "The discount is larger than the invoice.");
            // Tax only on accounts with integration: on each line after its share of the invoice
            // discount, and on delivery and packing at the tax parameter.
            if (taxed(acc)) {
                for (JsonObject l : lines) tax += d(l, "amount") * (sub == 0 ? 0 : 1 - discount / sub) * d(l, "tax_rate") / 100;
                tax += extras * generalTax(db) / 100;
            }
            double total = Math.round((sub - discount + tax + extras) * 100) / 100.0;
            JsonObject x = newReceipt(db, r, type, acc, total, when(s(in, "date")), s(in, "remarks"));
            if (!s(in, "customer_name").isBlank()) x.addProperty("customer_name", s(in, "customer_name"));
            put(x, in, "due_date", "bill_type", "pos_creditcard_no", "invoice_address", "delivery_address", "customer_email", "tax_no", "tax_office");
            x.addProperty("subtotal", sub);
            x.addProperty("discount", discount);
            x.addProperty("tax", tax);
            x.addProperty("total", total);
            x.add("lines", Backend.json(lines));
            boolean out = s(kind, "stock").equals("out");
            for (JsonObject l : lines) {
                for (JsonObject p : db.mine("products", r)) {
                    if (s(p, "stock_no").equals(s(l, "stock_no"))) {
                        StockRoutes.move(db, r, s(p, "id"), StockRoutes.busiestStore(db, s(p, "id")), out ? 0 : d(l, "quantity"), out ? d(l, "quantity") : 0);
                    }
                }
            }
            JsonObject o = ok(receiptView(x));
            o.addProperty("message", "Invoice " + s(x, "receipt_no") + " saved");
            return o;
        });

        b.on("GET", "Invoice/Summaries", PUBLIC, r -> {
            JsonObject cur = db.get("currencies", r.q("curr_id") == null ? "" : r.q("curr_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sm : db.rows("summaries")) {
                JsonObject v = sm.deepCopy();
                v.addProperty("curr_abbr", s(cur, "curr_abbr"));
                out.add(v);
            }
            return ok(out);
        });

        b.on("GET", "pos", r -> {
            boolean real = "true".equals(r.q("isPos")), virtual = "true".equals(r.q("isVirtual"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.mine("pos", r)) {
                boolean v = "true".equals(s(p, "is_virtual"));
                if ((v && virtual) || (!v && real)) out.add(obj("id", s(p, "id"), "name", s(p, "name")));
            }
            return ok(out);
        });
    }

    /** An account with its balance computed from its receipts. */
    static JsonObject accountView(Db db, JsonObject a) {
        double balance = 0;
        for (JsonObject x : db.where("receipts", x -> s(x, "account_id").equals(s(a, "id")))) balance += d(x, "debt") - d(x, "credit");
        JsonObject v = a.deepCopy();
        v.addProperty("balance", balance);
        v.addProperty("real_balance", balance * rate(db.get("currencies", s(a, "curr_id"))));
        v.addProperty("credit", d(a, "credit"));
        v.addProperty("deposit", d(a, "deposit"));
        return v;
    }

    static boolean taxed(JsonObject account) { return "true".equalsIgnoreCase(s(account, "integration")); }

    static double generalTax(Db db) {
        for (JsonObject p : db.rows("parameters")) if (s(p, "name").equals("tax")) return d(p, "value");
        return 0;
    }

    static JsonObject receiptView(JsonObject x) {
        return obj("receipt_date", s(x, "receipt_date"), "receipt_no", s(x, "receipt_no"), "receipt_id", s(x, "id"),
                "account_id", s(x, "account_id"), "receipt_type", s(x, "receipt_type"), "customer_name", s(x, "customer_name"),
                "debt", d(x, "debt"), "credit", d(x, "credit"), "curr_id", s(x, "curr_id"));
    }

    /**
     * Stores a receipt of a type from the data file's receipt_types: the amount goes to debt or
     * credit by the type's side, and a type with register_tran also books it in the user's register.
     */
    static JsonObject newReceipt(Db db, Backend.Req r, String type, JsonObject acc, double amount, String date, String remarks) {
        JsonObject kind = db.root.getAsJsonObject("receipt_types").getAsJsonObject(type);
        need(kind != null, "Unknown receipt type " + type + ".");
        boolean debt = s(kind, "side").equals("debt");
        long no = db.where("receipts", x -> s(x, "receipt_type").equals(type)).size() + 1;
        JsonObject customer = acc == null ? null : db.get("customers", s(acc, "customer_id"));
        JsonObject x = db.add("receipts", obj("receipt_no", s(kind, "prefix") + String.format("%06d", no), "receipt_type", type,
                "receipt_date", date, "account_id", acc == null ? null : s(acc, "id"), "customer_name", s(customer, "customer_name"),
                "debt", debt ? amount : 0, "credit", debt ? 0 : amount, "curr_id", acc == null ? "2" : s(acc, "curr_id"),
                "bill_type", s(kind, "bill_type"), "user", s(r.user, "user_name"), "remarks", remarks), r);
        if (kind.has("register_tran") && !s(r.user, "register_id").isEmpty()) {
            db.add("register_trans", obj("register_id", s(r.user, "register_id"), "curr_id", s(x, "curr_id"), "bill_type", s(kind, "bill_type"),
                    "tran_type", s(kind, "register_tran"), "receipt_no", no, "receip_type", s(kind, "name"), "user_name", s(r.user, "user_name"),
                    "given_by", debt ? s(r.user, "user_name") : s(customer, "customer_name"),
                    "taken_by", debt ? s(customer, "customer_name") : s(r.user, "user_name"), "create_date_time", date,
                    "debt", debt ? 0 : amount, "credit", debt ? amount : 0, "remarks", remarks), r);
        }
        return x;
    }

    /** A collection or payment on an account; details (check, bond, card) are kept with it. */
    private static JsonObject payment(Db db, Backend.Req r, JsonObject in, String type, double amount, JsonObject details) {
        JsonObject acc = db.mine("accounts", s(in, "account_id"), r, "account");
        need(s(in, "curr_id").isEmpty() || s(in, "curr_id").equals(s(acc, "curr_id")), "The currency is not the account's.");
        if (amount <= 0) throw new Fail("The amount must be greater than zero.", "1002");
        JsonObject x = newReceipt(db, r, type, acc, amount, when(s(in, "date")), s(in, "remarks"));
        if (details != null) x.add("details", details.deepCopy());
        return x;
    }

    private static double total(Db db, Backend.Req r, JsonArray types) {
        double sum = 0;
        for (JsonObject x : db.mine("receipts", r)) {
            boolean hit = false;
            for (JsonElement t : types) hit |= t.getAsString().equals(s(x, "receipt_type"));
            if (hit && inRange(s(x, "receipt_date"), r.q("start_date"), r.q("end_date"))) sum += d(x, "debt") + d(x, "credit");
        }
        return sum;
    }

    private static List<JsonObject> sorted(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "receipt_date")).reversed());
        return l;
    }

    static double rate(JsonObject currency) { return currency == null || d(currency, "rate") == 0 ? 1 : d(currency, "rate"); }

    private static String typeName(Db db, String type) {
        JsonObject kind = db.root.getAsJsonObject("receipt_types").getAsJsonObject(type);
        return kind == null ? type : s(kind, "name");
    }
}
