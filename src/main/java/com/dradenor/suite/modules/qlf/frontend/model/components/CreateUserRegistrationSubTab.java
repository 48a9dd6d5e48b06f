/*
 * Builds a registration wizard step for the supplier of the current Registration. It shows that
 * supplier's existing accounts in a grid and offers a radio choice between a full user (person
 * plus login account), contact data only, or nothing. The person and account are created lazily,
 * filled from the inquiry data, and registered on the shared WizardClearRegistrationFormPanel. The
 * controls are built on the first expand and rebuilt on every activation. The radio choice clears
 * and rebuilds only the dynamic part of the layout. Because the bound person and account objects
 * are cached in fields, their values survive each rebuild.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.domain.utils.UniqueLoginGeneratorUtil;
import com.dradenor.suite.kernel.hibernate.datasource.FormPanelRegionRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.AddressExt;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.enums.UserLoginGenerationType;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardClearRegistrationFormPanel;
import com.dradenor.suite.modules.qlf.services.utils.AddressCorrectionUtil;
import com.dradenor.suite.modules.qlf.services.utils.TransferProcessor;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.select.representer.IValueRepresenter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IRowAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.representation.representer.RowRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Sub tab to register a Supplier Contact entity (in other words a supplier
 * coordinator)
 * 
 */
@Configurable
public class CreateUserRegistrationSubTab extends AbstractWizardSubTab<Registration> {

	/**
	 * Radio option values. The value-changed command and initNewUsers compare the radio model
	 * against these strings with equals, so each must stay distinct; NONE is also public for
	 * outside callers.
	 */
	static final String FULL_USER = "registration.new.user.full";
	static final String CONTACT_ONLY = "registration.new.user.contact";
	public static final String NONE = "registration.new.user.none";

	/**
	 * The grid of account
	 */
	protected COpenableGrid extAccountGrid;

	/**
	 * ExternalAccounts grid
	 */
	protected SimpleCollectionGrid<ExternalAccount> externalAccountsGrid;

	/**
	 * Sequence of visible columns in the grid of {@link ExternalPerson}
	 * entity.
	 */
	static final String[] visibleColumns = new String[] { "person.firstName", "person.lastName", "person.contact.email",
			"person.account" };

	/**
	 * Prefix and digit count handed to loginGenerator.generateLogin whenever the template's login
	 * generation type is not EMAIL.
	 */
	static final String LOGIN_PREFIX = "X";

	static final int LOGIN_DIGITAL_LENGTH = 8;

	/**
	 * users options chosen by the user
	 */
	String chosenUserOption;

	/**
	 * Handler of the generation of Account login.
	 */
	UniqueLoginGeneratorUtil loginGenerator;

	@Autowired
	TransferProcessor transferProcessor;

	public TransferProcessor getTransferProcessor() {
		return transferProcessor;
	}

	public void setTransferProcessor(TransferProcessor transferProcessor) {
		this.transferProcessor = transferProcessor;
	}

	/**
	 * Service to get existing user for a supplier
	 */
	@Autowired
	protected ExternalPersonService externalPersonService;

	/**
	 * The existing {@link ExternalPerson} instances of the supplier
	 */
	protected Collection<ExternalPerson> externalPersons;

	/**
	 * Root container of available controls.
	 */
	CMAutoControlsContainer<CMControl> controlsContainer;

	/**
	 * Container of group controls according to the selected case
	 */
	CMAutoControlsContainer<CMControl> dynamicContainer;

	/**
	 * Container of the user options and the existing accounts
	 */
	CMAutoControlsContainer<CMControl> dynamicOptionAccountsContainer;

	/**
	 * Single selection control of region type entity - country
	 */
	private CEntitySingleSelect<Region> sscCountry;

	/**
	 * Single selection control of region type entity - state
	 */
	private CEntitySingleSelect<Region> sscState;

	/**
	 * Container with contact data
	 */
	CMChapter<CMControl> contactChapter;

	/**
	 * Container with the user options
	 */
	CMExtensibleControlsChapter optionChapter;

	/**
	 * The instance of {@link ExternalPerson}
	 */
	ExternalPerson person;

