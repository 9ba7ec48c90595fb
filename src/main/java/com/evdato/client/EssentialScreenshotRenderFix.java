/*
 * Repairs client state left behind by Essential's screens after one is closed. onSetScreen records
 * the field_1842 flag and each player's method_5767 value on entering such a screen, and starts a
 * 100-step recovery countdown on leaving it. On every call, tick resets Essential's static render
 * flags. While the countdown lasts, it also puts back field_1842, resets RenderSystem, fixes
 * player invisibility, and clears and suppresses EntityCulling's culling. Members of Essential and
 * EntityCulling are found once by reflection and cached in static fields. A failed lookup or call
 * nulls that cache, so later calls skip that part.
 */
package com.evdato.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_742;

public final class EssentialScreenshotRenderFix {

    /**
     * Whether the last screen passed to onSetScreen matched, so only the transitions into and out
     * of such screens trigger work.
     */
    private static boolean wasInEssentialScreenshotScreen;
    /**
     * field_1842 as it was on entry, written back on every recovery step.
     */
    private static boolean previousHudHidden;
    /**
     * Remaining recovery steps: set to 100 on leaving, counted down by tick, and read by
     * isRecovering.
     */
    private static int recoveryTicks;

    /**
     * Keyed by player UUID. It is filled on entry and is empty when no world existed then.
     */
    private static final Map<UUID, Boolean> previousPlayerInvisibility = new HashMap<>();
    private static Class<?> entityCullingCullableClass;
    private static Method entityCullingSetCulledMethod;
    private static Method entityCullingSetOutOfCameraMethod;
    private static Object entityCullingInstance;
    private static Object entityCullingConfig;
    private static Field entityCullingSkipEntityCullingField;
    private static Field entityCullingCullTaskField;
    private static Field entityCullingDisableEntityCullingField;
    private static Field entityCullingRequestCullField;
    /**
     * Set before the first lookup so it runs once; afterwards success is judged by the cached
     * class and method being non-null.
     */
    private static boolean lookedUpEntityCulling;
    private static boolean suppressEntityCullingForWorld;
    /**
     * skipEntityCulling before the first suppression of a window; null means nothing is saved yet.
     */
    private static Boolean previousSkipEntityCulling;

    private static boolean lookedUpEssentialRenderState;
    private static Field essentialRenderPlayerBypassField;
    private static Object essentialScreenshotManager;
    private static Field essentialSuppressNextBufferSwapField;
    private static Field essentialUi3dPlayerCurrentField;
    private static Field essentialUi3dPlayerPerspectiveField;
    private static Field essentialEmoteArmRenderingField;
    private static Object essentialInventoryEntityRenderingState;
    private static Method essentialMutableStateSetMethod;

    private EssentialScreenshotRenderFix() {
    }

    /**
     * Example: going from a normal screen to a matching one saves state once. Moving between two
     * matching screens saves and arms nothing. Closing to a non-matching screen or null sets the
     * countdown to 100. Saving needs client and field_1690, but arming the countdown does not.
     */
    public static void onSetScreen(class_310 client, class_437 nextScreen) {
        boolean enteringScreenshotScreen = isEssentialScreenshotScreen(nextScreen);
        if (enteringScreenshotScreen && !wasInEssentialScreenshotScreen && client != null && client.field_1690 != null) {
            previousHudHidden = client.field_1690.field_1842;
            snapshotPlayerVisibility(client);
        }

        if (wasInEssentialScreenshotScreen && !enteringScreenshotScreen) {
            recoveryTicks = 100;
        }

        wasInEssentialScreenshotScreen = enteringScreenshotScreen;
    }

    /**
     * restoreEssentialRenderState runs before the countdown check, so Essential's flags are reset
     * on every call, not only during recovery. Calls that return at the null check do not count
     * down.
     */
    public static void tick(class_310 client) {
        if (client == null || client.field_1690 == null) {
            return;
        }

        restoreEssentialRenderState();

        if (recoveryTicks <= 0) {
            return;
        }

        // Counting down first means the 100th step, which brings the counter to 0, still does the
        // full recovery and then the cleanup below.
        recoveryTicks--;
        client.field_1743 = false;
        client.field_1690.field_1842 = previousHudHidden;
        restoreRenderSystemState();
        forcePlayerVisibility(client);
        restoreEntityCullingState(client);
        suppressEntityCulling(client);

        if (recoveryTicks == 0) {
            // The snapshot is dropped after the last recovery call, so the next screen starts from
            // fresh values, and EntityCulling's own setting is put back.
            previousPlayerInvisibility.clear();
            restoreEntityCullingConfig();
        }
    }

