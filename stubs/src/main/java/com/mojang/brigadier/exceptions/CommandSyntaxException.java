package com.mojang.brigadier.exceptions;

/** Stand-in for brigadier's CommandSyntaxException: a bad command line, with where it went wrong. */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    /** An error with no command line attached (e.g. "No player was found"). */
    public CommandSyntaxException(String rawMessage) {
        this(rawMessage, null, -1);
    }

    public String getRawMessage() {
        return rawMessage;
    }

    /** Up to ten characters of the line before the error, then "<--[HERE]"; null without a line. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }
}
