/*
 * Keeps a static reference to the application, assigned in onCreate before super.onCreate, so
 * getInstance returns null until then.
 */
package com.application.xeropan.android;

public final class XeropanApplication_
    extends XeropanApplication
{
    private static XeropanApplication INSTANCE_;

    public static XeropanApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}
