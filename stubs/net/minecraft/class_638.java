// Stand-in for Minecraft's ClientWorld: the world the client sees, with its players.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> key) { super(key); }

    public List<class_742> method_18456() {
        return entities.stream().filter(e -> e instanceof class_742).map(e -> (class_742) e).toList();
    }
}
