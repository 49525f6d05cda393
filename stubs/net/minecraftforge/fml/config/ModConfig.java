// Stand-in for Forge's ModConfig: a spec bound to its TOML file (load, correct, save, reload).
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("ConfigTracker");

    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedFileConfig configData;

    /**
     * Forge's constructor takes the ModContainer and registers the config with its config tracker;
     * this one takes a mod id string and only stores its fields, leaving registration to
     * ModLoadingContext.CONFIGS.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension()));
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    public Path getFullPath() {
        return configData == null ? null : configData.getNioPath();
    }

    // internal: opens dir/fileName (created when absent), corrects it against the spec, saves if changed, binds the spec
    public void load(Path dir) {
        Path file = dir.resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new RuntimeException("Failed creating config directory " + file.getParent(), e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE).build();
        try {
            data.load();
        } catch (ParsingException e) {
            throw new RuntimeException("Failed loading config file " + fileName + " of type " + type + " for modid " + modId, e);
        }
        correct(data);
        configData = data;
        spec.setConfig(data);
    }

    // internal: re-reads the file after an edit; a file that does not parse keeps the values in memory
    public void reload() {
        if (configData == null) throw new IllegalStateException("Config " + fileName + " is not loaded");
        CommentedConfig before = CommentedConfig.copy(configData);
        try {
            configData.load();
        } catch (ParsingException e) {
            LOGGER.error("Failed to parse config file {} for mod {}, keeping the previous values: {}", fileName, modId, e.getMessage());
            configData.clear();
            configData.clearComments();
            configData.putAll(before);
            configData.putAllComments(before);
            return;
        }
        correct(configData);
        spec.setConfig(configData);
    }

    // internal: writes the current values to the file
    public void save() {
        if (configData != null) configData.save();
    }

    // internal: unbinds the spec (e.g. server configs when the world closes)
    public void unload() {
        if (configData != null) configData.close();
        configData = null;
        spec.setConfig(null);
    }

    // internal: the launcher's `config` command: writes one TOML value into the file, then reload()
    public void edit(String key, String tomlValue) {
        if (configData == null) throw new IllegalStateException("Config " + fileName + " is not loaded");
        CommentedConfig parsed = new com.electronwill.nightconfig.toml.TomlParser().parse("v = " + tomlValue);
        Object value = parsed.get("v");
        if (configData.get(key) instanceof Double && value instanceof Number n) value = n.doubleValue();
        configData.set(key, value);
        configData.save();
        reload();
    }

    private void correct(CommentedFileConfig data) {
        List<String> changes = spec.correct(data);
        if (changes.isEmpty()) return;
        boolean valuesChanged = changes.stream().anyMatch(c -> !c.startsWith("Comment of "));
        if (valuesChanged) {
            LOGGER.warn("Configuration file {} is not correct. Correcting", data.getNioPath());
            changes.stream().filter(c -> !c.startsWith("Comment of ")).forEach(c -> LOGGER.warn("{}", c));
        }
        data.save();
    }
}
