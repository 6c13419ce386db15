// Stand-in for Brigadier: a cursor over a command line with token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int n) { return cursor + n <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }
    public void skipWhitespace() { while (canRead() && Character.isWhitespace(peek())) skip(); }
    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw new CommandSyntaxException("Expected '" + c + "' at position " + cursor);
        skip();
    }
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') return readUnquotedString();
        skip();
        int start = cursor;
        while (canRead() && peek() != '"') skip();
        String s = string.substring(start, cursor);
        expect('"');
        return s;
    }
    private String number() { int start = cursor; while (canRead() && "0123456789.-+eE".indexOf(peek()) >= 0) skip(); return string.substring(start, cursor); }
    public int readInt() throws CommandSyntaxException { return (int) parse(number(), true); }
    public float readFloat() throws CommandSyntaxException { return (float) parse(number(), false); }
    public double readDouble() throws CommandSyntaxException { return parse(number(), false); }
    public boolean readBoolean() throws CommandSyntaxException {
        String s = readUnquotedString();
        if (s.equals("true") || s.equals("false")) return s.equals("true");
        throw new CommandSyntaxException("Invalid boolean '" + s + "'");
    }
    private double parse(String s, boolean integer) throws CommandSyntaxException {
        try { return integer ? Integer.parseInt(s) : Double.parseDouble(s); }
        catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid " + (integer ? "integer" : "number") + " '" + s + "'"); }
    }
}
