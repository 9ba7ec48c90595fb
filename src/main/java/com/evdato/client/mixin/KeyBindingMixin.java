/*
 * After any single binding is reset to its default, restarts the 60-tick reapply window so the
 * enforced keys are put back; require = 0 tolerates a missing target.
 */
package com.evdato.client.mixin;

import com.evdato.client.EvdatoKeybinds;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_304.class)
abstract class KeyBindingMixin {
    @Inject(method = "setToDefault", at = @At("TAIL"), require = 0)
    private void evdatoClient$afterSetToDefault(CallbackInfo ci) {
        EvdatoKeybinds.scheduleResetApply();
    }
}
