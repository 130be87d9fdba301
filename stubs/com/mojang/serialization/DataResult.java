// Replaces DataFixerUpper's DataResult for this build (DataFixerUpper is not served here): a decoded
// value or the error that stopped it. Not the real library.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

/**
 * The error is a plain message here, whereas DataFixerUpper's error() gives an error object rather
 * than a String.
 */
public record DataResult<R>(Optional<R> result, Optional<String> error) {
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), Optional.empty());
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(Optional.empty(), Optional.of(message));
    }

    public boolean isSuccess() {
        return error.isEmpty();
    }

    public <T> DataResult<T> map(Function<R, T> function) {
        return isSuccess() ? success(function.apply(result.get())) : error(error.get());
    }

    public <T> DataResult<T> flatMap(Function<R, DataResult<T>> function) {
        return isSuccess() ? function.apply(result.get()) : error(error.get());
    }
}
