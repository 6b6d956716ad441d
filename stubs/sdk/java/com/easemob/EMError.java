// Stand-in for the Easemob chat SDK (not served here): only the members the app calls.
package com.easemob;

public class EMError {
    public static final int INVALID_USER_NAME = -1001;
    /** The same user logged in on another device. */
    public static final int CONNECTION_CONFLICT = -1014;
}
