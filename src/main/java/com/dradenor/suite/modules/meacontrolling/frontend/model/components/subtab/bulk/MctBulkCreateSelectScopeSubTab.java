/*
 * Builds the scope-selection panel for bulk creation of measures, editing one MctBulkCreateDTO.
 * The user picks an action template, and the template's type decides, for each of four scope
 * dimensions (supplier, category, organization, region), whether a "create per" checkbox and its
 * multi-select are shown. Choosing a template runs reinitFocusControlsAndCollections, which writes
 * the template and its type into the DTO and the shared mctType field, sets control visibility and
 * trims the DTO's scope collections. copyFromActionTemplate then prefills the DTO through the
 * injected processor. The state evaluators read mctType each time they are evaluated, so they
 * follow later template changes.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.ScopePrefillSetting;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevScopeFiller;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl.ActionTemplatePrefillDataProviderImpl;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.BulkCreateDTOFromActionTemplatePrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl.BulkCreateDTOPrefillTargetObjectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Sub tab whose domain object is the bulk-create DTO; all scope controls read from and write to
 * that DTO through getObject().
 */
public class MctBulkCreateSelectScopeSubTab extends AbstractDomainObjectSubTab<MctBulkCreateDTO> {

	@Operator(MctActionTemplate.class)
	private MctActionTemplateLoaderImpl templateLoader;

	@Autowired
	protected MctMeasureService mctMeasureService;
	
	/**
	 * Refills the DTO's category, organization or region collection from the template's scope when
	 * the matching "create per" checkbox is cleared.
	 */
	@Autowired
	private DevScopeFiller scopeFiller;

	/**
	 * Injected through setPrefillProcessor and used only by copyFromActionTemplate. It must be set
	 * before initControlContainer runs, because that method may call copyFromActionTemplate.
	 */
	private BulkCreateDTOFromActionTemplatePrefillProcessor prefillProcessor;

	/**
	 * Type of the currently chosen template, set in reinitFocusControlsAndCollections. Every state
	 * evaluator here falls back to default evaluation while it is null, and it keeps its last
	 * value if the template is later cleared.
	 */
	protected MctType mctType;

	private CInfoDropDownImpl<MctActionTemplate> mctActionTemplateDropDown;
	/**
	 * getSelectScopeByType and getCheckBoxInstance identify each select's dimension by its
	 * concrete class, so each of these fields must keep one of the four select implementations
	 * created in initControlContainer.
	 */
	protected CEntityMultiSelect supplierMultiSelect;
	protected CEntityMultiSelect categoryMultiSelect;
	protected CEntityMultiSelect organizationMultiSelect;
	protected CEntityMultiSelect regionMultiSelect;

	/**
	 * Bound to the DTO's createPer flags; each one decides whether its select is editable and
	 * required.
	 */
	protected CCheckBox createPerSupplierCheckBox;
	protected CCheckBox createPerOrganizationCheckBox;
	protected CCheckBox createPerCategoryCheckBox;
	protected CCheckBox createPerRegionCheckBox;

	/**
	 * Two-column block holding every scope checkbox and select. It is hidden when no template type
	 * is set or when all four multiplicities are NONE.
	 */
	protected CMAutoControlsContainer<CMControl> measureFocusContainer;
	protected CMChapter<CMControl> leftMeasureFocusChapter;
	protected CMChapter<CMControl> rightMeasureFocusChapter;

	/**
	 * Label placed after the supplier group; it is visible only when both the supplier and the
	 * category multiplicity are something other than NONE.
	 */
	final CLabelImpl supplierDelimeter = new CLabelImpl();
	/**
	 * Label placed after the organization group; it is visible only when both the organization and
	 * the region multiplicity are something other than NONE.
	 */
	final CLabelImpl organizationDelimeter = new CLabelImpl();

	/**
	 * Builds the whole control tree. The dropdown is created first and
	 * reinitFocusControlsAndCollections runs last, because that method touches every scope control
	 * and delimiter and needs them all to exist.
	 */
	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer((IMControlContainer) controlsContainer);