	/**
	 * Account handled
	 */
	ExternalAccount account;

	/**
	 * Operative Instantiator used to generate new instances of
	 * {@link ExternalAccount}
	 */
	@Operator(value = ExternalAccount.class)
	Instantiator<ExternalAccount> externalAccountInstantiator;

	/**
	 * Creates the person only on the first call, or after setPerson(null). Later calls return the
	 * cached instance and do not register it on the form panel again, which is why the chapter
	 * builders register it themselves. The Registration must also be an IInquiry and the form
	 * panel a WizardClearRegistrationFormPanel, otherwise the casts throw.
	 */
	public ExternalPerson getPerson() {
		if (person == null) {
			person = new ExternalPerson();
			person.setAddress(new AddressExt());
			transferProcessor.transferResultsToObject(((IInquiry) getObject()), person);
			/*
			 * Fix values of State and Country.
			 */
			AddressCorrectionUtil addressCorrectionUtil = new AddressCorrectionUtil();
			// Runs after the transfer so that the state and country corrections apply to the
			// values just copied from the inquiry.
			addressCorrectionUtil.validate(person.getAddress());
			/*
			 * Record the Person in the include form panel;
			 */
			((WizardClearRegistrationFormPanel) getFormPanel()).setPerson(person);
		}
		return person;
	}

	public void setPerson(ExternalPerson person) {
		this.person = person;
	}

	/**
	 * Creates the account and its login only once, so the login reflects the template type and the
	 * person's email at that moment; later email edits do not change it. With an EMAIL template
	 * this call also triggers getPerson, and so the person creation, if the person does not exist
	 * yet.
	 */
	public ExternalAccount getAccount() {
		if (account == null) {
			account = externalAccountInstantiator.instantiate();
			account.setLogin(generateLogin());
			/*
			 * Record the Account in the include form panel;
			 */
			((WizardClearRegistrationFormPanel) getFormPanel()).setAccount(account);
		}
		return account;
	}

	/**
	 * The EMAIL branch uses the person's email as is, so the login is null when the inquiry
	 * supplied no email. The registration's spontaneous template must be non-null. The constant is
	 * compared first, so a null generation type falls through to the generator.
	 */
	private String generateLogin() {
		if (UserLoginGenerationType.EMAIL.equals(getObject().getSpontaneousTemplate()
				.getLoginGenerationType())) {
			/*
			 * Use the person e-mail as login for this account
			 */
			return getPerson().getEmail();
		}
		return loginGenerator.generateLogin(LOGIN_PREFIX, LOGIN_DIGITAL_LENGTH);
	}

	public void setAccount(ExternalAccount account) {
		this.account = account;
	}

	/**
	 * Default constructor.
	 */
	public CreateUserRegistrationSubTab() {
		// This constructor sets no label and no expand command; controls are built only through
		// onActivate.
		super();
		this.chosenUserOption = null;
		this.loginGenerator = new UniqueLoginGeneratorUtil();

		// initialize the chapters
		this.dynamicContainer = new CDoubleColumnsLayoutImpl();
		this.dynamicOptionAccountsContainer = new CDoubleColumnsLayoutImpl();
	}

	/**
	 * Constructs the sub tab.
	 * 
	 * @param container
	 * @param obj
	 */
	public CreateUserRegistrationSubTab(final IMSubTabContainer container, final Registration obj) {
		// Builds the sub tab collapsed and with manual content initialization, so no controls
		// exist until the first expand or activation.
		super(new TranslatableLabel("wizard.registration.subtab.external.users"));
		this.chosenUserOption = null;
		this.loginGenerator = new UniqueLoginGeneratorUtil();

		// initialize the chapters
		this.dynamicContainer = new CDoubleColumnsLayoutImpl();
		this.dynamicOptionAccountsContainer = new CDoubleColumnsLayoutImpl();

		/*
		 * Creates the controls at the moment before the tab expanding. For
		 * that, this methods is registered as delegate of the correspondent
		 * event of the tab.
		 */
		this.setExpanded(false);
		this.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		this.setOnExpandCommand(new ICommand() {

			@Override
			public void execute() {
				// The command runs initControlContainer, then sets the box mode to its current
				// value so the newly created controls are evaluated for that mode.
				initControlContainer();
				CreateUserRegistrationSubTab.this.setBoxMode(CreateUserRegistrationSubTab.this.getBoxMode());
				// Removes itself so later expands do not rebuild the controls; onActivate still
				// rebuilds on each activation.
				CreateUserRegistrationSubTab.this.setOnExpandCommand(null);
			}

		});

		// The container and the object are assigned last; the expand command reads getObject only
		// when it runs, not here.
		this.setSubTabContainer(container);
		this.setObject(obj);
	}

