/*
 * Builds the editing sub-tab for a hard fact, with a key-data chapter, a values chapter and a
 * scope chapter. initControlContainer creates the fixed key-data controls and two empty layouts.
 * refreshChapters fills those layouts from the fact's hard fact type, and it runs again whenever
 * the type changes on a new fact. Most controls share one state evaluator that makes them
 * read-only while an existing fact is edited. The scope controls bind to the first element of the
 * scope's collections. Before saving, missing validity dates on a new fact take the creation date,
 * and the chosen contract is copied into the scope.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.hardfact.domain.DateTypeValue;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.single.CHardFactTypeSingleSelectImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.datebox.WDateBox;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.wicket.Component;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModelComparator;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.springframework.beans.factory.annotation.Required;

/**
 * Every method reads the edited hard fact live through getObject, so rebuilt controls always
 * reflect the fact's current type and scope.
 */
public class HardFactMasterDataSubTab extends AbstractBasicEntitySubTab<HardFact> {

	/**
	 * Written into the source of new hard facts by onAfterInit. For facts without a linked object
	 * it appears in the read-only source system field.
	 */
	public static final String DEFAULT_SOURCE = "SLM";
	/**
	 * Written into sourceUrl of new hard facts by onAfterInit and shown read-only as the source
	 * object text.
	 */
	public static final String DEFAULT_SOURCE_URL = "Manual";

	/**
	 * Created in initControlContainer and then emptied and refilled by refreshScopeChapter, so it
	 * must exist before any rebuild runs.
	 */
	private CMAutoControlsContainer<CMControl> scopeLayout;
	/**
	 * Created in initControlContainer and then emptied and refilled by refreshValuesChapter on
	 * every rebuild.
	 */
	private CMAutoControlsContainer<CMControl> valuesLayout;

	/**
	 * Injected through setSingleSelectLocator. It turns a DynamicReference (class name plus id)
	 * into a select control for the generator and for the linked object.
	 */
	private IEntitySingleSelectLocator singleSelectLocator;
	/**
	 * Shared evaluator built at the start of initControlContainer. Controls created later by the
	 * refresh methods reuse it, so initControlContainer has to run before them.
	 */
	private MappingStateEvaluator mappingStateEvaluator;
	private IContractFactory contractFactory;
	private IContractService contractService;
	/**
	 * Holder for the contract select, placed directly after the supplier select. It is created
	 * only when a supplier select exists and the contract system is installed, and
	 * addContractControlToContainer does nothing while it is null.
	 */
	private CVirtualLayoutImpl<CMControl> contractContainer;
	/**
	 * The most recently built contract select. saveContracts reads it to decide what goes into the
	 * scope's contract collection.
	 */
	private CContractSingleSelectImpl contractSingleSelect;
	/**
	 * Reset to false by createSupplierSelectByType and set to true by getScopeContractControl.
	 * refreshScopeChapter checks it after the category select to decide whether to add a filler
	 * label.
	 */
	private boolean isContractControlExists = false;
	
	/**
	 * Injected through the Operator annotation for HardFact. onAfterInit calls it with the id of
	 * facts that are not new.
	 */
	@Operator(HardFact.class)
	private Loader<HardFact> hardFactLoader;

	/**
	 * Required dependency. It produces the contract select from the preselected contract, supplier
	 * and current user.
	 */
	@Required
	public void setContractFactory(IContractFactory contractFactory) {
		this.contractFactory = contractFactory;
	}

	/**
	 * Required dependency. Its isContractSystemInstalled check decides whether a contract
	 * container is added to the scope.
	 */
	@Required
	public void setContractService(IContractService contractService) {
		this.contractService = contractService;
	}

	public IContractService getContractService() {
		return contractService;
	}

