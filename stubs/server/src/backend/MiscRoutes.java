// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.Fail;
import static backend.Backend.done;
import static backend.Backend.ok;
import static backend.Db.*;

/** Vehicles, employees, cameras, CRM appointments, support requests and adverts. */
final class MiscRoutes {
    private MiscRoutes() { }

    static void register(Backend b) {
        Db db = b.db;

        // ---- vehicles
        b.on("GET", "Vehicle", r -> {
            String taken = r.q("taken");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : db.mine("vehicles", r)) {
                // "2" (gas bought): the vehicle's latest transaction is a fuel purchase; "0"/"1": its holder's takeover type.
                List<JsonObject> trans = db.where("vehicle_trans", t -> s(t, "vehicle_id").equals(s(v, "id")));
                String state = "2".equals(taken) ? (trans.isEmpty() ? "" : s(trans.get(trans.size() - 1), "type"))
                        : v.has("taken_by") && v.get("taken_by").isJsonObject() ? s(v.getAsJsonObject("taken_by"), "type") : "0";
                if (taken == null || taken.equals(state)) out.add(v);
            }
            return ok(out);
        });

        // type "1" takes a vehicle over, "0" hands it back, 2 records fuel (all by the holder only).
        b.on("POST", "autotakeover", r -> {
            JsonObject in = r.json(), v = db.mine("vehicles", s(in, "auto_id"), r, "vehicle");
            JsonObject by = v.has("taken_by") && v.get("taken_by").isJsonObject() ? v.getAsJsonObject("taken_by") : null;
            String type = s(in, "type");
            boolean mine = held(v) && s(by, "user_id").equals(r.userId());
            if (held(v) && !mine) throw new Fail(s(v, "register_plate") + " is held by " + s(by, "driver") + ".");
            need(type.matches("[012]"), "Unknown takeover type " + type + ".");
            need(type.equals("1") || mine, "You do not hold " + s(v, "register_plate") + ".");
            double km = d(in, "km");
            need(by == null || km >= d(by, "km"), "The km reading is below the vehicle's " + qty(d(by, "km")) + " km.");
            JsonObject emp = db.get("employees", s(r.user, "emp_id"));
            if (!type.equals("2")) {
                v.add("taken_by", obj("type", Integer.parseInt(type), "date", now(), "user_id", r.userId(), "km", km,
                        "remarks", s(in, "remarks"), "employee", s(emp, "fullname"), "driver", s(r.user, "user_name"),
                        "driver_id", s(r.user, "emp_id")));
            } else {
                need(d(in, "receipt_amount") > 0 || d(in, "fuel_amount") > 0, "The fuel amount is empty.");
                by.addProperty("km", km);
            }
            JsonObject t = obj("vehicle_id", s(v, "id"), "user_id", r.userId(), "date", now());
            put(t, in, "type", "km", "remarks", "imei", "receipt_no", "fuel_amount", "receipt_amount");
            db.add("vehicle_trans", t, r);
            return done(type.equals("1") ? "Vehicle taken over" : type.equals("0") ? "Vehicle handed back" : "Fuel recorded");
        });

