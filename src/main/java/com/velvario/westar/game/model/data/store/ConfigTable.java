package com.velvario.westar.game.model.data.store;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.game.model.GamePaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The rows of the game's config tables, each a map from column name to text. The tables ship as
 * the CSV files of an assets directory, "tables" unless another is named (a header line of
 * column names, then one line a row); they are read on the first query.
 */
public final class ConfigTable {

    private final String dir;

    private ArrayList<HashMap<String, String>> rows;

    /** The tables of the assets directory "tables". */
    public ConfigTable() {
        this("tables");
    }

    /** The tables of this assets directory. */
    public ConfigTable(String dir) {
        this.dir = dir;
    }

    /**
     * The first row whose columns hold the given values (as queryRows takes them), or null when
     * none does.
     */
    public synchronized HashMap<String, String> queryRow(String[] cols, String[] vals) {
        for (HashMap<String, String> row : getAll()) {
            if (matches(row, cols, vals)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The rows whose list columns (values with ';' between) each hold the given value.
     */
    public synchronized ArrayList<HashMap<String, String>> queryList(String[] cols, String[] vals) {
        ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> row : getAll()) {
            boolean match = true;
            for (int i = 0; i < cols.length && match; i++) {
                match = row.get(cols[i]) != null && Arrays.asList(row.get(cols[i]).split(";")).contains(vals[i]);
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * The rows whose columns hold the given values, in file order; a value may list several
     * values a column may hold, separated by commas ("2,0").
     */
    public synchronized ArrayList<HashMap<String, String>> queryRows(String[] cols, String[] vals) {
        ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> row : getAll()) {
            if (matches(row, cols, vals)) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean matches(HashMap<String, String> row, String[] cols, String[] vals) {
        for (int i = 0; i < cols.length; i++) {
            if (!Arrays.asList(vals[i].split(",")).contains(row.get(cols[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every row, in file order.
     */
    public synchronized ArrayList<HashMap<String, String>> getAll() {
        if (rows == null) {
            rows = load();
        }
        return rows;
    }

    private ArrayList<HashMap<String, String>> load() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            for (String file : GamePaths.getContext().getAssets().list(dir)) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        GamePaths.getContext().getAssets().open(dir + "/" + file), StandardCharsets.UTF_8))) {
                    String[] header = in.readLine().split(",", -1);
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        String[] values = line.split(",", -1);
                        HashMap<String, String> row = new HashMap<String, String>();
                        for (int i = 0; i < header.length && i < values.length; i++) {
                            row.put(header[i], values[i]);
                        }
                        rows.add(row);
                    }
                }
            }
        } catch (IOException e) {
            Logger.error("cannot read the config tables: " + e);
        }
        return rows;
    }
}
