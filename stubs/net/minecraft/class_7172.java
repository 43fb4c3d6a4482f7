// Stand-in for Minecraft's SimpleOption: one value of the game options.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) { this.value = value; }

    public T method_41753() { return value; }

    public void method_41748(T value) { this.value = value; }
}