        // ---- employees, cameras, CRM
        b.on("GET", "employee/get", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : db.mine("employees", r)) out.add(employee(e));
            return ok(out);
        });

        // "{camera}" in a camera's address stands for where the cameras answer: the setting
        // bririlor.camera.address (host:port), else the camera stand-in started here with the data's logins.
        b.on("GET", "Camera", r -> {
            String at = cameraAddress(db);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.mine("cameras", r)) {
                JsonObject v = c.deepCopy();
                v.addProperty("cameraip", s(c, "cameraip").replace("{camera}", at));
                v.addProperty("cameralink", s(c, "cameralink").replace("{camera}", at));
                out.add(v);
            }
            return ok(out);
        });

        b.on("GET", "Crm", r -> {
            String emp = r.q("EmpId") == null ? "" : r.q("EmpId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.mine("appointments", r)) {
                if (!s(a, "AssignEmpID").equals(emp)) continue;
                JsonObject v = a.deepCopy();
                v.addProperty("EmployeeName", s(db.get("employees", emp), "fullname"));
                v.addProperty("Balance", money(d(a, "TotalCharge") - d(a, "Paid")));
                out.add(v);
            }
            out.sort(Comparator.comparing((JsonObject a) -> s(a, "AppDateTime")));
            return ok(out);
        });

        // ---- support requests and their comments
        b.on("POST", "Support/UpdateRequest", r -> {
            JsonObject in = r.json();
            need(!s(in, "subject").isBlank() && !s(in, "comment_request").isBlank(), "Subject and request are required.");
            JsonObject q = db.add("support", obj("subject", s(in, "subject"), "comment_request", s(in, "comment_request"),
                    "created_datetime", now(), "created_by_user", Long.parseLong(r.userId()), "username", s(r.user, "user_name"),
                    "fullname", s(r.user, "user_name"), "status", 1, "priority", 2), r);
            q.addProperty("id", Long.parseLong(s(q, "id")));
            return done("Request " + s(q, "id") + " sent");
        });
        b.on("POST", "Support/EditRequest", r -> {
            JsonObject in = r.json(), q = open(db, r, s(in, "id"));
            need(!s(in, "comment_request").isBlank(), "The request is empty.");
            q.addProperty("comment_request", s(in, "comment_request"));
            return done("Request " + s(q, "id") + " changed");
        });
        b.on("POST", "Support/CreateCustomerComment", r -> {
            JsonObject in = r.json(), q = open(db, r, s(in, "parent_id"));
            need(!s(in, "comment_request").isBlank(), "The comment is empty.");
            comment(db, r, q, s(in, "comment_request"));
            return done("Comment added");
        });
        b.on("POST", "Support/CancelRequest", r -> {
            JsonObject in = r.json(), q = open(db, r, s(in, "id"));
            q.addProperty("status", 9);
            if (!s(in, "comment_request").isBlank()) comment(db, r, q, s(in, "comment_request"));
            return done("Request " + s(q, "id") + " cancelled");
        });
        b.on("GET", "Support/GetUserRequestList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : db.mine("support", r)) {
                JsonObject v = q.deepCopy();
                v.addProperty("status_name", s(db.root.getAsJsonObject("support_statuses"), s(q, "status")));
                v.addProperty("company_name", s(db.get("companies", db.company(q)), "name"));
                out.add(v);
            }
            out.sort(Comparator.comparing((JsonObject q) -> s(q, "created_datetime")).reversed());
            int limit = i(r.q("limit") == null ? "" : r.q("limit"), 0);
            return ok(limit > 0 && out.size() > limit ? out.subList(0, limit) : out);
        });
        b.on("GET", "Support/GetParentRequest", r -> {
            String id = s(db.mine("support", r.q("pid"), r, "request"), "id");
            List<JsonObject> out = db.where("support_comments", c -> s(c, "parent_id").equals(id));
            out.sort(Comparator.comparing(c -> s(c, "created_datetime")));
            return ok(out);
        });

        // ---- adverts (the app maker's, shown to every company): each device gets the active advert it has seen least
        b.on("POST", "advert", r -> {
            String device = s(r.json(), "device_id");
            JsonObject best = null;
            long bestViews = Long.MAX_VALUE;
            for (JsonObject a : db.rows("adverts")) {
                if (!"true".equals(s(a, "active"))) continue;
                long views = db.where("advert_views", x -> s(x, "advert_id").equals(s(a, "id")) && s(x, "device_id").equals(device)).size();
                if (views < bestViews) {
                    best = a;
                    bestViews = views;
                }
            }
            if (best == null) throw new Fail("There is no advert to show.");
            db.add("advert_views", obj("advert_id", s(best, "id"), "device_id", device, "date", now()), r);
            return ok(obj("id", s(best, "id"), "advert_type_id", s(best, "advert_type_id"), "html", s(best, "html"),
                    "link", b.url() + "advert/redirect?id=" + s(best, "id")));
        });
        b.on("GET", "advert/redirect", r -> {
            JsonObject a = db.get("adverts", r.need("id"));
            if (a == null) throw new Fail("No advert with id " + r.q("id") + ".", "404");
            db.add("advert_clicks", obj("advert_id", s(a, "id"), "user_id", r.userId(), "date", now()), r);
            JsonObject o = done("OK");
            o.addProperty("link", s(a, "target"));
            return o;
        });
    }

    static String cameraAddress(Db db) {
        if (System.getProperty("bririlor.camera.address") == null) {
            camera.IpCamera cams = camera.IpCamera.start();
            for (JsonObject c : db.rows("cameras")) cams.add(s(c, "id"), s(c, "username"), s(c, "password"));
            System.setProperty("bririlor.camera.address", cams.address());
        }
        return System.getProperty("bririlor.camera.address");
    }

    private static boolean held(JsonObject v) {
        return v.has("taken_by") && v.get("taken_by").isJsonObject() && s(v.getAsJsonObject("taken_by"), "type").equals("1");
    }

    private static JsonObject employee(JsonObject e) {
        JsonObject v = e.deepCopy();
        if (!v.has("fullname")) v.addProperty("fullname", (s(e, "firstname") + " " + s(e, "lastname")).trim());
        if (!v.has("department")) v.add("department", new com.google.gson.JsonArray());
        return v;
    }

    /** A support request of the user's company that is not done (8) or cancelled (9). */
    private static JsonObject open(Db db, Backend.Req r, String id) {
        JsonObject q = db.mine("support", id, r, "request");
        need(!s(q, "status").equals("8") && !s(q, "status").equals("9"), "Request " + id + " is closed.");
        return q;
    }

    private static void comment(Db db, Backend.Req r, JsonObject q, String text) {
        JsonObject c = db.add("support_comments", obj("parent_id", s(q, "id"), "comment_request", text, "created_datetime", now(),
                "fullname", s(r.user, "user_name"), "created_by_user", r.userId()), r);
        c.addProperty("id", Long.parseLong(s(c, "id")));
    }
}
