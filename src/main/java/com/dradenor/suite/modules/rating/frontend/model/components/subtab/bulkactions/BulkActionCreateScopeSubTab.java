/*
 * Builds the scope step of a bulk evaluation creation: an evaluation-template drop-down and four
 * "create per" checkboxes (supplier, category, organization, region), each paired with a
 * multi-select. Picking a template reloads it, copies its scope sets into the DTO's rating, trims
 * them by the template's rating type, and turns each checkbox on or off according to that type. A
 * checkbox's command activates and requires its multi-select, or deactivates it and empties it.
 * Each multi-select's evaluator also keeps it inactive unless its checkbox is ticked and a
 * template is chosen. The drop-down must exist before the scope controls are built, because every
 * evaluator holds a reference to it.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;

/**
 * Edits the Rating held by the BulkEVACreateActionDTO bound to this sub-tab; most bindings point
 * at that rating or at the DTO itself.
 */
public class BulkActionCreateScopeSubTab extends AbstractDomainObjectSubTab<BulkEVACreateActionDTO> {

	/**
	 * Bound to the rating's evaluationTemplate; all four multi-select evaluators read it to decide
	 * whether a template has been chosen.
	 */
	private CEntityDropDownImpl<EvaluationTemplate>	templateDropDown;
	private CCheckBox								perSupplierCheckBox;
	private CCheckBox								perOrgCheckBox;
	private CCheckBox								perCategoryCheckBox;
	private CCheckBox								perRegionCheckBox;
	/**
	 * Kept as a field, unlike the other three multi-selects, because a template change
	 * re-activates it directly when the supplier checkbox is still ticked.
	 */
	private CEntityMultiSelect<Supplier>				supplierMultiSelect;

	private EvaTemplateService						evaTemplateService;

	/**
	 * The two evaluators that setCheckBoxState swaps onto a checkbox: this one derives the state
	 * from the box mode, the next one pins it to inactive.
	 */
	private IStateEvaluator							defaultEvaluator	= new MappingStateEvaluator();
	private IStateEvaluator							inactiveEvaluator	= FixedStateEvaluator.INACTIVE;

	/**
	 * Injected through the Operator annotation; initializeEvaluationTemplateData casts it to
	 * EvaTemplateLoaderImpl, so any other implementation fails there with a ClassCastException.
	 */
	@Operator(EvaluationTemplate.class)
	private Loader<EvaluationTemplate>				evaluationTemplateLoader;

	/**
	 * prefillTemplate still tolerates a null service by offering only the rating's current
	 * template.
	 */
	@Required
	public void setEvaTemplateService(EvaTemplateService evaTemplateService) {
		this.evaTemplateService = evaTemplateService;
	}

	/**
	 * The order matters: the template chapter is built before the scope container, so
	 * templateDropDown is non-null when the scope evaluators capture it. The final call applies
	 * checkbox states for the current template with false, so ticks already stored on the DTO are
	 * not reset.
	 */
	@Override
	protected void initControlContainer() {

		CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);

		CText textControl = new CTextImpl();
		textControl.setObjectToModel(new TranslatableLabel("subtab.bulk.action.masterData.text.label"));
		controlsContainer.addControl(textControl);

		CMAutoControlsContainer<CMControl> templateContainer = new CDoubleColumnsLayoutImpl();
		CMChapter<CMControl> templateChapter = new CChapterImpl();
		createEvaTemplateSelect(templateChapter);
		templateContainer.addControl(templateChapter);
		templateContainer.addControl(new CSeparatorImpl());
		controlsContainer.addControl(templateContainer);

		CMAutoControlsContainer<CMControl> generalScopeContainer = new CDoubleColumnsLayoutImpl();
		generalScopeContainer.setLabelKey("subtab.bulk.action.masterData.generalInfoContainer");
		controlsContainer.addControl(generalScopeContainer);
		createScopeContainer(generalScopeContainer);

