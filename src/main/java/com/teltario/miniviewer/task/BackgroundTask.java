package com.teltario.miniviewer.task;

import java.io.IOException;

/**
 * A piece of work the viewer runs off the UI thread; its result goes to whoever submitted it.
 */
public interface BackgroundTask<T> {
    T execute(Request request) throws IOException;
}
