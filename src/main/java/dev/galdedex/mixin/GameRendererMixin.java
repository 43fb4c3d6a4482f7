package dev.galdedex.mixin;

import dev.galdedex.Hooks;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies the zoom to the computed field of view. */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    /** Only the FOV computed with the FOV setting in use is zoomed. */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void galdeDex$zoom(
            class_4184 camera, float partialTick, boolean useFovSetting,
            CallbackInfoReturnable<Float> cir) {
        // Runs at RETURN and wraps the already-computed value. Calls made without the FOV setting
        // pass through unchanged.
        if (useFovSetting) cir.setReturnValue(Hooks.zoomFov(cir.getReturnValueF()));
    }
}
