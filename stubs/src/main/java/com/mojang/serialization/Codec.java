package com.mojang.serialization;

public interface Codec<T0> {
}
