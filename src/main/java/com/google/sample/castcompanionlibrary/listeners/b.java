/*
 * Adds no methods of its own; it only extends the imported interface c.
 */
package com.google.sample.castcompanionlibrary.listeners;

import com.google.sample.castcompanionlibrary.a.c.c;

public interface b extends c {
}
