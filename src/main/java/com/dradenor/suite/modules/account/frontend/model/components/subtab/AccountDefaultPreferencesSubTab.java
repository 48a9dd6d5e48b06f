/*
 * Builds an account sub tab: a two-column form with a chapter for the account's groups and a
 * chapter for authorization settings whose controls depend on how the account signs in. There is
 * one strategy for each authorization kind: password, LDAP or SSO. A strategy's constructor
 * replaces the account's authorization details with an object of the matching class and records
 * the kind in authorizationDetailsType. Its initControls clears the authorization chapter and
 * refills it. The kind dropdown writes that same field, so picking a value builds a fresh strategy
 * and rebuilds the chapter, and before saving the strategy for the selected kind checks the
 * details.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AuthorizationDetailsType;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.LDAPAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.SSOAuthorizationDetails;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.group.CExternalAccountGroupMultiSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.group.CInternalAccountGroupMultiSelectImpl;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.ILoginSettingsServiceUtil;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.password.CPasswordTextField;
import com.dradenor.suite.view.controls.text.password.CPasswordTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Generic over the account type so the injected AccountService matches it; getObject() returns the
 * edited account, and every strategy reads and replaces its authorization details directly.
 */
public class AccountDefaultPreferencesSubTab< A extends Account> extends AbstractDomainObjectSubTab<A> {

    /**
     * Contract for the three strategies; Serializable because the current instance is held in the
     * subtab's authenticationStrategy field.
     */
    private interface IAuthenticationStrategy extends Serializable {

        /**
         * Throws when the current details must not be saved; called from onBeforeSave.
         */
        void verifyAuthorizationDetails();

        /**
         * Rebuilds the authorization chapter for this kind.
         */
        void initControls();
    }

    /**
     * Shared base: no verification by default, and a chapter reset before subclasses add their own
     * controls. Being a non-static inner class, each strategy reads and writes the enclosing
     * subtab's fields.
     */
    private abstract class AuthenticationStrategy implements IAuthenticationStrategy {

        @Override
        public void verifyAuthorizationDetails() {
        }

        @Override
        public void initControls() {
            // Clearing first keeps controls of a previously chosen kind from staying on screen;
            // initializeAuthorizationChapter then re-adds the reused kind dropdown as the
            // chapter's first control, ahead of what the subclass adds.
            authorizationChapter.removeAllControls();
            initializeAuthorizationChapter(authorizationChapter);
        }
    }

    /**
     * LDAP strategy: ensures LDAPAuthorizationDetails and, outside the default-preferences tab,
     * shows a required LDAP id field.
     */
    private class LDAPAuthenticationStrategy extends AuthenticationStrategy {

        public LDAPAuthenticationStrategy() {
            super();

            // Constructing the strategy has side effects: password or SSO details are replaced by
            // an empty LDAP object, and unlike the password and SSO paths no term-of-usage choice
            // is carried over.
            if (!DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                               LDAPAuthorizationDetails.class)) {
                getObject().setAuthorizationDetails(new LDAPAuthorizationDetails());
            }

            // Setting the kind here keeps the dropdown's field in step when the strategy was
            // picked from the details class rather than from the dropdown.
            authorizationDetailsType = AuthorizationDetailsType.LDAP;
        }

