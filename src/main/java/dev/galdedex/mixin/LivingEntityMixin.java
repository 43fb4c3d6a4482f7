package dev.galdedex.mixin;

import dev.galdedex.Hooks;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies the slow arm-swing module: stretches the swing duration the renderer reads. */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /** require = 0: if the target is missing, the slow swing simply doesn't apply. */
    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true, require = 0)
    private void galdeDex$slowSwing(CallbackInfoReturnable<Integer> cir) {
        // This runs for every living entity. Any filtering is left to Hooks.swingDuration, which
        // receives this entity along with the vanilla value.
        cir.setReturnValue(Hooks.swingDuration(cir.getReturnValue(),
                (class_1309) (Object) this));
    }
}
