// Stand-in for Minecraft's Item: an item type known by its id.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;

    public class_1792(class_2960 id) { this.id = id; }

    /** The display name: the id's path in title case, e.g. "Diamond Pickaxe". */
    public class_2561 method_63680() {
        StringBuilder out = new StringBuilder();
        for (String word : id.method_12832().split("_")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(out.toString());
    }

    @Override
    public String toString() { return id.toString(); }
}