	/**
	 * Clears only the form panel's references. The cached person and account fields of this sub
	 * tab stay set, so their entered values are kept for when a chapter builder registers them
	 * again.
	 */
	private void resetUser() {
		((WizardClearRegistrationFormPanel) getFormPanel()).setPerson(null);
		((WizardClearRegistrationFormPanel) getFormPanel()).setAccount(null);
	}

	/**
	 * Called from the expand command and from onActivate, and each call replaces the whole layout.
	 * Without a supplier the sub tab shows an empty single-column container, and no person or
	 * account is created.
	 */
	protected void initControlContainer() {
		/*
		 * Obtain the Supplier selected in first panel
		 */
		Supplier supplier = this.getObject().getSupplier();
		if (supplier != null) {
			// Fresh containers keep controls from the previous build from being added a second
			// time.
			this.dynamicOptionAccountsContainer = new CDoubleColumnsLayoutImpl();
			this.dynamicContainer = new CDoubleColumnsLayoutImpl();
			initNewUsers();
		} else {
			this.controlsContainer = new CSingleColumnLayoutImpl();
			this.setControlContainer(this.controlsContainer);
		}

	}

	/**
	 * Order matters here. The root container is installed first, the option chapter and the
	 * existing-accounts grid follow, then the radio group is added. The person and account are
	 * linked next, and the chapter for the selected option is built last, because those builders
	 * add into controlsContainer and dynamicContainer.
	 */
	private void initNewUsers() {
		this.controlsContainer = new CSingleColumnLayoutImpl();
		this.setControlContainer(this.controlsContainer);

		optionChapter = new CExtensibleControlsChapterImpl();
		optionChapter.setLabelKey("create.external.user.optionChapter.title");
		dynamicOptionAccountsContainer.addControl(optionChapter);
		dynamicOptionAccountsContainer.addControl(new CSeparatorImpl());

		// Runs before the chapters are built, so the form panel holds a person or account only
		// when the selected option's chapter registers them.
		resetUser();

		initExistingUsers();

		this.controlsContainer.addControl(dynamicOptionAccountsContainer);

		final CRadioGroup radioGroup = new CRadioGroupImpl();
		radioGroup.setLabelKey("registration.create.user.type");
		final List<Option> options = new ArrayList<Option>();
		options.add(new Option(FULL_USER));
		options.add(new Option(CONTACT_ONLY));
		options.add(new Option(NONE));

		radioGroup.setAvailableOptions(options);

		// The first build defaults to FULL_USER. A rebuild restores the last option picked,
		// because chosenUserOption outlives the controls.
		if (this.chosenUserOption == null) {
			radioGroup.setObjectToModel(FULL_USER);
		} else {
			radioGroup.setObjectToModel(this.chosenUserOption);
		}

		// If the template forces a user account, the full user option is
		// fixed and can not be changed.
		final SpontaneousRegistrationTemplate template = getObject().getSpontaneousTemplate();
		// A forcing template overrides any earlier choice with FULL_USER. The spontaneous template
		// must be non-null here.
		if (template.isForceUserAccount()) {
			radioGroup.setObjectToModel(FULL_USER);
			radioGroup.setState(CControl.ControlState.DISABLED);
			// Keeps the radio group DISABLED in EDIT mode, where the default evaluation would
			// presumably enable it; other modes use the default evaluation.
			radioGroup.setStateEvaluator(new DefaultStateEvaluator() {

				@Override
				public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
					if (boxModeHolder.getValue().equals(BoxMode.EDIT)) {
						return CControl.ControlState.DISABLED;
					}
					return super.evaluate(boxModeHolder);
				}

			});
		}

