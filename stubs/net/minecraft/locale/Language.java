// Stand-in for the game's Language: en_us lang files from the classpath (Gson).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.Resources;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) {
            Language lang = new Language();
            lang.table.put("container.inventory", "Inventory");
            for (String path : Resources.list("assets/", "/lang/en_us.json")) {
                for (String text : Resources.readAll(path)) lang.load(text);
            }
            instance = lang;
        }
        return instance;
    }

    /** Internal: drops the cached table so the next lookup reloads the files. */
    public static synchronized void reload() {
        instance = null;
    }

    private void load(String json) {
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (RuntimeException ignored) {
        }
    }

    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }

    public String m_118919_(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public boolean m_6722_(String key) {
        return table.containsKey(key);
    }
}
