package com.IxsaNia.Data.common.Visualization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the theme server's ini files: one key=value a line; blank lines, [sections] and lines
 * starting with '#' or ';' are skipped.
 */
public class ConfigReader {
    private InputStream inputStream;
    private Map<String, String> values = new HashMap<>();

    public ConfigReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Reads the whole stream and closes it. False when it can't be read or holds no key.
     */
    public boolean load() {
        if (inputStream == null) {
            return false;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int separator = line.indexOf('=');
                if (separator <= 0 || line.startsWith("#") || line.startsWith(";") || line.startsWith("[")) {
                    continue;
                }
                values.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
            }
            reader.close();
        } catch (IOException e) {
            return false;
        }
        return !values.isEmpty();
    }

    public int getInteger(String key, int defaultValue) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