		CText textControl = new CTextImpl();
		textControl.setObjectToModel(new TranslatableLabel("subtab.bulk.mctMeasure.create.step1.label"));
		controlsContainer.addControl(textControl);

		CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
		controlsContainer.addControl(generalInfoContainer);

		CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(leftGeneralInfoChapter);

		mctActionTemplateDropDown = new CEntityDropDownImpl<>();
		mctActionTemplateDropDown.setSelectableObjectType(MctActionTemplate.class);
		mctActionTemplateDropDown
				.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "template"));
		mctActionTemplateDropDown.setModel(new PropertyModel<MctActionTemplate>(getObject(), "template"));
		// Copies the loader's result into a new list so that sorting by string representation does
		// not reorder the loader's collection.
		List<MctActionTemplate> templateList = new ArrayList<>();
		templateList.addAll(templateLoader.findAllActiveTemplates());
		Collections.sort(templateList, new StringRepresentableAscComparator());
		mctActionTemplateDropDown.setAvailableValues(templateList);
		// When the helper reports that it prefilled the dropdown, the template data is copied into
		// the DTO at once. The scope controls do not exist yet here, but copyFromActionTemplate
		// only touches the DTO.
		if (ControlsHelper.prefillIfSingle(mctActionTemplateDropDown)) {
			copyFromActionTemplate();
		}
		// Shows the template's string representation as is, with localization turned off.
		mctActionTemplateDropDown
				.setValueRenderer(new DefaultOptionRenderer<MctActionTemplate>() {

					@Override
					protected String representForDisplaying(MctActionTemplate template) {
						return StringsUtil.representString(template.getStringRepresentation());
					}
				}.setLocalizeDisplayingRepresentation(false));
		mctActionTemplateDropDown.setLabelKey("subtab.bulk.mctMeasure.create.step1.template");
		mctActionTemplateDropDown.setRequired(true);
		// IMMEDIATELY makes the change command run as soon as the value changes, so the scope
		// controls follow the chosen template right away.
		mctActionTemplateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		mctActionTemplateDropDown.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				// The order matters: reinit first writes the new template and type into the DTO
				// and trims the scope collections. The prefill that follows reads the template and
				// the createPer flags from the DTO.
				reinitFocusControlsAndCollections();
				copyFromActionTemplate();
			}
		});
		leftGeneralInfoChapter.addControl(mctActionTemplateDropDown);

		generalInfoContainer.addControl(new CSeparatorImpl());
		CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(rightGeneralInfoChapter);

		// Overrides setState so that the requested state is replaced by INVISIBLE whenever the DTO
		// has no type or all four multiplicities are NONE. A request to show the container
		// therefore cannot reveal it in those cases.
		measureFocusContainer = new CDoubleColumnsLayoutImpl() {

			@Override
			public CControl<List<CMControl>> setState(ControlState state) {
				if (MctBulkCreateSelectScopeSubTab.this.getObject().getType() == null) {
					super.setState(ControlState.INVISIBLE);
				} else {
					MctType type = MctBulkCreateSelectScopeSubTab.this.getObject().getType();
					if (Multiplicity.NONE.equals(type.getMultiSupplierType())
							&& Multiplicity.NONE.equals(type.getMultiCategoryType())
							&& Multiplicity.NONE.equals(type.getMultiOrganizationType())
							&& Multiplicity.NONE.equals(type.getMultiRegionType())) {
						super.setState(ControlState.INVISIBLE);
					} else {
						super.setState(state);
					}
				}
				return this;
			}
		};
		controlsContainer.addControl(measureFocusContainer);

		leftMeasureFocusChapter = new CChapterImpl();
		measureFocusContainer.addControl(leftMeasureFocusChapter);

		measureFocusContainer.addControl(new CSeparatorImpl());

		rightMeasureFocusChapter = new CChapterImpl();
		measureFocusContainer.addControl(rightMeasureFocusChapter);

		// Starts hidden; reinitFocusControlsAndCollections makes it visible once a type with at
		// least one multiplicity other than NONE is set.
		measureFocusContainer.setVisible(false);

		// While the current state is INVISIBLE, any requested state is turned into INVISIBLE. For
		// example, after updateControlSelect hides this select for a NONE supplier type, a later
		// setState(ACTIVE) from the checkbox command still leaves it INVISIBLE. The same override
		// is repeated for the other three selects.
		supplierMultiSelect = new CSupplierMultiSelectImpl() {

			@Override
			public CControl<Collection<Supplier>> setState(ControlState state) {
				if (getState() == ControlState.INVISIBLE) {
					return super.setState(ControlState.INVISIBLE);
				}
				return super.setState(state);
			}
		};
		// Binds the select to the DTO's suppliersForCreate property, which is separate from the
		// suppliers collection cleared below.
		supplierMultiSelect.bindToDomainObject("suppliersForCreate");
		supplierMultiSelect.setPermissionRelatedClassHolder(
				new PermissionRelatedClassHolder(MctMeasure.class, "suppliers"));
		supplierMultiSelect.setLabelKey("subtab.bulk.mctMeasure.create.step1.supplier");

		createPerSupplierCheckBox = new CCheckBoxImpl();
		createPerSupplierCheckBox.bindToDomainObject("createPerSupplier");
		createPerSupplierCheckBox.setLabelKey("subtab.bulk.mctMeasure.create.step1.createPerSupplier");
		createPerSupplierCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		createPerSupplierCheckBox.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				// Checked: the select becomes editable and required, and the DTO's suppliers
				// collection is emptied. Unchecked: the select's model becomes a new empty set and
				// the select is made inactive and optional. Unlike the other three dimensions, no
				// template refill happens here.
				if ((getObject() != null) && (getObject().isCreatePerSupplier())) {
					supplierMultiSelect.setState(ControlState.ACTIVE);
					supplierMultiSelect.setRequired(true);
					getObject().getSuppliers().clear();
				} else {
					supplierMultiSelect.setObjectToModel(new HashSet<>());
					supplierMultiSelect.setState(ControlState.INACTIVE);
					supplierMultiSelect.setRequired(false);
				}
			}
		});
		// Installs evaluators that work out the select's and the checkbox's state from mctType
		// each time they are evaluated.
		setControlSelectState(supplierMultiSelect, createPerSupplierCheckBox);
		leftMeasureFocusChapter.addControl(createPerSupplierCheckBox);
		leftMeasureFocusChapter.addControl(supplierMultiSelect);
		leftMeasureFocusChapter.addControl(supplierDelimeter);

		// Uses the same rule as reinitFocusControlsAndCollections: visible only when the supplier
		// and category multiplicities are both not NONE. It also sets the label's visibility as a
		// side effect, and it uses default evaluation while no type is known.
		supplierDelimeter.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public ControlState evaluate(BoxMode mode) {
				if (mctType != null) {
					if (!Multiplicity.NONE.equals(mctType.getMultiSupplierType())
							&& !Multiplicity.NONE.equals(mctType.getMultiCategoryType())) {
						supplierDelimeter.setVisible(true);
						supplierDelimeter.setState(ControlState.ACTIVE);
						return ControlState.ACTIVE;
					} else {
						supplierDelimeter.setVisible(false);
						supplierDelimeter.setState(ControlState.INVISIBLE);
						return ControlState.INVISIBLE;
					}
				}
				return super.evaluate(mode);
			}
		});

		categoryMultiSelect = new CMaterialGroupMultiSelectImpl() {

			@Override
			public CControl<Collection<MaterialGroup>> setState(ControlState state) {
				if (getState() == ControlState.INVISIBLE) {
					return super.setState(ControlState.INVISIBLE);
				}
				return super.setState(state);
			}
		};
		// Binds to categoriesForCreate, while the checkbox command clears the separate categories
		// collection.
		categoryMultiSelect.bindToDomainObject("categoriesForCreate");
		categoryMultiSelect.setPermissionRelatedClassHolder(
				new PermissionRelatedClassHolder(MctMeasure.class, "materialGroups"));
		categoryMultiSelect.setLabelKey("subtab.bulk.mctMeasure.create.step1.category");

		createPerCategoryCheckBox = new CCheckBoxImpl();
		createPerCategoryCheckBox.bindToDomainObject("createPerCategory");
		createPerCategoryCheckBox.setLabelKey("subtab.bulk.mctMeasure.create.step1.createPerCategory");
		createPerCategoryCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		createPerCategoryCheckBox.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				if ((getObject() != null) && getObject().isCreatePerCategory()) {
					categoryMultiSelect.setState(ControlState.ACTIVE);
					categoryMultiSelect.setRequired(true);
					getObject().getCategories().clear();
				} else {
					// Unchecked: the DTO's categories are first set from the template's categories
					// through the scope filler, and then the select is emptied and made inactive
					// and optional.
					scopeFiller.setAndFitCategories((IScopeSupports) getObject(), getObject().getTemplate().getCategories());
					categoryMultiSelect.setObjectToModel(new HashSet<>());
					categoryMultiSelect.setState(ControlState.INACTIVE);
					categoryMultiSelect.setRequired(false);
				}
			}
		});
		setControlSelectState(categoryMultiSelect, createPerCategoryCheckBox);
		leftMeasureFocusChapter.addControl(createPerCategoryCheckBox);
		leftMeasureFocusChapter.addControl(categoryMultiSelect);

		organizationMultiSelect = new COrganizationMultiSelectImpl() {

			@Override
			public CControl<Collection<Organization>> setState(ControlState state) {
				if (getState() == ControlState.INVISIBLE) {
					return super.setState(ControlState.INVISIBLE);
				}
				return super.setState(state);
			}
		};
		// Binds to organizationsForCreate; permissions come from MctMeasure's organizations
		// property.
		organizationMultiSelect.bindToDomainObject("organizationsForCreate");
		organizationMultiSelect.setPermissionRelatedClassHolder(
				new PermissionRelatedClassHolder(MctMeasure.class, "organizations"));
		organizationMultiSelect.setLabelKey("subtab.bulk.mctMeasure.create.step1.organization");

		createPerOrganizationCheckBox = new CCheckBoxImpl();
		createPerOrganizationCheckBox.bindToDomainObject("createPerOrganization");
		createPerOrganizationCheckBox.setLabelKey("subtab.bulk.mctMeasure.create.step1.createPerOrganization");
		createPerOrganizationCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		createPerOrganizationCheckBox.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				if ((getObject() != null) && (getObject().isCreatePerOrganization())) {
					organizationMultiSelect.setState(ControlState.ACTIVE);
					organizationMultiSelect.setRequired(true);
					getObject().getOrganizations().clear();
				} else {
					// Unchecked: refills the DTO's organizations from the template's organizations
					// before emptying and deactivating the select.
					scopeFiller.setAndFitOrganizations((IScopeSupports) getObject(), getObject().getTemplate().getOrganizations());
					organizationMultiSelect.setObjectToModel(new HashSet<>());
					organizationMultiSelect.setState(ControlState.INACTIVE);
					organizationMultiSelect.setRequired(false);
				}
			}
		});
		setControlSelectState(organizationMultiSelect, createPerOrganizationCheckBox);
		rightMeasureFocusChapter.addControl(createPerOrganizationCheckBox);
		rightMeasureFocusChapter.addControl(organizationMultiSelect);
		rightMeasureFocusChapter.addControl(organizationDelimeter);

		// Visible only when the organization and region multiplicities are both not NONE;
		// otherwise it uses the same fallback as the supplier label.
		organizationDelimeter.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public ControlState evaluate(BoxMode mode) {
				if (mctType != null) {
					if (!Multiplicity.NONE.equals(mctType.getMultiOrganizationType())
							&& !Multiplicity.NONE.equals(mctType.getMultiRegionType())) {
						organizationDelimeter.setVisible(true);
						organizationDelimeter.setState(ControlState.ACTIVE);
						return ControlState.ACTIVE;
					} else {
						organizationDelimeter.setVisible(false);
						organizationDelimeter.setState(ControlState.INVISIBLE);
						return ControlState.INVISIBLE;
					}
				}
				return super.evaluate(mode);
			}
		});

		regionMultiSelect = new CRegionMultiSelectImpl() {

			@Override
			public CControl<Collection<Region>> setState(ControlState state) {
				if (getState() == ControlState.INVISIBLE) {
					return super.setState(ControlState.INVISIBLE);
				}
				return super.setState(state);
			}
		};
		// Binds to regionsForCreate; permissions come from MctMeasure's regions property.
		regionMultiSelect.bindToDomainObject("regionsForCreate");
		regionMultiSelect.setPermissionRelatedClassHolder(
				new PermissionRelatedClassHolder(MctMeasure.class, "regions"));
		regionMultiSelect.setLabelKey("subtab.bulk.mctMeasure.create.step1.region");

		createPerRegionCheckBox = new CCheckBoxImpl();
		createPerRegionCheckBox.bindToDomainObject("createPerRegion");
		createPerRegionCheckBox.setLabelKey("subtab.bulk.mctMeasure.create.step1.createPerRegion");
		createPerRegionCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		createPerRegionCheckBox.setOnValueChangedCommand(new ICommand() {

			@Override
			public void execute() {
				if ((getObject() != null) && getObject().isCreatePerRegion()) {
					regionMultiSelect.setState(ControlState.ACTIVE);
					regionMultiSelect.setRequired(true);
					getObject().getRegions().clear();
				} else {
					// Unchecked: refills the DTO's regions from the template's regions before
					// emptying and deactivating the select.
					scopeFiller.setAndFitRegions((IScopeSupports) getObject(), getObject().getTemplate().getRegions());
					regionMultiSelect.setObjectToModel(new HashSet<>());
					regionMultiSelect.setState(ControlState.INACTIVE);
					regionMultiSelect.setRequired(false);
				}
			}
		});
		setControlSelectState(regionMultiSelect, createPerRegionCheckBox);
		rightMeasureFocusChapter.addControl(createPerRegionCheckBox);
		rightMeasureFocusChapter.addControl(regionMultiSelect);

		// Applies any template already held by the dropdown, for example one prefilled above, to
		// the newly built scope controls.
		reinitFocusControlsAndCollections();
	}

	/**
	 * Brings the DTO and the scope controls in line with the dropdown's template. Example: a type
	 * with supplier ONE and the other three NONE makes the container visible. Only the supplier
	 * checkbox and select are shown, both delimiters are hidden, and a DTO holding 3 suppliers has
	 * its suppliers collection cleared. With no template, only the container is hidden.
	 */
	public void reinitFocusControlsAndCollections() {
		if (mctActionTemplateDropDown.getObjectFromModel() != null) {
			mctType = mctActionTemplateDropDown.getObjectFromModel().getType();
			// The template and its type are written into the DTO because the container's setState
			// override and copyFromActionTemplate read them from there.
			getObject().setTemplate(mctActionTemplateDropDown.getObjectFromModel());
			getObject().setType(mctType);
			if (!Multiplicity.NONE.equals(mctType.getMultiSupplierType())
					&& !Multiplicity.NONE.equals(mctType.getMultiCategoryType())) {
				supplierDelimeter.setVisible(true);
				supplierDelimeter.setState(ControlState.ACTIVE);
			} else {
				supplierDelimeter.setVisible(false);
				supplierDelimeter.setState(ControlState.INVISIBLE);
			}

			if (!Multiplicity.NONE.equals(mctType.getMultiOrganizationType())
					&& !Multiplicity.NONE.equals(mctType.getMultiRegionType())) {
				organizationDelimeter.setVisible(true);
				organizationDelimeter.setState(ControlState.ACTIVE);
			} else {
				organizationDelimeter.setVisible(false);
				organizationDelimeter.setState(ControlState.INVISIBLE);
			}

			// All four dimensions are NONE: the whole block is hidden, every select model is reset
			// to an empty set and every createPer flag to false.
			if (Multiplicity.NONE.equals(mctType.getMultiSupplierType())
					&& Multiplicity.NONE.equals(mctType.getMultiCategoryType())
					&& Multiplicity.NONE.equals(mctType.getMultiOrganizationType())
					&& Multiplicity.NONE.equals(mctType.getMultiRegionType())) {
				measureFocusContainer.setVisible(false);
				supplierMultiSelect.setObjectToModel(new HashSet<>());
				categoryMultiSelect.setObjectToModel(new HashSet<>());
				organizationMultiSelect.setObjectToModel(new HashSet<>());
				regionMultiSelect.setObjectToModel(new HashSet<>());
				createPerSupplierCheckBox.setObjectToModel(false);
				createPerCategoryCheckBox.setObjectToModel(false);
				createPerOrganizationCheckBox.setObjectToModel(false);
				createPerRegionCheckBox.setObjectToModel(false);
			} else {
				measureFocusContainer.setVisible(true);
				// Sets visibility, state and required for the supplier checkbox and select from
				// the supplier multiplicity.
				updateControlSelect(supplierMultiSelect, createPerSupplierCheckBox, mctType.getMultiSupplierType());

				// ONE and ONE_MANDATORY allow at most one supplier, so a larger collection is
				// cleared completely rather than cut down to one entry.
				if (((mctType.getMultiSupplierType() == Multiplicity.ONE)
						|| (mctType.getMultiSupplierType() == Multiplicity.ONE_MANDATORY))
						&& (getObject().getSuppliers().size() > 1)) {
					getObject().getSuppliers().clear();
				}

				// supplier 
				if (mctType.getMultiSupplierType() == Multiplicity.NONE) {
					supplierMultiSelect.setObjectToModel(new HashSet<>());
					getObject().getSuppliers().clear();
				}
				// Points the select's model at the DTO's current suppliersForCreate value after
				// the clearing steps above.
				supplierMultiSelect.setObjectToModel(getObject().getSuppliersForCreate());
				
				// category
				updateControlSelect(categoryMultiSelect, createPerCategoryCheckBox, mctType.getMultiCategoryType());
				// Same rule as for suppliers: more than one category under a single-valued
				// multiplicity empties the collection.
				if (((mctType.getMultiCategoryType() == Multiplicity.ONE)
						|| (mctType.getMultiCategoryType() == Multiplicity.ONE_MANDATORY))
						&& (getObject().getCategories().size() > 1)) {
					getObject().getCategories().clear();
				}
				if (mctType.getMultiCategoryType() == Multiplicity.NONE) {
					categoryMultiSelect.setObjectToModel(new HashSet<>());
					getObject().getCategories().clear();
				}
				categoryMultiSelect.setObjectToModel(getObject().getCategoriesForCreate());

				// organization
				updateControlSelect(organizationMultiSelect, createPerOrganizationCheckBox,
						mctType.getMultiOrganizationType());
				// More than one organization under ONE or ONE_MANDATORY empties the collection.
				if (((mctType.getMultiOrganizationType() == Multiplicity.ONE)
						|| (mctType.getMultiOrganizationType() == Multiplicity.ONE_MANDATORY))
						&& (getObject().getOrganizations().size() > 1)) {
					getObject().getOrganizations().clear();
				}
				
				if (mctType.getMultiOrganizationType() == Multiplicity.NONE) {
					organizationMultiSelect.setObjectToModel(new HashSet<>());
					getObject().getOrganizations().clear();
				}
				organizationMultiSelect.setObjectToModel(getObject().getOrganizationsForCreate());

				// region 
				updateControlSelect(regionMultiSelect, createPerRegionCheckBox, mctType.getMultiRegionType());
				// More than one region under ONE or ONE_MANDATORY empties the collection.
				if (((mctType.getMultiRegionType() == Multiplicity.ONE)
						|| (mctType.getMultiRegionType() == Multiplicity.ONE_MANDATORY))
						&& (getObject().getRegions().size() > 1)) {
					getObject().getRegions().clear();
				}
				
				if (mctType.getMultiRegionType() == Multiplicity.NONE) {
					regionMultiSelect.setObjectToModel(new HashSet<>());
					getObject().getRegions().clear();
				}
				regionMultiSelect.setObjectToModel(getObject().getRegionsForCreate());
			}
		} else {
			// No template: only the container is hidden, and mctType and the DTO's template and
			// type are left as they were.
			measureFocusContainer.setVisible(false);
		}
	}

	/**
	 * Installs evaluators for a select and its checkbox. Both look up the dimension from mctType
	 * when they are evaluated, not when they are installed, so they follow template changes.
	 */
	private void setControlSelectState(final CEntitySelect entitySelect, final CCheckBox createPerScopeCheckBox) {
		getSelectScopeByType(entitySelect);
		entitySelect.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public ControlState evaluate(BoxMode mode) {
				if (mctType != null) {
					Multiplicity scope = getSelectScopeByType(entitySelect);
					CCheckBox createPerScopeActualCheckBox = getCheckBoxInstance(entitySelect);

					// Reads the flag through getCheckBoxInstance, and booleanValue unboxes it, so
					// the checkbox model must hold a non-null value once a type is set.
					ControlState state = getControlStateByScope(entitySelect, scope, mode,
							createPerScopeActualCheckBox.getObjectFromModel().booleanValue());
					// A null state means the mode was neither EDIT nor VIEW, so default evaluation
					// decides.
					if (state != null) {
						return state;
					}
				}
				return super.evaluate(mode);
			}

		});

		createPerScopeCheckBox.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public ControlState evaluate(BoxMode mode) {
				if (mctType != null) {
					Multiplicity scope = getSelectScopeByType(entitySelect);
					// The checkbox does not depend on its own value: it is editable whenever its
					// dimension is not NONE.
					ControlState state = getControlStateByScope(entitySelect, scope, mode);
					if (state != null) {
						return state;
					}
				}
				return super.evaluate(mode);
			}
		});
	}

	/**
	 * Maps a select to its dimension's multiplicity by concrete class. It returns null when
	 * mctType is null or the select is none of the four classes.
	 */
	private Multiplicity getSelectScopeByType(CEntitySelect entitySelect) {
		Multiplicity scope = null;
		if (mctType != null) {
			if (entitySelect instanceof CSupplierMultiSelectImpl) {
				scope = mctType.getMultiSupplierType();
			} else if (entitySelect instanceof COrganizationMultiSelectImpl) {
				scope = mctType.getMultiOrganizationType();
			} else if (entitySelect instanceof CMaterialGroupMultiSelectImpl) {
				scope = mctType.getMultiCategoryType();
			} else if (entitySelect instanceof CRegionMultiSelectImpl) {
				scope = mctType.getMultiRegionType();
			}
		}
		return scope;
	}

	/**
	 * Returns the checkbox paired with the select by class, or null for a select of any other
	 * class.
	 */
	private CCheckBox getCheckBoxInstance(CEntitySelect entitySelect) {
		CCheckBox checkBox = null;
		if (entitySelect instanceof CSupplierMultiSelectImpl) {
			checkBox = createPerSupplierCheckBox;
		} else if (entitySelect instanceof COrganizationMultiSelectImpl) {
			checkBox = createPerOrganizationCheckBox;
		} else if (entitySelect instanceof CMaterialGroupMultiSelectImpl) {
			checkBox = createPerCategoryCheckBox;
		} else if (entitySelect instanceof CRegionMultiSelectImpl) {
			checkBox = createPerRegionCheckBox;
		}
		return checkBox;
	}

	/**
	 * EDIT with a visible dimension gives ACTIVE if the createPer flag is true and INACTIVE if
	 * false. VIEW gives READONLY. A NONE dimension gives INVISIBLE in both modes, and any other
	 * mode gives null. Example: EDIT, ONE, flag false gives INACTIVE.
	 */
	private ControlState getControlStateByScope(final CEntitySelect entitySelect, Multiplicity scope, BoxMode mode,
			boolean createPerScopeObject) {
		if (BoxMode.EDIT.equals(mode)) {
			if (isVisibleControlSelect(entitySelect, scope)) {
				if (createPerScopeObject) {
					return ControlState.ACTIVE;
				}
				return ControlState.INACTIVE;
			} else {
				return ControlState.INVISIBLE;
			}
		} else if (BoxMode.VIEW.equals(mode)) {
			if (isVisibleControlSelect(entitySelect, scope)) {
				return ControlState.READONLY;
			} else {
				return ControlState.INVISIBLE;
			}
		}
		return null;
	}

	/**
	 * Same as the four-argument version but without the flag: EDIT gives ACTIVE, VIEW gives
	 * READONLY, a NONE dimension gives INVISIBLE, and other modes give null.
	 */
	private ControlState getControlStateByScope(final CEntitySelect entitySelect, Multiplicity scope, BoxMode mode) {
		if (BoxMode.EDIT.equals(mode)) {
			if (isVisibleControlSelect(entitySelect, scope)) {
				return ControlState.ACTIVE;
			} else {
				return ControlState.INVISIBLE;
			}
		} else if (BoxMode.VIEW.equals(mode)) {
			if (isVisibleControlSelect(entitySelect, scope)) {
				return ControlState.READONLY;
			} else {
				return ControlState.INVISIBLE;
			}
		}
		return null;
	}

	/**
	 * Only the multiplicity decides; a null multiplicity counts as visible, because
	 * NONE.equals(null) is false.
	 */
	private boolean isVisibleControlSelect(CEntitySelect controlSelect, Multiplicity projectTypeScopeValue) {
		if (Multiplicity.NONE.equals(projectTypeScopeValue)) {
			return false;
		}
		return true;
	}

	/**
	 * Clears required first, so a NONE dimension ends up optional. For any other multiplicity, the
	 * select is active and required only when the checkbox value is true.
	 */
	private void updateControlSelect(CEntitySelect controlSelect, CCheckBox createPerScopeCheckBox,
			Multiplicity projectTypeMultiSelectValue) {
		controlSelect.setRequired(false);
		if (Multiplicity.NONE.equals(projectTypeMultiSelectValue)) {
			createPerScopeCheckBox.setVisible(false);
			createPerScopeCheckBox.setState(ControlState.INVISIBLE);

			controlSelect.setVisible(false);
			controlSelect.setState(ControlState.INVISIBLE);
		} else {
			createPerScopeCheckBox.setVisible(true);
			createPerScopeCheckBox.setState(ControlState.ACTIVE);

			controlSelect.setVisible(true);
			if (createPerScopeCheckBox.getValue().booleanValue()) {
				controlSelect.setState(ControlState.ACTIVE);
				controlSelect.setRequired(true);
			} else {
				controlSelect.setState(ControlState.INACTIVE);
				controlSelect.setRequired(false);
			}
		}
	}

	/**
	 * Prefills category, organization and region only when their createPer flag is false, and
	 * never prefills tasks. No supplier setting is made here, and nothing happens while the DTO
	 * has no template.
	 */
	private void copyFromActionTemplate() {
		ScopePrefillSetting scopePrefillSetting = new ScopePrefillSetting();
		scopePrefillSetting.setCategoryPrefill(!getObject().isCreatePerCategory());
		scopePrefillSetting.setOrganizationPrefill(!getObject().isCreatePerOrganization());
		scopePrefillSetting.setRegionPrefill(!getObject().isCreatePerRegion());
		scopePrefillSetting.setTaskPrefill(false);
		if (getObject().getTemplate() != null) {
			prefillProcessor.prefill(new BulkCreateDTOPrefillTargetObjectImpl(getObject(), scopePrefillSetting),
					new ActionTemplatePrefillDataProviderImpl(getObject().getTemplate()));
		}
	}

	@Required
	public void setPrefillProcessor(BulkCreateDTOFromActionTemplatePrefillProcessor prefillProcessor) {
		this.prefillProcessor = prefillProcessor;
	}
}
