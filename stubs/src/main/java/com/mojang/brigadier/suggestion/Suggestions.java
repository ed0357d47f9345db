package com.mojang.brigadier.suggestion;

import java.util.List;

/** Stand-in for brigadier's Suggestions: the completion texts, in order. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