	public IContractFactory getContractFactory() {
		return contractFactory;
	}
	
	
	@Override
	protected void initControlContainer() {

		// Root single-column layout. The key-data chapter, the values layout and the scope layout
		// are added to it in that order, which is their display order.
		final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		final CMAutoControlsContainer<CMControl> informationChapter = new CDoubleColumnsLayoutImpl();
		informationChapter.setLabelKey("formPanel.hardfact.masterdata.keydata.label");
		controlsContainer.addControl(informationChapter);
		
		final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
		informationChapter.addControl(leftGeneralInfoChapter);

		// Must be assigned before the first control below uses it, and before refreshChapters
		// builds the value and scope fields.
		mappingStateEvaluator = createMappingStateEvaluator();

		// Uses the shared evaluator, so it is editable for new facts and read-only when an
		// existing fact is edited.
		final CTextField<String> codeTextField = new CTextFieldImpl();
		codeTextField.bindToDomainObject("code");
		codeTextField.setStateEvaluator(mappingStateEvaluator);
		leftGeneralInfoChapter.addControl(codeTextField);

		final CDateBox dateCreatedField = new CDateBoxImpl() {

			@Override
			protected WDateBox createWrappedComponent(final String inWicketId) {
				return new WDateBox(inWicketId) {
					// treats two dates as equal when they fall on the same day
					private final IModelComparator modelComparator = new IModelComparator() {
						@Override
						public boolean compare(final Component inComponent, final Object inNewObject) {
							final Object oldObject = inComponent.getDefaultModelObject();
							if (oldObject == null && inNewObject == null) {
								return true;
							}
							else if (oldObject == null || inNewObject == null) {
								return false;
							}
							final Calendar oldValue = Calendar.getInstance();
							final Calendar newValue = Calendar.getInstance();
							oldValue.setTime((Date) inComponent.getDefaultModelObject());

							newValue.setTime((Date) inNewObject);

							if (oldValue.get(Calendar.YEAR) == newValue.get(Calendar.YEAR)
									&& oldValue.get(Calendar.MONTH) == newValue.get(Calendar.MONTH)
									&& oldValue.get(Calendar.DAY_OF_MONTH) == newValue.get(Calendar.DAY_OF_MONTH)) {
								return true;
							}
							return false;
						}
					};

					public IModelComparator getModelComparator() {
						return modelComparator;
					};

				};
			}

		};

		dateCreatedField.bindToDomainObject("createOn");
		// Only shown while editing a new hard fact
		dateCreatedField.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode inMode) {
				if (inMode.equals(BoxMode.EDIT) && getObject().isNew()) {
					return super.evaluate(inMode);
				}
				else {
					return CControl.ControlState.INVISIBLE;
				}
			}
		});
		dateCreatedField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
		dateCreatedField.setOnValueChangedAction(new Action(new ICommand() {

			@Override
			public void execute() {
				// Keeps the chosen day but stamps it with the current wall-clock time. For
				// example, picking a day while the clock reads 14:05:09.123 stores that day at
				// 14:05:09.123. This keeps creation timestamps distinct down to the millisecond.
				final Calendar calendar = Calendar.getInstance();
				calendar.setTime(getObject().getCreateOn());
				final Calendar currentTime = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, currentTime.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, currentTime.get(Calendar.SECOND));
				calendar.set(Calendar.MILLISECOND, currentTime.get(Calendar.MILLISECOND));
				getObject().setCreateOn(calendar.getTime());
			}
		}));
		leftGeneralInfoChapter.addControl(dateCreatedField);
		// Required, because onBeforeSave copies this date into empty scope validity dates.
		dateCreatedField.setRequired(true);
		
		// create string field with date and time for view mode.
		final CTextField<String> dateStringFromField = new CTextFieldImpl();
		dateStringFromField.setLabelKey("formPanel.hfHardFact.createOn");
		dateStringFromField.setModel(new Model<String>() {
			@Override
			public String getObject() {
				// Returns an empty string when no creation date is set, rather than formatting
				// null.
				if (HardFactMasterDataSubTab.this.getObject().getCreateOn() == null) {
					return "";
				}
				// The pattern is the user's date mask plus time to the millisecond. A mask of
				// dd.MM.yyyy, for example, becomes dd.MM.yyyy HH:mm:ss.SSS. The value is formatted
				// in the user's preferred time zone.
				final String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + " HH:mm:ss.SSS";
				final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			    sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
			    return sdf.format(HardFactMasterDataSubTab.this.getObject().getCreateOn());
			}
		});
		dateStringFromField.setState(CControl.ControlState.READONLY);
		// Read-only everywhere except while a new fact is edited, where it is hidden and the
		// editable date box takes its place.
		dateStringFromField.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode inMode) {
				if (inMode.equals(BoxMode.EDIT) && getObject().isNew()) {
					return CControl.ControlState.INVISIBLE;
				}
				else {
					return CControl.ControlState.READONLY;
				}
			}
		});
		leftGeneralInfoChapter.addControl(dateStringFromField);

		final CHardFactTypeSingleSelectImpl typeSingleSelect = new CHardFactTypeSingleSelectImpl();
		typeSingleSelect.bindToDomainObject("hardFactType");
		// Processes the change immediately only for new facts, so choosing a type triggers the
		// round trip that rebuilds the values and scope chapters.
		if (getObject().isNew()) {
			typeSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		}
		typeSingleSelect.setStateEvaluator(mappingStateEvaluator);
		// Rebuilds the values and scope chapters only for new facts. When an existing fact is
		// edited, the shared evaluator keeps the type read-only.
		typeSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				if (getObject().isNew()) {
					refreshChapters();
				}
			}
		});
		leftGeneralInfoChapter.addControl(typeSingleSelect);
		typeSingleSelect.setRequired(true);

		// for auto creating hardfact
		if (getObject().getHardFactGenerator() != null) {
			// Resolves a select control for the generator from its runtime class name and id, and
			// shows it as read-only data under the shared evaluator.
			final CEntitySingleSelect entitySingleSelect =
					singleSelectLocator.getSingleSelect(new DynamicReference(getObject().getHardFactGenerator().getClass()
							.getName(), getObject().getHardFactGenerator().getId()));
			entitySingleSelect.setLabelKey("formPanel.hfHardFact.generator");
			entitySingleSelect.setStateEvaluator(mappingStateEvaluator);
			leftGeneralInfoChapter.addControl(entitySingleSelect);
		}

		// Separator between the left and right columns of the key-data chapter.
		informationChapter.addControl(new CSeparatorImpl());

		final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
		informationChapter.addControl(rightGeneralInfoChapter);
		final CTextField<String> sourceIdTextField = new CTextFieldImpl();
		sourceIdTextField.setLabelKey("formPanel.hfHardFact.sourceSystem");
		// Fixed read-only in every mode. In both branches below it only displays a value.
		sourceIdTextField.setStateFixed(CControl.ControlState.READONLY);

		// All three must be set to treat the fact as generated from a linked object. Otherwise the
		// stored source and sourceUrl are shown.
		if (getObject().getLinkedObjectClass() != null && getObject().getLinkedObjectId() != null
				&& getObject().getHardFactGenerator() != null) {
			// hard fact generated from a linked object
			sourceIdTextField.setModel(new AbstractReadOnlyModel<String>() {
				@Override
				public String getObject() {
					// Translation key built from the generator's module name. A module name of
					// contract, for example, gives the key language.setting.contract.
					return WicketUtility.getInstance().getTranslation(
							"language.setting." + HardFactMasterDataSubTab.this.getObject().getHardFactGenerator().getModuleName());
				}
			});
			rightGeneralInfoChapter.addControl(sourceIdTextField);

			// Shows the linked source object, resolved from the stored class name and id.
			final CEntitySingleSelect entitySingleSelect =
					singleSelectLocator.getSingleSelect(new DynamicReference(getObject().getLinkedObjectClass(), getObject()
							.getLinkedObjectId()));
			entitySingleSelect.setLabelKey("formPanel.hfHardFact.sourceObject");
			entitySingleSelect.setStateEvaluator(mappingStateEvaluator);
			rightGeneralInfoChapter.addControl(entitySingleSelect);
		}
		else {
			// Fields for a hard fact without linked source object
			sourceIdTextField.bindToDomainObject("source");
			rightGeneralInfoChapter.addControl(sourceIdTextField);

			final CTextField<String> sourceTextField = new CTextFieldImpl();
			// Bound to sourceUrl, which onAfterInit sets to DEFAULT_SOURCE_URL for a new fact.
			sourceTextField.bindToDomainObject("sourceUrl");
			rightGeneralInfoChapter.addControl(sourceTextField);
			sourceTextField.setLabelKey("formPanel.hfHardFact.sourceObject");
			sourceTextField.setStateFixed(CControl.ControlState.READONLY);
		}

		// field for all hard facts in any state
		final CTextField<String> sourceMessageCodeField = new CTextFieldImpl();
		sourceMessageCodeField.bindToDomainObject("sourceMessageCode");
		sourceMessageCodeField.setStateFixed(CControl.ControlState.READONLY);
		rightGeneralInfoChapter.addControl(sourceMessageCodeField);
		sourceMessageCodeField.setLabelKey("formPanel.hfHardFact.sourceMessageCodeField");

		// Stays empty until refreshChapters fills it from the hard fact type.
		valuesLayout = new CDoubleColumnsLayoutImpl();
		valuesLayout.setLabelKey("formPanel.hardfact.values.label");
		controlsContainer.addControl(valuesLayout);

		// Holds the three scope chapters that refreshScopeChapter rebuilds.
		scopeLayout = new CTransparentLayoutImpl();
		scopeLayout.setLabelKey("formPanel.hardfact.scope.label");
		controlsContainer.addControl(scopeLayout);

		// A fact that already has a type gets its chapters now. A new fact without a type waits
		// for the type select's change command.
		if (this.getObject().getHardFactType() != null) {
			refreshChapters();
		}
	}

	private List<CMControl> createHardFactValueFields() {
		// Produces one required editor for each data type value of the fact's type, in position
		// order. The fact's value list is changed as a side effect: any position without a
		// HardFactValue gets a new one attached to the fact. Existing values keep their data. For
		// example, positions 2 and 1 on the type, with only position 1 stored, give editors for 1
		// and then 2, and a new value is created for 2.
		final List<CMControl> fieldList = new ArrayList<CMControl>();

		// sort value
		final List<DateTypeValue> dataTypes = new ArrayList<DateTypeValue>();
		if (getObject().getHardFactType() != null) {
			dataTypes.addAll(getObject().getHardFactType().getDataType().getDateTypeValues());
		}

		Collections.sort(dataTypes, new Comparator<DateTypeValue>() {
			@Override
			public int compare(final DateTypeValue o1, final DateTypeValue o2) {
				return o1.getPosition().compareTo(o2.getPosition());
			}
		});

		for (final DateTypeValue dateTypeValue : dataTypes) {
			HardFactValue fv = getValue(dateTypeValue.getPosition());

			// A value is created even when its data type gets no editor below, so every position
			// of the type has a value before saving.
			if (fv == null) {
				fv = new HardFactValue();
				fv.setPosition(dateTypeValue.getPosition());
				fv.setHardFact(getObject());
				getObject().getHardFactValues().add(fv);
			}
			// get type
			final CEditable<?> typeField = getTypeField(dateTypeValue, fv);
			if (typeField != null) {
				typeField.setLabelKey("formPanel.hfHardFact.values.value");

				// Only generator-made facts get the shared read-only-on-edit evaluator. Manually
				// created facts keep the field's default state handling.
				if (getObject().getHardFactGenerator() != null) {
					typeField.setStateEvaluator(mappingStateEvaluator);
				}

				typeField.setRequired(true);
				fieldList.add(typeField);
			}
		}

		return fieldList;
	}

	/**
	 * Create {@link CEditable} for the value type, or null if the type has no field.
	 */
	private CEditable<?> getTypeField(final DateTypeValue dateTypeValue, final HardFactValue fv) {
		// Binds a PropertyModel to the value property that matches the type, numberValue,
		// textValue or dateValue, so editing writes straight into the HardFactValue.
		CEditable<?> typeField = null;

		switch (dateTypeValue.getType()) {
			case NUMBER:
				final CNumberFieldImpl<BigDecimal> numberField = new CNumberFieldImpl<BigDecimal>();
				numberField.setModel(new PropertyModel(fv, "numberValue"));
				// Allows up to twelve fractional digits in the BigDecimal value.
				numberField.setMaximumFractionDigits(12);
				typeField = numberField;
				break;
			case TEXT:
				typeField = (CEditable<?>) new CTextAreaImpl<String>().setModel(new PropertyModel(fv, "textValue"));
				break;
			case DATE:
				typeField = (CEditable<?>) new CDateBoxImpl().setModel(new PropertyModel(fv, "dateValue"));
				break;
			// Any other type gets no editor, and createHardFactValueFields skips the null.
			default:
				typeField = null;
		}

		return typeField;
	}

	/**
	 * Get hard fact value for current position.
	 *
	 * @return HardFactValue
	 */
	private HardFactValue getValue(final Long position) {
		// Linear scan that returns the first value with an equal position, or null when none
		// matches. position must not be null, because equals is called on it.
		for (final HardFactValue fv : getObject().getHardFactValues()) {
			if (position.equals(fv.getPosition())) {
				return fv;
			}
		}
		return null;
	}

	@Override
	public void onBeforeSave() {

		final Scope scopeHF = getObject().getScope();

		// Applies only to a new fact whose scope has neither validity date. Both dates are then
		// set to the creation timestamp, giving a zero-length validity. If either date is already
		// set, both are left as they are.
		if (getObject() != null && scopeHF != null && getObject().isNew() && scopeHF.getValidFrom() == null
				&& scopeHF.getValidTo() == null) {
			scopeHF.setValidTo(getObject().getCreateOn());
			scopeHF.setValidFrom(getObject().getCreateOn());
		}

		// save contract
		saveContracts();
	}

	/**
	 * Rebuild value and scope chapter.
	 */
	private void refreshChapters() {
		// Both rebuilds read the fact's current type, so this must be called after the type has
		// been set.
		refreshValuesChapter();
		refreshScopeChapter();
	}

	/**
	 * Rebuild the value chapter.
	 */
	private void refreshValuesChapter() {
		// Drops the previous editors so repeated type changes do not stack fields.
		valuesLayout.removeAllControls();

		final CMChapter<CMControl> valuesChapter = new CChapterImpl();
		valuesLayout.addControl(valuesChapter);
		valuesChapter.addControls(createHardFactValueFields());
	}

	/**
	 * Rebuild scope chapter
	 */
	private void refreshScopeChapter() {
		// The scope is rebuilt as three double-column chapters: supplier, contract and category on
		// top, organization and region below, and validity dates last.
		scopeLayout.removeAllControls();

		final CMAutoControlsContainer<CMControl> scopeChapterTop = new CDoubleColumnsChapterImpl();
		final CMAutoControlsContainer<CMControl> scopeChapterBottom = new CDoubleColumnsChapterImpl();
		final CMAutoControlsContainer<CMControl> scopeChapterValidDates = new CDoubleColumnsChapterImpl();
		scopeLayout.addControl(scopeChapterTop);
		scopeLayout.addControl(scopeChapterBottom);
		scopeLayout.addControl(scopeChapterValidDates);

		// Add supplier, category, organarisation, region.
		createSupplierSelectByType(scopeChapterTop);
		scopeChapterTop.addControl(new CSeparatorImpl());
		createCategorySelectByType(scopeChapterTop);
		// Balances the top chapter. Before the separator sit the supplier and the contract holder,
		// and after it the category select and this empty label.
		if (isContractControlExists) {
			scopeChapterTop.addControl(new CLabelImpl());
		}

		createOrganizationSelectByType(scopeChapterBottom);
		scopeChapterBottom.addControl(new CSeparatorImpl());
		createRegionSelectByType(scopeChapterBottom);

		// The validity date fields appear only when the type asks for them.
		if (isHFTValidDates()) {
			// The from-field is handed to the to-field so its validator can compare against it.
			final CDateBox dateFromField = createValidFromDate(scopeChapterValidDates);
			scopeChapterValidDates.addControl(new CSeparatorImpl());
			createValidToDate(scopeChapterValidDates, dateFromField);
		}
	}

	/**
	 *
	 * @return true if HardFactType want to validFromDate or validToDate.
	 */
	private boolean isHFTValidDates() {
		// Returns false when no type is set, as well as when the type does not request validity
		// dates.
		if (getObject().getHardFactType() != null && getObject().getHardFactType().getValidDates()) {
			return true;
		}
		return false;
	}

	/**
	 * Create Supplier select field
	 *
	 * @param scopeChapter
	 */
	private void createSupplierSelectByType(final CMAutoControlsContainer<CMControl> scopeChapter) {
		// Reset on every rebuild, so a contract control from an earlier type does not leave a
		// filler label behind.
		isContractControlExists = false;
		// Without a type nothing is added, not even the placeholder.
		if (getObject().getHardFactType() != null) {
			final Multiplicity multiplicity = getObject().getHardFactType().getSupplierMultiplicity();

			if (isMultiplicityDefined(multiplicity)) {
				final CEntitySingleSelect<Supplier> supplierSingleSelect = new CSupplierSingleSelectImpl();
				supplierSingleSelect.setLabelKey("tableColumn.hardFact.supplier");
				supplierSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
				// Selections are written into the scope's supplierCollection through the related
				// object holder.
				supplierSingleSelect
						.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getScope(), "supplierCollection"));
				supplierSingleSelect.setStateEvaluator(mappingStateEvaluator);
				supplierSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
				supplierSingleSelect.setOnValueChangedAction(new Action(new ICommand() {

					@Override
					public void execute() {
						// The selectable contracts depend on the supplier, so any chosen contract
						// is dropped before the contract select is rebuilt for the new supplier.
						if (getObject().getScope().getContractCollection() != null) {
							getObject().getScope().getContractCollection().clear();
						}

						addContractControlToContainer();
						// Re-applies the current box mode so the newly built contract select gets
						// its state evaluated.
						setBoxMode(getBoxMode());
					}

				}).setRelatedComponentsOnSuccess(new BoxReference(this)));
				// Shows and edits the first element of scope.supplierCollection, so at most one
				// supplier is handled here.
				supplierSingleSelect.setModel(new FirstCollectionElementPropertyModel<Supplier>(this.getObject(),
						"scope.supplierCollection"));
				scopeChapter.addControl(supplierSingleSelect);

				// The contract container is added only when the contract system is installed.
				// Otherwise no contract control is built, and the flag stays false.
				if (getContractService().isContractSystemInstalled()) {
					contractContainer = new CVirtualLayoutImpl<CMControl>();
					scopeChapter.addControl(contractContainer);
					addContractControlToContainer();
				}

				// Only ONE_MANDATORY makes the field required. ONE leaves it optional.
				if (Multiplicity.ONE_MANDATORY.equals(multiplicity)) {
					supplierSingleSelect.setRequired(true);
				}
			}
			else {
				// placeholder control
				scopeChapter.addControl(new CLabelImpl());
			}
		}
	}

	/**
	 * Add contract control specified by supplier and hardfacttype to contract container.
	 */
	protected void addContractControlToContainer() {
		if (contractContainer != null) {
			contractContainer.removeAllControls();
			// May return null when the type defines no contract multiplicity, in which case the
			// container stays empty.
			final CControlImpl contractControl = getScopeContractControl();
			if (contractControl != null) {
				contractContainer.addControl(contractControl);
			}
		}
	}

	/**
	 * Create contract controls.
	 */
	protected CControlImpl getScopeContractControl() {
		// Expects a hard fact type to be set. It is reached only from the supplier path, which
		// checks that first.
		final Scope hardFactScope = getObject().getScope();
		final Multiplicity multiplicity = this.getObject().getHardFactType().getContractMultiplicity();
		if (isMultiplicityDefined(multiplicity)) {
			// Preselects the first stored contract and passes the first stored supplier, using
			// null for an empty collection. The current user is handed to the factory as well.
			contractSingleSelect =
					getContractFactory().getSingleSelect(
							hardFactScope.getContractCollection().isEmpty() ? null : hardFactScope.getContractCollection()
									.iterator().next(), hardFactScope.getSupplierCollection().isEmpty() ? null : hardFactScope
									.getSupplierCollection().iterator().next(), CurrentUser.get());
			contractSingleSelect.setLabelKey("tableColumn.hardFact.contract");
			contractSingleSelect.setStateEvaluator(mappingStateEvaluator);
			if (Multiplicity.ONE_MANDATORY.equals(multiplicity)) {
				contractSingleSelect.setRequired(true);
			}
			// Tells refreshScopeChapter to add the balancing label after the category select.
			isContractControlExists = true;
			return contractSingleSelect;
		}
		return null;
	}

	/**
	 * Create organisation select field
	 *
	 * @param scopeChapter
	 */
	private void createOrganizationSelectByType(final CMAutoControlsContainer<CMControl> scopeChapter) {
		// Follows the same pattern as the supplier select: the first organisation in the scope is
		// bound, and a placeholder label keeps the grid position when the multiplicity is
		// undefined.
		if (getObject().getHardFactType() != null) {
			final Multiplicity multiplicity = getObject().getHardFactType().getOrganizationMultiplicity();
			if (isMultiplicityDefined(multiplicity)) {
				final COrganizationSingleSelectImpl organizationSingleSelect = new COrganizationSingleSelectImpl();
				organizationSingleSelect.setLabelKey("tableColumn.hardFact.organization");
				organizationSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
				organizationSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getScope(),
						"organisationCollection"));
				organizationSingleSelect.setStateEvaluator(mappingStateEvaluator);
				organizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(this.getObject(),
						"scope.organisationCollection"));
				scopeChapter.addControl(organizationSingleSelect);

				if (Multiplicity.ONE_MANDATORY.equals(multiplicity)) {
					organizationSingleSelect.setRequired(true);
				}
			}
			else {
				// placeholder control
				scopeChapter.addControl(new CLabelImpl());
			}
		}
	}

	/**
	 * Create category select field
	 *
	 * @param scopeChapter
	 */
	private void createCategorySelectByType(final CMAutoControlsContainer<CMControl> scopeChapter) {
		// Follows the same pattern for the category: a MaterialGroup is bound to the first element
		// of scope.categoryCollection.
		if (getObject().getHardFactType() != null) {
			final Multiplicity multiplicity = getObject().getHardFactType().getCategoryMultiplicity();

			if (isMultiplicityDefined(multiplicity)) {
				final CEntitySingleSelect<MaterialGroup> materialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
				materialGroupSingleSelect.setLabelKey("tableColumn.hardFact.category");
				materialGroupSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
				materialGroupSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getScope(),
						"categoryCollection"));
				materialGroupSingleSelect.setStateEvaluator(mappingStateEvaluator);
				materialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel<MaterialGroup>(this.getObject(),
						"scope.categoryCollection"));
				scopeChapter.addControl(materialGroupSingleSelect);

				if (Multiplicity.ONE_MANDATORY.equals(multiplicity)) {
					materialGroupSingleSelect.setRequired(true);
				}
			}
			else {
				// Placeholder that keeps the right-hand cell occupied when the type has no
				// category multiplicity.
				scopeChapter.addControl(new CLabelImpl());
			}
		}
	}

	/**
	 * Is multiplicity defined.
	 *
	 * @param multiplicity
	 * @return true for ONE or ONE_MANDATORY
	 */
	private boolean isMultiplicityDefined(final Multiplicity multiplicity) {
		// Any other value, including null, returns false, and the caller then adds a placeholder
		// instead of a select.
		if (Multiplicity.ONE_MANDATORY.equals(multiplicity) || Multiplicity.ONE.equals(multiplicity)) {
			return true;
		}

		return false;
	}

	/**
	 * Create region select field
	 *
	 * @param scopeChapter
	 */
	private void createRegionSelectByType(final CMAutoControlsContainer<CMControl> scopeChapter) {
		// Follows the same pattern for the region, bound to the first element of
		// scope.regionCollection.
		if (getObject().getHardFactType() != null) {
			final Multiplicity multiplicity = getObject().getHardFactType().getRegionMultiplicity();
			if (isMultiplicityDefined(multiplicity)) {
				final CRegionSingleSelectImpl regionSingleSelect = new CRegionSingleSelectImpl();
				regionSingleSelect
						.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject().getScope(), "regionCollection"));
				regionSingleSelect.setLabelKey("tableColumn.hardFact.region");
				regionSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
				regionSingleSelect.setStateEvaluator(mappingStateEvaluator);
				regionSingleSelect.setModel(new FirstCollectionElementPropertyModel(this.getObject(),
						"scope.regionCollection"));
				scopeChapter.addControl(regionSingleSelect);

				if (Multiplicity.ONE_MANDATORY.equals(multiplicity)) {
					regionSingleSelect.setRequired(true);
				}
			}
			else {
				scopeChapter.addControl(new CLabelImpl());
			}
		}
	}

	/**
	 * Create valid from date field
	 *
	 * @return the created valid from date field
	 */
	private CDateBox createValidFromDate(final CMAutoControlsContainer<CMControl> scopeChapter) {
		final CDateBox dateFromField = new CDateBoxImpl();

		// Without a scope no model is bound. The same applies to the valid-to field below.
		if (getObject().getScope() != null) {
			dateFromField.setModel(new PropertyModel(getObject().getScope(), "validFrom"));
		}

		dateFromField.setLabelKey("tableColumn.hardFact.validFrom");
		dateFromField.setStateEvaluator(mappingStateEvaluator);
		scopeChapter.addControl(dateFromField);
		// Required, so the end-date validator only has to handle the case where both dates are
		// present.
		dateFromField.setRequired(true);
		return dateFromField;
	}

	/**
	 * Create valid to date field, validated against the valid from date field.
	 */
	private void createValidToDate(final CMAutoControlsContainer<CMControl> scopeChapter, final CDateBox dateFromField) {
		final CDateBox dateToField = new CDateBoxImpl();

		if (getObject().getScope() != null) {
			dateToField.setModel(new PropertyModel(getObject().getScope(), "validTo"));
		}

		dateToField.addValidators(new AbstractValidator() {
			@Override
			protected void onValidate(final IValidatable validatable) {
				// Uses the from-field's converted input from the current request, not the saved
				// scope. This way both dates edited in one submit are checked against each other.
				final Date actualStartDate = ControlUtility.getConvertedInput(dateFromField);
				final Date actualEndDate = (Date) validatable.getValue();

				if (actualStartDate != null && actualEndDate != null) {
					// Only an end strictly before the start fails. For example, from the 10th to
					// the 9th is an error, while the 10th to the 10th passes.
					if (actualEndDate.before(actualStartDate)) {
						error(validatable, "hardfact.validation.exception.dateFrom.before.dateTo");
					}
				}

			}
		});

		dateToField.setLabelKey("tableColumn.hardFact.validTo");
		dateToField.setStateEvaluator(mappingStateEvaluator);
		scopeChapter.addControl(dateToField);
		dateToField.setRequired(true);
	}

	private MappingStateEvaluator createMappingStateEvaluator() {
		// Shared state rule: read-only when an existing fact is edited, and the base evaluation
		// for new facts and for every other mode.
		return new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode inMode) {
				if (inMode.equals(BoxMode.EDIT) && !getObject().isNew()) {
					return CControl.ControlState.READONLY;
				}
				else {
					return super.evaluate(inMode);
				}
			}
		};
	}

	@Required
	public void setSingleSelectLocator(final IEntitySingleSelectLocator singleSelectLocator) {
		this.singleSelectLocator = singleSelectLocator;
	}

	@Override
	public void onAfterInit() {
		// Sets the default source and source URL for new hard facts only; existing ones keep
		// their stored values.
		if (getObject().isNew()) {
			getObject().setSource(DEFAULT_SOURCE);
			getObject().setSourceUrl(DEFAULT_SOURCE_URL);
		} else {
			// Facts that are not new are passed to the loader by their id instead of receiving
			// defaults.
			hardFactLoader.load(getObject().getId());
		}
		// Base-class initialisation runs after the defaults are in place.
		super.onAfterInit();
	}
	
	/**
	 * Save the selected contract
	 */
	public void saveContracts() {
		// Does nothing unless a contract select was built and its value changed, so an untouched
		// selection leaves the stored contracts as they are. A change replaces the collection with
		// at most one ContractInfo, built from the selected contract's uuid. A cleared selection
		// leaves the collection empty.
		if (contractSingleSelect != null && contractSingleSelect.isChanged()) {
			getObject().getScope().getContractCollection().clear();
			if (contractSingleSelect.getObjectFromModel() != null) {
				getObject().getScope().getContractCollection()
						.add(new ContractInfo(contractSingleSelect.getObjectFromModel().getUuid()));
			}
		}
	}
}
