/*
 * After any button press, checks whether it was a reset-all-keys button on an open screen and, if
 * so, has the keybind enforcer reapply its defaults over the following ticks.
 */
package com.evdato.client.mixin;

import com.evdato.client.EvdatoKeybinds;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_7417;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4185.class)
abstract class ButtonWidgetMixin {
    private static final String RESET_ALL_TRANSLATION_KEY = "controls.resetAll";

    @Inject(method = "onPress", at = @At("TAIL"))
    private void evdatoClient$afterPress(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_2561 message = ((class_4185) (Object) this).method_25369();
        // Injected at TAIL, so the button's own handling has finished before the reapply is
        // scheduled.
        if (client.field_1755 != null && isResetAllButton(message, client.field_1755.getClass().getName())) {
            EvdatoKeybinds.scheduleResetApply();
        }
    }

    private static boolean isResetAllButton(class_2561 message, String screenClassName) {
        class_7417 content = message.method_10851();
        if (content instanceof class_2588 translatable
                && RESET_ALL_TRANSLATION_KEY.equals(translatable.method_11022())) {
            return true;
        }

        // Falls back to the displayed text for buttons whose label is not translatable; the match
        // is exact and case-sensitive.
        String label = message.getString();
        if ("Reset Keys".equals(label) || "Reset All".equals(label)) {
            return true;
        }

        // "Confirm?" alone counts only when the open screen's class name contains the lowercase
        // text controlling.
        return screenClassName.contains("controlling") && "Confirm?".equals(label);
    }
}
