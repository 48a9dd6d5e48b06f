/*
 * Single-select control for an internal account reference that also shows the selected account's
 * person phone and email as read-only fields. The constructors turn on the additional-fields area
 * and restrict the search to accounts that have a person. initAdditionalControlsContainer fills
 * that area from createPhoneControl and createEmailControl. Both fields read through
 * PropertyModels on this control's value.person path and hide themselves when the overridable
 * visibility hooks return false. An id is resolved by asking the user DTO service for the account
 * of that person. The info button and the selectable type are both derived from the person behind
 * the selected account.
 */
package com.dradenor.suite.modules.persons.frontend.controls.dto.select.single;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CBaseDtoSingleSelect;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.datasource.AccountWithPersonRestrictionCallback;
import com.dradenor.suite.modules.account.dto.reference.InternalAccountReference;
import com.dradenor.suite.modules.account.dto.service.IUserDtoService;
import com.dradenor.suite.modules.account.dto.service.impl.UserDtoService;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;

import org.apache.wicket.model.PropertyModel;
import org.springframework.transaction.annotation.Transactional;

public class CDtoInternalUserSingleSelect extends CBaseDtoSingleSelect<InternalAccountReference> {

    @Override
    public IReference getInfoButtonObject() {
        // Returns the person of the selected account, not the account itself. The result is null
        // when nothing is selected, and also when the selected account has no person.
        InternalAccountReference selectedAccount = getObjectFromModel();
        if (selectedAccount != null) {
            IReference reference = selectedAccount.getPerson();
            return reference;
        } else {
            return null;
        }
    }

    /**
     * Used only by getValueById in this class.
     */
    private IUserDtoService userDtoService=new UserDtoService();

    /**
     * Both constructors without a modal name delegate to the two-argument one with the same
     * default bean name, so each ends up adding the restriction callback.
     */
    public CDtoInternalUserSingleSelect(String wicketId) {
        this(wicketId, "internalUserSingleSelectModalPanel");
    }

    public CDtoInternalUserSingleSelect() {
        this("control", "internalUserSingleSelectModalPanel");
    }

    public CDtoInternalUserSingleSelect(String wicketId, String modalPanelBeanName) {
        super(wicketId, modalPanelBeanName);
        // Enables the area that initAdditionalControlsContainer fills with the phone and email
        // fields.
        setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        addRestrictionsCriteria(new AccountWithPersonRestrictionCallback());
    }

    protected CEditable<String> createPhoneControl() {
        CTextField phoneControl = new CTextFieldImpl<String>() {
            @Override
            protected WTextField<String> createWrappedComponent(String wicketId) {
                // The field shows only if the widget's own visibility and the outer
                // isPhoneControlVisible hook both allow it. A subclass can therefore hide the
                // phone without replacing the widget.
                WTextField control = new WTextField(wicketId) {
                    @Override
                    public boolean isVisible() {
                        if (!super.isVisible() || !CDtoInternalUserSingleSelect.this.isPhoneControlVisible()) {
                            return false;
                        }
                        return true;
                    }
                };

                return control;
            }
        };
        phoneControl.setLabel(new TranslatableLabel("singleSelect.user.phone"));
        // Wicket evaluates this property path against this control on each read, so the field
        // follows whichever account is currently selected. A null step in value.person.phone
        // yields an empty value.
        phoneControl.setModel(new PropertyModel(this, "value.person.phone"));
        // The phone is only displayed here; READONLY keeps the field from taking input.
        phoneControl.setState(CControl.ControlState.READONLY);
        return (CEditable) phoneControl;
    }

    /**
     * Subclass hook; returning false hides the phone field whatever the widget's own visibility
     * says.
     */
    protected boolean isPhoneControlVisible() {
        return true;
    }

    protected CEditable<String> createEmailControl() {
        CEmailBox emailControl = new CEmailBoxImpl() {
            @Override
            protected WCheckable<String> createWrappedComponent(String wicketId) {
                // The same visibility rule as the phone field, here on a WCheckable, tied to
                // isEmailControlVisible.
                WCheckable control = new WCheckable<String>(wicketId) {
                    @Override
                    public boolean isVisible() {
                        if (!super.isVisible() || !CDtoInternalUserSingleSelect.this.isEmailControlVisible()) {
                            return false;
                        }
                        return true;
                    }
                };

                return control;
            }
        };
        emailControl.setLabel(new TranslatableLabel("singleSelect.user.email"));
        // Read lazily like the phone, ending at the selected account's person email.
        emailControl.setModel(new PropertyModel(this, "value.person.email"));
        emailControl.setState(CControl.ControlState.READONLY);
        return (CEditable) emailControl;
    }

    /**
     * Subclass hook; returning false hides the email field.
     */
    protected boolean isEmailControlVisible() {
        return true;
    }

    @Override
    protected void initAdditionalControlsContainer(CMAutoControlsContainer<CMControl> additionalControlsContainer) {
        // Each call builds new phone and email controls; phone is added before email.
        additionalControlsContainer.addControl(createPhoneControl());
        additionalControlsContainer.addControl(createEmailControl());
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        // The type follows the selection. With nothing selected it is InternalPerson.class. With
        // an account whose person is set, it is that person's reference class. With an account
        // lacking a person, it falls back to the account's own reference class.
        InternalAccountReference selectedAccount = getObjectFromModel();
        if (selectedAccount != null) {
            IReference person = selectedAccount.getPerson();
            if (person != null) {
                return person.getReferenceClass();
            } else {
                return selectedAccount.getReferenceClass();
            }
        } else {
            return InternalPerson.class;
        }
    }

    @Override
    @Transactional
    protected InternalAccountReference getValueById(Long id) {
        // The id is treated as a person id and mapped to that person's internal account reference.
        // This matches the info button pointing at the person and getSearchingEntityName returning
        // person.
        InternalAccountReference accountReference = userDtoService.getInternalAccountReferenceByPersonId(id);
        return accountReference;
    }

    @Override
    public String getSearchingEntityName(){
        return "person";
    }
}
