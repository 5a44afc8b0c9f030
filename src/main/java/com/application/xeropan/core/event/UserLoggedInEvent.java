/*
 * Event holding the context a login came from, fixed at construction; CLASSROOM is the enum's only
 * value.
 */
package com.application.xeropan.core.event;

public class UserLoggedInEvent {

    public enum LoginContext {
        CLASSROOM
    }

    private final LoginContext loginContext;

    public UserLoggedInEvent(LoginContext loginContext) {
        this.loginContext = loginContext;
    }

    public LoginContext getLoginContext() {
        return loginContext;
    }
}
