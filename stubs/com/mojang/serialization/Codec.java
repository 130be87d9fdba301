// Replaces DataFixerUpper's Codec for this build (DataFixerUpper is not served here): decodes Gson
// JSON into values, with an error result for input of the wrong shape. Not the real library.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Either;

@FunctionalInterface
public interface Codec<A> {
    DataResult<A> decode(JsonElement input);

    Codec<Boolean> BOOL = primitive("a boolean", JsonPrimitive::isBoolean, JsonElement::getAsBoolean);
    Codec<Float> FLOAT = primitive("a number", JsonPrimitive::isNumber, JsonElement::getAsFloat);
    Codec<Double> DOUBLE = primitive("a number", JsonPrimitive::isNumber, JsonElement::getAsDouble);

    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        // The ops argument is ignored in this stub, which reads only Gson JSON; DataFixerUpper's
        // parse decodes through whichever DynamicOps it is given.
        return decode(input);
    }

    private static <A> Codec<A> primitive(String kind, Predicate<JsonPrimitive> is, Function<JsonElement, A> get) {
        return input -> input != null && input.isJsonPrimitive() && is.test(input.getAsJsonPrimitive())
                ? DataResult.success(get.apply(input))
                : DataResult.error("Not " + kind + ": " + input);
    }

    static Codec<Integer> intRange(int min, int max) {
        Codec<Integer> ints = primitive("a number", JsonPrimitive::isNumber, JsonElement::getAsInt);
        return input -> ints.decode(input).flatMap(value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error("Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    /**
     * The left codec is tried first.
     */
    static <L, R> Codec<Either<L, R>> either(Codec<L> left, Codec<R> right) {
        return input -> {
            DataResult<L> first = left.decode(input);
            if (first.isSuccess()) return first.map(value -> Either.<L, R>left(value));
            DataResult<R> second = right.decode(input);
            if (second.isSuccess()) return second.map(value -> Either.<L, R>right(value));
            return DataResult.error("Neither side decodes: " + first.error().get() + "; " + second.error().get());
        };
    }

    /**
     * The codec built by wrapped is handed itself, so it can decode nested values of its own type.
     */
    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        var self = new Object() {
            Codec<A> codec;
        };
        self.codec = wrapped.apply(input -> self.codec.decode(input));
        return self.codec;
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return input -> {
            if (input == null || !input.isJsonObject()) return DataResult.error("Not a JSON object: " + input);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : input.getAsJsonObject().entrySet()) {
                DataResult<K> key = keys.decode(new JsonPrimitive(entry.getKey()));
                DataResult<V> value = values.decode(entry.getValue());
                Optional<String> error = key.error().or(value::error);
                // The first bad entry fails the whole map with no partial result, whereas
                // DataFixerUpper's map codec keeps the entries that did decode alongside its
                // error.
                if (error.isPresent()) return DataResult.error(error.get());
                map.put(key.result().get(), value.result().get());
            }
            return DataResult.success(map);
        };
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return input -> {
            if (input == null || !input.isJsonArray()) return DataResult.error("Not a JSON array: " + input);
            JsonArray array = input.getAsJsonArray();
            if (array.size() < min || array.size() > max) {
                return DataResult.error("List of " + array.size() + " outside of [" + min + ":" + max + "]: " + input);
            }
            List<A> list = new ArrayList<>();
            for (JsonElement element : array) {
                DataResult<A> item = decode(element);
                // Likewise, the first bad element ends the list here with no partial result,
                // unlike DataFixerUpper's list codec.
                if (!item.isSuccess()) return DataResult.error(item.error().get());
                list.add(item.result().get());
            }
            return DataResult.success(List.copyOf(list));
        };
    }

    /**
     * A missing field is an error.
     */
    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)) : DataResult.error("No key " + name + " in " + object);
    }

    /**
     * A missing field gives an empty value; a present one that doesn't decode is still an error.
     */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)).map(Optional::of) : DataResult.success(Optional.empty());
    }
}
