// Replaces DataFixerUpper's RecordCodecBuilder for this build (DataFixerUpper is not served here):
// decodes a JSON object field by field and hands the values to a record's constructor. Not the real
// library.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /**
     * The first field that fails to decode fails the whole record.
     */
    @SafeVarargs
    private static <O> Codec<O> record(Function<Object[], O> constructor, RecordCodecBuilder<O, ?>... fields) {
        return input -> {
            if (input == null || !input.isJsonObject()) return DataResult.error("Not a JSON object: " + input);
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                DataResult<?> value = fields[i].field.decode(input.getAsJsonObject());
                // Only this field's error is reported; DataFixerUpper's record codec joins the
                // messages of every field that fails.
                if (!value.isSuccess()) return DataResult.error(value.error().get());
                values[i] = value.result().get();
            }
            return DataResult.success(constructor.apply(values));
        };
    }

    /**
     * Group exists only for two, three, six and eight fields here; DataFixerUpper's Instance has
     * overloads for one to sixteen fields.
     */
    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new P6<>(f1, f2, f3, f4, f5, f6);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            return new P8<>(f1, f2, f3, f4, f5, f6, f7, f8);
        }
    }

    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    public interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }

    public interface Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8);
    }

    @SuppressWarnings("unchecked")
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        /**
         * The instance goes unused in this stub, whereas DataFixerUpper's apply combines the
         * fields through it.
         */
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return record(v -> constructor.apply((F1) v[0], (F2) v[1]), f1, f2);
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public Codec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return record(v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2]), f1, f2, f3);
        }
    }

    @SuppressWarnings("unchecked")
    public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
        public Codec<O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> constructor) {
            return record(v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]), f1, f2, f3, f4, f5, f6);
        }
    }

    @SuppressWarnings("unchecked")
    public record P8<O, F1, F2, F3, F4, F5, F6, F7, F8>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
        public Codec<O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> constructor) {
            return record(v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7]), f1, f2, f3, f4, f5, f6, f7, f8);
        }
    }
}