        @Override
        public void initControls() {
            super.initControls();

            // isDefaultAccountPreferencesSubTab returns true in this class, so the id field
            // appears only where a subclass overrides it to return false.
            if (!isDefaultAccountPreferencesSubTab()) {
                ldapIdTextField = new CTextFieldImpl();
                // Bound through the account rather than the details object, so the property path
                // is resolved against whichever details object the account holds when the model is
                // read.
                ldapIdTextField.setModel(new PropertyModel<String>(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                   "authorizationDetails.ldapId"));
                ldapIdTextField.setLabelKey("formPanel.internalAccount.authorization.ldapId");
                ldapIdTextField.setRequired(true);
                authorizationChapter.addControl(ldapIdTextField);
            }
        }
    }

    /**
     * SSO strategy: ensures SSOAuthorizationDetails and shows only the term-of-usage dropdown.
     */
    private class SSOAuthenticationStrategy extends AuthenticationStrategy {

        public SSOAuthenticationStrategy() {
            super();

            // Switching from another kind creates a fresh SSO details object seeded with
            // oldNeedsToAcceptTermOfUsage; for example, password details with "no" selected, then
            // switching to SSO, gives new SSO details already set to false.
            if (!DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                               SSOAuthorizationDetails.class)) {
                SSOAuthorizationDetails ssoAuthorizationDetails = new SSOAuthorizationDetails();
                ssoAuthorizationDetails.setNeedsToAcceptTermOfUsage(oldNeedsToAcceptTermOfUsage);
                getObject().setAuthorizationDetails(ssoAuthorizationDetails);
            }

            authorizationDetailsType = AuthorizationDetailsType.SSO;
        }

        @Override
        public void initControls() {
            super.initControls();

            // Created anew on every rebuild and bound to the details object present at this
            // moment; each kind change rebuilds the chapter, so the binding follows the replaced
            // details.
            needsToAcceptTermOfUsageDropDown = new CDropDownImpl<Boolean>();
            needsToAcceptTermOfUsageDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE,
                                                                              Boolean.FALSE));
            needsToAcceptTermOfUsageDropDown.setLabelKey("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage");
            needsToAcceptTermOfUsageDropDown.setValueRenderer(new BooleanOptionRenderer(
                    "formPanel.account.choice.yes",
                    "formPanel.account.choice.no"));
            // Null selection is disallowed, so the value stays true or false.
            needsToAcceptTermOfUsageDropDown.setAllowedNullSelection(false);
            needsToAcceptTermOfUsageDropDown.setModel(new PropertyModel<>(getObject().getAuthorizationDetails(),
                                                                          "needsToAcceptTermOfUsage"));
            needsToAcceptTermOfUsageDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            // Each change copies the new value into oldNeedsToAcceptTermOfUsage, reading it from
            // whichever details class matches the current kind, so a later switch between SSO and
            // password keeps the choice.
            needsToAcceptTermOfUsageDropDown.setOnValueChangedCommand(new ICommand() {

                @Override
                public void execute() {
                    if (authorizationDetailsType == AuthorizationDetailsType.PASSWORD) {
                        oldNeedsToAcceptTermOfUsage = ((PasswordAuthorizationDetails) getObject().getAuthorizationDetails())
                                .isNeedsToAcceptTermOfUsage();
                    } else if (authorizationDetailsType == AuthorizationDetailsType.SSO) {
                        oldNeedsToAcceptTermOfUsage = ((SSOAuthorizationDetails) getObject().getAuthorizationDetails())
                                .isNeedsToAcceptTermOfUsage();
                    }
                }
            });
            needsToAcceptTermOfUsageDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                                  "lastSystemAccessDate"));

            authorizationChapter.addControl(needsToAcceptTermOfUsageDropDown);
        }
    }

    /**
     * Password strategy: ensures PasswordAuthorizationDetails, seeds the confirmation once, shows
     * the password fields and password rules, and compares password with confirmation before
     * saving.
     */
    private class PasswordAuthenticationStrategy extends AuthenticationStrategy {

        /**
         * Displays a stub instead of the stored password; a value is written back only
         * when the user entered something else, and is then marked as not encoded.
         */
        private class PasswordPropertyModel extends PropertyModel<String> {

            public static final String DEFAULT_PASSWORD_STUB = "DEFAULT_PASSWORD_STUB";

            private PasswordPropertyModel(Object modelObject,
                                          String expression) {
                super(modelObject,
                      expression);
            }

            @Override
            public String getObject() {
                // The real value is never read, so every render shows the stub and an untouched
                // field submits the stub back.
                return DEFAULT_PASSWORD_STUB;
            }

            @Override
            public void setObject(String object) {
                if (!DEFAULT_PASSWORD_STUB.equals(object)) {
                    super.setObject(object);
                    // The same model class serves two targets. For the password field the target
                    // is the details object, whose encoded flag is cleared; for the confirmation
                    // field it is the subtab itself, whose confirmPasswordEncoded flag is cleared.
                    // verifyAuthorizationDetails uses these flags to tell which side still holds
                    // the stored encoded value.
                    if (getTarget() instanceof PasswordAuthorizationDetails) {
                        ((PasswordAuthorizationDetails) getTarget()).setEncoded(false);
                    } else if (getTarget() instanceof AccountDefaultPreferencesSubTab<?>) {
                        ((AccountDefaultPreferencesSubTab<?>) getTarget()).setConfirmPasswordEncoded(false);

                    }
                }
            }
        }

        @Override
        public void verifyAuthorizationDetails() {
            // The cast holds because this strategy's constructor has already replaced any details
            // that were not password details.
            PasswordAuthorizationDetails localPasswordAuthorizationDetails = (PasswordAuthorizationDetails) getObject().getAuthorizationDetails();

            boolean pwdEncoded = localPasswordAuthorizationDetails.isEncoded();

            // A null password or confirmation is treated as an empty string, so two empty sides
            // compare as equal.
            String resPassword = (localPasswordAuthorizationDetails.getPassword() != null)
                    ? localPasswordAuthorizationDetails.getPassword()
                    : "";
            String resConfirmPassword = (confirmPassword != null) ? confirmPassword : "";
            // Non-null when at least one side was typed in: the confirmation if it is not encoded,
            // else the password if that is not encoded. When both still hold the stored encoded
            // value it is null and the policy check below is skipped.
            String pwdToVerify = (!confirmPasswordEncoded)
                    ? resConfirmPassword
                    : (!pwdEncoded) ? resPassword : null;

            // bring both values to the same encoding before comparing them
            if (confirmPasswordEncoded ^ pwdEncoded) {
                // Only the plain side is encoded, using the account. Example: stored password
                // encoded, user typed only "abc" into the confirmation; confirmPasswordEncoded is
                // false and pwdEncoded true, so "abc" is encoded and compared with the stored
                // encoded password.
                if (confirmPasswordEncoded) {
                    resPassword = accountService.encodePassword(getObject(),
                                                                resPassword);
                } else {
                    resConfirmPassword = accountService.encodePassword(getObject(),
                                                                       resConfirmPassword);
                }
            }

            // If both sides were typed, both flags are false and plain texts are compared. If
            // neither was typed, the confirmation was seeded from the stored value and flag, so
            // the two match.
            if (!resPassword.equals(resConfirmPassword)) {
                throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordsDontMatch"));
            }

            // pwdToVerify only decides whether the policy check runs; the check itself is given
            // the password held by the details object.
            if (pwdToVerify != null) {
                passwordPolicyService.verify(getObject().getLogin(),
                                             localPasswordAuthorizationDetails.getPassword());
            }

            // Login settings are checked for every password account on save, whether or not the
            // password changed.
            loginSettingsServiceUtil.verify(getObject().getLogin());
        }

        public PasswordAuthenticationStrategy() {
            super();

            // An account without details gets empty password details, which the instance check
            // below then keeps.
            if (getObject().getAuthorizationDetails() == null) {
                getObject().setAuthorizationDetails(new PasswordAuthorizationDetails());
            }

            // Replacing LDAP or SSO details carries oldNeedsToAcceptTermOfUsage into the new
            // password details.
            if (!DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                               PasswordAuthorizationDetails.class)) {
                PasswordAuthorizationDetails passwordAuthorizationDetails = new PasswordAuthorizationDetails();
                passwordAuthorizationDetails.setNeedsToAcceptTermOfUsage(oldNeedsToAcceptTermOfUsage);
                getObject().setAuthorizationDetails(passwordAuthorizationDetails);
            }

            // Seeds the confirmation from the stored password and its encoded flag, so an
            // untouched confirmation matches at save. The initialized flag keeps later
            // constructions, such as on each kind switch or in onBeforeSave, from overwriting what
            // the user typed.
            if ((confirmPassword == null) && !confirmPasswordInitialized) {
                PasswordAuthorizationDetails pwdAuthDetails = DomainObjectUtil.unwrapAndCast(getObject().getAuthorizationDetails(),
                                                                                             PasswordAuthorizationDetails.class);
                confirmPassword = pwdAuthDetails.getPassword();
                confirmPasswordEncoded = pwdAuthDetails.isEncoded();
                confirmPasswordInitialized = true;
            }

            authorizationDetailsType = AuthorizationDetailsType.PASSWORD;
        }

        @Override
        public void initControls() {
            super.initControls();

            // Password and confirmation fields exist only outside the default-preferences tab, and
            // both are required.
            if (!isDefaultAccountPreferencesSubTab()) {
                passwordTextField = new CPasswordTextFieldImpl();
                // The password field writes into the current details object; the confirmation
                // field below writes into this subtab's confirmPassword property through the same
                // stub model.
                passwordTextField.setModel(new PasswordPropertyModel(AccountDefaultPreferencesSubTab.this.getObject().getAuthorizationDetails(),
                                                                     "password"));
                passwordTextField.setLabelKey("formPanel.internalAccount.authorization.Password");
                passwordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                       "authorizationDetails"));

                passwordTextField.setRequired(true);
                authorizationChapter.addControl(passwordTextField);
                confirmPasswordTextField = new CPasswordTextFieldImpl();
                confirmPasswordTextField.setModel(new PasswordPropertyModel(AccountDefaultPreferencesSubTab.this,
                                                                            "confirmPassword"));
                confirmPasswordTextField.setLabelKey("formPanel.internalAccount.authorization.confirmPassword");
                confirmPasswordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                              "authorizationDetails"));
                confirmPasswordTextField.setRequired(true);
                authorizationChapter.addControl(confirmPasswordTextField);
            }

            passwordNeverExpiresCheckBox = new CCheckBoxImpl();
            // Bound directly to the current details object; a rebuild after a kind change rebinds
            // it.
            passwordNeverExpiresCheckBox.setModel(new PropertyModel<Boolean>(AccountDefaultPreferencesSubTab.this.getObject().getAuthorizationDetails(),
                                                                             "passwordNeverExpires"));
            passwordNeverExpiresCheckBox.setLabelKey("formPanel.internalAccount.authorization.passwordNeverExpires");
            passwordNeverExpiresCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            passwordNeverExpiresCheckBox.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                              "authorizationDetails"));
            // Keeps the checkbox read-only in edit mode while cannot-change-password is true, so a
            // state evaluation after a mode change does not unlock what initDropDownFields locked.
            // The evaluator reads cannotChangePasswordDropDown only when it runs, after that field
            // is assigned below.
            passwordNeverExpiresCheckBox.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && cannotChangePasswordDropDown.getObjectFromModel()) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            });
            authorizationChapter.addControl(passwordNeverExpiresCheckBox);

            mustChangePasswordDropDown = new CDropDownImpl<Boolean>();
            mustChangePasswordDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE,
                                                                        Boolean.FALSE));
            mustChangePasswordDropDown.setLabelKey("formPanel.internalAccount.authorization.mustChangePassword");
            mustChangePasswordDropDown.setValueRenderer(new BooleanOptionRenderer(
                    "formPanel.account.choice.yes",
                    "formPanel.account.choice.no"));
            mustChangePasswordDropDown.setAllowedNullSelection(false);
            mustChangePasswordDropDown.setModel(new PropertyModel<>(AccountDefaultPreferencesSubTab.this.getObject().getAuthorizationDetails(),
                                                                    "mustChangePassword"));
            mustChangePasswordDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                            "authorizationDetails"));
            // Same read-only rule as for the never-expires checkbox.
            mustChangePasswordDropDown.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (mode.equals(BoxMode.EDIT) && cannotChangePasswordDropDown.getObjectFromModel()) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            });
            authorizationChapter.addControl(mustChangePasswordDropDown);

            // Built after the two controls it governs, since its command and the call below change
            // their values and states.
            cannotChangePasswordDropDown = new CDropDownImpl<Boolean>();
            cannotChangePasswordDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE,
                                                                          Boolean.FALSE));
            cannotChangePasswordDropDown.setLabelKey("formPanel.internalAccount.authorization.cannotChangePassword");
            cannotChangePasswordDropDown.setValueRenderer(new BooleanOptionRenderer(
                    "formPanel.account.choice.yes",
                    "formPanel.account.choice.no"));
            cannotChangePasswordDropDown.setAllowedNullSelection(false);
            cannotChangePasswordDropDown.setModel(new PropertyModel<>(getObject().getAuthorizationDetails(),
                                                                      "cannotChangePassword"));
            cannotChangePasswordDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                              "lastSystemAccessDate"));
            // Each change reapplies the lock at once, because the processing moment is set to
            // IMMEDIATELY.
            cannotChangePasswordDropDown.setOnValueChangedCommand(new ICommand() {

                @Override
                public void execute() {
                    initDropDownFields();
                }
            });
            cannotChangePasswordDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            authorizationChapter.addControl(cannotChangePasswordDropDown);
            // Applies the lock for the loaded value; for example, an account stored with
            // cannot-change true opens with never-expires and must-change both forced to false and
            // read-only.
            initDropDownFields();

            // Same term-of-usage dropdown as in the SSO strategy; its command keeps
            // oldNeedsToAcceptTermOfUsage current for later kind switches.
            needsToAcceptTermOfUsageDropDown = new CDropDownImpl<Boolean>();
            needsToAcceptTermOfUsageDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE,
                                                                              Boolean.FALSE));
            needsToAcceptTermOfUsageDropDown.setLabelKey("formPanel.internalAccount.authorization.needsToAcceptTermOfUsage");
            needsToAcceptTermOfUsageDropDown.setValueRenderer(new BooleanOptionRenderer(
                    "formPanel.account.choice.yes",
                    "formPanel.account.choice.no"));
            needsToAcceptTermOfUsageDropDown.setAllowedNullSelection(false);
            needsToAcceptTermOfUsageDropDown.setModel(new PropertyModel<>(getObject().getAuthorizationDetails(),
                                                                          "needsToAcceptTermOfUsage"));
            needsToAcceptTermOfUsageDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            needsToAcceptTermOfUsageDropDown.setOnValueChangedCommand(new ICommand() {

                @Override
                public void execute() {
                    if (authorizationDetailsType == AuthorizationDetailsType.PASSWORD) {
                        oldNeedsToAcceptTermOfUsage = ((PasswordAuthorizationDetails) getObject().getAuthorizationDetails())
                                .isNeedsToAcceptTermOfUsage();
                    } else if (authorizationDetailsType == AuthorizationDetailsType.SSO) {
                        oldNeedsToAcceptTermOfUsage = ((SSOAuthorizationDetails) getObject().getAuthorizationDetails())
                                .isNeedsToAcceptTermOfUsage();
                    }
                }
            });
            needsToAcceptTermOfUsageDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(AccountDefaultPreferencesSubTab.this.getObject(),
                                                                                                  "lastSystemAccessDate"));
            authorizationChapter.addControl(needsToAcceptTermOfUsageDropDown);
        }

        /**
         * When password changes are forbidden, both the expiry exemption and the forced change are
         * written as false and locked; otherwise both are unlocked and keep their values.
         */
        private void initDropDownFields() {
            if (cannotChangePasswordDropDown.getObjectFromModel()) {
                passwordNeverExpiresCheckBox.setObjectToModel(false);
                passwordNeverExpiresCheckBox.setState(CControl.ControlState.READONLY);
                mustChangePasswordDropDown.setObjectToModel(false);
                mustChangePasswordDropDown.setState(CControl.ControlState.READONLY);
            } else {
                passwordNeverExpiresCheckBox.setState(CControl.ControlState.ACTIVE);
                mustChangePasswordDropDown.setState(CControl.ControlState.ACTIVE);
            }
        }

    }

    /**
     * Used here only to encode one side of the password comparison.
     */
    @Autowired
    private AccountService<A> accountService;

    /**
     * Selected kind, written by the kind dropdown through its property name; starts as PASSWORD
     * and is overwritten by every strategy constructor.
     */
    private AuthorizationDetailsType authorizationDetailsType = AuthorizationDetailsType.PASSWORD;
    private CPasswordTextField passwordTextField;

    private CPasswordTextField confirmPasswordTextField;

    private CCheckBox passwordNeverExpiresCheckBox;
    private CDropDown<Boolean> mustChangePasswordDropDown;
    private CDropDown<Boolean> cannotChangePasswordDropDown;
    private CDropDown<Boolean> needsToAcceptTermOfUsageDropDown;
    private CMChapter<CMControl> idChapter;
    private CMChapter<CMControl> authorizationChapter;
    private CTextField<String> ldapIdTextField;

    /**
     * Confirmation value, written by the confirmation field through the property name
     * "confirmPassword"; confirmPasswordEncoded says whether it still holds the stored encoded
     * value, and confirmPasswordInitialized guards the one-time seeding.
     */
    protected String confirmPassword;
    protected boolean confirmPasswordEncoded = false;
    protected boolean confirmPasswordInitialized = false;
    @Autowired
    private PasswordPolicyService passwordPolicyService;
    @Autowired
    @Qualifier("loginSettingsServiceUtil")
    private ILoginSettingsServiceUtil loginSettingsServiceUtil;

    /**
     * Last term-of-usage choice, copied into new password or SSO details on a kind change; stays
     * true unless onOpen or a dropdown change sets it.
     */
    private boolean oldNeedsToAcceptTermOfUsage = true;
    /**
     * Most recently created strategy; each selection method below reassigns it.
     */
    private IAuthenticationStrategy authenticationStrategy;

    /**
     * Kept across chapter rebuilds so that each reset reuses one dropdown instead of creating
     * another.
     */
    private CDropDown<AuthorizationDetailsType> authorizationTypeCDropDown;

    public AccountDefaultPreferencesSubTab() {
        super(new TranslatableLabel("subtab.account.masterdata"));
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
    }

    /**
     * After loading, seeds oldNeedsToAcceptTermOfUsage from the password or SSO details; LDAP or
     * missing details leave the current value.
     */
    @Override
    public void onOpen(Long id) {
        super.onOpen(id);

        if (DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                          PasswordAuthorizationDetails.class)) {
            oldNeedsToAcceptTermOfUsage = ((PasswordAuthorizationDetails) getObject().getAuthorizationDetails()).isNeedsToAcceptTermOfUsage();
        } else if (DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                                 SSOAuthorizationDetails.class)) {
            oldNeedsToAcceptTermOfUsage = ((SSOAuthorizationDetails) getObject().getAuthorizationDetails()).isNeedsToAcceptTermOfUsage();
        }
    }

    /**
     * Verification runs only when the editing box is an AccountMasterDataSubTab, and before the
     * base steps, so a PasswordPolicyException stops the save before super runs. Building the
     * strategy here can also replace details that do not match the selected kind.
     */
    @Override
    public void onBeforeSave() {
        if (getFormPanel().getEditingBox() instanceof AccountMasterDataSubTab) {
            preinitializeAuthenticationStrategyByType().verifyAuthorizationDetails();
        }
        super.onBeforeSave();
    }

    @Override
    protected void initControlContainer() {
        // Picks the kind from the details class, which sets authorizationDetailsType before the
        // kind dropdown is built; the returned strategy is not used further.
        preinitializeAuthenticationStrategy();
        final CMAutoControlsContainer<CMControl> controlsContainer = createControlsContainer();
        setControlContainer(controlsContainer);

        addKeyDataChapter(controlsContainer);
        addChapterSeparator(controlsContainer);

        addAuthorizationChapter(controlsContainer);

        // The default-preferences tab is shown read-only.
        if (isDefaultAccountPreferencesSubTab()) {
            setBoxMode(BoxMode.VIEW);
        }

        // Builds a second strategy from the kind; its initControls clears the chapter just filled
        // and adds the kind-specific controls.
        initializeAuthorizationChapterControls();

    }

    /**
     * Overridable; a two-column layout by default.
     */
    protected CMAutoControlsContainer<CMControl> createControlsContainer() {
        return new CDoubleColumnsLayoutImpl();
    }

    protected void addKeyDataChapter(final CMAutoControlsContainer<CMControl> controlsContainer) {
        idChapter = createKeyDataChapter();
        idChapter.setLabelKey("formPanel.internalAccount.chapterTitle");

        controlsContainer.addControl(idChapter);

        initializeKeyDataChapter(idChapter);
    }

    /**
     * Overridable factory for the groups chapter.
     */
    protected CMChapter<CMControl> createKeyDataChapter() {
        return new CChapterImpl();
    }

    protected void addChapterSeparator(final CMAutoControlsContainer<CMControl> controlsContainer) {
        controlsContainer.addControl(new CSeparatorImpl());
    }

    /**
     * The field must be assigned before any strategy's initControls runs, because all of them
     * clear and fill this chapter.
     */
    protected void addAuthorizationChapter(final CMAutoControlsContainer<CMControl> controlsContainer) {
        authorizationChapter = new CChapterImpl();
        authorizationChapter.setLabelKey("formPanel.internalAccount.authorization.chapterTitle");

        controlsContainer.addControl(authorizationChapter);

        initializeAuthorizationChapter(authorizationChapter);
    }

    protected void initializeAuthorizationChapterControls() {
        preinitializeAuthenticationStrategyByType().initControls();
    }

    /**
     * The parameter shadows the field; every caller passes the field itself.
     */
    protected void initializeAuthorizationChapter(final CMChapter<CMControl> authorizationChapter) {

        // Reuses the existing dropdown on rebuilds, reapplying its settings and adding it again to
        // the cleared chapter.
        authorizationTypeCDropDown = (authorizationTypeCDropDown == null) ? new CDropDownImpl<AuthorizationDetailsType>()
                : authorizationTypeCDropDown;
        authorizationTypeCDropDown.setAvailableValues(Arrays.asList(AuthorizationDetailsType.LDAP,
                                                                    AuthorizationDetailsType.PASSWORD,
                                                                    AuthorizationDetailsType.SSO));
        // Bound to this subtab's authorizationDetailsType by name; the change command builds its
        // strategy from that same field.
        authorizationTypeCDropDown.setModel(new PropertyModel<>(this,
                                                                "authorizationDetailsType"));
        authorizationTypeCDropDown.setLabelKey("formPanel.internalAccount.authorization.authorizedBy");
        authorizationTypeCDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                preinitializeAuthenticationStrategyByType().initControls();
            }
        });

        // Enum values are displayed without localization.
        authorizationTypeCDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        authorizationTypeCDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        authorizationTypeCDropDown.setAllowedNullSelection(false);
        authorizationTypeCDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(),
                                                                                        "deleteFlag"));
        authorizationChapter.addControl(authorizationTypeCDropDown);
    }

    /**
     * Internal accounts get a multi-select over InternalAccountGroup, all others over
     * ExternalAccountGroup. Both grids show name and description with captions under the same
     * prefix, are filled from the account's groups, and bind the selection to the "groups"
     * property.
     */
    @SuppressWarnings("unchecked")
    protected void initializeKeyDataChapter(final CMChapter<CMControl> idChapter) {
        if (getObject().isInternal()) {
            final PermittableDomainObjectCollectionGrid<InternalAccountGroup> internalAccountGroups
                    = new PermittableDomainObjectCollectionGrid<>(new String[]{"name",
                                                                               "description"},
                                                                  new PrefixCaptionMapper(
                                                                          "simpleTableColumn.account.accountGroup."),
                                                                  InternalAccountGroup.class);
            internalAccountGroups.setObjectCollection(getObject().
                    getGroups());
            final CEntityMultiSelect<InternalAccountGroup> accountGroupMultiSelect = new CInternalAccountGroupMultiSelectImpl(internalAccountGroups);
            accountGroupMultiSelect.bindToDomainObject("groups");
            idChapter.addControl(accountGroupMultiSelect,
                                 getGroupsViewMode());
        } else {
            final PermittableDomainObjectCollectionGrid<ExternalAccountGroup> externalAccountGroups
                    = new PermittableDomainObjectCollectionGrid<>(new String[]{"name",
                                                                               "description"},
                                                                  new PrefixCaptionMapper(
                                                                          "simpleTableColumn.account.accountGroup."),
                                                                  ExternalAccountGroup.class);
            externalAccountGroups.setObjectCollection(getObject().
                    getGroups());
            final CEntityMultiSelect<ExternalAccountGroup> accountGroupMultiSelect = new CExternalAccountGroupMultiSelectImpl(externalAccountGroups);
            accountGroupMultiSelect.bindToDomainObject("groups");
            idChapter.addControl(accountGroupMultiSelect,
                                 getGroupsViewMode());
        }
    }

    /**
     * Overridable view mode for the groups control.
     */
    protected CMChapter.ControlViewMode getGroupsViewMode() {
        return CChapterImpl.DEFAULT_CONTROL_VIEW_MODE;
    }

    /**
     * Maps the details class to a strategy: null or password details give password, LDAP details
     * give LDAP, and any other class gives SSO. For example, SSOAuthorizationDetails fails both
     * instance checks and yields the SSO strategy.
     */
    private IAuthenticationStrategy preinitializeAuthenticationStrategy() {
        if ((getObject().getAuthorizationDetails() != null)
                && !DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                                  PasswordAuthorizationDetails.class)) {

            if ((getObject().getAuthorizationDetails() != null)
                    && !DomainObjectUtil.isInstanceOf(getObject().getAuthorizationDetails(),
                                                      LDAPAuthorizationDetails.class)) {
                authenticationStrategy = new SSOAuthenticationStrategy();
            } else {
                authenticationStrategy = new LDAPAuthenticationStrategy();
            }
        } else {
            authenticationStrategy = new PasswordAuthenticationStrategy();
        }
        return authenticationStrategy;
    }

    /**
     * LDAP and PASSWORD map directly; any other value, SSO included, gives SSO. Each call creates
     * a new strategy, so its constructor's side effects run again.
     */
    private IAuthenticationStrategy preinitializeAuthenticationStrategyByType() {
        if (AuthorizationDetailsType.LDAP == authorizationDetailsType) {
            authenticationStrategy = new LDAPAuthenticationStrategy();
        } else if (AuthorizationDetailsType.PASSWORD == authorizationDetailsType) {
            authenticationStrategy = new PasswordAuthenticationStrategy();
        } else {
            authenticationStrategy = new SSOAuthenticationStrategy();
        }
        return authenticationStrategy;
    }

    /**
     * Returns true here, which hides the password, confirmation and LDAP id fields and puts the
     * tab into view mode; protected so a subclass can return false.
     */
    protected boolean isDefaultAccountPreferencesSubTab() {
        return true;
    }

    /**
     * Reached from PasswordPropertyModel through the subtab target when the user types a
     * confirmation.
     */
    private void setConfirmPasswordEncoded(boolean confirmPasswordEncoded) {
        this.confirmPasswordEncoded = confirmPasswordEncoded;
    }
}
