/*
 * Null-object IUserInfo: every query answers the empty case, so callers need no null check on the
 * user info itself but must still handle null buttons.
 */
package com.dradenor.suite.view.controls.userinfobox;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingResult;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

import java.util.Collections;
import java.util.List;

/**
 * User info of a frame without a user: nobody is authenticated, and it offers no buttons and no
 * messages.
 */
public class VoidUserInfo implements IUserInfo {

    /**
     * The only state; it starts as false and keeps whatever setActive last gave.
     */
    private boolean active;

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public TranslatableLabel getName() {
        // A new empty label on each call, so two calls never return the same instance.
        return new TranslatableLabel();
    }

    @Override
    public boolean isSubstituted() {
        return false;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public IButton getBackToOwnAccountButton() {
        // Null rather than a disabled button, like every single-button getter here, so renderers
        // of these getters must check for null.
        return null;
    }

    @Override
    public List<IButton> getSubstituteButtons() {
        // Empty immutable list; adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public IButton getAboutButton() {
        return null;
    }

    @Override
    public IButton getLogoutButton() {
        return null;
    }

    @Override
    public IButton getHelpButton() {
        return null;
    }

    @Override
    public IButton getHomeButton() {
        return null;
    }

    @Override
    public IButton getProfileButton() {
        return null;
    }

    @Override
    public IButton getPreferencesButton() {
        return null;
    }

    @Override
    public List<IBackgroundActionMessage> getMessages() {
        return Collections.emptyList();
    }

    @Override
    public Integer getMessagesCount() {
        // Kept consistent with the empty list from getMessages.
        return 0;
    }

    @Override
    public AsyncDataCheckingResult checkData() {
        // A result with false and no component references; the explicit type argument gives the
        // empty list the element type the constructor expects.
        return new AsyncDataCheckingResult(false, Collections.<IViewComponentReference>emptyList());
    }
}
