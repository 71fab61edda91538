// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.done;
import static backend.Backend.ok;
import static backend.Db.*;

/** Customers, their addresses, contacts and notes, and customer groups. */
final class CustomerRoutes {
    private CustomerRoutes() { }

    static final String[] ADDRESS = {"address_abbr", "email", "tax_no", "tax_office", "web_address", "phone", "gsm", "city",
            "zip_code", "state_id", "country_id", "address", "latitude", "longitude"};
    static final String[] CONTACT = {"prefix", "name", "phone", "gsm", "business_title", "email", "profile_image"};
    static final String[] NOTE = {"title", "note", "starting_date", "ending_date", "repeat_type", "encrypted", "to_all_users",
            "remind_us", "remind_customer", "note_type", "repeat_time_annual", "repeat_day", "interval_time", "interval_day"};

    static void register(Backend b) {
        Db db = b.db;

        // ---- customers
        b.on("GET", "Customer/Get", r -> {
            if (r.q("id") != null) return ok(customerView(db, db.mine("customers", r.q("id"), r, "customer")));
            String text = r.q("search_text") == null ? "" : r.q("search_text").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.mine("customers", r)) {
                if (has(s(c, "customer_name"), text) || has(s(c, "customer_no"), text)) out.add(customerView(db, c));
            }
            out.sort(Comparator.comparing(c -> s(c, "customer_name").toLowerCase()));
            return ok(page(out, r));
        });

        b.on("DELETE", "Customer/delete", r -> {
            String id = s(db.mine("customers", r.q("id"), r, "customer"), "id");
            db.remove("customers", c -> s(c, "id").equals(id));
            for (String t : new String[]{"addresses", "contacts", "notes", "accounts"}) db.remove(t, o -> s(o, "customer_id").equals(id));
            return done("Customer deleted");
        });

        b.on("POST", "Customer/CustomerUpdate", r -> {
            JsonObject in = r.json();
            setNameAndNo(db, r, db.mine("customers", s(in, "id"), r, "customer"), in);
            return done("Customer saved");
        });

        b.on("POST", "Customer/create", r -> {
            JsonObject in = r.json(), c = newCustomer(db, r, in, "1");
            if (in.has("address") && in.get("address").isJsonObject()) {
                JsonObject a = obj("customer_id", s(c, "id"));
                put(a, in.getAsJsonObject("address"), ADDRESS);
                db.add("addresses", a, r);
            }
            if (in.has("contact") && in.get("contact").isJsonObject() && !s(in.getAsJsonObject("contact"), "name").isBlank()) {
                db.add("contacts", contact(obj("customer_id", s(c, "id")), in.getAsJsonObject("contact")), r);
            }
            return done("Customer " + s(c, "customer_no") + " created");
        });

        b.on("POST", "Customer/LitePost", r -> done("Customer " + s(newCustomer(db, r, r.json(), "0"), "customer_no") + " created"));

