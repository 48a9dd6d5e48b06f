/*
 * Builds the account master-data sub tab. In the authorization chapter it adds a person selector
 * and a button that opens a person form panel. In the key data chapter it adds login, account
 * type, status and last-access controls. Each initialize method adds its own controls and then
 * calls the superclass version. The selector and the create button both depend on the account's
 * current person and on isPersonSingleSelectAllowed, so at most one of them is usable outside VIEW
 * mode. onAfterSave needs the login field that initializeKeyDataChapter created.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.AccountLoaderImpl;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CExternalPersonSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CInternalPersonSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CPersonSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel.PersonFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.controls.button.base.Button;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Required;

public class AccountMasterDataSubTab<A extends Account> extends AccountDefaultPreferencesSubTab<A> {
    private String personFormPanelName;
    /**
     * Assigned only in initializeKeyDataChapter, and onAfterSave dereferences it, so that chapter
     * must be built before any save callback runs.
     */
    private CTextField<String> loginTextField;

    /**
     * Read each time the selector state or button visibility is evaluated, not copied at init, so
     * changing it later affects the next evaluation.
     */
    private boolean isPersonSingleSelectAllowed = true;//containers or customized tabs can disable personsingleselectioncontrol

    // *************************************************************************
    // Methods
    // *************************************************************************

    @Override
    public void onAfterSave() {
        // Once the account is saved, a login field in any state other than INACTIVE is switched to
        // read-only; an inactive field keeps its state.
        if (!loginTextField.getState().equals(CControl.ControlState.INACTIVE)) {
            loginTextField.setState(CControl.ControlState.READONLY);
        }
    }

    // *************************************************************************
    // Implementation
    // *************************************************************************

    @Override
    protected boolean isDefaultAccountPreferencesSubTab() {
        return false;
    }

    // *************************************************************************
    // Authorization
    // *************************************************************************

    @Override
    protected void initializeAuthorizationChapter(CMChapter<CMControl> authorizationChapter) {
        CPersonSingleSelectImpl personSingleSelect;

        // Internal accounts get the internal person selector; every other account gets the
        // external one.
        if (getObject().isInternal()) {
            personSingleSelect = new CInternalPersonSingleSelectImpl<>();
        } else {
            personSingleSelect = new CExternalPersonSingleSelectImpl<>();
        }
        personSingleSelect.setModel(new PropertyModel(getObject(), "person"));
        personSingleSelect.setLabelKey("formPanel.account.person");
        // Limits the selectable persons to those whose account property is null; both criteria
        // paths add the same restriction.
        personSingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                return AdvancedRestrictions.isNull("account");
            }

            public void applyRestriction(INewCriteriaBuilder mcb) {
                mcb.add(AdvancedRestrictions.isNull("account"));
            }
        });
        personSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                // Outside VIEW mode the selector is read-only once a person is set or selection is
                // disabled; in VIEW mode, or with no person and selection allowed, the default
                // mapping decides.
                if (!boxMode.equals(BoxMode.VIEW)
                        && (getObject().getPerson() != null || !isPersonSingleSelectAllowed)) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(boxMode);
            }
        });
        // Empty command: a value change here triggers nothing extra.
        personSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {

            }
        });
        authorizationChapter.addControl(personSingleSelect);
        CButton createPersonButton = new CButtonImpl();
        createPersonButton.setObjectToModel(new Button("formPanel.account.createPersonButton", new ICommand() {
            @Override
            public void execute() {
                final PersonFormPanel personFormPanel;

                // For a persisted account, the new person is linked to a freshly loaded copy of
                // the account. onAfterInit is then re-run on the panel and on each of its
                // domain-object sub tabs so they reflect that link. A new account has no id to
                // load, so its panel opens without a linked account.
                if (!getObject().isNew()) {
                    // an already persisted account is linked to the new person
                    personFormPanel = (PersonFormPanel)getFormPanel().getProcessorFactory()
                            .createInitProcessor(getFormPanel().getMainFrame()).process(personFormPanelName);
                    ((Person) personFormPanel.getObject()).setAccount(
                            new AccountLoaderImpl(getObject().getClass()).load(getObject().getId()));
                    personFormPanel.onAfterInit();

                    for (IMSubTab subTab : personFormPanel.getSubTabContainer().getSubTabs()) {
                        // labels should be refreshed - reload?
                        if (subTab instanceof AbstractDomainObjectSubTab) {
                            ((AbstractDomainObjectSubTab)subTab).onAfterInit();
                        }
                    }
                } else {
                    personFormPanel = (PersonFormPanel)getFormPanel().getProcessorFactory()
                            .createInitProcessor(getFormPanel().getMainFrame()).process(personFormPanelName);
                }

                // On close, the person is assigned only if it was saved (not new). The control
                // container is then marked changed so the account form registers the edit; closing
                // an unsaved person leaves the account unchanged.
                personFormPanel.setCloseCommand(new ICommand() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void execute() {
                        if (!personFormPanel.getObject().isNew()) {
                            getObject().setPerson((Person) personFormPanel.getObject());
                            getControlContainer().setModelChanged(true);
                        }
                    }
                });

            }
        }, false) {
            @Override
            public boolean isVisible() {
                // Stays true when the account is neither external nor internal, so no permission
                // check is done then.
                boolean createPersonPermission = true;
                try {
                    if (getObject().isExternal()) {
                        // Person classes are resolved by name at runtime; if one is absent,
                        // ClassNotFoundException becomes an InfrastructureException with a
                        // non-translated label.
                        createPersonPermission = getPermissionService().isAuthorizedFor(CurrentUser.get(),
                                PermissionLevel.CREATE,
                                Class.forName("com.dradenor.suite.modules.persons.domain.ExternalPerson"));
                    } else if (getObject().isInternal()) {
                        createPersonPermission = getPermissionService().isAuthorizedFor(CurrentUser.get(),
                                PermissionLevel.CREATE,
                                Class.forName("com.dradenor.suite.modules.persons.domain.InternalPerson"));
                    }
                } catch (ClassNotFoundException e) {
                    throw new InfrastructureException(new TranslatableLabel("Person module not loaded", false));
                }
                // Visible only when not in VIEW mode, no person is set, the user may create that
                // person type and selection is allowed. This is the same case in which the
                // selector stays editable.
                if (!getBoxMode().equals(BoxMode.VIEW) && getObject().getPerson() == null && createPersonPermission
                        && isPersonSingleSelectAllowed) {
                    return true;
                }
                return false;
            }
        });
        authorizationChapter.addControl(createPersonButton);
        // The superclass chapter setup runs after this method's controls have been added.
        super.initializeAuthorizationChapter(authorizationChapter);
    }

    // *************************************************************************
    // Create/Edit key data section
    // *************************************************************************

    @Override
    protected void initializeKeyDataChapter(CMChapter<CMControl> idChapter) {
        loginTextField = new CTextFieldImpl<>();
        loginTextField.bindToDomainObject("login");
        idChapter.addControl(loginTextField);
        // Login must be filled in before the form can be validated.
        loginTextField.setRequired(true);

        CDropDown<Boolean> accountDropDown;
        // Ignores any request to become ACTIVE and returns itself; every other state is passed on,
        // so the account type can never be made editable.
        accountDropDown = new CDropDownImpl<Boolean>() {
            @Override
            public CControl<Boolean> setState(CControl.ControlState controlState) {
                if (!controlState.equals(CControl.ControlState.ACTIVE)) {
                    return super.setState(controlState);
                }
                return this;
            }
        };
        // Checked only when assertions are enabled; otherwise execution continues without it.
        assert getSubTabContainer().getFormPanel() != null;
        accountDropDown.setAvailableValues(Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.FALSE }));

        accountDropDown.setValueRenderer(
                new BooleanOptionRenderer("internal.account.frontend"
                        , "external.account.frontend"));
        // The model holds the isInternal value read at init, so a later change on the account is
        // not shown until the tab is rebuilt.
        accountDropDown.setModel(new Model<>(getObject().isInternal()));
        accountDropDown.setLabelKey("formPanel.internalAccount.accountType");
        accountDropDown.setState(CControl.ControlState.READONLY);
        accountDropDown
                .setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "deleteFlag"));
        /* property for validation */
        idChapter.addControl(accountDropDown);

        final CDropDown<String> accountStatusDropDown = new CDropDownImpl<>();
        accountStatusDropDown.setLabelKey("formPanel.account.status");
        accountStatusDropDown.setAvailableValues(
                Arrays.asList("formPanel.account.status.active", "formPanel.account.status.inactive"));
        // getObject derives the value from deleteFlag on every read, so the value stored by
        // super.setObject is never returned. setObject maps "inactive" to deleteFlag true and
        // "active" to false; any other string leaves the flag untouched.
        accountStatusDropDown.setModel(new Model<String>() {
            @Override
            public String getObject() {
                return AccountMasterDataSubTab.this.getObject().isDeleteFlag() ? "formPanel.account.status.inactive"
                        : "formPanel.account.status.active";
            }

            @Override
            public void setObject(String object) {
                super.setObject(object);
                if ("formPanel.account.status.inactive".equals(object)) {
                    AccountMasterDataSubTab.this.getObject().setDeleteFlag(true);
                } else if ("formPanel.account.status.active".equals(object)) {
                    AccountMasterDataSubTab.this.getObject().setDeleteFlag(false);
                }
            }
        });
        // No empty option, so the status is always one of the two keys.
        accountStatusDropDown.setAllowedNullSelection(false);
        accountStatusDropDown
                .setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "deleteFlag"));
        // The values are translation keys, so the renderer localizes them before display.
        accountStatusDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(true);
        idChapter.addControl(accountStatusDropDown);

        final CTextField<Date> lastSystemAccessTextField;
        // Same override as the account type drop-down: ACTIVE requests are ignored, so the field
        // stays non-editable.
        lastSystemAccessTextField = new CTextFieldImpl<Date>() {
            @Override
            public CControl<Date> setState(CControl.ControlState controlState) {
                if (!controlState.equals(CControl.ControlState.ACTIVE)) {
                    return super.setState(controlState);
                }
                return this;
            }
        };
        lastSystemAccessTextField.setState(CControl.ControlState.READONLY);
        // The date is captured once at init; a later change to the account's last access is not
        // shown until the tab is rebuilt.
        final Date lastAccessDate = (getObject().getLastSystemAccessDate() != null)
                ? getObject().getLastSystemAccessDate() : null;
        lastSystemAccessTextField.setModel(new Model() {
            @Override
            public Serializable getObject() {
                // No recorded access renders as an empty string rather than null.
                if (lastAccessDate == null) {
                    return "";
                } else {
                    // The pattern is the user's date mask plus two spaces and HH:mm, so a mask
                    // dd.MM.yyyy gives dd.MM.yyyy  HH:mm. The formatter is rebuilt on every read
                    // and uses the time zone from the user's preferences.
                    String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + "  HH:mm";
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                    sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
                    return sdf.format(lastAccessDate);
                }
            }
        });
        lastSystemAccessTextField.setRelatedObjectHolder(
                new SimpleRelatedObjectHolder<>(getObject(), "lastSystemAccessDate"));
        lastSystemAccessTextField.setLabelKey("formPanel.account.lastSystemAccess");
        idChapter.addControl(lastSystemAccessTextField);

        super.initializeKeyDataChapter(idChapter);
    }

    @Required
    public void setPersonFormPanelName(String personFormPanelName) {
        this.personFormPanelName = personFormPanelName;
    }

    /**
     * Containers or customized tabs call this to hide the create button and lock the selector;
     * since the flag is read lazily, calling it after init also takes effect.
     */
    public void setPersonSingleSelectAllowed(boolean isPersonSingleSelectAllowed) {
        this.isPersonSingleSelectAllowed = isPersonSingleSelectAllowed;
    }
}
