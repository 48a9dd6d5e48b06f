/*
 * Builds the person master-data form as four chapters in a two-column layout: personal
 * information, address, contact and PO contact. What differs between internal and external persons
 * (organization or supplier select, internal or external manager select) comes from a strategy
 * object. The lifecycle hooks choose that strategy from the current object before delegating to
 * the superclass, and initControlContainer asserts that one has been chosen. The country and state
 * selects are kept as fields so the country's change command can clear the state, narrow its
 * region restriction to the new country and switch it between read-only and active.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.Address;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Generic over the edited Person subtype; the same form serves internal and external persons, and
 * the strategy chooses the type-specific controls.
 */
public class PersonMasterDataSubTab<P extends Person> extends AbstractBasicEntitySubTab<P> {

    /**
     * Object used for managing of the SubTab contents in dependency on specific
     * of editing person object (internal or external)
     */
    private IPersonStrategy personStrategy;
    /**
     * Reassigned every time the base strategy builds the container; the state select's restriction
     * and read-only handling depend on its current value.
     */
    private CEntitySingleSelect<Region> sscCountry;
    /**
     * Read by the country select's change command when it runs, not when the command is created;
     * by then it has already been assigned further down in the build.
     */
    private CEntitySingleSelect<Region> sscState;

    /**
     * Only the tab label is set here; personStrategy stays null until one of the after-init,
     * after-open or after-copy hooks has run.
     */
    public PersonMasterDataSubTab() {
        super(new TranslatableLabel("subtab.person.masterdataSubTab"));
    }