        b.on("GET", "CustomerGroup", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : db.mine("customer_groups", r)) {
                long n = db.mine("customers", r).stream().filter(c -> s(c, "group_id").equals(s(g, "ID"))).count();
                out.add(obj("ID", i(s(g, "ID"), 0), "GroupName", s(g, "GroupName"), "Count", String.valueOf(n)));
            }
            return ok(out);
        });

        // ---- addresses
        b.on("GET", "Address/list", r -> {
            String id = s(db.mine("customers", r.q("customer_id"), r, "customer"), "id");
            return ok(db.where("addresses", a -> s(a, "customer_id").equals(id)));
        });
        b.on("GET", "Address/get", r -> ok(db.mine("addresses", r.q("id"), r, "address")));
        b.on("POST", "Address/create", r -> {
            JsonObject in = r.json();
            JsonObject a = obj("customer_id", s(db.mine("customers", s(in, "customer_id"), r, "customer"), "id"));
            put(a, in, ADDRESS);
            need(!s(a, "address").isBlank() || !s(a, "address_abbr").isBlank(), "The address is empty.");
            db.add("addresses", a, r);
            return done("Address saved");
        });
        b.on("PUT", "Address/edit", r -> {
            JsonObject in = r.json();
            put(db.mine("addresses", s(in, "id"), r, "address"), in, ADDRESS);
            return done("Address saved");
        });
        b.on("DELETE", "Address/delete", r -> {
            String id = s(db.mine("addresses", r.q("id"), r, "address"), "id");
            db.remove("addresses", a -> s(a, "id").equals(id));
            return done("Address deleted");
        });

        // ---- contacts
        b.on("GET", "Contact/list", r -> {
            String id = s(db.mine("customers", r.q("customer_id"), r, "customer"), "id");
            return ok(db.where("contacts", c -> s(c, "customer_id").equals(id)));
        });
        b.on("GET", "Contact/getById", r -> ok(db.mine("contacts", r.q("id"), r, "contact")));
        b.on("POST", "Contact/create", r -> {
            JsonObject in = r.json();
            JsonObject c = contact(obj("customer_id", s(db.mine("customers", s(in, "customer_id"), r, "customer"), "id")), in);
            db.add("contacts", c, r);
            return done("Contact saved");
        });
        b.on("POST", "Contact/edit", r -> {
            JsonObject in = r.json();
            contact(db.mine("contacts", s(in, "id"), r, "contact"), in);
            return done("Contact saved");
        });
        b.on("POST", "Contact/delete", r -> {
            String id = s(db.mine("contacts", r.q("id"), r, "contact"), "id");
            db.remove("contacts", c -> s(c, "id").equals(id));
            return done("Contact deleted");
        });

        // ---- notes
        b.on("GET", "Note/list", r -> {
            String cid = r.q("customer_id");
            boolean noCustomer = cid == null || cid.isEmpty() || cid.equals("null") || cid.equals("0");
            boolean onlyMine = "true".equals(r.q("only_mine"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : db.mine("notes", r)) {
                boolean own = s(n, "created_by_user_id").equals(r.userId());
                if ((noCustomer ? s(n, "customer_id").isEmpty() : s(n, "customer_id").equals(cid))
                        && (own || (!onlyMine && (noCustomer ? "true".equals(s(n, "to_all_users")) : true)))) out.add(n);
            }
            out.sort(Comparator.comparing((JsonObject n) -> s(n, "created_date")).reversed());
            return ok(page(out, r));
        });
        b.on("GET", "Note/getById", r -> ok(db.mine("notes", r.q("id"), r, "note")));
        b.on("POST", "Note/create", r -> {
            JsonObject in = r.json(), n = new JsonObject();
            String cid = s(in, "customer_id");
            if (!cid.isEmpty() && !cid.equals("0")) {
                JsonObject c = db.mine("customers", cid, r, "customer");
                n.addProperty("customer_id", Long.parseLong(s(c, "id")));
                n.addProperty("customer_name", s(c, "customer_name"));
            }
            note(db, n, in);
            n.addProperty("created_by_user_id", Long.parseLong(r.userId()));
            n.addProperty("created_date", now());
            n.addProperty("user_name", s(r.user, "user_name"));
            db.add("notes", n, r);
            n.addProperty("id", Long.parseLong(s(n, "id")));
            JsonObject o = done("Note saved");
            o.addProperty("id", s(n, "id"));
            return o;
        });
        b.on("POST", "Note/edit", r -> {
            JsonObject in = r.json();
            note(db, db.mine("notes", s(in, "id"), r, "note"), in);
            return done("Note saved");
        });
        b.on("POST", "Note/delete", r -> {
            String id = s(db.mine("notes", r.q("id"), r, "note"), "id");
            db.remove("notes", n -> s(n, "id").equals(id));
            return done("Note deleted");
        });
    }

    /** A customer as the app reads it: with its main address and its accounts (with balances). */
    static JsonObject customerView(Db db, JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject a = primaryAddress(db, c);
        if (a != null) v.add("address", a.deepCopy());
        List<JsonObject> accounts = new ArrayList<>();
        for (JsonObject acc : db.where("accounts", x -> s(x, "customer_id").equals(s(c, "id")))) accounts.add(MoneyRoutes.accountView(db, acc));
        v.add("accounts", Backend.json(accounts));
        if (!v.has("customer_type")) v.addProperty("customer_type", "1");
        return v;
    }

    private static JsonObject primaryAddress(Db db, JsonObject c) {
        List<JsonObject> l = db.where("addresses", a -> s(a, "customer_id").equals(s(c, "id")));
        return l.isEmpty() ? null : l.get(0);
    }

    private static void setNameAndNo(Db db, Backend.Req r, JsonObject c, JsonObject in) {
        if (in.has("customer_name")) {
            need(!s(in, "customer_name").isBlank(), "The customer name is empty.");
            c.addProperty("customer_name", s(in, "customer_name").trim());
        }
        String no = s(in, "customer_no").trim();
        if (!no.isEmpty()) {
            need(db.mine("customers", r).stream().noneMatch(x -> x != c && s(x, "customer_no").equalsIgnoreCase(no)),
                    "The customer number " + no + " is already used.");
            c.addProperty("customer_no", no);
        }
    }

    /** A new customer (type "1" customer, "0" potential) with one account in the main currency. */
    private static JsonObject newCustomer(Db db, Backend.Req r, JsonObject in, String type) {
        need(!s(in, "customer_name").isBlank(), "The customer name is empty.");
        JsonObject c = db.add("customers", obj("customer_type", type), r);
        try {
            setNameAndNo(db, r, c, in);
        } catch (Backend.Fail f) {
            db.remove("customers", x -> x == c);
            throw f;
        }
        if (s(c, "customer_no").isEmpty()) c.addProperty("customer_no", "C" + s(c, "id"));
        JsonObject cur = db.rows("currencies").get(0);
        db.add("accounts", obj("customer_id", s(c, "id"), "account_abbr", s(c, "customer_no") + " " + s(cur, "curr_abbr"),
                "curr_id", s(cur, "id"), "integration", "", "credit", 0, "deposit", 0), r);
        return c;
    }

    private static JsonObject contact(JsonObject c, JsonObject in) {
        put(c, in, CONTACT);
        need(!s(c, "name").isBlank(), "The contact name is empty.");
        if (in.has("birth_date")) {
            String d = normDate(s(in, "birth_date"));
            if (d == null) c.remove("birth_date");
            else c.addProperty("birth_date", d);
        }
        return c;
    }

    private static void note(Db db, JsonObject n, JsonObject in) {
        need(!s(in, "title").isBlank() || !s(in, "note").isBlank(), "The note is empty.");
        put(n, in, NOTE);
        List<JsonObject> types = db.rows("note_types");
        int t = i(s(n, "note_type"), -1);
        if (t >= 0 && t < types.size()) n.addProperty("note_type_name", s(types.get(t), "name"));
    }
}
