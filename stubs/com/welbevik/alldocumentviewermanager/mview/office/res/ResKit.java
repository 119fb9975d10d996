/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.res;

/** The engine's text by key. The stand-in has no string tables, so a key is its own text. */
public class ResKit {
    private static final ResKit INSTANCE = new ResKit();

    public static ResKit instance() {
        return INSTANCE;
    }

    public String getLocalString(String key) {
        return key;
    }
}
