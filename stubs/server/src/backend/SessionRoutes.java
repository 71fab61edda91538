// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.FAILED;
import static backend.Backend.Fail;
import static backend.Backend.PUBLIC;
import static backend.Backend.done;
import static backend.Backend.ok;
import static backend.Db.*;

/** Sign-in, session, sign-up, settings and the reference lists. */
final class SessionRoutes {
    private SessionRoutes() { }

    static void register(Backend b) {
        Db db = b.db;

        b.on("POST", "Login/Post", PUBLIC, r -> {
            List<JsonObject> users = check(db, r.json(), r.q("app_id"));
            if (users.isEmpty()) throw new Fail("The e-mail address or the password is wrong.");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : users) out.add(userView(db, u));
            return ok(out);
        });

        b.on("GET", "Login", PUBLIC, r -> {
            JsonObject u = db.get("users", r.need("id"));
            if (u == null) throw new Fail("No user with id " + r.q("id") + ".");
            JsonObject view = userView(db, u);
            JsonObject company = db.get("companies", s(u, "company_id"));
            JsonObject o = done("Signed in");
            o.addProperty("token", b.newToken(u));
            o.addProperty("comp_logo", b.url() + "Image/company/" + s(company, "logo"));
            o.addProperty("year", s(view, "year"));
            o.addProperty("cust_logo_url", b.url() + "Image/customers/");
            o.addProperty("stock_image_url", b.url() + "Image/stockpictures/");
            o.add("data", view);
            return o;
        });

        b.on("POST", "SessionCheck", PUBLIC, r -> {
            if (check(db, r.json(), null).isEmpty()) throw new Fail("The stored sign-in is no longer valid.");
            return done("Session valid");
        });

        b.on("POST", "Subscribe", PUBLIC | FAILED, r -> {
            JsonObject in = r.json();
            String app = s(in, "appId").isEmpty() ? s(in, "app_id") : s(in, "appId");
            String mail = decrypt(s(in, "email"), app), pass = decrypt(s(in, "password"), app);
            need(mail != null && pass != null, "The sign-up data could not be read.");
            need(mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "The e-mail address is not valid.");
            need(pass.length() >= 4, "The password is too short.");
            need(!s(in, "company_name").isBlank() && !s(in, "full_name").isBlank(), "Name and company are required.");
            need(db.where("users", u -> s(u, "email").equalsIgnoreCase(mail)).isEmpty(), "This e-mail address is already registered.");
            JsonObject company = db.add("companies", obj("name", s(in, "company_name"), "gsm", s(in, "gsm"),
                    "coupon", s(in, "coupon")), null);
            String cid = s(company, "id");
            JsonObject year = db.add("years", obj("year", String.valueOf(LocalDate.now().getYear()), "company_id", cid), null);
            db.add("users", obj("email", mail, "password", pass, "user_name", s(in, "full_name").trim(), "company_id", cid,
                    "year_id", s(year, "id"), "Duty", new JsonArray(), "modules", db.root.get("signup_modules").deepCopy()), null);
            return done("Your account has been created, you can sign in now.");
        });

        b.on("GET", "Agreement", PUBLIC, r -> {
            String lang = r.q("lang") != null && r.q("lang").startsWith("tr") ? "tr" : "en";
            return ok(s(db.root.getAsJsonObject("agreements"), lang));
        });

        b.on("GET", "Year", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject y : years(db, r.company())) out.add(obj("id", s(y, "id"), "year", s(y, "year")));
            return ok(out);
        });

        b.on("POST", "Year", r -> {
            JsonObject in = r.json();
            JsonObject y = db.get("years", s(in, "year_id"));
            need(y != null && s(y, "company_id").equals(r.company()), "No such fiscal year for this company.");
            need(s(in, "user_id").isEmpty() || s(in, "user_id").equals(r.userId()), "The year can only be changed for the signed-in user.");
            r.user.addProperty("year_id", s(y, "id"));
            JsonObject o = done("The fiscal year is now " + s(y, "year") + ".");
            o.addProperty("token", b.newToken(r.user));
            return o;
        });

        b.on("GET", "Parameter/GetValue", r -> {
            String name = r.need("parameter_name"), mdl = r.q("mdl");
            for (JsonObject p : db.rows("parameters")) {
                if (s(p, "name").equalsIgnoreCase(name) && (mdl == null || s(p, "mdl").equals(mdl))) {
                    JsonObject o = done("OK");
                    o.addProperty("parameter_value", s(p, "value"));
                    return o;
                }
            }
            throw new Fail("No parameter " + name + ".");
        });

        lookup(b, "Country", "countries");
        lookup(b, "State", "states");
        lookup(b, "Bank", "banks");
        lookup(b, "BillType", "bill_types");
        lookup(b, "Currency", "currencies");
    }

    /** Reference list with a hash of its content (the app keeps the hash to know its cache). */
    private static void lookup(Backend b, String path, String table) {
        b.on("GET", path, PUBLIC, r -> {
            JsonArray data = b.db.table(table);
            JsonObject o = ok(data.deepCopy());
            o.addProperty("hash", Integer.toHexString(data.toString().hashCode()));
            return o;
        });
    }

    /** Users matching the encrypted user_name/user_password of a body. */
    private static List<JsonObject> check(Db db, JsonObject in, String appId) {
        String app = appId != null && !appId.isEmpty() ? appId : s(in, "app_id");
        String mail = decrypt(s(in, "user_name"), app), pass = decrypt(s(in, "user_password"), app);
        if (mail == null || pass == null) throw new Fail("The sign-in data could not be read.");
        return db.where("users", u -> s(u, "email").equalsIgnoreCase(mail.trim()) && s(u, "password").equals(pass));
    }

    private static String decrypt(String text, String app) { return Backend.decrypt(text, app == null ? "" : app); }

    static List<JsonObject> years(Db db, String company) {
        List<JsonObject> l = db.where("years", y -> s(y, "company_id").equals(company));
        l.sort(Comparator.comparing(y -> s(y, "year")));
        return l;
    }

    /** A user as the app reads it: no password, company name, year label, named modules. */
    static JsonObject userView(Db db, JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("email");
        v.addProperty("company_name", s(db.get("companies", s(u, "company_id")), "name"));
        JsonObject year = db.get("years", s(u, "year_id"));
        List<JsonObject> all = years(db, s(u, "company_id"));
        if (year == null && !all.isEmpty()) year = all.get(all.size() - 1);
        v.addProperty("year", s(year, "year"));
        JsonArray modules = new JsonArray();
        for (JsonElement m : arr(u, "modules")) {
            modules.add(obj("id", m.getAsInt(), "name", s(db.root.getAsJsonObject("module_names"), m.getAsString())));
        }
        v.add("modules", modules);
        return v;
    }
}
