/*
 * View component reference holding one fixed messagesOnly flag, set at construction; the
 * no-argument constructor delegates with false.
 */
package com.dradenor.suite.view.model.components.common.reference;

public class UserInfoReference extends ViewComponentReference {
    private final boolean messagesOnly;

    public UserInfoReference(boolean messagesOnly) {
        this.messagesOnly = messagesOnly;
    }

    public UserInfoReference() {
        this(false);
    }

    public boolean isMessagesOnly() {
        return messagesOnly;
    }
}
