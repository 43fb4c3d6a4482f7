// Stand-in for Minecraft's PositionedSoundInstance: a sound to play with pitch and volume.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch, float volume) {
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume);
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) { return new class_1109(sound, pitch, 0.25f); }
}
