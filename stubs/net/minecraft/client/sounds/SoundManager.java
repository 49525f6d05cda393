// Stand-in for the game's SoundManager: records each played sound and ticks the tickable ones.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public record Played(String id, double x, double y, double z, boolean relative, float volume, float pitch,
                         boolean looping, SoundInstance sound) {
        @Override
        public String toString() {
            return relative ? String.format("sound %s (ui) volume %.2f pitch %.2f", id, volume, pitch)
                    : String.format("sound %s at %.1f %.1f %.1f volume %.2f pitch %.2f", id, x, y, z, volume, pitch);
        }
    }

    public static Consumer<String> LOG = null;
    public final List<Played> played = new ArrayList<>();
    public final List<TickableSoundInstance> ticking = new ArrayList<>();
    private final Map<String, JsonObject> soundsJson = new HashMap<>();
    private final Set<String> warned = new HashSet<>();

    /**
     * No audio plays; the sound is only recorded, logged through LOG when that is set, and kept
     * for tick() if it is tickable.
     */
    public void m_120367_(SoundInstance sound) {
        String id = String.valueOf(sound.location());
        if (!known(id)) return;
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        if (sound.getVolume() <= 0 && !sound.m_7784_()) return;
        Played p = new Played(id, sound.getX(), sound.getY(), sound.getZ(), sound.isRelative(),
                sound.getVolume(), sound.getPitch(), sound.isLooping(), sound);
        played.add(p);
        if (LOG != null) LOG.accept(p.toString());
        if (sound instanceof TickableSoundInstance t) ticking.add(t);
    }

    public void tick() {
        for (TickableSoundInstance t : new ArrayList<>(ticking)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) ticking.remove(t);
        }
    }

    public void stopAll() {
        ticking.clear();
    }

    public boolean isPlaying(SoundInstance sound) {
        // Only tickable sounds are tracked, so a one-shot sound is never reported as playing,
        // unlike the game, which asks its sound engine.
        return ticking.contains(sound);
    }

    private boolean known(String id) {
        int c = id.indexOf(':');
        String ns = c < 0 ? "minecraft" : id.substring(0, c);
        String path = id.substring(c + 1);
        if (ns.equals("minecraft")) return true;
        JsonObject json = soundsJson.computeIfAbsent(ns, n -> {
            String text = standin.Resources.read("assets/" + n + "/sounds.json");
            return text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        });
        if (!json.has(path)) {
            if (warned.add(id)) System.out.println("unknown sound event " + id);
            return false;
        }
        JsonElement list = json.getAsJsonObject(path).get("sounds");
        if (list != null && warned.add(id)) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("type")
                        && e.getAsJsonObject().get("type").getAsString().equals("event")) continue;
                String name = e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString();
                int k = name.indexOf(':');
                String fns = k < 0 ? "minecraft" : name.substring(0, k);
                standin.Resources.exists("assets/" + fns + "/sounds/" + name.substring(k + 1) + ".ogg");
            }
        }
        return true;
    }
}
