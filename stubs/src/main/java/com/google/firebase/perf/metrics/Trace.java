// Stand-in for firebase-perf's Trace (not served): a named trace whose start, attributes and stop are no-ops.
package com.google.firebase.perf.metrics;

public class Trace {
    private final String name;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
    }

    public void putAttribute(String attribute, String value) {
    }

    public void stop() {
    }

    @Override
    public String toString() {
        return "Trace(" + name + ")";
    }
}
