/*
 * Forces sneak onto left shift, the voice chat menu onto V and the emote menu onto B, clears any
 * other binding holding those keys, and always unbinds the two Figura keys. The client tick drives
 * it: for the first 200 ticks it retries the one-time defaults until they succeed and are recorded
 * in the config. After a reset signal it reapplies them on each of the next 60 ticks.
 */
package com.evdato.client;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Keeps core controls bound to their intended keys and clears conflicting companion-mod keys.
 */
public final class EvdatoKeybinds {
    private static final String SNEAK = "key.sneak";
    private static final String VOICE_CHAT_MENU = "key.voice_chat";
    private static final String EMOTECRAFT_MENU = "key.emotecraft.fastchoose";
    private static final String FIGURA_ACTION_WHEEL = "figura.config.action_wheel_button";
    private static final String FIGURA_POPUP = "figura.config.popup_button";

    private static final class_3675.class_306 UNBOUND = class_3675.field_16237;
    private static final class_3675.class_306 LEFT_SHIFT = class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_LEFT_SHIFT);
    private static final class_3675.class_306 V = class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_V);
    private static final class_3675.class_306 B = class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_B);

    /**
     * Counts down the reapply window; scheduleResetApply sets it to 60, so a second reset restarts
     * the window instead of extending it.
     */
    private static int scheduledApplyTicks;
    private static int startupTicks = 200;
    private static boolean enforcing;

    private EvdatoKeybinds() {
    }

    public static void tick(class_310 client) {
        if (startupTicks > 0) {
            startupTicks--;
            applyFirstLaunchDefaults(client);
        }

        if (scheduledApplyTicks > 0) {
            scheduledApplyTicks--;
            applyDefaultsAndSave(client);
        }
    }

    public static void scheduleResetApply() {
        scheduledApplyTicks = 60;
    }

    /**
     * Applies the defaults once per keybind version and records that in the config,
     * so later user choices are not overwritten.
     */
    public static void applyFirstLaunchDefaults(class_310 client) {
        EvdatoClientConfig config = EvdatoClientConfig.load();
        // The 2 here must match the value recorded below; if the check demanded more than is
        // saved, defaults would reapply on every startup tick.
        if (config.configured && config.keybindVersion >= 2) {
            return;
        }

        // Nothing is recorded on failure, so the next startup tick tries again.
        if (!applyDefaultsAndSave(client)) {
            return;
        }

        config.configured = true;
        config.keybindVersion = 2;
        config.save();
    }

    public static boolean applyDefaultsAndSave(class_310 client) {
        if (client == null || client.field_1690 == null || enforcing) {
            return false;
        }

        enforcing = true;
        boolean applied;
        try {
            // The &= keeps applying the later bindings when an earlier one fails; only a missing
            // sneak binding makes the result false, since the other two pass required as false.
            applied = applyExclusiveBinding(client, SNEAK, LEFT_SHIFT, true);
            applied &= applyExclusiveBinding(client, VOICE_CHAT_MENU, V, false);
            applied &= applyExclusiveBinding(client, EMOTECRAFT_MENU, B, false);

            // Figura's action wheel and popup keys are always cleared.
            unbindIfPresent(client, FIGURA_ACTION_WHEEL);
            unbindIfPresent(client, FIGURA_POPUP);

            class_304.method_1426();
            client.field_1690.method_1640();
        } finally {
            // Cleared in finally so a thrown error cannot leave every later apply refused; while
            // set, nested calls return false without touching bindings.
            enforcing = false;
        }
        return applied;
    }

    private static boolean applyExclusiveBinding(class_310 client, String keptTranslationKey,
                                                 class_3675.class_306 preferredKey, boolean required) {
        class_304 keptBinding = null;
        for (class_304 keyBinding : client.field_1690.field_1839) {
            if (keptTranslationKey.equals(keyBinding.method_1431())) {
                keptBinding = keyBinding;
                break;
            }
        }
        // A missing binding counts as success unless required, e.g. with no voice chat binding
        // this returns true and V is left alone.
        if (keptBinding == null) {
            return !required;
        }

        // Every other binding on the preferred key is cleared, so afterwards only the kept binding
        // holds it.
        for (class_304 keyBinding : client.field_1690.field_1839) {
            if (keyBinding != keptBinding && isBoundTo(keyBinding, preferredKey)) {
                keyBinding.method_1422(UNBOUND);
            }
        }
        keptBinding.method_1422(preferredKey);
        return true;
    }

    private static void unbindIfPresent(class_310 client, String translationKey) {
        for (class_304 keyBinding : client.field_1690.field_1839) {
            if (translationKey.equals(keyBinding.method_1431())) {
                keyBinding.method_1422(UNBOUND);
            }
        }
    }

    private static boolean isBoundTo(class_304 keyBinding, class_3675.class_306 key) {
        return key.method_1441().equals(keyBinding.method_1428());
    }
}
