// Stand-in for Minecraft's SoundManager: playing a sound prints it.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1109 sound) {
        System.out.println("[SOUND] " + sound.sound().id());
    }
}