    /**
     * Calls setCulled(false) and setOutOfCamera(false) on every entity from
     * field_1687.method_18112() that implements Cullable. A failing call nulls the cached class
     * and methods while lookedUpEntityCulling stays true. After that, lookupEntityCulling reports
     * false for the rest of the session, which also stops suppressEntityCulling.
     */
    private static void restoreEntityCullingState(class_310 client) {
        if (!lookupEntityCulling()) {
            return;
        }

        if (client.field_1687 == null) {
            return;
        }

        try {
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (entityCullingCullableClass.isInstance(entity)) {
                    entityCullingSetCulledMethod.invoke(entity, false);
                    entityCullingSetOutOfCameraMethod.invoke(entity, false);
                }
            }
        } catch (ReflectiveOperationException ignored) {
            lookedUpEntityCulling = true;
            entityCullingCullableClass = null;
            entityCullingSetCulledMethod = null;
            entityCullingSetOutOfCameraMethod = null;
        }
    }

    /**
     * Cullable is loaded without initialization through this class's loader. Only Cullable and its
     * two setters decide the result. Failures inside lookupEntityCullingInternals are absorbed
     * there, so this can return true with no config or task fields cached.
     */
    private static boolean lookupEntityCulling() {
        if (lookedUpEntityCulling) {
            return entityCullingCullableClass != null && entityCullingSetCulledMethod != null;
        }

        lookedUpEntityCulling = true;
        if (!FabricLoader.getInstance().isModLoaded("entityculling")) {
            return false;
        }

        try {
            entityCullingCullableClass = Class.forName(
                    "dev.tr7zw.entityculling.versionless.access.Cullable",
                    false,
                    EssentialScreenshotRenderFix.class.getClassLoader()
            );
            entityCullingSetCulledMethod = entityCullingCullableClass.getMethod("setCulled", boolean.class);
            entityCullingSetOutOfCameraMethod = entityCullingCullableClass.getMethod("setOutOfCamera", boolean.class);
            lookupEntityCullingInternals();
            return true;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            entityCullingCullableClass = null;
            entityCullingSetCulledMethod = null;
            entityCullingSetOutOfCameraMethod = null;
            return false;
        }
    }

    /**
     * Reads EntityCullingModBase's static instance, its config object, and that config's
     * skipEntityCulling field. It then reads the cullTask object and its disableEntityCulling and
     * requestCull fields, searching superclasses through findField. A null instance makes getClass
     * throw NullPointerException, which the RuntimeException clause turns into an all-null cache.
     * The task fields resolve only if cullTask is non-null at this moment, and they are never
     * looked up again.
     */
    private static void lookupEntityCullingInternals() {
        try {
            ClassLoader loader = EssentialScreenshotRenderFix.class.getClassLoader();
            Class<?> baseClass = Class.forName("dev.tr7zw.entityculling.EntityCullingModBase", false, loader);
            Field instanceField = findField(baseClass, "instance");
            instanceField.setAccessible(true);
            entityCullingInstance = instanceField.get(null);

            entityCullingConfig = findField(entityCullingInstance.getClass(), "config").get(entityCullingInstance);
            entityCullingSkipEntityCullingField = findField(entityCullingConfig.getClass(), "skipEntityCulling");
            entityCullingSkipEntityCullingField.setAccessible(true);

            entityCullingCullTaskField = findField(entityCullingInstance.getClass(), "cullTask");
            entityCullingCullTaskField.setAccessible(true);
            Object cullTask = entityCullingCullTaskField.get(entityCullingInstance);
            if (cullTask != null) {
                entityCullingDisableEntityCullingField = findField(cullTask.getClass(), "disableEntityCulling");
                entityCullingDisableEntityCullingField.setAccessible(true);
                entityCullingRequestCullField = findField(cullTask.getClass(), "requestCull");
                entityCullingRequestCullField.setAccessible(true);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            entityCullingInstance = null;
            entityCullingConfig = null;
            entityCullingSkipEntityCullingField = null;
            entityCullingCullTaskField = null;
            entityCullingDisableEntityCullingField = null;
            entityCullingRequestCullField = null;
        }
    }

    /**
     * Called on every recovery step. The task object is read fresh each time rather than cached.
     * Any failure drops all config and task fields but leaves previousSkipEntityCulling set.
     * restoreEntityCullingConfig then finds the config null and only clears the saved value.
     */
    private static void suppressEntityCulling(class_310 client) {
        if (!lookupEntityCulling()) {
            return;
        }

        try {
            if (entityCullingConfig != null && entityCullingSkipEntityCullingField != null) {
                // Kept from the first call only; later calls would read back the true written
                // here.
                if (previousSkipEntityCulling == null) {
                    previousSkipEntityCulling = entityCullingSkipEntityCullingField.getBoolean(entityCullingConfig);
                }
                entityCullingSkipEntityCullingField.setBoolean(entityCullingConfig, true);
            }

            Object cullTask = entityCullingCullTaskField != null && entityCullingInstance != null
                    ? entityCullingCullTaskField.get(entityCullingInstance)
                    : null;
            if (cullTask != null) {
                if (entityCullingDisableEntityCullingField != null) {
                    entityCullingDisableEntityCullingField.setBoolean(cullTask, true);
                }
                if (entityCullingRequestCullField != null) {
                    entityCullingRequestCullField.setBoolean(cullTask, false);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            entityCullingConfig = null;
            entityCullingSkipEntityCullingField = null;
            entityCullingCullTaskField = null;
            entityCullingDisableEntityCullingField = null;
            entityCullingRequestCullField = null;
        }
    }

    /**
     * The saved value is cleared on every path, including a failed write, so the next window
     * captures the setting afresh.
     */
    private static void restoreEntityCullingConfig() {
        if (previousSkipEntityCulling == null || entityCullingConfig == null || entityCullingSkipEntityCullingField == null) {
            previousSkipEntityCulling = null;
            return;
        }

        try {
            entityCullingSkipEntityCullingField.setBoolean(entityCullingConfig, previousSkipEntityCulling);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        } finally {
            previousSkipEntityCulling = null;
        }
    }

    /**
     * Walks from the given class up to, but not including, Object, and returns the first declared
     * field of that name, made accessible. Interfaces are not searched. Throws
     * NoSuchFieldException naming the field when nothing matches.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Each member has its own null check because the lookups succeed independently. One failure
     * nulls the whole cache, so hasEssentialRenderState turns false and later calls return at
     * once.
     */
    private static void restoreEssentialRenderState() {
        if (!lookupEssentialRenderState()) {
            return;
        }

        try {
            if (essentialRenderPlayerBypassField != null) {
                essentialRenderPlayerBypassField.setBoolean(null, false);
            }

            if (essentialScreenshotManager != null && essentialSuppressNextBufferSwapField != null) {
                essentialSuppressNextBufferSwapField.setBoolean(essentialScreenshotManager, false);
            }

            if (essentialUi3dPlayerCurrentField != null) {
                essentialUi3dPlayerCurrentField.set(null, null);
            }

            if (essentialUi3dPlayerPerspectiveField != null) {
                essentialUi3dPlayerPerspectiveField.setBoolean(null, false);
            }

            if (essentialEmoteArmRenderingField != null) {
                essentialEmoteArmRenderingField.setBoolean(null, false);
            }

            if (essentialInventoryEntityRenderingState != null && essentialMutableStateSetMethod != null) {
                essentialMutableStateSetMethod.invoke(essentialInventoryEntityRenderingState, Boolean.FALSE);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            lookedUpEssentialRenderState = true;
            essentialRenderPlayerBypassField = null;
            essentialScreenshotManager = null;
            essentialSuppressNextBufferSwapField = null;
            essentialUi3dPlayerCurrentField = null;
            essentialUi3dPlayerPerspectiveField = null;
            essentialEmoteArmRenderingField = null;
            essentialInventoryEntityRenderingState = null;
            essentialMutableStateSetMethod = null;
        }
    }

    /**
     * Puts RenderSystem back to a baseline: white shader color, all channels and depth writes on,
     * depth test and face culling on, scissor and blending off, default blend function. A runtime
     * error skips the remaining calls without stopping tick.
     */
    private static void restoreRenderSystemState() {
        try {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            RenderSystem.disableScissor();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Runs once. Each of the five lookups has its own try block, so a missing Essential class or
     * member nulls only its own entries. Classes load without initialization. The inventory state
     * object is read once here and kept. Its set method is found by getMethod, so it must be a
     * public set(Object) on that object's runtime class.
     */
    private static boolean lookupEssentialRenderState() {
        if (lookedUpEssentialRenderState) {
            return hasEssentialRenderState();
        }

        lookedUpEssentialRenderState = true;
        if (!FabricLoader.getInstance().isModLoaded("essential")) {
            return false;
        }

        ClassLoader loader = EssentialScreenshotRenderFix.class.getClassLoader();
        try {
            Class<?> bypassClass = Class.forName("gg.essential.handlers.RenderPlayerBypass", false, loader);
            essentialRenderPlayerBypassField = bypassClass.getDeclaredField("bypass");
            essentialRenderPlayerBypassField.setAccessible(true);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            essentialRenderPlayerBypassField = null;
        }

        try {
            Class<?> essentialClass = Class.forName("gg.essential.Essential", false, loader);
            Object essential = essentialClass.getMethod("getInstance").invoke(null);
            Object connectionManager = essentialClass.getMethod("getConnectionManager").invoke(essential);
            essentialScreenshotManager = connectionManager.getClass().getMethod("getScreenshotManager").invoke(connectionManager);
            essentialSuppressNextBufferSwapField = essentialScreenshotManager.getClass().getDeclaredField("suppressNextBufferSwap");
            essentialSuppressNextBufferSwapField.setAccessible(true);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            essentialScreenshotManager = null;
            essentialSuppressNextBufferSwapField = null;
        }

        try {
            Class<?> ui3dPlayerClass = Class.forName("gg.essential.gui.common.UI3DPlayer", false, loader);
            essentialUi3dPlayerCurrentField = ui3dPlayerClass.getDeclaredField("current");
            essentialUi3dPlayerCurrentField.setAccessible(true);
            essentialUi3dPlayerPerspectiveField = ui3dPlayerClass.getDeclaredField("isRenderingPerspective");
            essentialUi3dPlayerPerspectiveField.setAccessible(true);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            essentialUi3dPlayerCurrentField = null;
            essentialUi3dPlayerPerspectiveField = null;
        }

        try {
            Class<?> guiInventoryExtClass = Class.forName("gg.essential.mixins.impl.client.gui.GuiInventoryExt", false, loader);
            Field inventoryRenderingField = guiInventoryExtClass.getDeclaredField("isInventoryEntityRendering");
            inventoryRenderingField.setAccessible(true);
            essentialInventoryEntityRenderingState = inventoryRenderingField.get(null);
            if (essentialInventoryEntityRenderingState != null) {
                essentialMutableStateSetMethod = essentialInventoryEntityRenderingState.getClass().getMethod("set", Object.class);
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            essentialInventoryEntityRenderingState = null;
            essentialMutableStateSetMethod = null;
        }

        try {
            Class<?> emoteWheelClass = Class.forName("gg.essential.gui.emotes.EmoteWheel", false, loader);
            essentialEmoteArmRenderingField = emoteWheelClass.getDeclaredField("isPlayerArmRendering");
            essentialEmoteArmRenderingField.setAccessible(true);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            essentialEmoteArmRenderingField = null;
        }

        return hasEssentialRenderState();
    }

    /**
     * True when at least one Essential member was found. The screenshot manager and the set method
     * are not counted on their own, because each is used only alongside another cached entry.
     */
    private static boolean hasEssentialRenderState() {
        return essentialRenderPlayerBypassField != null
                || essentialSuppressNextBufferSwapField != null
                || essentialUi3dPlayerCurrentField != null
                || essentialUi3dPlayerPerspectiveField != null
                || essentialInventoryEntityRenderingState != null
                || essentialEmoteArmRenderingField != null;
    }

    /**
     * Holds for the 100 steps after leaving a matching screen and turns false once the last
     * recovery step has run. isRecoveringPlayerRender below tests the same condition.
     */
    public static boolean isRecovering() {
        return recoveryTicks > 0;
    }

    public static boolean isRecoveringPlayerRender() {
        return recoveryTicks > 0;
    }

    /**
     * Clearing first keeps players from an earlier visit out of the new snapshot.
     */
    private static void snapshotPlayerVisibility(class_310 client) {
        previousPlayerInvisibility.clear();
        if (client.field_1687 == null) {
            return;
        }

        for (class_742 player : client.field_1687.method_18456()) {
            previousPlayerInvisibility.put(player.method_5667(), player.method_5767());
        }
    }

    /**
     * Example: a player saved as false is set visible even if method_6059 now reports
     * class_1294.field_5905. A player saved as true, or not saved, stays invisible only while it
     * reports that effect, and is set visible otherwise.
     */
    private static void forcePlayerVisibility(class_310 client) {
        if (client.field_1687 == null) {
            return;
        }

        for (class_742 player : client.field_1687.method_18456()) {
            // Players absent from the snapshot get null here, so the effect alone decides for them.
            Boolean wasInvisible = previousPlayerInvisibility.get(player.method_5667());
            // Players that were invisible through the effect stay invisible
            if (!Boolean.FALSE.equals(wasInvisible) && player.method_6059(class_1294.field_5905)) {
                player.method_5648(true);
                continue;
            }

            player.method_5648(false);
        }
    }

    /**
     * Matches on the runtime class name, case-sensitively. The name must start with gg.essential.
     * and contain screenshot, elementa or Essential. A name containing only "Screenshot" with a
     * capital S fails the screenshot test, but it still passes if it also contains Essential.
     */
    public static boolean isEssentialScreenshotScreen(class_437 screen) {
        if (screen == null) {
            return false;
        }

        String name = screen.getClass().getName();
        return name.startsWith("gg.essential.")
                && (name.contains("screenshot") || name.contains("elementa") || name.contains("Essential"));
    }
}
