package org.figuramc.figura.config;

import java.util.List;

/**
 * Stand-in for Figura's config registry: the nameplate options and the sound badge.
 */
public final class Configs {
    public static final ConfigType CHAT_NAMEPLATE = new ConfigType("chat_nameplate", 2);
    public static final ConfigType ENTITY_NAMEPLATE = new ConfigType("entity_nameplate", 2);
    public static final ConfigType LIST_NAMEPLATE = new ConfigType("list_nameplate", 2);
    public static final ConfigType SOUND_BADGE = new ConfigType("sound_badge", true);
    static final List<ConfigType> ALL = List.of(CHAT_NAMEPLATE, ENTITY_NAMEPLATE, LIST_NAMEPLATE, SOUND_BADGE);

    private Configs() {
    }

    /** Figura's live settings, as the game prints them. */
    public static String describe() {
        StringBuilder text = new StringBuilder("figura:");
        ALL.forEach(config -> text.append(' ').append(config.name).append('=').append(config.value));
        return text.toString();
    }

    /** One option: its value, and setValue, which parses text for that option's kind. */
    public static final class ConfigType {
        final String name;
        public Object value;

        ConfigType(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public void setValue(String text) {
            value = value instanceof Boolean ? (Object) Boolean.parseBoolean(text) : (Object) Integer.parseInt(text);
        }
    }
}