		// The command runs as soon as the selection changes, so the layout switches without a
		// separate submit.
		radioGroup.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// Each branch records the choice, then runs cleanDynamicContent, which clears the form
		// panel's person and account and detaches dynamicContainer. FULL_USER and CONTACT_ONLY
		// then rebuild and re-register. NONE leaves the dynamic area empty and the form panel with
		// no person or account.
		radioGroup.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				if (radioGroup.getObjectFromModel().equals(FULL_USER)) {
					chosenUserOption = FULL_USER;
					cleanDynamicContent();
					initFullUserChapter();
				} else if (radioGroup.getObjectFromModel().equals(CONTACT_ONLY)) {
					chosenUserOption = CONTACT_ONLY;
					cleanDynamicContent();
					initContactChapter();
				} else {
					chosenUserOption = NONE;
					cleanDynamicContent();
				}
			}

		});
		optionChapter.addControl(radioGroup);
		optionChapter.addControl(new CLabelImpl());

		/*
		 * Init new object added to form Panel to change dinamically account
		 */
		getPerson().setAccount(getAccount());
		// The supplier select in the address chapter is bound to person.supplier, so the person
		// must carry the registration's supplier before that chapter is built.
		if (this.getObject().getSupplier() != null) {
			this.getPerson().setSupplier(this.getObject().getSupplier());
		}
		/*
		 * Inits the default selected chapter
		 */
		if (radioGroup.getObjectFromModel().equals(FULL_USER)) {
			initFullUserChapter();
		} else if (radioGroup.getObjectFromModel().equals(CONTACT_ONLY)) {
			initContactChapter();
		}

	}

	/**
	 * Registers the cached person and account, which initNewUsers and the radio command have
	 * already created. It then builds the contact chapters and appends the login chapter after
	 * them.
	 */
	private void initFullUserChapter() {
		/*
		 * Register the person and the account related to if to the form Panel
		 */
		((WizardClearRegistrationFormPanel) getFormPanel()).setPerson(person);
		((WizardClearRegistrationFormPanel) getFormPanel()).setAccount(account);

		// initContactChapter sets the person's account to null, so the two-way link on the next
		// lines must come after it.
		initContactChapter();
		getPerson().setAccount(getAccount());
		getAccount().setPerson(getPerson());

		final CMChapter loginChapter = new CChapterImpl();
		loginChapter.setLabelKey("registration.create.user.account.chapter.title");

		CTextFieldImpl textField = new CTextFieldImpl();
		// The PropertyModel holds this account instance, so replacing the account later through
		// setAccount leaves this field editing the old one.
		textField.setModel(new PropertyModel<>(account, "login"));
		textField.setLabelKey("formPanel.externalPerson.account.login");
		loginChapter.addControl(textField);
		// A login is required only in the full-user case, since this chapter exists only there.
		textField.setRequired(true);

		dynamicContainer.addControl(loginChapter);

	}

	/**
	 * Re-adds dynamicContainer to the root container, because cleanDynamicContent removed it. For
	 * the contact-only case it leaves the person without an account. All fields below bind
	 * directly to this.person through PropertyModel, so the person must exist before the bindings
	 * are made.
	 */
	private void initContactChapter() {
		((WizardClearRegistrationFormPanel) getFormPanel()).setPerson(this.person);
		/*
		 * Contact data only: the person is detached from the account
		 */
		getPerson().setAccount(null);
		controlsContainer.addControl(dynamicContainer);

		final CMChapter personalInformationChapter = new CChapterImpl();
		personalInformationChapter.setLabelKey("registration.new.user.keyDataChapter");
		dynamicContainer.addControl(personalInformationChapter);

		getPerson();

		CTextField salutationTextField = new CTextFieldImpl();
		// Each field carries its own maximum-length validator, for example 50 for the salutation,
		// 64 for names and 100 for the business title. Only first name, last name and email are
		// marked required.
		salutationTextField.addValidators(StringValidator.maximumLength(50));
		salutationTextField.setModel(new PropertyModel<>(this.person, "salutation"));
		salutationTextField.setLabelKey("formPanel.externalPerson.salutation");
		personalInformationChapter.addControl(salutationTextField);

		CTextField firstNameTextField = new CTextFieldImpl();
		firstNameTextField.setModel(new PropertyModel(this.person, "firstName"));
		firstNameTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(64));
		firstNameTextField.setLabelKey("formPanel.externalPerson.firstName");
		firstNameTextField.setRequired(true);
		personalInformationChapter.addControl(firstNameTextField);

		CTextField middleNameTextField = new CTextFieldImpl();
		middleNameTextField.setModel(new PropertyModel<>(this.person, "middleName"));
		middleNameTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(64));
		middleNameTextField.setLabelKey("formPanel.externalPerson.middleName");
		personalInformationChapter.addControl(middleNameTextField);

		CTextField lastNameTextField = new CTextFieldImpl();
		lastNameTextField.setModel(new PropertyModel(this.person, "lastName"));
		lastNameTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(64));
		lastNameTextField.setLabelKey("formPanel.externalPerson.lastName");
		lastNameTextField.setRequired(true);
		personalInformationChapter.addControl(lastNameTextField);

		CTextField functionTextField = new CTextFieldImpl();
		functionTextField.setModel(new PropertyModel(this.person, "businessTitle"));
		functionTextField.addValidators(StringValidator.MaximumLengthValidator
				.maximumLength(100));
		functionTextField.setLabelKey("formPanel.externalPerson.businessTitle");
		personalInformationChapter.addControl(functionTextField);

		final CMChapter addressChapter = new CChapterImpl();
		addressChapter.setLabelKey("formPanel.person.addressChapter");
		dynamicContainer.addControl(addressChapter);

		// The supplier select is read-only and bound to person.supplier, which initNewUsers set
		// from the registration.
		addressChapter.addControl(this.instantiateEntitySingleSelectControl());

		CTextField street = new CTextFieldImpl();
		street.setLabelKey("formPanel.person.address.street");
		street.setModel(new PropertyModel(this.person, "address.street"));
		street.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1024));
		addressChapter.addControl(street);

		CTextField street2 = new CTextFieldImpl();
		street2.setLabelKey("formPanel.person.address.street2");
		street2.setModel(new PropertyModel(this.person, "address.street2"));
		street2.addValidators(StringValidator.MaximumLengthValidator
				.maximumLength(1024));
		addressChapter.addControl(street2);

		final CMTwinControlsLayout zipCity = new CTwinControlsLayoutImpl();
		zipCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.ZIP);
		zipCity.setLabelKey("formPanel.person.address.ZIPCity");
		addressChapter.addControl(zipCity);

		final CTextField zipCode = new CTextFieldImpl();
		zipCode.setModel(new PropertyModel(this.person, "address.zipCode"));
		zipCode.addValidators(StringValidator.MaximumLengthValidator
				.maximumLength(15));
		zipCity.addControl(zipCode);

		final CTextField city = new CTextFieldImpl();
		city.setModel(new PropertyModel(this.person, "address.city"));
		city.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		zipCity.addControl(city);

		// Shared between the state select and the country change command, which updates its parent
		// country so that the state choices follow the selected country.
		final FormPanelRegionRestrictions stateBusinessRegionRestrictions = new FormPanelRegionRestrictions(1);

		this.sscCountry = new CRegionSingleSelectImpl();
		this.sscCountry.setModel(new PropertyModel(this.person, "address.country"));
		this.sscCountry.setLabelKey("formPanel.professionalExternalPerson.address.country");
		this.sscCountry.addRestrictionsCriteria(new FormPanelRegionRestrictions(true));
		this.sscCountry.addBusinessRuleRestrictionsCriteria(new FormPanelRegionRestrictions(0));
		this.sscCountry.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// When a country is picked, the state is cleared, the state restriction is re-pointed to
		// that country, and the state select becomes ACTIVE. When the country is cleared, the
		// state select becomes READONLY instead.
		this.sscCountry.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {

				// reset state control
				getPerson().getAddress().setState(null);

				stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());
				if (getPerson().getAddress().getCountry() == null) {
					CreateUserRegistrationSubTab.this.sscState.setState(CControl.ControlState.READONLY);
				} else {
					CreateUserRegistrationSubTab.this.sscState.setState(CControl.ControlState.ACTIVE);
				}
			}

		});

		this.sscState = new CRegionSingleSelectImpl();
		this.sscState.setModel(new PropertyModel(this.person, "address.state"));
		this.sscState.setLabelKey("formPanel.professionalExternalPerson.address.state");
		// In EDIT mode the state stays READONLY while no country is set; in all other cases the
		// default mapping applies.
		this.sscState.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(BoxMode boxMode) {
				if (boxMode.equals(BoxMode.EDIT) && (CreateUserRegistrationSubTab.this.getPerson() == null
						|| CreateUserRegistrationSubTab.this.getPerson().getAddress() == null
						|| CreateUserRegistrationSubTab.this.getPerson().getAddress().getCountry() == null)) {
					return CControl.ControlState.READONLY;
				}
				return super.evaluate(boxMode);
			}
		});

		addressChapter.addControl(sscState);
		addressChapter.addControl(sscCountry);

		this.sscState.addBusinessRuleRestrictionsCriteria(stateBusinessRegionRestrictions);

		/*
		 * Initialize the business rule restriction value.
		 */
		stateBusinessRegionRestrictions.setStateParentCountry(sscCountry.getObjectFromModel());

		/*
		 * Set the initial state of the control, depending on whether the
		 * current country is set or not.
		 */
		if (this.getPerson() == null || this.getPerson().getAddress() == null
				|| this.getPerson().getAddress().getCountry() == null) {
			this.sscState.setState(CControl.ControlState.READONLY);
		}

		dynamicContainer.addControl(new CSeparatorImpl());

		/*
		 * *****************************************************************
		 * Business contact:
		 * *****************************************************************
		 */
		this.contactChapter = new CChapterImpl();
		this.contactChapter.setLabelKey("formPanel.person.contactChapter");
		dynamicContainer.addControl(contactChapter);

		CTextField phoneTextField = new CTextFieldImpl();
		phoneTextField.setModel(new PropertyModel(this.person, "contact.phone"));
		phoneTextField.setLabelKey("formPanel.externalPerson.contact.phone");
		phoneTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		contactChapter.addControl(phoneTextField);

		CTextField phoneExtTextField = new CTextFieldImpl();
		phoneExtTextField.setModel(new PropertyModel(this.person, "contact.phoneExt"));
		phoneExtTextField.setLabelKey("formPanel.externalPerson.contact.phoneExt");
		phoneExtTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		contactChapter.addControl(phoneExtTextField);

		CTextField mobileTextField = new CTextFieldImpl();
		mobileTextField.setModel(new PropertyModel(this.person, "contact.mobile"));
		mobileTextField.setLabelKey("formPanel.externalPerson.contact.mobile");
		mobileTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		contactChapter.addControl(mobileTextField);

		CTextField mobileExtTextField = new CTextFieldImpl();
		mobileExtTextField.setModel(new PropertyModel(this.person, "contact.mobileExt"));
		mobileExtTextField.setLabelKey("formPanel.externalPerson.contact.mobileExt");
		mobileExtTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		contactChapter.addControl(mobileExtTextField);

		CTextField pagerTextField = new CTextFieldImpl();
		pagerTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		pagerTextField.setModel(new PropertyModel(this.person, "contact.pager"));
		pagerTextField.setLabelKey("formPanel.externalPerson.contact.pager");
		contactChapter.addControl(pagerTextField);

		CTextField faxTextField = new CTextFieldImpl();
		faxTextField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		faxTextField.setModel(new PropertyModel(this.person, "contact.fax"));
		faxTextField.setLabelKey("formPanel.externalPerson.contact.fax");
		contactChapter.addControl(faxTextField);

		CEmailBox email = new CEmailBoxImpl();
		email.setModel(new PropertyModel(this.person, "contact.email"));
		email.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		email.setLabelKey("formPanel.externalPerson.contact.email");
		contactChapter.addControl(email);
		// The email is required here, which also gives the EMAIL login generation a value on the
		// normal path.
		email.setRequired(true);

		CEmailBox emailAlt = new CEmailBoxImpl();
		emailAlt.setModel(new PropertyModel(this.person, "contact.alternateEmail"));
		emailAlt.addValidators(StringValidator.MaximumLengthValidator.maximumLength(50));
		emailAlt.setLabelKey("formPanel.externalPerson.contact.alternateEmail");
		contactChapter.addControl(emailAlt);

		/*
		 * *****************************************************************
		 * PO Box contact information:
		 * *****************************************************************
		 */

		// Controls of PO BOX - START
		final CMChapter poContactChapter = new CChapterImpl();
		poContactChapter.setLabelKey("formPanel.person.poContactChapter");
		dynamicContainer.addControl(poContactChapter);

		CTextField poBox = new CTextFieldImpl();
		poBox.setModel(new PropertyModel(this.person, "address.poBox"));
		poBox.addValidators(StringValidator.MaximumLengthValidator
				.maximumLength(100));
		poBox.setLabelKey("formPanel.externalPerson.address.poBox");
		poContactChapter.addControl(poBox);

		/*
		 * A Single row control to store the Zip Code and the City on the same
		 * line
		 */
		final CMTwinControlsLayout poZipPoCity = new CTwinControlsLayoutImpl();
		poZipPoCity.activatePredefinedMode(CMTwinControlsLayout.PredefinedMode.POBOX);
		poZipPoCity.setLabelKey("formPanel.person.address.poZipPoCity");
		poContactChapter.addControl(poZipPoCity);

		final CTextField poZip = new CTextFieldImpl();
		poZip.setModel(new PropertyModel(this.person, "address.poZip"));
		poZip.addValidators(StringValidator.MaximumLengthValidator
				.maximumLength(15));
		poZipPoCity.addControl(poZip);

		final CTextField poCity = new CTextFieldImpl();
		poCity.setModel(new PropertyModel(this.person, "address.poCity"));
		poCity.addValidators(StringValidator.MaximumLengthValidator
				.maximumLength(50));
		poZipPoCity.addControl(poCity);

		// Gives the PO zip field 30 percent of the row; the city takes the rest.
		poZipPoCity.setFirstControlWidthPercent(30);
		// Controls of PO BOX - END

	}

	/**
	 * Builds the supplier select bound to the person's supplier. Its evaluator always passes
	 * BoxMode.VIEW, so it renders read-only in every mode.
	 */
	private CEntitySingleSelect instantiateEntitySingleSelectControl() {

		final CEntitySingleSelect entitySingleSelect = new CSupplierSingleSelectImpl() {

			@Override
			public void postOnValueChanged() {
				super.postOnValueChanged();

				// Assumes the person already has a supplier; for a supplier that is still new, the
				// info button is turned off, since there is no stored entity to show.
				if (CreateUserRegistrationSubTab.this.person.getSupplier().isNew()) {
					infoButtonEnable = false;
				}

			}

		};
		entitySingleSelect.setModel(new PropertyModel<>(person, "supplier"));
		entitySingleSelect.setValueRepresenter(new IValueRepresenter<Supplier>() {

			@Override
			public String getRepresentation(final Supplier supplier) {
				if (supplier != null) {
					// A supplier with code "100" and name "North" is shown as "100, North".
					// Without a code only the name appears, and a null supplier gives null.
					return supplier.getCode() != null ? supplier.getCode() + ", " + supplier.getName() : supplier.getName();
				} else {
					return null;
				}
			}

		});
		entitySingleSelect.setLabelKey("formPanel.externalPerson.supplier");

		entitySingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
		entitySingleSelect.setState(CControl.ControlState.READONLY);
		entitySingleSelect.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(final BoxMode boxMode) {
				// disabled because it is a read only control.
				// the value is correctly selected on form panel controller.
				return super.evaluate(BoxMode.VIEW);
			}
		});

		return entitySingleSelect;
	}

	/**
	 * initialize a grid with the operational external accounts that are
	 * related to another users and grid
	 */
	private void initExistingUsers() {
		// Collects the accounts of the supplier's existing persons into a read-only grid. Persons
		// without an account are skipped, so the grid can be empty even when the supplier has
		// persons. A null result from the service is turned into an empty list.
		final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();

		dynamicOptionAccountsContainer.addControl(chapter);

		externalAccountsGrid = new SimpleCollectionGrid<ExternalAccount>(CreateUserRegistrationSubTab.visibleColumns, null,
				new PrefixCaptionMapper("simpleTableColumn.reg.externalPerson."));

		/*
		 * Read the operative ExternalAccount instances related to this
		 * supplier.
		 */
		if (this.getObject().getSupplier() != null) {
			externalPersons = externalPersonService.getPersonsBySupplier(this.getObject().getSupplier());
		}
		final Collection<ExternalAccount> externalAccounts = new ArrayList<>();
		if (externalPersons == null) {
			externalPersons = new ArrayList<>();
		}
		if (externalPersons.size() > 0) {
			for (final ExternalPerson extPerson : externalPersons) {
				if (extPerson.getAccount() != null) {
					externalAccounts.add(extPerson.getAccount());
				}
			}
		}

		externalAccountsGrid.setObjectCollection(externalAccounts);
		// For any column whose identifier ends in "account", the cell shows a translated status
		// instead of the value. The cell object is cast to ExternalAccount, so a deleteFlag of
		// true looks up formPanel.account.status.inactive, and false looks up the .active key. A
		// null cell keeps its original text.
		externalAccountsGrid.getRepresentersRegistry()
				.add(new CellRepresenter(
						new ICellAspectsEvaluator() {
							@Override
							public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {

								if (analyzableObject.getColumn().getColumnIdentifier().endsWith("account")) {

									targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));

									targetStore.add(new TransformativeAspect(new ITransformation() {

										@Override
										public String transform(final String initialData) {

											final Object cellObject = analyzableObject.getCell().getObject();
											if (cellObject != null) {

												final String keySuffix = ((ExternalAccount) cellObject).isDeleteFlag() ? "inactive"
														: "active";

												return WicketUtility.getInstance().getTranslation("formPanel.account.status." + keySuffix);
											}
											return initialData;
										}
									}));
								}

							}
						}))
				.add(new RowRepresenter(
						new IRowAspectsEvaluator() {
							// Row coloring is independent of the cell status text: every row whose
							// account has the delete flag set is drawn in red.
							@Override
							public void evaluate(final IRowData analyzableObject, final IMAspectsStore targetStore) {
								// deleted accounts are shown in red
								final ExternalAccount rowAccount = (ExternalAccount) analyzableObject.getRow().getObject();
								if (rowAccount != null && rowAccount.isDeleteFlag()) {
									targetStore.add(new FontColorAspect(BasicColor.RED));
								}
							}
						}));

		/*
		 * Root External Accout grid
		 */
		extAccountGrid = new COpenableGridImpl();
		// Opening a row in the grid uses the form panel bean named here, with the nested
		// SimpleCollectionGrid as this grid's model.
		extAccountGrid.setFormPanelToOpenBeanName("externalAccountFormPanel");
		extAccountGrid.setObjectToModel(externalAccountsGrid);
		extAccountGrid.setEntityIconName("externalAccount");
		extAccountGrid.setLabel(new TranslatableLabel("qlf.registration.supplier.external.existingaccounts"));
		chapter.addControl(extAccountGrid);

	}

	public ExternalPersonService getExternalPersonService() {
		return externalPersonService;
	}

	public void setExternalPersonService(final ExternalPersonService externalPersonService) {
		this.externalPersonService = externalPersonService;
	}

	/**
	 * Cleans the dinamic container cotnent
	 */
	private void cleanDynamicContent() {
		// Clears the form panel references before removing the controls. The container is detached
		// as well as emptied, so the next initContactChapter can add it back once, without adding
		// it twice.
		resetUser();
		dynamicContainer.removeAllControls();
		controlsContainer.removeControl(dynamicContainer);
	}

	@Override
	public void onActivate() {
		// Rebuilds the full layout on every activation. Values the user entered survive because
		// they live in the cached person and account objects, not in the discarded controls.
		super.onActivate();
		initControlContainer();
	}

}