		templateDropDown.setRequired(true);
		prefillTemplate();
		onChangeEvaluationTemplateSelect(false);
	}

	@SuppressWarnings("unchecked")
	private void createScopeContainer(CMAutoControlsContainer<CMControl> generalInfoContainer) {
		// Clearing first lets the method be rerun on the same container without duplicating
		// controls.
		if (!generalInfoContainer.getControls().isEmpty()) {
			generalInfoContainer.removeAllControls();
		}
		// Left column holds supplier and category; after the separator the right column holds
		// organization and region.
		CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(leftGeneralInfoChapter);

		createSupplierScope(leftGeneralInfoChapter);
		createCategoryScope(leftGeneralInfoChapter);

		generalInfoContainer.addControl(new CSeparatorImpl());

		CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(rightGeneralInfoChapter);

		createOrganizationScope(rightGeneralInfoChapter);
		createRegionScope(rightGeneralInfoChapter);
	}

	@SuppressWarnings("unchecked")
	private void createSupplierScope(CMChapter<CMControl> supplierChapter) {
		perSupplierCheckBox = new CCheckBoxImpl();
		perSupplierCheckBox.bindToDomainObject("createPerSupplier");
		perSupplierCheckBox.setLabelKey("subtab.bulkcreate.scope.createPerSupplier");
		// IMMEDIATELY makes the change command below run as soon as the box is toggled, so the
		// multi-select updates without a submit.
		perSupplierCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		supplierChapter.addControl(perSupplierCheckBox);

		// Bound to the DTO's scopeSuppliers rather than to the rating. The evaluator checks the
		// checkbox and the drop-down on every evaluation.
		supplierMultiSelect = getScopeSupplierControl();
		supplierMultiSelect.setStateEvaluator(new MasterDataSelectComponentEvaluator(perSupplierCheckBox,
				templateDropDown));
		perSupplierCheckBox.setOnValueChangedCommand(new OnCheckBoxChangeCommand<Supplier>(perSupplierCheckBox,
				supplierMultiSelect));
		supplierChapter.addControl(supplierMultiSelect);
	}

	@SuppressWarnings("unchecked")
	private void createOrganizationScope(CMChapter<CMControl> organizationChapter) {
		perOrgCheckBox = new CCheckBoxImpl();
		perOrgCheckBox.bindToDomainObject("createPerOrganization");
		perOrgCheckBox.setLabelKey("subtab.bulkcreate.scope.createPerOrganization");
		perOrgCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		organizationChapter.addControl(perOrgCheckBox);

		// Uses the same pattern as the supplier scope; only the checkbox property, label and
		// multi-select differ.
		CEntityMultiSelect<Organization> organizationMultiSelect = getScopeOrganizationControl();
		organizationMultiSelect.setStateEvaluator(new MasterDataSelectComponentEvaluator(perOrgCheckBox,
				templateDropDown));
		perOrgCheckBox.setOnValueChangedCommand(new OnCheckBoxChangeCommand<Organization>(perOrgCheckBox,
				organizationMultiSelect));
		organizationChapter.addControl(organizationMultiSelect);
	}

	@SuppressWarnings("unchecked")
	private void createCategoryScope(CMChapter<CMControl> categoryChapter) {
		perCategoryCheckBox = new CCheckBoxImpl();
		perCategoryCheckBox.bindToDomainObject("createPerCategory");
		perCategoryCheckBox.setLabelKey("subtab.bulkcreate.scope.createPerCategory");
		perCategoryCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		categoryChapter.addControl(perCategoryCheckBox);

		// Bound to the DTO's scopeCategories, while prefillScopeFromTemplate fills the rating's
		// scopeMaterialGroups.
		CEntityMultiSelect<MaterialGroup> categoryMultiSelect = getCategoryMultiSelectControl();
		categoryMultiSelect.setStateEvaluator(new MasterDataSelectComponentEvaluator(perCategoryCheckBox,
				templateDropDown));
		perCategoryCheckBox.setOnValueChangedCommand(new OnCheckBoxChangeCommand<MaterialGroup>(perCategoryCheckBox,
																	categoryMultiSelect));
		categoryChapter.addControl(categoryMultiSelect);
	}

	@SuppressWarnings("unchecked")
	private void createRegionScope(CMChapter<CMControl> regionChapter) {
		perRegionCheckBox = new CCheckBoxImpl();
		perRegionCheckBox.bindToDomainObject("createPerRegion");
		perRegionCheckBox.setLabelKey("subtab.bulkcreate.scope.createPerRegion");
		perRegionCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		regionChapter.addControl(perRegionCheckBox);

		// Uses the same pattern as the other scopes, bound through bindToDomainObject to
		// scopeRegions.
		CEntityMultiSelect<Region> regionMulitSelect = getRegionMultiSelectControl();
		regionMulitSelect.setStateEvaluator(new MasterDataSelectComponentEvaluator(perRegionCheckBox,
				templateDropDown));
		perRegionCheckBox.setOnValueChangedCommand(new OnCheckBoxChangeCommand<Region>(perRegionCheckBox, regionMulitSelect));
		regionChapter.addControl(regionMulitSelect);

	}

	private void createEvaTemplateSelect(CMChapter<CMControl> templateChapter) {
		templateDropDown = new CEntityDropDownImpl<EvaluationTemplate>();
		templateDropDown.setSelectableObjectType(EvaluationTemplate.class);
		// The related holder and the model both target the rating's evaluationTemplate, so a
		// selection is written straight into the rating.
		templateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getRating(), "evaluationTemplate"));
		templateDropDown.setModel(new PropertyModel<EvaluationTemplate>(getRating(), "evaluationTemplate"));
		templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// A user change goes through the no-argument handler, which also resets the checkboxes
		// that the new type disables.
		templateDropDown.setOnValueChangedCommand(new ICommand() {
		
			@Override
			public void execute() {
				onChangeEvaluationTemplateSelect();
			}
		});
		templateDropDown.setLabelKey("subtab.eva.bulk.create.masterData.generalInfoContainer.eva.template");
		templateChapter.addControl(templateDropDown);
	}

	private void prefillTemplate() {
		List<EvaluationTemplate> evaluationTemplateList = new ArrayList<EvaluationTemplate>();
		// In edit or create mode with a service, the active templates without contracts are
		// offered. In VIEW mode, or without a service, only the rating's current template is
		// offered.
		if (evaTemplateService != null && !getBoxMode().equals(BoxMode.VIEW)) {
			evaluationTemplateList = evaTemplateService.findAllActiveTemplatesWithoutContracts();
		} else {
			evaluationTemplateList.add(getEvaluationTemplate());
		}
		// Sorted ascending by string representation; names are shown as stored, without
		// localization.
		Collections.sort(evaluationTemplateList, new StringRepresentableAscComparator());
		templateDropDown.setAvailableValues(evaluationTemplateList);
		templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

		// When prefillIfSingle returns true, the rating takes the list's first template and the
		// dependent state is refreshed without clearing checkbox values. Otherwise fillNull is
		// applied to the drop-down.
		if (ControlsHelper.prefillIfSingle(templateDropDown)) {
			getRating().setEvaluationTemplate(evaluationTemplateList.iterator().next());
			onChangeEvaluationTemplateSelect(false);
		} else {
			ControlsHelper.fillNull(templateDropDown);
		}
	}

	@SuppressWarnings("unchecked")
	private void onChangeEvaluationTemplateSelect() {
		onChangeEvaluationTemplateSelect(true);
	}

	/**
	 * A null rating type, meaning no template is chosen, makes all four checkboxes inactive. Once
	 * a template is chosen, the supplier box is always active, and each other box is inactive only
	 * when the type's matching multiplicity isNone. For example, a type with no category
	 * multiplicity but with region multiplicity leaves the category box inactive and the region
	 * box active.
	 */
	private void onChangeEvaluationTemplateSelect(boolean cleanCheckboxModel) {
		RatingType ratingType = null;
		if (templateDropDown.getObjectFromModel() != null) {
			ratingType = templateDropDown.getObjectFromModel().getType();
		}
		setCheckBoxState(perSupplierCheckBox, ratingType == null);
		setCheckBoxState(perCategoryCheckBox, ratingType == null || ratingType.getCategoryMultiplicity().isNone());
		setCheckBoxState(perOrgCheckBox, ratingType == null || ratingType.getOrganizationMultiplicity().isNone());
		setCheckBoxState(perRegionCheckBox, ratingType == null || ratingType.getRegionMultiplicity().isNone());
		// Only boxes made inactive are reset to false; active boxes keep their ticks.
		if (cleanCheckboxModel) {
			cleanCheckboxModel(perSupplierCheckBox, ratingType == null);
			cleanCheckboxModel(perCategoryCheckBox, ratingType == null || ratingType.getCategoryMultiplicity().isNone());
			cleanCheckboxModel(perOrgCheckBox, ratingType == null || ratingType.getOrganizationMultiplicity().isNone());
			cleanCheckboxModel(perRegionCheckBox, ratingType == null || ratingType.getRegionMultiplicity().isNone());
			// A still-ticked supplier box fires no change command, so its multi-select is
			// re-activated and made required here.
			if(ratingType != null && perSupplierCheckBox.getObjectFromModel()){
				supplierMultiSelect.setState(CControl.ControlState.ACTIVE);
				supplierMultiSelect.setRequired(true);
			}
		}

		// The template is reloaded first so the scope copy uses the loaded instance; the
		// multiplicity trim runs last, on the copied sets.
		initializeEvaluationTemplateData();
		prefillScopeFromTemplate();
		adjustRatingByRatingType(getRating(), ratingType);
	}
	@SuppressWarnings("unchecked")
	private void adjustRatingByRatingType(Rating rating, RatingType ratingType){
		if(rating != null && ratingType != null){
			if (VolumeScopingMethod.NONE.equals(ratingType.getVolumeScopingMethod())) {
				rating.setVolume(null);
			}
			RatingServiceUtil.adjustScopeCollectionByMultiplicity(ratingType.getCategoryMultiplicity(), (Set) rating.getScopeMaterialGroups());
			RatingServiceUtil.adjustScopeCollectionByMultiplicity(ratingType.getOrganizationMultiplicity(), (Set) rating.getScopeOrganizations());
			RatingServiceUtil.adjustScopeCollectionByMultiplicity(ratingType.getRegionMultiplicity(), (Set) rating.getScopeRegions());
		}
	}

	/**
	 * Replaces the rating's template with the instance loaded by id, then lets the loader prepare
	 * it for bulk parallel rating. Nothing happens when no template is set.
	 */
	private void initializeEvaluationTemplateData() {
		EvaluationTemplate evaluationTemplate = getEvaluationTemplate();
		if (evaluationTemplate != null) {
			evaluationTemplate = evaluationTemplateLoader.load(evaluationTemplate.getId());
			getRating().setEvaluationTemplate(evaluationTemplate);
			((EvaTemplateLoaderImpl) evaluationTemplateLoader).initializeBulkParallelEvaluationRating(getEvaluationTemplate());
		}
	}

	/**
	 * Every scope and template value lives on the DTO's rating, so getObject must be set before
	 * any control is built.
	 */
	private Rating getRating() {
		return getObject().getRating();
	}

	private EvaluationTemplate getEvaluationTemplate() {
		return getRating().getEvaluationTemplate();
	}

	@SuppressWarnings("unchecked")
	protected void prefillScopeFromTemplate() {
		Rating rating = getRating();
		EvaluationTemplate evaluationTemplate = rating.getEvaluationTemplate();

		if (evaluationTemplate != null) {
			/* PrefillMaterialGroups */

			if (rating.getScopeMaterialGroups() != null) {
				rating.getScopeMaterialGroups().clear();
			} else {
				rating.setScopeMaterialGroups(new HashSet<MaterialGroup>());
			}

			if (evaluationTemplate.getScopeMaterialGroups() != null) {
				rating.getScopeMaterialGroups().addAll(evaluationTemplate.getScopeMaterialGroups());
			}

			/* PrefillOrganizations */
			if (rating.getScopeOrganizations() != null) {
				rating.getScopeOrganizations().clear();
			} else {
				rating.setScopeOrganizations(new HashSet<Organization>());
			}

			if (evaluationTemplate.getScopeOrganizations() != null) {
				rating.getScopeOrganizations().addAll(evaluationTemplate.getScopeOrganizations());
			}

			if (rating.getScopeRegions() != null) {
				rating.getScopeRegions().clear();
			} else {
				rating.setScopeRegions(new HashSet<Region>());
			}

			if (evaluationTemplate.getScopeRegions() != null) {
				rating.getScopeRegions().addAll(evaluationTemplate.getScopeRegions());
			}

		}
	}

	/**
	 * Both the evaluator and the current state are set, so the box is inactive now and stays so on
	 * later evaluations; otherwise it follows the mode mapping.
	 */
	private void setCheckBoxState(CCheckBox checkBox, boolean inactive) {
		checkBox.setStateEvaluator(inactive ? inactiveEvaluator : defaultEvaluator);
		checkBox.setState(inactive ? CControl.ControlState.INACTIVE : CControl.ControlState.ACTIVE);
	}

	/**
	 * Only ever writes false; a true flag is never set here.
	 */
	private void cleanCheckboxModel(CCheckBox checkBox, boolean cleanCheckboxModel) {
		if (cleanCheckboxModel) {
			checkBox.setObjectToModel(false);
		}
	}

	@SuppressWarnings("rawtypes")
	private static class OnCheckBoxChangeCommand<D extends DomainObject> implements ICommand {

		private CCheckBox						checkBox;
		private CEntityMultiSelect<D>	multiSelect;

		private OnCheckBoxChangeCommand(CCheckBox checkBox, CEntityMultiSelect<D> multiSelect) {
			this.checkBox = checkBox;
			this.multiSelect = multiSelect;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void execute() {

			if (checkBox.getObjectFromModel()) {
				multiSelect.setState(CControl.ControlState.ACTIVE);
				multiSelect.setRequired(true);

			} else {

				multiSelect.setState(CControl.ControlState.INACTIVE);
				multiSelect.setRequired(false);
				multiSelect.setObjectToModel(new HashSet<D>());
			}
		}

	}

	@SuppressWarnings("unchecked")
	private CEntityMultiSelect<Organization> getScopeOrganizationControl() {

		CEntityMultiSelect<Organization> organizationMultiSelect = new COrganizationMultiSelectImpl();
		organizationMultiSelect.setLabelKey("subtab.bulkcreate.scope.organizations");
		organizationMultiSelect.bindToDomainObject("scopeOrganizations");
		organizationMultiSelect
				.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Rating.class, "scopeOrganizations"));
		return organizationMultiSelect;
	}

	@SuppressWarnings("unchecked")
	private CEntityMultiSelect<Supplier> getScopeSupplierControl() {

		CEntityMultiSelect<Supplier> supplierMultSelect = new CSupplierMultiSelectImpl();
		supplierMultSelect.setLabelKey("subtab.bulkcreate.scope.suppliers");
		supplierMultSelect.setModel(new PropertyModel(getObject(), "scopeSuppliers"));
		supplierMultSelect
		.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Rating.class, "scopeSuppliers"));
		return supplierMultSelect;
	}

	@SuppressWarnings("unchecked")
	private CEntityMultiSelect<MaterialGroup> getCategoryMultiSelectControl() {
		CEntityMultiSelect<MaterialGroup> materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl();
		materialGroupMultiSelect.setLabelKey("subtab.bulkcreate.scope.categories");
		materialGroupMultiSelect.setModel(new PropertyModel(getObject(), "scopeCategories"));
		materialGroupMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Rating.class,
				"scopeCategories"));
		return materialGroupMultiSelect;
	}

	@SuppressWarnings("unchecked")
	private CEntityMultiSelect<Region> getRegionMultiSelectControl() {

		CEntityMultiSelect<Region> regionMultSelect = new CRegionMultiSelectImpl();
		regionMultSelect.setLabelKey("subtab.bulkcreate.scope.regions");
		regionMultSelect.bindToDomainObject("scopeRegions");
		regionMultSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Rating.class, "scopeRegions"));
		return regionMultSelect;
	}

	/**
	 * Adds two conditions in front of the normal mode mapping: the checkbox must be ticked and a
	 * template chosen. For example, a ticked box with an empty drop-down still yields INACTIVE.
	 */
	protected static class MasterDataSelectComponentEvaluator extends MappingStateEvaluator {

		private CCheckBox											component;
		private CEntityDropDownImpl<EvaluationTemplate>	evaTemplateComponent;

		public MasterDataSelectComponentEvaluator(CCheckBox component,
				CEntityDropDownImpl<EvaluationTemplate> evaTemplateComponent) {
			this.component = component;
			this.evaTemplateComponent = evaTemplateComponent;
		}

		@Override
		public CControl.ControlState evaluate(BoxMode mode) {

			// Both references are read on each evaluation, so the result follows later toggles
			// without the evaluator being replaced.
			if (component.getObjectFromModel() && evaTemplateComponent.getObjectFromModel() != null) {
				return super.evaluate(mode);
			} else {
				return CControl.ControlState.INACTIVE;
			}
		}
	}
}
