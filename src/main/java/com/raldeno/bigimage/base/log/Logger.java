/*
 * Logging contract with verbose, debug, info, warn and error levels. Each level takes a tag and a
 * message, optionally with a throwable, and returns an int.
 */
package com.raldeno.bigimage.base.log;

public interface Logger {

    int v(String tag, String message);

    int v(String tag, String message, Throwable exception);

    int d(String tag, String message);

    int d(String tag, String message, Throwable exception);

    int i(String tag, String message);

    int i(String tag, String message, Throwable exception);

    int w(String tag, String message);

    int w(String tag, String message, Throwable exception);

    int e(String tag, String message);

    int e(String tag, String message, Throwable exception);

}
