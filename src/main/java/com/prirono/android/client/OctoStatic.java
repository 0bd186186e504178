package com.prirono.android.client;

import android.content.Context;
import prirono.osa2.listeners.ProblemListener;

public class OctoStatic {
    public static Object create(Context a0, ProblemListener a1, PrironoPortListener a2) {
        return null;
    }

    public static void enableLog(boolean a0, Object a1) {
    }

    public static void terminate(Object a0) {
    }
}
