package dev.galdedex.mixin;

import dev.galdedex.Hooks;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Lets {@link Hooks} drive the camera during setup: overridden rotation and position, a forced
 * first-person path while the position is overridden, and recording of the final camera state.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow private boolean field_18719;

    /** Tick the look animations once per frame, before the view is built. */
    @Inject(method = "method_19321", at = @At("HEAD"))
    private void galdeDex$advance(
            class_1937 level, class_1297 entity,
            boolean thirdPerson, boolean reversed, float partialTick, CallbackInfo ci) {
        // HEAD runs before the argument rewrites below, so Hooks values are already advanced for
        // this frame.
        Hooks.advance();
    }

    /** Force the first-person path whenever the camera position is overridden. */
    @ModifyVariable(method = "method_19321", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private boolean galdeDex$firstPersonOnly(boolean thirdPerson) {
        // An overridden position always takes the first-person path, whatever the game requested.
        return !Hooks.overridesPosition() && thirdPerson;
    }

    /** Replace the yaw/pitch passed to the rotation setter with the ones we own. */
    @ModifyArgs(method = "method_19321", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_4184;method_19325(FF)V"))
    private void galdeDex$rotation(Args args) {
        // Without an override the vanilla arguments pass through untouched.
        if (Hooks.overridesRotation()) {
            args.set(0, Hooks.yaw());
            args.set(1, Hooks.pitch());
        }
    }

    /** Put the camera at our point instead of the eye point. */
    @ModifyArgs(method = "method_19321", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_4184;method_19327(DDD)V"))
    private void galdeDex$position(Args args) {
        if (Hooks.overridesPosition()) {
            args.set(0, Hooks.x());
            args.set(1, Hooks.y());
            args.set(2, Hooks.z());
        }
    }

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void galdeDex$finish(
            class_1937 level, class_1297 entity,
            boolean thirdPerson, boolean reversed, float partialTick, CallbackInfo ci) {
        if (Hooks.overridesPosition()) {
            // We just moved the camera away from the player, so mark it detached for this frame.
            field_18719 = true;
        }
        class_4184 self = (class_4184) (Object) this;
        // Recorded at TAIL after every rewrite, so Hooks sees the final state every frame,
        // overridden or not.
        Hooks.record(self.method_71156(), self.method_19330(), self.method_19329());
    }
}
