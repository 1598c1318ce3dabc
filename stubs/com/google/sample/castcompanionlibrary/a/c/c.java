package com.google.sample.castcompanionlibrary.a.c;

/**
 * Stand-in for a cast companion library listener type, which cannot be had here; listeners.b
 * extends it and nothing else uses it.
 */
public interface c {
}