    @Override
    protected void initControlContainer() {
        assert personStrategy != null;
        final CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);
        personStrategy.initControlContainer(controlsContainer);
    }

    @Override
    public void onAfterInit() {
        assert getObject() != null;
        switchPersonStrategy();
        super.onAfterInit();
    }

    @Override
    public void onAfterOpen() {
        assert getObject() != null;
        switchPersonStrategy();
        super.onAfterOpen();
    }

    @Override
    public void onAfterCopy() {
        assert getObject() != null;
        switchPersonStrategy();
        super.onAfterCopy();
    }

    /**
     * Creates a new strategy instance on every call. If the person is neither internal nor
     * external, the previous strategy is kept, which is still null on the first call.
     */
    private void switchPersonStrategy() {
        if (getObject().isInternal()) {
            personStrategy = new InternalPersonStrategy();
        } else if (getObject().isExternal()) {
            personStrategy = new ExternalPersonStrategy();
        }
    }

    /**
     * Builds every chapter shared by both person kinds. Subclasses supply only the organization or
     * supplier select and the manager select. As an inner class it reads the sub tab's current
     * object and writes the sub tab's country and state select fields.
     */
    private abstract class BasePersonStrategy implements IPersonStrategy {

        @Override
        public void initControlContainer(final CMAutoControlsContainer<CMControl> controlsContainer) {

            final CMChapter<CMControl> personalInformationChapter = new CChapterImpl();
            personalInformationChapter.setLabelKey("formPanel.person.personalInformationChapter");
            controlsContainer.addControl(personalInformationChapter);

            // Each text field is bound to a property path of the domain object and capped with a
            // Wicket maximum-length validator: 50 for salutation, 400 for each name part and 800
            // for the title.
            final CTextField<String> salutationTextField = new CTextFieldImpl();

            salutationTextField.addValidators(StringValidator.maximumLength(50));
            salutationTextField.bindToDomainObject("salutation");
            personalInformationChapter.addControl(salutationTextField);

            final CTextField<String> firstNameTextField = new CTextFieldImpl();
            firstNameTextField.bindToDomainObject("firstName");
            firstNameTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(400));
            personalInformationChapter.addControl(firstNameTextField);

            final CTextField<String> middleNameTextField = new CTextFieldImpl();
            middleNameTextField.bindToDomainObject("middleName");
            middleNameTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(400));
            personalInformationChapter.addControl(middleNameTextField);

            final CTextField<String> lastNameTextField = new CTextFieldImpl();
            lastNameTextField.bindToDomainObject("lastName");
            lastNameTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(400));
            personalInformationChapter.addControl(lastNameTextField);

            final CTextField<String> functionTextField = new CTextFieldImpl();
            // The field named for the function is bound to the businessTitle property.
            functionTextField.bindToDomainObject("businessTitle");
            functionTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(800));
            personalInformationChapter.addControl(functionTextField);

            // The manager select comes from the subclass and is placed last in the personal
            // chapter.
            personalInformationChapter.addControl(instantiateUserSingleSelectControl());

            // Address data
            final CMChapter<CMControl> addressChapter = new CChapterImpl();
            addressChapter.setLabelKey("formPanel.person.addressChapter");
            controlsContainer.addControl(addressChapter);

            // The address chapter opens with the required organization or supplier select from the
            // subclass.
            addressChapter.addControl(getEntitySingleSelectControl());

            final CTextField<String> street = new CTextFieldImpl();
            street.bindToDomainObject("address.street");
            street.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
            addressChapter.addControl(street);

            final CTextField<String> street2 = new CTextFieldImpl();
            street2.bindToDomainObject("address.street2");
            street2.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
            addressChapter.addControl(street2);

            final CMTwinControlsLayout zipCity = new CTwinControlsLayoutImpl();
            // ZIP and city share one labelled row whose layout comes from the predefined ZIP mode.
            zipCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.ZIP);
            zipCity.setLabelKey("formPanel.person.address.ZIPCity");
            addressChapter.addControl((CMControl) zipCity);

            final CTextField<String> zipCode = new CTextFieldImpl();
            zipCode.bindToDomainObject("address.zipCode");
            zipCode.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            zipCity.addControl(zipCode);

            final CTextField<String> city = new CTextFieldImpl();
            city.bindToDomainObject("address.city");
            city.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            zipCity.addControl(city);

            // shared with the state select; its parent country follows the country select
            final FormPanelRegionRestrictions stateBusinessRegionRestrictions = new FormPanelRegionRestrictions(1);
            // The country select is limited by two FormPanelRegionRestrictions built with
            // different constructor arguments: one general criterion and one business-rule
            // criterion.
            sscCountry = new CRegionSingleSelectImpl();
            sscCountry.bindToDomainObject("address.country");
            sscCountry.addRestrictionsCriteria(new FormPanelRegionRestrictions(true));
            sscCountry.addBusinessRuleRestrictionsCriteria(new FormPanelRegionRestrictions(0));
            // With immediate processing the command below runs as soon as the country changes, so
            // the state select reacts without waiting for a save.
            sscCountry.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            // A state from the previous country no longer fits, so the state is cleared first. The
            // state restriction is then pointed at the new country. Choosing a country makes the
            // state active, and clearing the country leaves the state null and read-only.
            sscCountry.setOnValueChangedCommand(new ICommand() {

                @Override
                public void execute() {
                    getAddress(getObject()).setState(null);
                    stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());
                    if (getAddress(getObject()).getCountry() == null) {
                        sscState.setState(CControl.ControlState.READONLY);
                    } else {
                        sscState.setState(CControl.ControlState.ACTIVE);
                    }

                }
            });

            sscState = new CRegionSingleSelectImpl();
            sscState.bindToDomainObject("address.state");
            // In EDIT mode the state select is read-only while the person, its address or its
            // country is missing; otherwise the mapped default applies. Both branches apply this
            // same rule, so internal and external persons behave alike.
            sscState.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(final BoxMode mode) {

                    if (getObject().isInternal()) {
                        if (mode.equals(BoxMode.EDIT) && (getObject() == null || getObject().getAddress() == null || getObject().getAddress().getCountry() == null)) {
                            return CControl.ControlState.READONLY;
                        } else {
                            return super.evaluate(mode);
                        }
                    } else {
                        if (mode.equals(BoxMode.EDIT) && (getObject() == null || getObject().getAddress() == null || getObject().getAddress().getCountry() == null)) {
                            return CControl.ControlState.READONLY;
                        } else {
                            return super.evaluate(mode);
                        }
                    }

                }

            });

            // The state select is placed above the country select within the address chapter.
            addressChapter.addControl(sscState);
            addressChapter.addControl(sscCountry);

            // The restriction shared with the country command is attached here and seeded with the
            // country already in the model. An opened person with a country therefore sees only
            // that country's states before any change.
            sscState.addBusinessRuleRestrictionsCriteria(stateBusinessRegionRestrictions);
            stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());

            // Sets the initial state: read-only when there is no object, no address or no country.
            // Otherwise the select keeps whatever state it already has.
            if (getObject() != null) {
                if (getAddress(getObject()) == null || getAddress(getObject()).getCountry() == null) {
                    sscState.setState(CControl.ControlState.READONLY);
                }
            } else {
                sscState.setState(CControl.ControlState.READONLY);
            }

            controlsContainer.addControl(new CSeparatorImpl());
            // Contact data
            final CMChapter<CMControl> contactChapter = new CChapterImpl();
            contactChapter.setLabelKey("formPanel.person.contactChapter");
            controlsContainer.addControl(contactChapter);

            // Contact fields are bound under contact with length limits of 50, or 20 for the phone
            // extension and 1024 for both email boxes.
            final CTextField<String> phoneTextField = new CTextFieldImpl();
            phoneTextField.bindToDomainObject("contact.phone");
            contactChapter.addControl(phoneTextField);
            phoneTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

            final CTextField<String> phoneExtTextField = new CTextFieldImpl();
            phoneExtTextField.bindToDomainObject("contact.phoneExt");
            contactChapter.addControl(phoneExtTextField);
            phoneExtTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(20));

            final CTextField<String> mobileTextField = new CTextFieldImpl();
            mobileTextField.bindToDomainObject("contact.mobile");
            contactChapter.addControl(mobileTextField);
            mobileTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

            final CTextField<String> mobileExtTextField = new CTextFieldImpl();
            mobileExtTextField.bindToDomainObject("contact.mobileExt");
            contactChapter.addControl(mobileExtTextField);
            mobileExtTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));

            final CTextField<String> pagerTextField = new CTextFieldImpl();
            pagerTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            pagerTextField.bindToDomainObject("contact.pager");
            contactChapter.addControl(pagerTextField);

            final CTextField<String> faxTextField = new CTextFieldImpl();
            faxTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            faxTextField.bindToDomainObject("contact.fax");
            contactChapter.addControl(faxTextField);

            final CEmailBox email = new CEmailBoxImpl();
            email.bindToDomainObject("contact.email");
            email.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
            contactChapter.addControl((CMControl) email);

            // Only the primary email is required; the alternate email stays optional.
            email.setRequired(true);

            final CEmailBox alternateEmail = new CEmailBoxImpl();
            alternateEmail.bindToDomainObject("contact.alternateEmail");
            alternateEmail.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
            contactChapter.addControl((CMControl) alternateEmail);

            // PO Contact data
            final CMChapter<CMControl> poContactChapter = new CChapterImpl();
            poContactChapter.setLabelKey("formPanel.person.poContactChapter");
            controlsContainer.addControl(poContactChapter);

            // Although shown in their own chapter, the PO fields are stored on the address, not on
            // the contact.
            final CTextField<String> poBox = new CTextFieldImpl();
            poBox.bindToDomainObject("address.poBox");
            poBox.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            poContactChapter.addControl(poBox);

            final CMTwinControlsLayout poZipPoCity = new CTwinControlsLayoutImpl();
            poZipPoCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.POBOX);
            poZipPoCity.setLabelKey("formPanel.person.address.poZipPoCity");
            poContactChapter.addControl((CMControl) poZipPoCity);

            final CTextField<String> poZip = new CTextFieldImpl();
            poZip.bindToDomainObject("address.poZip");
            poZip.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            poZipPoCity.addControl(poZip);

            final CTextField<String> poCity = new CTextFieldImpl();
            poCity.bindToDomainObject("address.poCity");
            poCity.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
            poZipPoCity.addControl(poCity);

            // In the PO row the first control, the PO ZIP, gets 30 percent of the width; the
            // street-address ZIP row relies on its predefined mode instead.
            poZipPoCity.setFirstControlWidthPercent(30);
        }

        /**
         * Returns null instead of failing when there is no person, so callers only need to check
         * the result.
         */
        private Address getAddress(final Person profPerson) {
            return profPerson != null ? profPerson.getAddress() : null;
        }

        /**
         * Must create and bind the select for the person's owning entity. Shared settings are
         * applied afterwards by getEntitySingleSelectControl.
         */
        protected abstract CEntitySingleSelect instantiateEntitySingleSelectControl();

        /**
         * Must return a manager select that already has its model and label.
         */
        protected abstract CUserSingleSelectImpl instantiateUserSingleSelectControl();

        /**
         * Wraps the subclass factory with the settings both kinds share: the select must not be
         * null, its changes are processed immediately and a value is required.
         */
        private CMControl getEntitySingleSelectControl() {
            final CEntitySingleSelect entitySingleSelect = instantiateEntitySingleSelectControl();
            assert entitySingleSelect != null;
            entitySingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            entitySingleSelect.setRequired(true);
            return entitySingleSelect;
        }
    }

    /**
     * For internal persons, the owning entity is an Organization and the manager comes from the
     * internal-user select.
     */
    private class InternalPersonStrategy extends PersonMasterDataSubTab<P>.BasePersonStrategy {

        @Override
        protected CEntitySingleSelect instantiateEntitySingleSelectControl() {
            final CEntitySingleSelect entitySingleSelect = new COrganizationSingleSelectImpl();
            entitySingleSelect.bindToDomainObject("organization");
            // Also writes the chosen Organization straight onto the InternalPerson, so the object
            // is updated when the selection changes; the cast needs the current object to be an
            // InternalPerson.
            entitySingleSelect.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    ((InternalPerson) getObject()).setOrganization(((Organization) entitySingleSelect.getObjectFromModel()));
                }
            });
            return entitySingleSelect;
        }

        @Override
        protected CUserSingleSelectImpl instantiateUserSingleSelectControl() {
            final CUserSingleSelectImpl userSingleSelect = new CInternalUserSingleSelectImpl();
            // The PropertyModel is built on the object present when the control is created, and it
            // reads and writes that object's manager property.
            userSingleSelect.setModel(new PropertyModel(PersonMasterDataSubTab.this.getObject(), "manager"));
            userSingleSelect.setLabelKey("formPanel.person.manager");
            return userSingleSelect;
        }
    }

    /**
     * For external persons, the owning entity is a Supplier; the supplier's extra fields are not
     * shown and the manager comes from the external-user select.
     */
    private class ExternalPersonStrategy extends PersonMasterDataSubTab<P>.BasePersonStrategy {

        @Override
        protected CEntitySingleSelect instantiateEntitySingleSelectControl() {
            final CEntitySingleSelect entitySingleSelect = new CSupplierSingleSelectImpl();
            entitySingleSelect.bindToDomainObject("supplier");
            entitySingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
            // Copies the chosen Supplier onto the current object on every change; the cast needs
            // that object to be an ExternalPerson.
            entitySingleSelect.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    ((ExternalPerson) getObject()).setSupplier((Supplier) entitySingleSelect.getObjectFromModel());
                }
            });
            return entitySingleSelect;
        }

        @Override
        protected CUserSingleSelectImpl instantiateUserSingleSelectControl() {
            final CUserSingleSelectImpl userSingleSelect = new CExternalUserSingleSelectImpl();
            userSingleSelect.setModel(new PropertyModel(PersonMasterDataSubTab.this.getObject(), "manager"));
            userSingleSelect.setLabelKey("formPanel.person.manager");
            return userSingleSelect;
        }

    }

    /**
     * The sub tab's only entry point into a strategy: filling the container it has just created.
     */
    private interface IPersonStrategy {

        void initControlContainer(CMAutoControlsContainer<CMControl> controlsContainer);
    }
}
