/*
 * Contract for the current user's state as the main frame reads it; VoidUserInfo answers it for a
 * frame with no user. Callers read identity and substitution flags, the account buttons and the
 * background messages, and poll checkData, whose result carries a flag and a list of component
 * references.
 */
package com.dradenor.suite.view.controls.userinfobox;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingResult;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;

import java.io.Serializable;
import java.util.List;

/**
 * What the main frame knows about the current user: name, account buttons, substitutes and
 * background messages.
 */
public interface IUserInfo extends Serializable {

    boolean isAuthenticated();

    TranslatableLabel getName();

    boolean isSubstituted();

    /**
     * The one writable property of the contract; VoidUserInfo stores it even though it offers
     * nothing else.
     */
    void setActive(boolean active);

    boolean isActive();

    IButton getBackToOwnAccountButton();

    List<IButton> getSubstituteButtons();

    IButton getAboutButton();

    IButton getLogoutButton();

    IButton getHelpButton();

    IButton getHomeButton();

    IButton getProfileButton();

    IButton getPreferencesButton();

    List<IBackgroundActionMessage> getMessages();

    /**
     * VoidUserInfo returns 0 here, matching its empty getMessages list.
     */
    Integer getMessagesCount();

    AsyncDataCheckingResult checkData();

}
