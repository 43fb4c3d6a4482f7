// Stand-in for Minecraft's TextCodecs: CODEC reads {"text": ..., "font": ...} into a Text.
// Host stub written for this project; not Mojang's code.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

public final class class_8824 {
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            Optional<String> text = string(ops, input, "text");
            if (text.isEmpty()) return DataResult.error("No text in " + input);
            return DataResult.success(new class_5250(text.get(),
                    string(ops, input, "font").map(class_2960::method_60654).orElse(null)));
        }
    };

    private class_8824() {}

    private static <T> Optional<String> string(DynamicOps<T> ops, T input, String key) {
        return ops.get(input, key).result().flatMap(v -> ops.getStringValue(v).result());
    }
}
