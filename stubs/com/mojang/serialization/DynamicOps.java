// Stand-in for DataFixerUpper's DynamicOps: reads fields and strings of one serialized format.
// Host stub written for this project; not Mojang's code.
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<T> get(T input, String key);

    DataResult<String> getStringValue(T input);
}
