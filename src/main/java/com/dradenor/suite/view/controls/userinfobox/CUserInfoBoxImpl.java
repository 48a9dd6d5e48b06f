/*
 * Control behind the user info box. The wrapped Wicket component's default model is this control
 * itself, so the component reads everything through its getters. The IUserInfo lives in a separate
 * model field and is replaced by setModel or setObjectToModel. The button getters mostly forward
 * to that user info. Alignment only affects the CSS class written on the component.
 */
package com.dradenor.suite.view.controls.userinfobox;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.Alignment;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Shows the user info of its model in a {@link WUserInfoBox}; the box is visible while the user
 * info is active and a user is authenticated. Background messages become buttons that run the
 * message's action.
 */
public class CUserInfoBoxImpl extends CControlImpl<IUserInfo, WUserInfoBox> implements IUserInfoBox {

    /**
     * Kept apart from the wrapped component's model, which always points back at this control.
     */
    private IModel<IUserInfo> model;

    private Alignment alignment;

    public CUserInfoBoxImpl(String wicketId) {
        super(wicketId, DojoType.USER_INFO_BOX.getName());
        // Pointing the component's model at this control lets the widget call the button and
        // message getters below during rendering.
        getWrappedComponent().setDefaultModel(new Model<CUserInfoBoxImpl>(this));
        getWrappedComponent().add(new ClassAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Evaluated on each render, so a later setAlignment takes effect without
                // rebuilding the component. A null alignment writes no class value, and otherwise
                // the constant name is written in lower case.
                return alignment == null ? null : alignment.name().toLowerCase();
            }
        }));
    }

    @Override
    protected WUserInfoBox createWrappedComponent(String wicketId) {
        return new WUserInfoBox(wicketId);
    }

    @Override
    public CMControl<IUserInfo> setModel(IModel<IUserInfo> model) {
        this.model = model;
        return this;
    }

    @Override
    public IModel<IUserInfo> getModel() {
        return model;
    }

    @Override
    public IUserInfo getObjectFromModel() {
        return model == null ? null : model.getObject();
    }

    @Override
    public CMControl<IUserInfo> setObjectToModel(IUserInfo object) {
        // Each call wraps the object in a new Model, which replaces any model set earlier.
        return setModel(new Model<IUserInfo>(object));
    }

    public CUserInfoBoxImpl setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public boolean isVisible() {
        IUserInfo userInfo = getObjectFromModel();
        // A null user info hides the box instead of failing. All three flags must also be true.
        return super.isVisible() && userInfo != null && userInfo.isActive() && userInfo.isAuthenticated();
    }

    @Override
    public List<IButton> getMessageButtons() {
        List<IButton> buttons = new ArrayList<IButton>();
        // Like the other delegating getters below, this needs a model object: unlike isVisible, it
        // does not check for null.
        for (IBackgroundActionMessage message : getObjectFromModel().getMessages()) {
            // Fresh buttons are built on every call. A message without an executable still gets a
            // button, but a disabled one. Example: two messages, one with no executable, give two
            // buttons, and the second is disabled.
            Button button = new Button(null, message.getActionExecutable(), false);
            button.setTitle(new TranslatableLabel(message.getActionDescription(), false));
            button.setEnabled(message.getActionExecutable() != null);
            buttons.add(button);
        }
        return buttons;
    }

    @Override
    public Integer getMessagesCount() {
        return getObjectFromModel().getMessagesCount();
    }

    @Override
    public IButton getBackToOwnAccountButton() {
        return getObjectFromModel().getBackToOwnAccountButton();
    }

    @Override
    public List<IButton> getSubstituteButtons() {
        return getObjectFromModel().getSubstituteButtons();
    }

    @Override
    public IButton getAboutButton() {
        return getObjectFromModel().getAboutButton();
    }

    @Override
    public IButton getLogoutButton() {
        return getObjectFromModel().getLogoutButton();
    }

    @Override
    public IButton getHelpButton() {
        return getObjectFromModel().getHelpButton();
    }

    @Override
    public IButton getHomeButton() {
        return getObjectFromModel().getHomeButton();
    }

    @Override
    public IButton getProfileButton() {
        return getObjectFromModel().getProfileButton();
    }

    @Override
    public IButton getPreferencesButton() {
        return getObjectFromModel().getPreferencesButton();
    }
}
