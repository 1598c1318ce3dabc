/*
 * Declares six overloaded callbacks carrying an index, progress with duration, a Uri, a title, a
 * state or an error text.
 */
package com.google.sample.castcompanionlibrary.listeners;

import android.net.Uri;

public interface a {
    public void a(int newIndex);

    public void a(int progress, int duration);

    public void a(Uri uri);

    public void a(String title);

    public void b(int state);

    public void b(String error);
}
