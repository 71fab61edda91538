// Stand-in for the app's remote backend, written from the app's OCHttp calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The records, held in memory as JSON objects per collection, plus small JSON helpers. */
final class Db {
    final JsonObject root;
    final String firstCompany;

    private Db(JsonObject root) {
        this.root = root;
        JsonArray companies = root.getAsJsonArray("companies");
        firstCompany = s(companies.get(0).getAsJsonObject(), "id");
    }

    static Db load(Path file) throws IOException {
        JsonElement e = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
        return new Db(resolveDates(e).getAsJsonObject());
    }

    private static final Pattern TODAY = Pattern.compile("^today([+-]\\d+)?(?: as (\\S+))?(.*)$");

    /** "today-3 10:00:00" in the data file becomes a real date, so seeded records stay recent ("today+1 as dd/MM/yyyy" in that pattern). */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (var en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            if (m.matches()) {
                long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                LocalDate day = LocalDate.now().plusDays(n);
                return new JsonPrimitive((m.group(2) == null ? day.toString() : day.format(DateTimeFormatter.ofPattern(m.group(2)))) + m.group(3));
            }
        }
        return e;
    }

    // ---- collections

    JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(name)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Rows of the signed-in user's company (rows without company_id belong to the first company). */
    List<JsonObject> mine(String name, Backend.Req r) {
        return where(name, o -> company(o).equals(r.company()));
    }

    String company(JsonObject o) { return o.has("company_id") ? s(o, "company_id") : firstCompany; }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(name)) if (p.test(o)) l.add(o);
        return l;
    }

    JsonObject get(String name, String id) {
        for (JsonObject o : rows(name)) if (s(o, "id").equals(id)) return o;
        return null;
    }

    /** A row of the user's company by id, or a refusal naming what is missing. */
    JsonObject mine(String name, String id, Backend.Req r, String what) {
        JsonObject o = id == null ? null : get(name, id);
        if (o == null || !company(o).equals(r.company())) throw new Backend.Fail("No " + what + " with id " + id + ".", "404");
        return o;
    }

    String nextId(String name) {
        long max = 0;
        for (JsonObject o : rows(name)) {
            try {
                max = Math.max(max, Long.parseLong(s(o, "id")));
            } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    /** Stores a new row with a new id (and the user's company when signed in). */
    JsonObject add(String name, JsonObject o, Backend.Req r) {
        o.addProperty("id", nextId(name));
        if (r != null && r.user != null) o.addProperty("company_id", r.company());
        table(name).add(o);
        return o;
    }

    boolean remove(String name, Predicate<JsonObject> p) {
        boolean any = false;
        JsonArray a = table(name);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (p.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                any = true;
            }
        }
        return any;
    }

    // ---- JSON helpers

    /** Text of a field ("" when missing or null). */
    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) { return d(s(o, k)); }

    static double d(String v) {
        try {
            return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    /** Quantities as whole numbers where they are whole (the app parses some with parseInt). */
    static String qty(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], Backend.json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    /** Copies the listed keys that the body carries onto a record. */
    static void put(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }

    static boolean has(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    static void need(boolean ok, String message) {
        if (!ok) throw new Backend.Fail(message);
    }

    // ---- dates: stored as "yyyy-MM-dd HH:mm:ss"

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy.MM.dd", "dd.MM.yyyy", "M.d.yy", "d.M.yyyy", "MM.dd.yy"};

    /** A date in any of the forms the app sends, as "yyyy-MM-dd HH:mm:ss"; null if unreadable. */
    static String normDate(String v) {
        if (v == null || v.isBlank()) return null;
        for (String f : DATE_FORMATS) {
            SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.ROOT);
            fmt.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt.parse(v.trim(), pos);
            String out = d == null || pos.getIndex() != v.trim().length() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
            if (out != null && out.compareTo("1900") > 0) return out; // "yyyy" also reads "24" as year 24
        }
        return null;
    }

    /** A record date from the app (now when unreadable; a date without time gets the current time). */
    static String when(String v) {
        String d = normDate(v);
        return d == null ? now() : v.contains(":") ? d : d.substring(0, 10) + now().substring(10);
    }

    /** Whether a stored date's day lies within [first, last] (either may be null = open). */
    static boolean inRange(String date, String first, String last) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        String f = normDate(first), l = normDate(last);
        return (f == null || day.compareTo(f.substring(0, 10)) >= 0) && (l == null || day.compareTo(l.substring(0, 10)) <= 0);
    }

    /** One page of a list from the request's page (from 1) and limit; no limit = all. */
    static <T> List<T> page(List<T> l, Backend.Req r) {
        int limit = i(r.q("limit") == null ? "" : r.q("limit"), 0), page = Math.max(1, i(r.q("page") == null ? "" : r.q("page"), 1));
        if (limit <= 0) return l;
        int from = Math.min(l.size(), (page - 1) * limit);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + limit)));
    }
}
