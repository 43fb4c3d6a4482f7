package dev.galdedex.mixin;

import dev.galdedex.Hooks;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link Hooks} take over mouse turning of the local player; when it consumes the turn,
 * the player itself is not rotated. Other entities are left alone.
 */
@Mixin(class_1297.class)
public abstract class EntityMixin {

    @Inject(method = "method_5872(DD)V", at = @At("HEAD"), cancellable = true)
    private void galdeDex$turn(double yRot, double xRot, CallbackInfo ci) {
        // Only the local player is considered, and thanks to && Hooks.look is never called for
        // other entities. A true result cancels, so the entity's own rotation is skipped.
        if ((Object) this == class_310.method_1551().field_1724
                && Hooks.look(yRot, xRot)) {
            ci.cancel();
        }
    }
}
