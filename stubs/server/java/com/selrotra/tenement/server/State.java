package com.selrotra.tenement.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see Backend): the in-memory data, as named tables of JSON rows.
 * Rows are live: change a row found here to update it. Scalar values are Strings.
 *
 * Seeded from the class path: seed/index.txt names one seed file per line (blank lines and lines
 * starting with # are skipped); each seed/NAME is a JSON object of table name → array of rows.
 * Tables of the same name from several files are joined in index order.
 */
public class State {

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

    State() {
        load();
    }

    /** Drops all tables and reads the seed again. */
    synchronized void load() {
        tables.clear();
        try {
            byte[] index = Backend.resource("seed/index.txt");
            if (index == null) {
                throw new IllegalStateException("seed/index.txt is not on the class path");
            }
            for (String line : new String(index, StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                byte[] seed = Backend.resource("seed/" + line);
                if (seed == null) {
                    throw new IllegalStateException("seed/" + line + " is not on the class path");
                }
                JSONObject file = new JSONObject(new String(seed, StandardCharsets.UTF_8));
                Iterator<String> names = file.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONArray rows = file.getJSONArray(name);
                    List<JSONObject> table = table(name);
                    for (int i = 0; i < rows.length(); i++) {
                        table.add(rows.getJSONObject(i));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
    }

    /** The rows of a table (created empty when new); the list itself, so adding to it adds rows. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JSONObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row of a table (for one-row tables such as "version"), or null. */
    public synchronized JSONObject one(String name) {
        List<JSONObject> t = table(name);
        return t.isEmpty() ? null : t.get(0);
    }

    /** Adds row under the table's own id key "&lt;table&gt;_id" (see the other insert). */
    public synchronized JSONObject insert(String table, JSONObject row) {
        return insert(table, table + "_id", row);
    }

    /** Gives row the next id under idKey (as a String) and adds it to the table; returns row. */
    public synchronized JSONObject insert(String table, String idKey, JSONObject row) {
        try {
            row.put(idKey, nextId(table, idKey));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        table(table).add(row);
        return row;
    }

    /** One more than the highest numeric value of idKey in the table ("1" for none). */
    public synchronized String nextId(String table, String idKey) {
        long max = 0;
        for (JSONObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.optString(idKey)));
            } catch (NumberFormatException e) {
                // not a numeric id: does not count
            }
        }
        return String.valueOf(max + 1);
    }

    /** The first row whose key equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose key equals value (compared as text), in table order; a new list. */
    public synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (row.optString(key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Removes the rows whose key equals value; returns how many. */
    public synchronized int remove(String table, String key, String value) {
        int n = 0;
        for (Iterator<JSONObject> it = table(table).iterator(); it.hasNext(); ) {
            if (it.next().optString(key).equals(value)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Page page (from 1) of pageSize items; empty past the end. */
    public static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = (Math.max(page, 1) - 1) * pageSize;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<T>(list.subList(from, Math.min(from + pageSize, list.size())));
    }
}
