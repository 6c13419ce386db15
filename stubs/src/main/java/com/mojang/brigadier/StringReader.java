// Stand-in for Brigadier: a cursor over a command line with token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public boolean canRead(int n) { return cursor + n <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw new CommandSyntaxException("Expected '" + c + "' at position " + cursor);
        skip();
    }
    /**
     * Reads up to the next whitespace here, while Brigadier stops at the first character that is
     * not a letter, digit, underscore, minus, dot or plus.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }
    private String number() { int start = cursor; while (canRead() && "0123456789.-+eE".indexOf(peek()) >= 0) skip(); return string.substring(start, cursor); }
    public float readFloat() throws CommandSyntaxException { return (float) parse(number(), false); }
    private double parse(String s, boolean integer) throws CommandSyntaxException {
        try { return integer ? Integer.parseInt(s) : Double.parseDouble(s); }
        catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid " + (integer ? "integer" : "number") + " '" + s + "'"); }
    }
}
