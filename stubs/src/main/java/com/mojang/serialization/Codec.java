// Stand-in for DataFixerUpper: a two-way codec between a value and plain Java data (numbers, lists).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Float> FLOAT = of(f -> f, o -> ((Number) o).floatValue());
    Codec<Integer> INT = of(i -> i, o -> ((Number) o).intValue());

    /**
     * Encoding and decoding work on plain Java values and throw on bad input, where DataFixerUpper
     * goes through DynamicOps and returns a DataResult.
     */
    Object encode(A value);
    A decode(Object data);

    static <A> Codec<A> of(Function<A, Object> enc, Function<Object, A> dec) {
        return new Codec<>() {
            public Object encode(A value) { return enc.apply(value); }
            public A decode(Object data) { return dec.apply(data); }
        };
    }
    static <A> Codec<A> unit(A value) { return of(v -> List.of(), o -> value); }
    default Codec<List<A>> listOf() {
        return of(l -> { List<Object> out = new ArrayList<>(); for (A a : l) out.add(encode(a)); return out; },
                o -> { List<A> out = new ArrayList<>(); for (Object e : (List<?>) o) out.add(decode(e)); return out; });
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), o -> to.apply(decode(o)));
    }
}
