/*
 * Builds a login-settings sub-tab that displays one LoginSettings object as a tree of nested
 * layouts and controls. initControlContainer sets a single-column layout as the root container. It
 * nests a transparent layout and then a two-column layout inside it, and that layout holds a
 * settings chapter, a separator and a format chapter. The settings chapter binds the session
 * timeout and two URL properties. The format chapter shows length limits, allowed characters and
 * the lower-case flag through controls that refuse activation, and the whole box finishes in view
 * mode.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.LoginSettings;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.controls.period.CTimePeriod;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.link.url.CUrlBox;
import com.dradenor.suite.view.controls.text.link.url.CUrlBoxImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class LoginSettingsSubTab extends AbstractDomainObjectSubTab<LoginSettings> {

    public LoginSettingsSubTab() {
        super(new TranslatableLabel("subtab.loginSettings"));
    }

    @Override
    protected void initControlContainer() {
        // Setting this layout as the control container first makes it the root under which every
        // later control is nested. The raw casts let the untyped implementations be used as
        // generic layouts.
        CMSingleColumnLayout<CMControl> singleColumnLayout = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);
        CMTransparentLayout transparentLayout = new CTransparentLayoutImpl();
        singleColumnLayout.addControl(transparentLayout);
        CMDoubleColumnsLayout<CMControl> controlsContainer = (CMDoubleColumnsLayout) new CDoubleColumnsLayoutImpl();
        transparentLayout.addControl(controlsContainer);
        CMChapter<CMControl> settingsChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(settingsChapter);
        CTimePeriod sessionTimeout = new CTimePeriodImpl();
        sessionTimeout.setLabelKey("formPanel.loginSettings.sesaddsionTimeOut");
        // This PropertyModel reads and writes sessionTimeOut on the object that getObject()
        // returns while the container is being built.
        sessionTimeout.setModel(new PropertyModel(getObject(), "sessionTimeOut"));
        settingsChapter.addControl((CMControl) sessionTimeout);
        CUrlBox redirectOnExit = new CUrlBoxImpl();
        // The URL boxes are bound by property name through the domain-object binding instead of an
        // explicit model.
        redirectOnExit.bindToDomainObject("redirectOnExit");
        settingsChapter.addControl((CMControl) redirectOnExit);
        CUrlBox termsOfUsage = new CUrlBoxImpl();
        termsOfUsage.bindToDomainObject("termsOfUsage");
        settingsChapter.addControl((CMControl) termsOfUsage);
        controlsContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> formatChapter = (CMChapter) new CChapterImpl();
        controlsContainer.addControl(formatChapter);
        // The setState override ignores ACTIVE requests and returns the control unchanged.
        // READONLY and every other state still reach the superclass, so this field keeps the
        // read-only state set just below.
        CTextField<String> limits = new CTextFieldImpl<String>() {

            @Override
            public CControl<String> setState(ControlState state) {
                if (!state.equals(ControlState.ACTIVE)) {
                    return super.setState(state);
                }
                return this;
            }

        };
        limits.setState(CControl.ControlState.READONLY);
        // The value is computed on every read, so it follows the current object's minimum and
        // maximum lengths. For example, min 3 and max 20 give "3", the translated text of the
        // loginLength.to key, and "20", separated by spaces.
        limits.setModel(new Model<String>() {

            @Override
            public String getObject() {
                return LoginSettingsSubTab.this.getObject().getMinLength() + " " + WicketUtility.getInstance().getTranslation("formPanel.loginSettings.format.loginLength.to") + " " + LoginSettingsSubTab.this.getObject().getMaxLength();
            }
        });
        limits.setLabelKey("formPanel.loginSettings.length");
        formatChapter.addControl(limits);
        // This uses the same ACTIVE-ignoring override as the length field, so the
        // allowed-characters text cannot be switched to editable.
        CTextField<String> allowedCharacters = new CTextFieldImpl<String>() {

            @Override
            public CControl<String> setState(ControlState state) {
                if (!state.equals(ControlState.ACTIVE)) {
                    return super.setState(state);
                }
                return this;
            }

        };
        allowedCharacters.setState(CControl.ControlState.READONLY);
        allowedCharacters.setLabelKey("formPanel.loginSettings.allowedCharacters");
        // The anonymous model re-reads getAllowedCharacters from the sub-tab's current object each
        // time the control asks for its value.
        allowedCharacters.setModel(new Model<String>() {

            @Override
            public String getObject() {
                return LoginSettingsSubTab.this.getObject().getAllowedCharacters();
            }
        });
        formatChapter.addControl(allowedCharacters);
        CDropDown<Boolean> onlyLowerCharactersDropDown = new CDropDownImpl<Boolean>() {

            @Override
            public CControl<Boolean> setState(ControlState state) {
                if (!state.equals(ControlState.ACTIVE)) {
                    return super.setState(state);
                }
                return this;
            }

        };
        // Only TRUE and FALSE are offered, and they are rendered with the yes and no translation
        // keys. Disallowing a null selection keeps an empty choice out of the list.
        onlyLowerCharactersDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
        onlyLowerCharactersDropDown.setLabelKey("formPanel.loginSettings.onlyLowerCharacters");
        onlyLowerCharactersDropDown.setValueRenderer((IOptionRenderer) new BooleanOptionRenderer("formPanel.loginSettings.choice.yes", "formPanel.loginSettings.choice.no"));
        onlyLowerCharactersDropDown.setState(CControl.ControlState.READONLY);
        onlyLowerCharactersDropDown.setAllowedNullSelection(false);
        onlyLowerCharactersDropDown.setModel(new PropertyModel(getObject(), "onlyLowerCharacters"));
        formatChapter.addControl(onlyLowerCharactersDropDown);
        // The sub-tab opens in view mode once all controls have been added.
        setBoxMode(BoxMode.VIEW);
    }
}
