// Stand-in for the game's ServerAdvancementManager: advancements read from data/<ns>/advancements/**/*.json.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ServerAdvancementManager {
    private static final Pattern PATH = Pattern.compile("data/([a-z0-9_.-]+)/advancements/(.+)\\.json");
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }

    public java.util.Collection<Advancement> getAllAdvancements() { return advancements.values(); }

    /** Reads every advancement file on the classpath. */
    public void load(ClassLoader loader) {
        Set<String> paths = new TreeSet<>();
        try {
            // Advancements come only from data folders on the classpath, not from data packs as in
            // the game, so a pack added while running is never seen.
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path root = Paths.get(url.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(root.resolve("data"))) {
                        walk.filter(Files::isRegularFile)
                                .forEach(p -> paths.add(root.relativize(p).toString().replace('\\', '/')));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.startsWith("data/")) paths.add(name);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list advancements", e);
        }
        for (String path : paths) {
            Matcher m = PATH.matcher(path);
            if (!m.matches()) continue;
            try (InputStream in = loader.getResourceAsStream(path)) {
                if (in == null) continue;
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
                advancements.put(id, parse(id, json));
            } catch (IOException | RuntimeException e) {
                standin.Terrain.LOG.accept("bad advancement " + path + ": " + e.getMessage());
            }
        }
    }

    private static Advancement parse(ResourceLocation id, JsonObject json) {
        ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        Component title = null, description = null;
        if (json.has("display")) {
            JsonObject display = json.getAsJsonObject("display");
            title = text(display.get("title"));
            description = text(display.get("description"));
        }
        Set<String> criteria = new LinkedHashSet<>();
        // Only the criterion names are kept and a "requirements" array is ignored, so every
        // criterion must be granted. This matches the game only when that array is absent.
        if (json.has("criteria")) criteria.addAll(json.getAsJsonObject("criteria").keySet());
        return new Advancement(id, parent, title, description, criteria);
    }

    private static Component text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        // A translatable title keeps only its key; its "with" arguments and any "extra" parts are
        // dropped.
        if (o.has("translate")) return Component.m_237115_(o.get("translate").getAsString());
        if (o.has("text")) return Component.m_237113_(o.get("text").getAsString());
        return null;
    }
}
