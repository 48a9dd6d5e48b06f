/*
 * Builds the parameter form for the distribution report. It holds a required type drop-down, a
 * category (material group) select and an organization select, each with an include-children
 * checkbox, and a select limited to country regions. The selected type drives the other controls:
 * state evaluators hide the category and organization controls when the type's multiplicity is
 * NONE, and each select's options are limited by subqueries to entities used by active
 * StrategicImportance records of that type. Changing the type clears the other selections, and
 * changing a category or organization selection shows or hides its checkbox. getForm goes through
 * getSettingChapter, which creates every control and binds each one to a property of the report.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.domain.SIDistributionReport;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.impl.StiTypeServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class SIDistributionReportParameterFormStrategy extends AbstractSIReportFormStrategy {

    /**
     * Holds the selected type, which the four state evaluators, getCriteriaForEntity and the
     * region restriction all read. It is assigned in getSettingChapter, so none of those may run
     * before that method.
     */
    private CEntityDropDownImpl<StiType> cTypeDropDown;

    private CRegionSingleSelectImpl cRegionSingleSelect;

    private CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect;

    private COrganizationSingleSelectImpl cOrganizationSingleSelect;

    /**
     * Bound to the report's includeMaterialGroupChildren flag. In edit mode it is shown only while
     * a category is selected.
     */
    private CCheckBox cMaterialGroupIncludeChildren;

    private CCheckBox cOrganizationIncludeChildren;
    /**
     * State evaluators
     */
    private IStateEvaluator seMaterialGroupStateEvaluator = null;

    private IStateEvaluator seMaterialGroupCheckboxStateEvaluator = null;

    private IStateEvaluator seOrganizationStateEvaluator = null;

    private IStateEvaluator seOrganizationCheckboxStateEvaluator = null;
    /**
     * Most used active StiType.
     */
    private StiType mostUsedActiveType = null;

    @Autowired
    StiTypeServiceImpl siTypeService;

    protected SIDistributionReportParameterFormStrategy() {
        seMaterialGroupStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                StiType type = cTypeDropDown.getObjectFromModel();
                // A missing type, or a type whose category multiplicity is NONE, hides the
                // category select. Otherwise it is editable in EDIT mode and read-only in every
                // other mode.
                if (type == null || Multiplicity.NONE.equals(type.getCategoryMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                }
                return CControl.ControlState.READONLY;
            }
        };

        seOrganizationStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                StiType type = cTypeDropDown.getObjectFromModel();
                // Same rule as the category select, but checked against the type's organization
                // multiplicity.
                if (type == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                }
                return CControl.ControlState.READONLY;
            }
        };

        seOrganizationCheckboxStateEvaluator = new IStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                StiType type = cTypeDropDown.getObjectFromModel();
                if (type == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                // Unlike the select itself, in EDIT mode the checkbox also stays hidden while no
                // organization is chosen. Other modes show it read-only whatever the selection.
                if (mode.equals(BoxMode.EDIT)) {
                    if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                        return CControl.ControlState.INVISIBLE;
                    }
                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };

        seMaterialGroupCheckboxStateEvaluator = new IStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                StiType type = cTypeDropDown.getObjectFromModel();
                if (type == null || Multiplicity.NONE.equals(type.getCategoryMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                // Mirrors the organization checkbox rule, using the category multiplicity and the
                // category selection.
                if (mode.equals(BoxMode.EDIT)) {
                    if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                        return CControl.ControlState.INVISIBLE;
                    }
                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };
    }

    /**
     * Uses getReport(), so the report must already be set. The checkbox writes straight to the
     * report through a PropertyModel.
     */
    private void initMaterialGroupSettings() {
        cMaterialGroupSingleSelect = getMaterialGroupSingleSelect();
        cMaterialGroupSingleSelect.setStateEvaluator(seMaterialGroupStateEvaluator);

        cMaterialGroupIncludeChildren = new CCheckBoxImpl();
        cMaterialGroupIncludeChildren.setLabelKey("report.parameter.si.title.checkbox.category.include.children");
        cMaterialGroupIncludeChildren.setModel(new PropertyModel(getReport(), "includeMaterialGroupChildren"));
        cMaterialGroupIncludeChildren.setStateEvaluator(seMaterialGroupCheckboxStateEvaluator);
    }

    private void initOrganizationSettings() {
        cOrganizationSingleSelect = getOrganizationSingleSelect();
        cOrganizationSingleSelect.setStateEvaluator(seOrganizationStateEvaluator);

        cOrganizationIncludeChildren = new CCheckBoxImpl();
        cOrganizationIncludeChildren.setLabelKey("report.parameter.si.title.checkbox.org.include.children");
        cOrganizationIncludeChildren.setModel(new PropertyModel(getReport(), "includeOrganizationChildren"));
        cOrganizationIncludeChildren.setStateEvaluator(seOrganizationCheckboxStateEvaluator);
    }

    /**
     * Creates the type drop-down before the other controls so that the evaluators and restrictions
     * can read it. Layout order: type, category with checkbox, separator, region, organization
     * with checkbox.
     */
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        CMAutoControlsContainer<CMControl> doubleColumnsChapter = new CDoubleColumnsChapterImpl();

        // The type change command refers to the region, organization and category controls only
        // when it executes, so those can be created after it.
        cTypeDropDown = getTypeSingleSelect();

        cRegionSingleSelect = getRegionSingleSelect();

        initOrganizationSettings();

        initMaterialGroupSettings();

        doubleColumnsChapter.addControl(cTypeDropDown);

        if (cMaterialGroupSingleSelect != null) {
            doubleColumnsChapter.addControl(cMaterialGroupSingleSelect);
            doubleColumnsChapter.addControl(cMaterialGroupIncludeChildren);
        }

        doubleColumnsChapter.addControl(new CSeparatorImpl());

        doubleColumnsChapter.addControl(cRegionSingleSelect);
        if (cOrganizationSingleSelect != null) {
            doubleColumnsChapter.addControl(cOrganizationSingleSelect);
            doubleColumnsChapter.addControl(cOrganizationIncludeChildren);
        }

        return doubleColumnsChapter;
    }

    /**
     * When a type is selected, returns the ids reached through entityAlias (scopeMaterialGroups or
     * scopeOrganizations) on active StrategicImportance records of that type. Example: two such
     * records scoped to groups A, B and B, C yield A, B, B, C, so "id in" allows A, B and C. With
     * no type, a query on entityClass with an always-false restriction is returned, so the select
     * offers nothing.
     */
    private DetachedCriteria getCriteriaForEntity(Class entityClass, String entityAlias) {
        StiType selectedType = cTypeDropDown.getObjectFromModel();

        if (selectedType != null) {
            DetachedCriteria criteriaForEntities = DetachedCriteria.forClass(StrategicImportance.class);
            criteriaForEntities.add(Restrictions.eq("status", StiStatus.ACTIVE));
            criteriaForEntities.createAlias("type", "type");
            criteriaForEntities.add(Restrictions.eq("type.id", selectedType.getId()));
            // The alias uses the association path as its own name, so the projection entityAlias +
            // ".id" gives the id of each associated entity.
            criteriaForEntities.createAlias(entityAlias, entityAlias);
            criteriaForEntities.setProjection(Projections.property(entityAlias + ".id"));

            return criteriaForEntities;
        } else {
            DetachedCriteria criteriaForEntity = DetachedCriteria.forClass(entityClass);
            criteriaForEntity.setProjection(Projections.id());
            criteriaForEntity.add(AdvancedRestrictions.alwaysFalseRestriction());
            return criteriaForEntity;

        }
    }

    private CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();

        cMaterialGroupSingleSelect.setLabelKey("report.parameter.si.title.select.category");
        // Both callback methods build a new subquery on each call, so the type in effect at query
        // time is used and not the one present when the control was built.
        cMaterialGroupSingleSelect.addBusinessRuleRestrictionsCriteria(
                new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

                    @Override
                    public Criterion createCriterion(DetachedCriteria criteria) {
                        return Subqueries.propertyIn("id", getCriteriaForEntity(MaterialGroup.class, "scopeMaterialGroups"));
                    }

                    @Override
                    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                        criteriaBuilder.add(Subqueries.propertyIn("id",
                                getCriteriaForEntity(MaterialGroup.class, "scopeMaterialGroups")));
                    }
                });
        // IMMEDIATELY makes the command below run on each change of the selection.
        cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                // Clearing the category drops any pending checkbox input, unchecks it and hides
                // it, so the report keeps no include-children flag without a category.
                if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                    cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                    cMaterialGroupIncludeChildren.setValue(false);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.INVISIBLE);
                } else {
                    // Defaults the checkbox to checked only when it was not already active.
                    // Example: select A, and the checkbox becomes active and checked; the user
                    // unchecks it; select B, and it stays unchecked.
                    boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);
                    if (!isActiveBefore) {
                        cMaterialGroupIncludeChildren.setValue(true);
                    }
                }
            }
        });

        // Binds the selection to the report's materialGroups property through
        // FirstCollectionElementPropertyModel.
        cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "materialGroups"));

        return cMaterialGroupSingleSelect;
    }

    /**
     * Built the same way as the category select, restricted through scopeOrganizations and bound
     * to the report's organizations property.
     */
    private COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
        cOrganizationSingleSelect.setLabelKey("report.parameter.si.title.select.organization");

        cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cOrganizationSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                return Subqueries.propertyIn(
                        "id",
                        getCriteriaForEntity(Organization.class, "scopeOrganizations"));
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(Subqueries.propertyIn(
                        "id",
                        getCriteriaForEntity(Organization.class, "scopeOrganizations")));
            }
        });
        // Applies the same checkbox show, hide and default rules as the category select, to the
        // organization checkbox.
        cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                    cOrganizationIncludeChildren.clearUnsavedUserInput();
                    cOrganizationIncludeChildren.setValue(false);
                    cOrganizationIncludeChildren.setState(CControl.ControlState.INVISIBLE);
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

    private CRegionSingleSelectImpl getRegionSingleSelect() {
        // Overrides the selection dialog with the bean named pdevaCountrySingleSelectModalPanel
        // from the Spring context. setTargetModelHolder(this) routes the chosen region back into
        // this control.
        CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {

            @Override
            protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
                ApplicationContext ctx = CommonUtil.getCtx();
                NewEntitySingleSelectionModalPanel formModalPanel = (NewEntitySingleSelectionModalPanel) ctx.getBean("pdevaCountrySingleSelectModalPanel");
                formModalPanel.setTargetModelHolder(this);
                return formModalPanel;
            }

        };
        cRegionSingleSelect.setLabelKey("report.parameter.si.title.select.region");
        cRegionSingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                return createCriterion();
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(createCriterion());
            }

            // Limits options to regions with deleteFlag '0' and type COUNTRY whose id is the
            // house-address country of a scope supplier on an active StrategicImportance of the
            // selected type. With no type, the always-false restriction leaves the list empty.
            private Criterion createCriterion() {
                DetachedCriteria criteriaForRegion = DetachedCriteria.forClass(Region.class);
                criteriaForRegion.add(AdvancedRestrictions.sqlRestriction("{alias}.deleteFlag='0'"));
                criteriaForRegion.add(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY));
                criteriaForRegion.setProjection(Projections.id());

                StiType selectedType = cTypeDropDown.getObjectFromModel();
                if (selectedType != null) {
                    DetachedCriteria criteriaForCountry = DetachedCriteria.forClass(StrategicImportance.class);
                    criteriaForCountry.add(Restrictions.eq("status", StiStatus.ACTIVE));
                    criteriaForCountry.createAlias("type", "type");
                    criteriaForCountry.add(Restrictions.eq("type.id", selectedType.getId()));
                    // Suppliers are joined first so that the country can then be reached through
                    // each supplier's house address.
                    criteriaForCountry.createAlias("scopeSuppliers", "supplier");
                    criteriaForCountry.createAlias("supplier.houseAddress.country", "country");
                    criteriaForCountry.setProjection(Projections.property("country.id"));
                    criteriaForRegion.add(Subqueries.propertyIn(
                            "id", criteriaForCountry));
                } else {
                    criteriaForRegion.add(AdvancedRestrictions.alwaysFalseRestriction());
                }

                // The outer criterion repeats the COUNTRY check on the queried entity and requires
                // its id to be in the filtered region subquery.
                return AdvancedRestrictions.and(
                        AdvancedRestrictions.eq("regionType", RegionType.COUNTRY),
                        Subqueries.propertyIn("id",
                                criteriaForRegion));
            }
        });
        cRegionSingleSelect.setModel(new FirstCollectionElementPropertyModel(getReport(), "regions"));
        return cRegionSingleSelect;
    }

    /**
     * Offers every active type, sorted ascending by string representation and shown without
     * localization, bound to the report's types property.
     */
    private CEntityDropDownImpl<StiType> getTypeSingleSelect() {
        final CEntityDropDownImpl<StiType> typeDropDown = new CEntityDropDownImpl<StiType>();
        typeDropDown.setSelectableObjectType(StiType.class);
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeDropDown.setModel(new FirstCollectionElementPropertyModel(getReport(), "types"));

        List<StiType> typeList = new ArrayList<>();
        typeList.addAll(siTypeService.findAllActiveTypes());

        Collections.sort(typeList, new StringRepresentableAscComparator());

        typeDropDown.setAvailableValues(typeList);
        typeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // Prefills the most used active type only for a new report that has no type yet. Existing
        // reports keep their stored type.
        if (getReport().isNew() && typeDropDown.getObjectFromModel() == null) {
            mostUsedActiveType = siTypeService.findMostUsedActiveType();
            ControlsHelper.prefill(typeDropDown, mostUsedActiveType);
        } else {
            mostUsedActiveType = typeDropDown.getObjectFromModel();
        }

        // A new type can change which categories, organizations and countries are valid. So this
        // clears all three selections, unchecks both checkboxes, shows each select only if the
        // type allows it, and hides both checkboxes until a new selection shows them again.
        typeDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                cRegionSingleSelect.setValue(null);

                StiType inquiryType = typeDropDown.getValue();

                if (cOrganizationSingleSelect != null) {
                    cOrganizationSingleSelect.setValue(null);

                    cOrganizationIncludeChildren.setValue(false);

                    if (inquiryType != null && !Multiplicity.NONE.equals(inquiryType.getOrganizationMultiplicity())) {
                        cOrganizationSingleSelect.setState(CControl.ControlState.ACTIVE);
                    } else {
                        cOrganizationSingleSelect.setState(CControl.ControlState.INVISIBLE);
                    }

                    cOrganizationIncludeChildren.setState(CControl.ControlState.INVISIBLE);
                }

                if (cMaterialGroupSingleSelect != null) {
                    cMaterialGroupSingleSelect.setValue(null);

                    cMaterialGroupIncludeChildren.setValue(false);

                    if (inquiryType != null && !Multiplicity.NONE.equals(inquiryType.getCategoryMultiplicity())) {
                        cMaterialGroupSingleSelect.setState(CControl.ControlState.ACTIVE);
                    } else {
                        cMaterialGroupSingleSelect.setState(CControl.ControlState.INVISIBLE);
                    }

                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.INVISIBLE);
                }

            }
        });
        typeDropDown.setLabelKey("si.distribution.title.type");
        // Required, because with no type every option list above is empty.
        typeDropDown.setRequired(true);
        return typeDropDown;
    }

    @Override
    public List<CMControl> getForm() {
        List<CMControl> resultList = new ArrayList<>();
        CMAutoControlsContainer<CMControl> chapterSettingEx;

        chapterSettingEx = getSettingChapter();
        if (chapterSettingEx != null) {
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            resultList.add(chapterSettingEx);
        }

        return resultList;
    }

    @Override
    public Class forReportClass() {
        return SIDistributionReport.class;
    }
}
