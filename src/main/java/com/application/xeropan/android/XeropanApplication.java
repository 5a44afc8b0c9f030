package com.application.xeropan.android;

import android.app.Application;

import org.androidannotations.annotations.EApplication;

@EApplication
public class XeropanApplication extends Application {
}
