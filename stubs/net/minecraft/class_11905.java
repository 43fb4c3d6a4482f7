// Stand-in for Minecraft's CharInput: a typed character.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
    public String method_74226() { return new String(Character.toChars(comp_4793)); }
}
