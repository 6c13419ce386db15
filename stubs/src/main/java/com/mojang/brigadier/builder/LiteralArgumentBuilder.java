// Stand-in for Brigadier: a node matching one fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }
    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }
    /**
     * Compares the whole token up to whitespace, whereas Brigadier matches the literal's
     * characters and then needs a space or the end of input.
     */
    @Override public boolean accept(StringReader reader, Map<String, Object> args) { return reader.readUnquotedString().equals(literal); }
}
