/*
 * Builds the master-data sub-tab for an evaluation or rating: a template drop-down, scope selects
 * sized by the rating type's multiplicities, a confidential checkbox, a contract select, interval
 * controls and end-of-periodicity radio buttons. Picking a template runs
 * onEvaluationTemplateChanged, which reloads the template, copies its scope and confidentiality
 * into the object, trims the scope to the rating type, rebuilds the scope chapter and contract
 * control, and reapplies the box mode. The rating type comes from the template when one is set,
 * otherwise from the object itself. The radio buttons and their command share the
 * endOfPeriodicityModel array and the cycleCount and finishDate fields. saveContracts copies the
 * contract select choices back into the object's scope contracts.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EndOfPeriodicity;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnit;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.util.MultiplicityUtil;
import com.dradenor.suite.modules.rating.frontend.util.evaluators.MultiplicityStateEvaluator;
import com.dradenor.suite.modules.rating.frontend.util.validators.MultiplicityValidator;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.AbstractRatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.multi.CContractMultiSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.radio.WRadioGroup;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.convert.ConversionException;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Subclasses supply formScopeChapter and isTemplateReadonly and assign the protected control
 * fields. cycleCount and finishDate must be set before any end-of-periodicity radio button is
 * validated or selected, because both are read there without null checks.
 */
