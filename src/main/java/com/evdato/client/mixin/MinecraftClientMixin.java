/*
 * Hooks the client's run, tick and screen-change paths to drive the helpers: two disablers run at
 * startup and again on the first tick, the keybind and screenshot helpers advance every tick, and
 * the screenshot helper sees each screen change.
 */
package com.evdato.client.mixin;

import com.evdato.client.EssentialIndicatorDisabler;
import com.evdato.client.EssentialScreenshotRenderFix;
import com.evdato.client.FiguraNameplateDisabler;
import com.evdato.client.EvdatoKeybinds;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
abstract class MinecraftClientMixin {
    /**
     * Per-instance flag so the first-tick disabler calls happen once for this client.
     */
    private boolean evdatoClient$started;

    @Inject(method = "run", at = @At("HEAD"))
    private void evdatoClient$applyStartupDefaults(CallbackInfo ci) {
        EssentialIndicatorDisabler.disableNametagIndicator();
        FiguraNameplateDisabler.disableNameplateIcons();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void evdatoClient$tick(CallbackInfo ci) {
        if (!evdatoClient$started) {
            evdatoClient$started = true;
            EssentialIndicatorDisabler.disableNametagIndicator();
            FiguraNameplateDisabler.disableNameplateIcons();
        }
        EvdatoKeybinds.tick((class_310) (Object) this);
        EssentialScreenshotRenderFix.tick((class_310) (Object) this);
    }

    @Inject(method = "setScreen", at = @At("HEAD"))
    private void evdatoClient$onSetScreen(class_437 screen, CallbackInfo ci) {
        EssentialScreenshotRenderFix.onSetScreen((class_310) (Object) this, screen);
    }
}
