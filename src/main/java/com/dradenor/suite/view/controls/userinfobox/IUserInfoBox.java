/*
 * Mirrors the button getters of IUserInfo but replaces its message list with message buttons and
 * adds a visibility flag, so the box's view depends only on buttons, a count and that flag.
 */
package com.dradenor.suite.view.controls.userinfobox;

import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.util.List;

/**
 * What the user info box renders: its buttons and the background messages as buttons.
 */
public interface IUserInfoBox {

    boolean isVisible();

    List<IButton> getMessageButtons();

    Integer getMessagesCount();

    IButton getBackToOwnAccountButton();

    List<IButton> getSubstituteButtons();

    IButton getAboutButton();

    IButton getLogoutButton();

    IButton getHelpButton();

    IButton getHomeButton();

    IButton getProfileButton();

    IButton getPreferencesButton();

}
