// Stand-in for Minecraft's StatusEffectInstance.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient,
            boolean showParticles, boolean showIcon) {
        this.type = type;
    }

    public class_6880<class_1291> method_5579() { return type; }
}
