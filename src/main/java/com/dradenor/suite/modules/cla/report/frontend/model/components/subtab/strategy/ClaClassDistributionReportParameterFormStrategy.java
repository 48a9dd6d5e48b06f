/*
 * Builds the parameter form for the supplier class distribution report. The form has a required
 * classification type drop-down, a country selector, and optional material group and organization
 * selectors, each paired with an include-children checkbox. Each selector's lookup is narrowed by
 * a restriction that reads the currently selected type and keeps only entities referenced by
 * active, non-deleted classifications of that type. With no type selected, the restriction matches
 * nothing. The state evaluators built in the constructor and the type drop-down's change command
 * both hide the organization and material group controls when the type's matching scope is
 * Multiplicity.NONE. getSettingChapter must run before any evaluator or callback fires, because
 * they all read the cTypeDropDown field that it assigns.
 */
package com.dradenor.suite.modules.cla.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.domain.ClaSupplierClassDistributionReport;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * The form strategy for ClaSupplierClassDistributionReport; control fields such as cTypeDropDown
 * are shared between the chapter builder, the evaluators and the restriction callbacks.
 */
public class ClaClassDistributionReportParameterFormStrategy extends AbstractClaReportFormStrategy {

	/**
	 * The evaluators read cTypeDropDown when they are evaluated, not when they are created, so
	 * they can be built here before the drop-down exists.
	 */
	public ClaClassDistributionReportParameterFormStrategy() {
		super();

		// Material group selector state: invisible without a type or when the type's category
		// scope is NONE, otherwise active in EDIT mode and read-only in any other mode.
		seMaterialGroupStateEvaluator = new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				ClaType type = cTypeDropDown.getObjectFromModel();

				if (type == null) {
					return CControl.ControlState.INVISIBLE;
				}

				if (type.getCategoryScope().equals(Multiplicity.NONE)) {
					return CControl.ControlState.INVISIBLE;
				}

				if (mode.equals(BoxMode.EDIT)) {
					return CControl.ControlState.ACTIVE;
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		};

		// Organization selector state: the same rules as the material group evaluator, but keyed
		// on the type's organization scope.
		seOrganizationStateEvaluator = new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				ClaType type = cTypeDropDown.getObjectFromModel();

				if (type == null) {
					return CControl.ControlState.INVISIBLE;
				}

				if (type.getOrganizationScope().equals(Multiplicity.NONE)) {
					return CControl.ControlState.INVISIBLE;
				}

				if (mode.equals(BoxMode.EDIT)) {
					return CControl.ControlState.ACTIVE;
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		};

		// The organization include-children checkbox follows the organization selector's
		// visibility rules. In EDIT mode it also stays read-only until an organization is chosen,
		// so children cannot be included without a parent.
		seOrganizationCheckboxStateEvaluator = new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				ClaType type = cTypeDropDown.getObjectFromModel();

				if (type == null) {
					return CControl.ControlState.INVISIBLE;
				}

				if (type.getOrganizationScope().equals(Multiplicity.NONE)) {
					return CControl.ControlState.INVISIBLE;
				}

				if (mode.equals(BoxMode.EDIT)) {
					// This mirrors the read-only state that the organization selector's change
					// command sets when its selection is cleared.
					if (cOrganizationSingleSelect.getObjectFromModel() == null) {
						return CControl.ControlState.READONLY;
					}
					return CControl.ControlState.ACTIVE;
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		};

		// The material group counterpart of the organization checkbox evaluator: read-only in EDIT
		// mode while no material group is selected.
		seMaterialGroupCheckboxStateEvaluator = new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				ClaType type = cTypeDropDown.getObjectFromModel();

				if (type == null) {
					return CControl.ControlState.INVISIBLE;
				}

				if (type.getCategoryScope().equals(Multiplicity.NONE)) {
					return CControl.ControlState.INVISIBLE;
				}

				if (mode.equals(BoxMode.EDIT)) {
					if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
						return CControl.ControlState.READONLY;
					}
					return CControl.ControlState.ACTIVE;
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		};

	}

	/**
	 * Binds this strategy to ClaSupplierClassDistributionReport rather than to the report type
	 * named in the class.
	 */
	@Override
	public Class forReportClass() {
		return ClaSupplierClassDistributionReport.class;
	}

	@Override
	public CMAutoControlsContainer<CMControl> getSettingChapter() {
		CMAutoControlsContainer<CMControl> doubleColumnsChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

		// The type drop-down is created first because every state evaluator and restriction
		// callback in this class reads cTypeDropDown.
		cTypeDropDown = getTypeSingleSelect();
		cRegionSingleSelect = getRegionSingleSelect();

		initOrganizationSettings();

		initMaterialGroupSettings();

		// Controls are added in display order: type, then the optional material group pair,
		// subclass extras, a separator, region, the optional organization pair, and more extras.
		doubleColumnsChapter.addControl(cTypeDropDown);
		// When the material group selector is null, its include-children checkbox is left out as
		// well.
		if (cMaterialGroupSingleSelect != null) {
			doubleColumnsChapter.addControl(cMaterialGroupSingleSelect);
			doubleColumnsChapter.addControl(cMaterialGroupIncludeChildren);
		}

		addControlsToLeftPartOfDoubleColumnsChapter(doubleColumnsChapter);

		doubleColumnsChapter.addControl(new CSeparatorImpl());

		doubleColumnsChapter.addControl(cRegionSingleSelect);
		if (cOrganizationSingleSelect != null) {
			doubleColumnsChapter.addControl(cOrganizationSingleSelect);
			doubleColumnsChapter.addControl(cOrganizationIncludeChildren);
		}

		addControlsToRightPartOfDoubleColumnsChapter(doubleColumnsChapter);

		return doubleColumnsChapter;
	}

	/**
	 * Returns a subquery of ids for entities reached through the entityAlias association of
	 * ClaClassification, such as "categories" or "organizations", limited to active, non-deleted
	 * classifications of the selected type. entityAlias serves as both the association path and
	 * its alias. entityClass is used only in the no-type branch.
	 */
	private DetachedCriteria getCriteriaForEntity(final Class entityClass, final String entityAlias) {
		ClaType selectedType = cTypeDropDown.getObjectFromModel();

		if (selectedType != null) {

			DetachedCriteria criteriaForClassificationEntities = DetachedCriteria.forClass(ClaClassification.class);
			criteriaForClassificationEntities.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
			criteriaForClassificationEntities.add(Restrictions.eq("deleteFlag", false));
			criteriaForClassificationEntities.createAlias("type", "type");
			criteriaForClassificationEntities.add(Restrictions.eq("type.id", selectedType.getId()));
			criteriaForClassificationEntities.createAlias(entityAlias, entityAlias);
			// There is one id per joined row, so an entity shared by several classifications can
			// repeat; repeats do not change the IN result.
			criteriaForClassificationEntities.setProjection(Projections.property(entityAlias + ".id"));

			return criteriaForClassificationEntities;

		} else {
			// With no type selected, a query on entityClass that can never match is returned, so
			// getIdsByCriteria yields just [-1].
			DetachedCriteria criteriaForEntity = DetachedCriteria.forClass(entityClass);
			criteriaForEntity.setProjection(Projections.id());
			criteriaForEntity.add(AdvancedRestrictions.alwaysFalseRestriction());
			return criteriaForEntity;
		}

	}

	/**
	 * The material group selector offers only groups used as categories by classifications of the
	 * selected type.
	 */
	@Override
	protected CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
		CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
		cMaterialGroupSingleSelect.setLabelKey("report.parameter.cla.title.select.category");

		cMaterialGroupSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
			@Override
			public Criterion createCriterion(DetachedCriteria criteria) {
				// Both callbacks run the id query at the moment they are called, so the choices
				// follow whatever type is selected at that point.
				return AdvancedRestrictions.in("id", getIdsByCriteria(getCriteriaForEntity(MaterialGroup.class, "categories")));
			}

			@Override
			public void applyRestriction(INewCriteriaBuilder c) {
				c.add(AdvancedRestrictions.in("id", getIdsByCriteria(getCriteriaForEntity(MaterialGroup.class, "categories"))));
			}
		});

		cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Clearing the material group discards the checkbox's unsaved input, unticks it
				// and makes it read-only, which matches its evaluator.
				if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
					cMaterialGroupIncludeChildren.clearUnsavedUserInput();
					cMaterialGroupIncludeChildren.setValue(false);
					cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
				} else {
					// Example: on the first pick the checkbox goes from read-only to active and is
					// ticked. Switching from one group to another leaves it active and keeps the
					// user's current choice.
					boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
					cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
					if (!isActiveBefore) {
						cMaterialGroupIncludeChildren.setValue(true);
					}
				}
			}
		});
		// The single selection is stored as the first element of the report's materialGroups
		// collection.
		cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "materialGroups"));

		return cMaterialGroupSingleSelect;
	}

	/**
	 * The organization selector follows the same pattern as the material group selector, using the
	 * "organizations" association and the report's organizations collection.
	 */
	@Override
	protected COrganizationSingleSelectImpl getOrganizationSingleSelect() {
		COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
		cOrganizationSingleSelect.setLabelKey("report.parameter.cla.title.select.organization");
		cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		cOrganizationSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
			@Override
			public Criterion createCriterion(DetachedCriteria criteria) {
				return AdvancedRestrictions.in("id", getIdsByCriteria(getCriteriaForEntity(Organization.class, "organizations")));
			}

			@Override
			public void applyRestriction(INewCriteriaBuilder c) {
				c.add(AdvancedRestrictions.in("id", getIdsByCriteria(getCriteriaForEntity(Organization.class, "organizations"))));
			}
		});

		cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// The organization checkbox is cleared or enabled under the same rules as the
				// material group checkbox, including ticking it only when it was not already
				// active.
				if (cOrganizationSingleSelect.getObjectFromModel() == null) {
					cOrganizationIncludeChildren.clearUnsavedUserInput();
					cOrganizationIncludeChildren.setValue(false);
					cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
				} else {
					boolean isActiveBefore = cOrganizationIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
					cOrganizationIncludeChildren.setState(CControl.ControlState.ACTIVE);
					if (!isActiveBefore) {
						cOrganizationIncludeChildren.setValue(true);
					}
				}
			}
		});

		cOrganizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "organizations"));

		return cOrganizationSingleSelect;
	}

	/**
	 * The region selector offers only countries. Its picker panel is fetched by bean name from
	 * applicationContext and pointed back at this control as the holder of its target model.
	 */
	private CRegionSingleSelectImpl getRegionSingleSelect() {
		CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {
			@Override
			protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
				NewEntitySingleSelectionModalPanel formModalPanel = (NewEntitySingleSelectionModalPanel) ClaClassDistributionReportParameterFormStrategy.this.applicationContext
						.getBean("claCountrySingleSelectModalPanel");
				formModalPanel.setTargetModelHolder(this);

				return formModalPanel;
			}
		};

		cRegionSingleSelect.setLabelKey("report.parameter.cla.title.select.region");

		cRegionSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
			@Override
			public Criterion createCriterion(DetachedCriteria criteria) {
				return createCriterion();
			}

			@Override
			public void applyRestriction(INewCriteriaBuilder c) {
				c.add(createCriterion());
			}

			// Both callbacks delegate to this method, so the subquery is rebuilt with the current
			// type on each call. Unlike the other selectors, it embeds a subquery instead of a
			// fetched id list.
			private Criterion createCriterion() {

				DetachedCriteria criteriaForRegion = DetachedCriteria.forClass(Region.class);
				// Hibernate replaces {alias} with the root table alias, so this filters raw rows
				// of Region by deleteFlag.
				criteriaForRegion.add(AdvancedRestrictions.sqlRestriction("{alias}.deleteFlag='0'"));
				criteriaForRegion.add(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY));
				criteriaForRegion.setProjection(Projections.id());

				ClaType selectedType = cTypeDropDown.getObjectFromModel();

				if (selectedType != null) {
					DetachedCriteria criteriaForClassificationCountry = DetachedCriteria
							.forClass(ClaClassification.class);
					criteriaForClassificationCountry.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
					criteriaForClassificationCountry.add(Restrictions.eq("deleteFlag", false));

					criteriaForClassificationCountry.createAlias("type", "type");
					criteriaForClassificationCountry.add(Restrictions.eq("type.id", selectedType.getId()));

					criteriaForClassificationCountry.createAlias("supplier", "supplier");
					// A country qualifies when it is the house-address country of a supplier
					// holding an active, non-deleted classification of the selected type.
					criteriaForClassificationCountry.createAlias("supplier.houseAddress.country", "country");

					criteriaForClassificationCountry.setProjection(Projections.property("country.id"));

					criteriaForRegion.add(Subqueries.propertyIn("id", criteriaForClassificationCountry));
				} else {

					criteriaForRegion.add(AdvancedRestrictions.alwaysFalseRestriction());
				}

				// The outer criterion repeats the COUNTRY check on the queried entity and requires
				// its id to be in the filtered region subquery.
				return AdvancedRestrictions.and(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY),
						Subqueries.propertyIn("id", criteriaForRegion));
			}
		});

		cRegionSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "regions"));

		return cRegionSingleSelect;
	}

	/**
	 * The type drop-down lists all active types, sorted ascending by their string form. It is
	 * required, has no empty choice, and is stored as the first element of the report's types
	 * collection.
	 */
	private CEntityDropDownImpl<ClaType> getTypeSingleSelect() {
		CEntityDropDownImpl<ClaType> claTypeDropDown = new CEntityDropDownImpl<ClaType>();

		claTypeDropDown.setSelectableObjectType(ClaType.class);

		claTypeDropDown.setAllowedNullSelection(false);

		claTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

		claTypeDropDown.setModel(new FirstCollectionElementPropertyModel(getReport(), "types"));

		List<ClaType> typeList = new ArrayList<ClaType>();
		typeList.addAll(claTypeService.findAllActiveTypes());
		Collections.sort(typeList, new StringRepresentableAscComparator());

		claTypeDropDown.setAvailableValues(typeList);
		claTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

		// A new report with no type is prefilled with the most used active type. Otherwise
		// mostUsedActiveType takes the type already in the model, so the field holds the form's
		// initial type either way.
		if (getReport().isNew() && getReport().getType() == null) {
			mostUsedActiveType = claTypeService.findMostUsedActiveType();
			ControlsHelper.prefill(claTypeDropDown, mostUsedActiveType);
		} else {
			mostUsedActiveType = claTypeDropDown.getObjectFromModel();
		}

		// Changing the type empties region, organization and material group and unticks both
		// checkboxes, because each of their restrictions depends on the type. It then shows or
		// hides each pair by scope, keeping each checkbox read-only until a parent is picked.
		claTypeDropDown.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				cRegionSingleSelect.setValue(null);

				if (cOrganizationSingleSelect != null) {
					cOrganizationSingleSelect.setValue(null);
					cOrganizationIncludeChildren.setValue(false);
					if (claTypeDropDown.getObjectFromModel().getOrganizationScope().equals(Multiplicity.NONE)) {
						cOrganizationSingleSelect.setState(CControl.ControlState.INVISIBLE);
						cOrganizationIncludeChildren.setState(CControl.ControlState.INVISIBLE);
					} else {
						cOrganizationSingleSelect.setState(CControl.ControlState.ACTIVE);
						cOrganizationIncludeChildren.setState(CControl.ControlState.READONLY);
					}
				}

				if (cMaterialGroupSingleSelect != null) {
					cMaterialGroupSingleSelect.setValue(null);
					cMaterialGroupIncludeChildren.setValue(false);
					if (claTypeDropDown.getObjectFromModel().getCategoryScope().equals(Multiplicity.NONE)) {
						cMaterialGroupSingleSelect.setState(CControl.ControlState.INVISIBLE);
						cMaterialGroupIncludeChildren.setState(CControl.ControlState.INVISIBLE);
					} else {
						cMaterialGroupSingleSelect.setState(CControl.ControlState.ACTIVE);
						cMaterialGroupIncludeChildren.setState(CControl.ControlState.READONLY);
					}
				}
			}
		});

		claTypeDropDown.setLabelKey("report.parameter.cla.title.select.type");
		claTypeDropDown.setRequired(true);

		return claTypeDropDown;
	}

	/**
	 * Runs the criteria through daoForCriteria and appends -1. With no type selected the result is
	 * [-1], so the IN restriction matches no rows.
	 */
	protected List<Long> getIdsByCriteria(DetachedCriteria criteria) {
		List<Long> ids = daoForCriteria.findByCriteria(criteria);
		// an id that matches nothing keeps the resulting IN list from being empty
		ids.add(-1L);
		return ids;
	}
}
