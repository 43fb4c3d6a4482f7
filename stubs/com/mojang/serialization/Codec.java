// Stand-in for DataFixerUpper's Codec: decodes a value from a serialized form.
// Host stub written for this project; not Mojang's code.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
