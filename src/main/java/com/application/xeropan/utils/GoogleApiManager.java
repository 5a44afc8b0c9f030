package com.application.xeropan.utils;

import org.androidannotations.annotations.EBean;

/**
 * The screen's link to Google's sign-in services, which are not reached here.
 */
@EBean
public class GoogleApiManager {
}
