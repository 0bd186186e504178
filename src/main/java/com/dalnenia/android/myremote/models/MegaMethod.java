/*
 * Bundles a reflective Method, its typed arguments, an id and an Action tag, with a slot for the
 * call's result.
 */
package com.dalnenia.android.myremote.models;

import java.lang.reflect.Method;

public class MegaMethod<T> {

    public enum Action {
        NONE, GET_COMPANION, CHECK_COMPANION, SEND_COMMAND, GET_CHANNEL_DETAILS, GET_CATEGORIES
    }

    public int id = -1;
    public Action action = Action.NONE;

    public Method method;
    public T[] params;
    public Object result;

}
