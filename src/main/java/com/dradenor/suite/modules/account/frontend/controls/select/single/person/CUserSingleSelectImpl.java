package com.dradenor.suite.modules.account.frontend.controls.select.single.person;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.datasource.AccountWithPersonRestrictionCallback;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.services.ICustomAutoCompleteDefinition;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.select.representer.UserKeyAttributeValueRepresenter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;

import org.apache.wicket.model.PropertyModel;
import org.springframework.transaction.annotation.Transactional;

/***
 * Template of control representing single selection of user of the system. Control has dropdown / textbox with hint and button than opens
 * dialog for hierarchical selection and OK and Cancel buttons. User may cancel selection by pressing 'x' button which returns control
 * to initial state.
 * <p/>
 * User control differs from other select-controls slightly. When user is selected this control obviously should contain Account, however
 * account itself does not contain contact information like telephone number and email, because we store these infos inside "Person".
 * Therefore this control looks up the "Person" of the selected account when needed.
 */
public abstract class CUserSingleSelectImpl<A extends Account>
        extends CEntitySingleSelectImpl<A, NewEntitySingleSelectionModalPanel<A>>
        implements ICustomAutoCompleteDefinition {

    /**
     * Fixed at construction; decides both the modal panel bean and the fallback selectable type.
     */
    private final boolean internalModalPanel;

    protected CUserSingleSelectImpl(final String wicketId, final String modalPanelBeanName, final boolean internalModalPanel) {
        super(wicketId, modalPanelBeanName);
        this.internalModalPanel = internalModalPanel;

        setValueRepresenter(new UserKeyAttributeValueRepresenter());
        setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);

        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());

        // value is hidden unless the current user may view the account (and, for a person, its account as well)
        setHiddenValueEvaluator(new IEvaluator<IReference, Boolean>() {
            @Override
            public Boolean evaluate(final IReference sourceValue) {
                // A null value fails fast here rather than deciding visibility.
                Preconditions.checkNotNull(sourceValue);
                if (sourceValue instanceof Account) {
                    return !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sourceValue.toIdClassPair());
                } else if (sourceValue instanceof Person) {
                    // A person stays visible only if both the person and its account are viewable;
                    // a person without an account throws a NullPointerException here.
                    final boolean hasAccountPermission =
                            permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, ((Person) sourceValue).getAccount().toIdClassPair());
                    final boolean hasPersonPermission =
                            permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sourceValue.toIdClassPair());
                    return !hasAccountPermission || !hasPersonPermission;
                } else {
                    // Only accounts and persons are supported; any other reference type fails
                    // loudly instead of being shown or hidden.
                    throw new InfrastructureException("Unsupported type used in CUserSingleSelectImpl: " + sourceValue.getClass());
                }
            }
        });

    }

    /**
     * Shows the person's details where one exists, since contact data lives on the person;
     * otherwise falls back to the account, which may be null.
     */
    @Override
    public IDomainObject getInfoButtonObject() {
        final Account selectedAccount = getObjectFromModel();
        Person person = getPerson(selectedAccount);
        if (person == null) {
            return selectedAccount;
        }
        return person;
    }

    protected CUserSingleSelectImpl(final String wicketId, final boolean internalModalPanel) {
        // Delegates to the main constructor with the modal panel bean chosen by the flag.
        this(wicketId, internalModalPanel ? "internalUserSingleSelectModalPanel" : "externalUserSingleSelectModalPanel",internalModalPanel);
    }

    protected CEditable<String> createPhoneControl() {
        CTextField<String> phoneControl = new CTextFieldImpl<String>() {

            protected WTextField<String> createWrappedComponent(final String wicketId) {
                return new WTextField<String>(wicketId) {
                    @Override
                    public boolean isVisible() {
                        // Combined with the base visibility so subclasses can hide the phone field
                        // through isPhoneControlVisible.
                        return super.isVisible() && isPhoneControlVisible();
                    }

                };
            }
        };

        phoneControl.setLabel(new TranslatableLabel("singleSelect.user.phone"));
        // Reads through getSelectedPerson; the wrapping model masks the value when the selection
        // is hidden for the current user.
        phoneControl.setModel(new HiddenValueAwareModel(new PropertyModel(this, "selectedPerson.contact.phone")));
        phoneControl.setState(CControl.ControlState.READONLY);
        return phoneControl;
    }

    /**
     * Hook for subclasses; phone is shown by default.
     */
    protected boolean isPhoneControlVisible() {
        return true;
    }

    protected CEditable<String> createEmailControl() {
        CEmailBox emailControl = new CEmailBoxImpl() {
            protected WCheckable<String> createWrappedComponent(final String wicketId) {
                return new WCheckable<String>(wicketId) {

                    @Override
                    public boolean isVisible() {
                        return super.isVisible() && isEmailControlVisible();
                    }


                };
            }

        };
        emailControl.setLabel(new TranslatableLabel("singleSelect.user.email"));
        emailControl.setModel(new HiddenValueAwareModel(new PropertyModel(this, "selectedPerson.contact.email")));
        emailControl.setState(CControl.ControlState.READONLY);
        return emailControl;
    }

    /**
     * Hook for subclasses; email is shown by default.
     */
    protected boolean isEmailControlVisible() {
        return true;
    }

    @Override
    protected void initAdditionalControlsContainer(final CMAutoControlsContainer<CMControl> additionalControlsContainer) {
        // Phone is added before email, which sets their display order.
        additionalControlsContainer.addControl(createPhoneControl());
        additionalControlsContainer.addControl(createEmailControl());
    }

    /**
     * By default hiding the value leaves the additional controls' state unchanged.
     */
    protected CControl.ControlState getAdditionalControlsContainerStateWhenValueHidden(final CControl.ControlState initialState) {
        return initialState;
    }

    /**
     * Null-safe; overridable so subclasses can resolve the person differently.
     */
    protected Person getPerson(final Account account) {
        return account == null ? null : account.getPerson();
    }

    /**
     * Returns person associated with account selected by this control. If no account is selected or it has no person, "null" is returned.
     *
     * @return selected person or null
     */
    public final Person getSelectedPerson() {
        return getPerson(getObjectFromModel());
    }

    /**
     * Returns type of object that may be selected in modal window of this control.
     *
     * @return type of object
     */
    @Override
    protected Class getTypeOfSelectableObject() {

        // The reference class of the selected person wins, then the account's; only an empty
        // selection uses the internal or external flag.
        final Account selectedAccount = getObjectFromModel();
        if (selectedAccount != null) {
            final Person person = getPerson(selectedAccount);
            if (person != null) {
                return person.getReferenceClass();
            }
            return selectedAccount.getReferenceClass();
        }

        return isInternalModalPanel() ? InternalPerson.class : ExternalPerson.class;
    }

    protected final boolean isInternalModalPanel() {
        return internalModalPanel;
    }

    @Override
    @Transactional
    protected A getValueById(final Long id) {
        // Autocomplete entries are persons, so the id is a person id; runs in a transaction so the
        // account can be loaded, and fails if the person has no account.
        Person person = (Person) getAutoCompleteService().getEntityById(id);
        return (A) person.getAccount();
    }

    @Override
    public String getSearchingEntityName() {
        return "person";
    }
}
