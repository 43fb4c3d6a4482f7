/*
 * Intercepts the start of the mouse scroll handler. The vertical offset is passed to Hooks.scroll,
 * and the game's own scroll handling is cancelled whenever that call reports it consumed the
 * scroll.
 */
package dev.galdedex.mixin;

import dev.galdedex.Hooks;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets {@link Hooks} consume mouse scrolling before the game handles it. */
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void galdeDex$scroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // Only yOffset is forwarded; the window handle and xOffset are ignored.
        if (Hooks.scroll(yOffset)) ci.cancel();
    }
}
