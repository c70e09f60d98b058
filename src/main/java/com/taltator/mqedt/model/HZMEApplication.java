/*
 * Hands startup to TinkerApplication with the delegate and loader class names, and keeps the
 * constructed instance in a static field; getInstance returns null until then.
 */
package com.taltator.mqedt.model;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HZMEApplication extends TinkerApplication {
    private static HZMEApplication instance;

    public HZMEApplication() {
        super(7, "com.taltator.mqedt.model.MyApplication", "com.tencent.tinker.loader.TinkerLoader", false);
        instance = this;
    }

    public static HZMEApplication getInstance() {
        return instance;
    }
}