public abstract class AbstractEVAEvaluationMasterDataSubTab<T extends AbstractRating>
		extends AbstractBasicEntitySubTab<T> {

	/**
	 * Passed as the entity infix to every MultiplicityValidator built here, so all scope controls
	 * share one family of validation messages.
	 */
	private static final String VALIDATOR_ENTITY_INFIX = "evaluationType";

	/**
	 * Width percentage given to the first control (the count field) in each interval control.
	 */
	private static final int INTERVAL_WEIGHT = 15;

	/**
	 * Message keys for time-frame errors, kept protected so subclasses can raise them.
	 */
	protected static final String WRONG_TIME_RANGE = "exception.timeFrame.wrongTimeRange";
	protected static final String WRONG_NEXT_CREATION_DATE = "exception.timeFrame.wrong.NextCreationDate";
	protected static final String WRONG_ACTIVE_CONFIG = "exception.timeFrame.wrong.active.condition";

	/* if flag is set to true, then some required from models should be marked as required */
	private final boolean checkRequiredFields;

	/**
	 * Used only by adjustIntervals to decide whether the rating type's workflow has a coordination
	 * step.
	 */
	@Autowired
	protected WorkflowUtil workflowUtil;

	/**
	 * Assigned by createConfidential; adjustConfidential updates its mode only when it has been
	 * created.
	 */
	protected CCheckBox confidentialCheckBox;

	protected CMAutoControlsContainer<CMControl> scopeContainer;

	/**
	 * Shown as ACTIVE only while AFTER_X_CYCLES is selected, and otherwise INVISIBLE; it is also
	 * validated by radio buttons built with validation on.
	 */
	protected CNumberField cycleCount;

	/**
	 * finishDate is made visible only while END_DATE is selected; it is validated together with
	 * cycleCount.
	 */
	protected CDateBoxImpl startDate;
	protected CDateBoxImpl finishDate;

	// TODO: check weather this parameter is necessary if endOfPeriodicity can be
	// one
	// time stored in boolean field as button model (esp. the same value in the
	// both buttons is preventing)
	protected boolean[] endOfPeriodicityModel = new boolean[EndOfPeriodicity.values().length];

	/**
	 * Its model is overwritten by adjustIntervals with whether the service says the evaluation can
	 * be auto-started.
	 */
	protected CCheckBoxImpl isAutoStartCheckBox;

	/**
	 * Interval controls built by subclasses; the shown code only changes the state evaluator of
	 * coordinationInterval.
	 */
	@SuppressWarnings("rawtypes")
	protected CIntervalTimePeriodControl createInterval;
	@SuppressWarnings("rawtypes")
	protected CIntervalTimePeriodControl coordinationInterval;
	@SuppressWarnings("rawtypes")
	protected CIntervalTimePeriodControl evaluationInterval;
	@SuppressWarnings("rawtypes")
	protected CIntervalTimePeriodControl releaseInterval;

	/**
	 * Set to true on each template change and read by others through the accessor; nothing here
	 * resets it to false.
	 */
	private boolean evaluationTemplateChanged;

	/**
	 * Supplies the active templates for the drop-down; adjustIntervals also casts it to
	 * AbstractRatingServiceImpl, so the injected bean must be of that type.
	 */
	private EvaTemplateService evaTemplateService;

	/**
	 * Reloads the selected template by id; initializeEvaluationTemplateData casts it to
	 * EvaTemplateLoaderImpl, so that is the required implementation.
	 */
	@Operator(EvaluationTemplate.class)
	private Loader<EvaluationTemplate> evaluationTemplateLoader;

	/**
	 * Optional; when null, a template change does not reset participants.
	 */
	protected IParticipantStoreStatefulService participantStoreService;

	/**
	 * Whichever contract select getScopeContractControl built last is kept here so saveContracts
	 * can read its value.
	 */
	protected CContractMultiSelectImpl contractMultiSelect;
	protected CContractSingleSelectImpl contractSingleSelect;
	private IContractFactory contractFactory;
	protected IContractService contractService;
	/**
	 * Rebuilt by formContractControl; when null, no contract control is shown.
	 */
	protected CVirtualLayoutImpl<CMControl> contractContainer;

	/* boolean variable to detect when rating is copied */
	protected boolean isCopied = false;

	/**
	 * Defaults to enforcing required and multiplicity checks on the scope selects.
	 */
	protected AbstractEVAEvaluationMasterDataSubTab() {
		this(true);
	}

	/**
	 * When false, the material group, organization and region selects get no MultiplicityValidator
	 * and are not required or marked; the volume and contract controls ignore this flag.
	 */
	protected AbstractEVAEvaluationMasterDataSubTab(boolean checkRequiredFields) {
		this.checkRequiredFields = checkRequiredFields;
	}

	/**
	 * The base class copies first; the flag then tells subclasses that the current object came
	 * from a copy.
	 */
	@Override
	public void onCopy(Long id) {
		super.onCopy(id);
		this.isCopied = true;
	}

	/**
	 * The template's type wins over the object's own type; null when there is no object, or when
	 * neither source yields a type.
	 */
	protected RatingType getRatingType() {
		RatingType ratingType = null;
		if (getObject() != null) {
			if (getEvaluationTemplate() != null) {
				ratingType = getEvaluationTemplate().getType();
			} else {
				ratingType = (getObject()).getType();
			}
		}
		return ratingType;
	}

	/**
	 * Trims the rating's scope collections to what the rating type's multiplicities allow, so a
	 * template change cannot leave scope values that the new type forbids.
	 */
	protected void adjustScopeByRatingType() {
		T rating = getObject();
		if (rating != null) {
			RatingType ratingType = getRatingType();
			if (ratingType != null) {
				RatingServiceUtil.adjustScopeCollectionByMultiplicity(
						ratingType.getCategoryMultiplicity(), rating.getScopeMaterialGroups());
				RatingServiceUtil.adjustScopeCollectionByMultiplicity(
						ratingType.getOrganizationMultiplicity(), rating.getScopeOrganizations());
				RatingServiceUtil.adjustScopeCollectionByMultiplicity(
						ratingType.getRegionMultiplicity(), rating.getScopeRegions());

				// Only Rating objects carry a volume, and it is dropped when the type does not
				// scope by volume.
				if (rating instanceof Rating
						&& VolumeScopingMethod.NONE.equals(ratingType.getVolumeScopingMethod())) {
					((Rating) rating).setVolume(null);
				}

				// && binds tighter than ||, so contracts are cleared when the type allows none, or
				// when it allows one and more than one is held; for example, single multiplicity
				// with 2 contracts clears both, while single with 1 keeps it.
				if (ratingType.getContractMultiplicity().isNone() ||
						ratingType.getContractMultiplicity().isSingle()
								&& rating.getScopeContracts().size() > 1) {
					rating.getScopeContracts().clear();
				}
			}
		}
	}

	/**
	 * Evaluators swapped into coordinationInterval by adjustIntervals; the mapping evaluator is
	 * the normal one, the fixed one hides the control.
	 */
	protected IStateEvaluator defaultStateEvaluator = new MappingStateEvaluator();

	protected IStateEvaluator invisibleStateEvaluator = FixedStateEvaluator.INVISIBLE;

	/**
	 * Syncs the auto-start checkbox with the service's verdict and hides the coordination interval
	 * when the type's workflow has no coordination step. Neither step runs while its control is
	 * null.
	 */
	protected void adjustIntervals() {
		if (isAutoStartCheckBox != null) {
			// Needs the injected template service to be an AbstractRatingServiceImpl; any other
			// type fails with a ClassCastException.
			if (!((AbstractRatingServiceImpl) this.evaTemplateService)
					.isEvaluationCanBeAutostarted(getObject())) {
				isAutoStartCheckBox.setObjectToModel(false);
			} else {
				isAutoStartCheckBox.setObjectToModel(true);
			}

		}
		RatingType ratingType = getRatingType();
		if (ratingType != null && this.coordinationInterval != null) {
			boolean isCoordinable = workflowUtil.isCoordinable(ratingType.getWorkflow());
			this.coordinationInterval
					.setStateEvaluator(isCoordinable
							? defaultStateEvaluator
							: invisibleStateEvaluator);
		}
	}

	protected abstract void formScopeChapter();

	/**
	 * True when no rating type is known. Otherwise it is true only if category, organization and
	 * region multiplicities are all NONE, and for a Rating also the volume scoping method;
	 * contract multiplicity is not considered.
	 */
	protected boolean typeHasNoScope() {
		boolean typeHasNoScope = true;
		RatingType ratingType = getRatingType();
		if (ratingType != null) {
			typeHasNoScope = Multiplicity.NONE.equals(ratingType.getCategoryMultiplicity())
					&& Multiplicity.NONE.equals(ratingType.getOrganizationMultiplicity())
					&& Multiplicity.NONE.equals(ratingType.getRegionMultiplicity());
			if (getObject() instanceof Rating) {
				typeHasNoScope &= VolumeScopingMethod.NONE
						.equals(ratingType.getVolumeScopingMethod());
			}
		}
		return typeHasNoScope;
	}

	/**
	 * Forces confidential to false when the type is unknown or disallows it; the checkbox then
	 * takes the current box mode so its state is re-evaluated.
	 */
	protected void adjustConfidential() {
		RatingType ratingType = getRatingType();
		if (ratingType == null || !ratingType.isAllowConfidential()) {
			(getObject()).setConfidential(false);
		}
		if (confidentialCheckBox != null) {
			confidentialCheckBox.setMode(getBoxMode());
		}
	}

	protected CCheckBox createConfidential() {
		// Whatever state is requested, the checkbox stays invisible unless the current rating type
		// allows confidentiality.
		confidentialCheckBox = new CCheckBoxImpl() {
			@Override
			public CControl<Boolean> setState(final ControlState aState) {
				RatingType ratingType = getRatingType();
				if (ratingType != null && ratingType.isAllowConfidential()) {
					return super.setState(aState);
				} else {
					return super.setState(ControlState.INVISIBLE);
				}
			}
		};
		// The PropertyModel holds the object current at creation time, so the box must be rebuilt
		// if the sub-tab's object is replaced.
		confidentialCheckBox.setModel(new PropertyModel<Boolean>(getObject(), "confidential"));
		return confidentialCheckBox;
	}

	protected CControlImpl getScopeMaterialGroupControl() {
		return getScopeMaterialGroupControl(false);
	}

	/**
	 * With NONE (also used when no type is known) an invisible placeholder is returned. A multiple
	 * multiplicity binds a multi-select to the whole collection, while a single one edits only its
	 * first element.
	 */
	protected CControlImpl getScopeMaterialGroupControl(final boolean readOnly) {
		RatingType ratingType = getRatingType();
		Multiplicity categoryMultiplicity =
				ratingType != null
						? ratingType.getCategoryMultiplicity()
						: Multiplicity.NONE;

		// create empty control if multiplicity is none
		if (MultiplicityUtil.isNone(categoryMultiplicity)) {
			return getInvisibleEmptyControl();
		}

		CEntitySelect categorySelect;
		// Both branches edit the same scopeMaterialGroups collection; the single select sees it
		// through its first element.
		if (MultiplicityUtil.isMultiple(categoryMultiplicity)) {
			categorySelect = new CMaterialGroupMultiSelectImpl();
			categorySelect.bindToDomainObject("scopeMaterialGroups");
		} else {
			categorySelect = new CMaterialGroupSingleSelectImpl();
			categorySelect.setModel(
					new FirstCollectionElementPropertyModel<>(getObject(),
							"scopeMaterialGroups"));
		}
		if (checkRequiredFields) {
			categorySelect
					.addValidators(
							new MultiplicityValidator(VALIDATOR_ENTITY_INFIX, categoryMultiplicity));
			categorySelect.setRequired(MultiplicityUtil.isMandatory(categoryMultiplicity));
			categorySelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(categoryMultiplicity));
		}
		// Visibility and editability follow the multiplicity, and readOnly is passed on to the
		// evaluator.
		categorySelect.setStateEvaluator(new MultiplicityStateEvaluator(categoryMultiplicity,
				readOnly));
		return (CControlImpl) categorySelect;
	}

	/**
	 * A placeholder that always reports INVISIBLE, so callers still get a non-null control when a
	 * scope dimension is unused.
	 */
	private CControlImpl getInvisibleEmptyControl() {
		CTextImpl emptyTextControl = new CTextImpl() {

			@Override
			public ControlState getState() {
				return ControlState.INVISIBLE;
			}
		};
		return (CControlImpl) emptyTextControl;
	}

	protected CControlImpl getScopeVolumeControl() {
		return getScopeVolumeControl(false);
	}

	/**
	 * The volume scoping method is turned into a multiplicity, so volume reuses the same
	 * validator, required flags and state logic as the selects. Unlike them, it is always
	 * validated whatever checkRequiredFields says, and is never replaced by a placeholder.
	 */
	protected CControlImpl getScopeVolumeControl(final boolean readOnly) {
		RatingType ratingType = getRatingType();
		VolumeScopingMethod volumeScopingMethod =
				ratingType != null
						? ratingType.getVolumeScopingMethod()
						: VolumeScopingMethod.NONE;

		Multiplicity volumeMultiplicity = MultiplicityUtil.convertToMultiplicity(volumeScopingMethod);

		CNumberFieldImpl<Integer> volumeField = new CNumberFieldImpl<Integer>();
		volumeField.bindToDomainObject("volume");

		volumeField.addValidators(new MultiplicityValidator(VALIDATOR_ENTITY_INFIX, volumeMultiplicity));
		volumeField.setRequired(MultiplicityUtil.isMandatory(volumeMultiplicity));
		volumeField.setMarkedAsRequired(MultiplicityUtil.isMandatory(volumeMultiplicity));

		volumeField.setStateEvaluator(new MultiplicityStateEvaluator(volumeMultiplicity, readOnly));

		return volumeField;
	}

	protected CControlImpl getScopeOrganizationControl() {
		return getScopeOrganizationControl(false);
	}

	/**
	 * Same pattern as the material group control, applied to scopeOrganizations and the
	 * organization multiplicity.
	 */
	protected CControlImpl getScopeOrganizationControl(final boolean readOnly) {
		RatingType ratingType = getRatingType();
		Multiplicity organizationMultiplicity =
				ratingType != null
						? ratingType.getOrganizationMultiplicity()
						: Multiplicity.NONE;

		// create empty control if multiplicity is none
		if (MultiplicityUtil.isNone(organizationMultiplicity)) {
			return getInvisibleEmptyControl();
		}

		CEntitySelect organizationSelect;
		if (MultiplicityUtil.isMultiple(organizationMultiplicity)) {
			organizationSelect = new COrganizationMultiSelectImpl();
			organizationSelect.bindToDomainObject("scopeOrganizations");
		} else {
			organizationSelect = new COrganizationSingleSelectImpl();
			organizationSelect.setModel(new FirstCollectionElementPropertyModel<>(getObject(),
					"scopeOrganizations"));
		}
		if (checkRequiredFields) {
			organizationSelect.addValidators(
					new MultiplicityValidator(VALIDATOR_ENTITY_INFIX, organizationMultiplicity));
			organizationSelect.setRequired(MultiplicityUtil.isMandatory(organizationMultiplicity));
			organizationSelect
					.setMarkedAsRequired(MultiplicityUtil.isMandatory(organizationMultiplicity));
		}
		organizationSelect.setStateEvaluator(new MultiplicityStateEvaluator(organizationMultiplicity,
				readOnly));

		return (CControlImpl) organizationSelect;
	}

	protected CControlImpl getScopeRegionControl() {
		return getScopeRegionControl(false);
	}

	/**
	 * Unlike the other scope builders, this returns null for NONE, so callers must check;
	 * formContractControl does. The selects come from the contract factory, scoped to the object's
	 * supplier and the current user, and are always validated.
	 */
	protected CControlImpl getScopeContractControl(final boolean readOnly) {
		RatingType ratingType = getRatingType();
		Multiplicity contractMultiplicity = ratingType != null
				? ratingType.getContractMultiplicity()
				: Multiplicity.NONE;

		// no control if the contract multiplicity is none
		if (MultiplicityUtil.isNone(contractMultiplicity)) {
			return null;
		}

		CEntitySelect contractSelect;
		if (MultiplicityUtil.isMultiple(contractMultiplicity)) {
			// The multi-select is created from the current scope contracts, and the field keeps it
			// for saveContracts.
			contractMultiSelect = getContractFactory().getMultiSelect(getObject().getScopeContracts(),
					getObject().getSupplier(),
					CurrentUser.get());
			contractSelect = contractMultiSelect;
		} else {
			// Preselects a contract only when exactly one is held: with 1 contract it is used,
			// with 0 or 2 the select starts empty.
			ContractInfo contractInfo =
					!getObject().getScopeContracts().isEmpty()
							&& getObject().getScopeContracts().size() <= 1
							? getObject().getScopeContracts().iterator().next()
							: null;
			contractSingleSelect = getContractFactory().getSingleSelect(contractInfo,
					getObject().getSupplier(),
					CurrentUser.get());
			contractSelect = contractSingleSelect;
		}

		contractSelect
				.addValidators(
						new MultiplicityValidator(VALIDATOR_ENTITY_INFIX, contractMultiplicity));
		contractSelect.setRequired(MultiplicityUtil.isMandatory(contractMultiplicity));
		contractSelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(contractMultiplicity));
		contractSelect.setStateEvaluator(new MultiplicityStateEvaluator(contractMultiplicity,
				readOnly));
		return (CControlImpl) contractSelect;
	}

	/**
	 * Same pattern as the material group control, applied to scopeRegions and the region
	 * multiplicity.
	 */
	protected CControlImpl getScopeRegionControl(final boolean readOnly) {
		RatingType ratingType = getRatingType();
		Multiplicity regionMultiplicity =
				ratingType != null
						? ratingType.getRegionMultiplicity()
						: Multiplicity.NONE;

		// create empty control if multiplicity is none
		if (MultiplicityUtil.isNone(regionMultiplicity)) {
			return getInvisibleEmptyControl();
		}

		CEntitySelect regionSelect;
		if (MultiplicityUtil.isMultiple(regionMultiplicity)) {
			regionSelect = new CRegionMultiSelectImpl();
			regionSelect.bindToDomainObject("scopeRegions");
		} else {
			regionSelect = new CRegionSingleSelectImpl();
			regionSelect.setModel(new FirstCollectionElementPropertyModel<>(getObject(), "scopeRegions"));
		}
		if (checkRequiredFields) {
			regionSelect
					.addValidators(
							new MultiplicityValidator(VALIDATOR_ENTITY_INFIX, regionMultiplicity));
			regionSelect.setRequired(MultiplicityUtil.isMandatory(regionMultiplicity));
			regionSelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(regionMultiplicity));
		}
		regionSelect.setStateEvaluator(new MultiplicityStateEvaluator(regionMultiplicity, readOnly));
		return (CControlImpl) regionSelect;
	}

	public boolean isEvaluationTemplateChanged() {
		return evaluationTemplateChanged;
	}

	public void setEvaluationTemplateChanged(boolean evaluationTemplateChanged) {
		this.evaluationTemplateChanged = evaluationTemplateChanged;
	}

	/**
	 * Builds the required template drop-down, fills it with the candidate templates sorted by
	 * string form, and wires value changes to onEvaluationTemplateChanged.
	 */
	protected void createTemplateDropDown(final CMChapter<CMControl> container) {
		final CEntityDropDownImpl<EvaluationTemplate> templateDropDown = new CEntityDropDownImpl<EvaluationTemplate>() {

			@Override
			public CControl<EvaluationTemplate> setState(final ControlState aState) {
				// While the template is read-only, every requested state except INACTIVE becomes
				// READONLY, so the value stays visible but can't be edited.
				if (!aState.equals(ControlState.INACTIVE) && isTemplateReadonly()) {
					return super.setState(ControlState.READONLY);
				}
				return super.setState(aState);
			}
		};
		templateDropDown.bindToDomainObject("evaluationTemplate");
		templateDropDown.setSelectableObjectType(EvaluationTemplate.class);

		List<EvaluationTemplate> evaluationTemplateList = new ArrayList<>();
		// Offers all active templates only when a service exists and the template is editable;
		// otherwise the list holds just the current template.
		if (evaTemplateService != null && !isTemplateReadonly()) {
			evaluationTemplateList = evaTemplateService.findAllActiveTemplates();
		} else {
			evaluationTemplateList.add(getEvaluationTemplate());
		}
		Collections.sort(evaluationTemplateList, new StringRepresentableAscComparator());
		templateDropDown.setAvailableValues(evaluationTemplateList);
		templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		// fillNull is applied only when prefillIfSingle reports that it did not prefill.
		if (!ControlsHelper.prefillIfSingle(templateDropDown)) {
			ControlsHelper.fillNull(templateDropDown);
		}
		// Changes are handled at once, and on success this box is refreshed so the rebuilt scope
		// and contract controls show.
		templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		templateDropDown.setOnValueChangedAction(new Action(new ICommand() {
			@Override
			public void execute() {
				onEvaluationTemplateChanged();
			}
		}).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new BoxReference(this)}));
		// A new object with no template and exactly one candidate gets that template, and the
		// change handler runs at once so scope and contracts are prefilled before the first
		// render.
		if (getObject().isNew() && getEvaluationTemplate() == null && evaluationTemplateList != null
				&& evaluationTemplateList.size() == 1) {
			getObject().setEvaluationTemplate(evaluationTemplateList.iterator().next());
			onEvaluationTemplateChanged();
		}
		container.addControl(templateDropDown);
		// Marked required after the control is added to the chapter.
		templateDropDown.setRequired(true);
	}

	protected EvaluationTemplate getEvaluationTemplate() {
		return (getObject()).getEvaluationTemplate();
	}

	protected abstract boolean isTemplateReadonly();

	/**
	 * Order matters: the template is reloaded first because the prefill reads its scope; the scope
	 * is trimmed by the template's type before formScopeChapter rebuilds the controls; the
	 * contract control is built only when a contract system is installed; the box mode is
	 * reapplied last so the new controls get the current mode.
	 */
	protected void onEvaluationTemplateChanged() {
		initializeEvaluationTemplateData();
		setEvaluationTemplateChanged(true);
		prefillFromTemplate();
		adjustScopeByRatingType();
		adjustConfidential();
		formScopeChapter();
		if (getContractService().isContractSystemInstalled()) {
			formContractControl();
		}
		setBoxMode(getBoxMode());
	}

	/**
	 * Replaces the object's template with a fresh load by id, or leaves it null, and then lets the
	 * loader initialize the scorecard and references. This requires the loader to be an
	 * EvaTemplateLoaderImpl.
	 */
	private void initializeEvaluationTemplateData() {
		EvaluationTemplate evaluationTemplate = getEvaluationTemplate();
		if (evaluationTemplate != null) {
			evaluationTemplate = evaluationTemplateLoader.load(evaluationTemplate.getId());
		}
		(getObject()).setEvaluationTemplate(evaluationTemplate);
		((EvaTemplateLoaderImpl) this.evaluationTemplateLoader).initializeScorecardAndReferences(getObject());
	}

	/**
	 * Copies the template into the object: scope sets are replaced with the template's,
	 * participants are reset to default roles, and confidential is copied. Nothing happens without
	 * a template.
	 */
	protected void prefillFromTemplate() {
		AbstractRating abstractRating = getObject();
		final EvaluationTemplate evaluationTemplate = abstractRating.getEvaluationTemplate();
		if (evaluationTemplate != null) {

			// Subclasses can turn off the scope copy by overriding
			// isPrefillScopeFromTemplateActive.
			if (isPrefillScopeFromTemplateActive()) {
				// Existing sets are cleared in place and missing ones created, so the template's
				// groups replace the old ones instead of merging with them.
				if (abstractRating.getScopeMaterialGroups() != null) {
					abstractRating.getScopeMaterialGroups().clear();
				} else {
					abstractRating.setScopeMaterialGroups(new HashSet<>());
				}
				if (evaluationTemplate.getScopeMaterialGroups() != null) {
					abstractRating.getScopeMaterialGroups()
							.addAll(evaluationTemplate.getScopeMaterialGroups());
				}
				if (abstractRating.getScopeOrganizations() != null) {
					abstractRating.getScopeOrganizations().clear();
				} else {
					abstractRating.setScopeOrganizations(new HashSet<>());
				}
				if (evaluationTemplate.getScopeOrganizations() != null) {
					abstractRating.getScopeOrganizations().addAll(evaluationTemplate.getScopeOrganizations());
				}
				if (abstractRating.getScopeRegions() != null) {
					abstractRating.getScopeRegions().clear();
				} else {
					abstractRating.setScopeRegions(new HashSet<>());
				}
				if (evaluationTemplate.getScopeRegions() != null) {
					abstractRating.getScopeRegions().addAll(evaluationTemplate.getScopeRegions());
				}
			}

			// The store is initialized once with the object, which must implement
			// IParticipantsSupport, and then has its participants discarded and default roles
			// rebuilt.
			if (participantStoreService != null) {
				if (!participantStoreService.isInitialized()) {
					participantStoreService.initialize((IParticipantsSupport) getObject());
				}
				participantStoreService.discardAllParticipantsAndReinitializeDefaultRoles();
			}
			// The copied value may be forced back to false by adjustConfidential when the type
			// disallows confidentiality.
			abstractRating.setConfidential(evaluationTemplate.isConfidential());
		}
	}

	@Required
	public void setContractFactory(IContractFactory contractFactory) {
		this.contractFactory = contractFactory;
	}

	@Required
	public void setEvaTemplateService(EvaTemplateService evaTemplateService) {
		this.evaTemplateService = evaTemplateService;
	}

	/**
	 * Writes back only selects that report a change, rebuilding ContractInfo entries from the
	 * chosen business objects' UUIDs. If both selects exist and changed, the single select runs
	 * last and its choice wins.
	 */
	public void saveContracts() {
		// set scope contracts from the contract selects if they were changed
		if (contractMultiSelect != null && contractMultiSelect.isChanged()) {
			Collection<ECMBusinessObject> selectedContracts = contractMultiSelect
					.getObjectFromModel();
			getObject().getScopeContracts().clear();
			if (selectedContracts != null) {
				for (ECMBusinessObject contr : selectedContracts) {
					getObject().getScopeContracts().add(new ContractInfo(contr.getUuid()));
				}
			}
		}

		if (contractSingleSelect != null && contractSingleSelect.isChanged()) {
			getObject().getScopeContracts().clear();
			if (contractSingleSelect.getObjectFromModel() != null) {
				getObject().getScopeContracts()
						.add(new ContractInfo(contractSingleSelect.getObjectFromModel().getUuid()));
			}
		}
	}

	/**
	 * Clears the container and, when a rating type is known and its contract multiplicity is not
	 * NONE, adds a freshly built contract control.
	 */
	protected void formContractControl() {
		if (contractContainer != null) {
			contractContainer.removeAllControls();
			if (getRatingType() != null) {
				CControlImpl contractControl = getScopeContractControl(false);
				if (contractControl != null) {
					contractControl.setLabelKey("subtab.evaRating.masterData.contract");
					contractContainer.addControl(contractControl);
				}
			}
		}
	}

	/**
	 * Clears the series-end values that do not match the chosen end: with END_DATE the finish date
	 * is kept and the cycle count is nulled; with AFTER_X_CYCLES it is the other way round; any
	 * other choice clears both.
	 */
	protected void cleanSeriesEndProperty() {
		if (getObject() instanceof EvaluationTemplate) {
			EvaluationTemplate evaluationTemplate = (EvaluationTemplate) getObject();
			if (!EndOfPeriodicity.END_DATE.equals(evaluationTemplate.getEndOfPeriodicity())) {
				evaluationTemplate.setFinishDate(null);
			}
			if (!EndOfPeriodicity.AFTER_X_CYCLES.equals(evaluationTemplate.getEndOfPeriodicity())) {
				evaluationTemplate.setEvaluationCyclesCount(null);
			}
		}

		else if (getObject() instanceof PeriodicRatingTemplate) {
			PeriodicRatingTemplate periodicRatingTemplate = (PeriodicRatingTemplate) getObject();
			if (!EndOfPeriodicity.END_DATE.equals(periodicRatingTemplate.getEndOfPeriodicity())) {
				periodicRatingTemplate.setFinishDate(null);
			}
			if (!EndOfPeriodicity.AFTER_X_CYCLES.equals(periodicRatingTemplate.getEndOfPeriodicity())) {
				periodicRatingTemplate.setEvaluationCyclesCount(null);
			}
		}
	}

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

	public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
		this.participantStoreService = participantStoreService;
	}

	/**
	 * Hook that defaults to copying scope from the template on each template change.
	 */
	protected boolean isPrefillScopeFromTemplateActive() {
		return true;
	}

	/**
	 * Pairs a count field with a period-unit drop-down, both bound under one property prefix; for
	 * example prefix "create" binds "createTimePeriod.duration" and "createTimePeriod.dimension"
	 * and labels with "formPanel.<entity>.periodicSettings.create".
	 */
	protected class CIntervalTimePeriodControl extends CTwinControlsLayoutImpl {

		private CNumberField<Integer> intervalCount;

		private CDropDown<PeriodUnit> intervalDropDown;

		public void setControlsMode(final BoxMode aMode) {
			return;
		}

		public CIntervalTimePeriodControl(final String property) {
			super();
			this.setFirstControlWidthPercent(INTERVAL_WEIGHT);
			final String entityFormattedLabel = String.format(
					"formPanel.%s." + "periodicSettings." + property,
					AbstractEVAEvaluationMasterDataSubTab.this.getObject().getEntityName());
			setLabelKey(entityFormattedLabel);
			this.intervalCount = new CNumberFieldImpl<>();
			intervalCount.setModel(new PropertyModel<>(AbstractEVAEvaluationMasterDataSubTab.this.getObject(),
					property + "TimePeriod.duration"));
			intervalCount.setLabelKey(entityFormattedLabel);
			// Rejects negative counts; zero is accepted.
			intervalCount.addValidators(new MinimumValidator<Integer>(0));
			addControl(intervalCount);
			this.intervalDropDown = new CDropDownImpl<>();
			intervalDropDown.setModel(new PropertyModel<>(AbstractEVAEvaluationMasterDataSubTab.this.getObject(),
					property + "TimePeriod.dimension"));
			intervalDropDown.setAvailableValues(Arrays.asList(PeriodUnit.values()));
			// Null selection is not allowed, so a unit is always shown once a value is present.
			intervalDropDown.setAllowedNullSelection(false);
			intervalDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
			addControl(intervalDropDown);
		}

		/**
		 * Only the count field becomes required; the unit drop-down is left as is.
		 */
		public void setRequired(final boolean required) {
			intervalCount.setRequired(required);
			return;
		}

		public CNumberField<Integer> getIntervalCount() {
			return this.intervalCount;
		}

		public CDropDown<PeriodUnit> getIntervalDropDown() {
			return this.intervalDropDown;
		}

	}

	/**
	 * One radio group per EndOfPeriodicity value, each offering only TRUE. Its model reads this
	 * value's slot in endOfPeriodicityModel, so the groups behave as one radio set once the
	 * command rewrites all slots. The related object holder targets the object's endOfPeriodicity
	 * property.
	 */
	protected class CEndOfPeriodicityRadioButton extends CRadioGroupImpl<Boolean> {

		private EndOfPeriodicity endOfPeriodicity;

		private boolean needValidation;

		private EndOfPeriodicityChangedCommand command;

		protected CEndOfPeriodicityRadioButton(final EndOfPeriodicity aEndOfPeriodicity,
				final boolean aNeedValidation) {
			this.endOfPeriodicity = aEndOfPeriodicity;
			this.needValidation = aNeedValidation;

			// A read-only model that reflects the shared array slot at render time; user input
			// reaches the state only through the command.
			this.setModel(new Model() {
				public Boolean isSelected() {
					return endOfPeriodicityModel[endOfPeriodicity.ordinal()];
				}

				@Override
				public Serializable getObject() {
					return isSelected();
				}
			});

			this.setAvailableValues(Arrays.asList(new Boolean[] {Boolean.TRUE}));
			this.setRelatedObjectHolder(
					new SimpleRelatedObjectHolder(AbstractEVAEvaluationMasterDataSubTab.this.getObject(),
							"endOfPeriodicity"));
			this.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

			this.command = new EndOfPeriodicityChangedCommand(aEndOfPeriodicity);
		}

		public ICommand getCommand() {
			return this.command;
		}

		@Override
		public boolean isValid() {
			// With validation on, the group is valid only when cycleCount and finishDate are valid
			// too.
			if (super.isValid() && (!needValidation || cycleCount.isValid() && finishDate.isValid())) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected WRadioGroup<Boolean> createWrappedComponent(final String aWicketId) {
			return new WRadioGroup<Boolean>(aWicketId) {

				public String getUserInput() {
					return null;
				}

				@Override
				protected Boolean convertValue(final String[] value) throws ConversionException {
					// A missing or empty submission converts to false instead of going to the
					// default Boolean conversion.
					if (value == null || value.length == 0 || Strings.isEmpty(value[0])) {
						return false;
					} else {
						return super.convertValue(value);
					}
				}

				// Runs the command before marking the model changed, so the object and the shared
				// flags are updated first.
				@Override
				public void onSelectionChanged() {
					command.execute();
					CEndOfPeriodicityRadioButton.this.setModelChanged(true);
				}
			};
		}
	}

	/**
	 * Applies one end-of-periodicity choice to the object and the shared flag array, and switches
	 * the finish date and cycle count controls.
	 */
	private class EndOfPeriodicityChangedCommand implements ICommand {

		private EndOfPeriodicity endOfPeriodicity;

		private EndOfPeriodicityChangedCommand(final EndOfPeriodicity aEndOfPeriodicity) {
			endOfPeriodicity = aEndOfPeriodicity;
		}

		@Override
		public void execute() {
			// Only template objects store the choice; for any other object only the flags and
			// controls change.
			if (getObject() instanceof EvaluationTemplate) {
				((EvaluationTemplate) getObject()).setEndOfPeriodicity(endOfPeriodicity);
			} else if (getObject() instanceof PeriodicRatingTemplate) {
				((PeriodicRatingTemplate) getObject()).setEndOfPeriodicity(endOfPeriodicity);
			}

			// Exactly one slot ends up true; for example, choosing END_DATE sets its slot and
			// clears every other one.
			for (EndOfPeriodicity element : EndOfPeriodicity.values()) {
				endOfPeriodicityModel[element.ordinal()] = element.equals(endOfPeriodicity);
			}
			// finishDate is switched through setVisible, while cycleCount is switched through its
			// control state.
			finishDate.setVisible(EndOfPeriodicity.END_DATE.equals(endOfPeriodicity));
			cycleCount.setState(EndOfPeriodicity.AFTER_X_CYCLES.equals(endOfPeriodicity)
					? CControl.ControlState.ACTIVE
					: CControl.ControlState.INVISIBLE);
		}
	}
}
