// Replaces DataFixerUpper's MapCodec for this build (DataFixerUpper is not served here): decodes one
// field of a JSON object. Not the real library.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject input);

    /**
     * The fallback stands in when the field is missing or does not decode.
     */
    default MapCodec<A> orElse(A fallback) {
        return input -> {
            DataResult<A> result = decode(input);
            return result.isSuccess() ? result : DataResult.success(fallback);
        };
    }

    /**
     * The getter is only for encoding, which this build does not do.
     */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
