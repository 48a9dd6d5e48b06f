/*
 * Builds the parameter form for a risk portfolio report: a required type drop-down plus material
 * group, region and organization selectors, two of them with an "include children" checkbox, all
 * bound through PropertyModel to properties of the report from getReport(). The selected type
 * drives the rest: the state evaluators read cTypeDropDown to hide a selector when the type's
 * multiplicity for that dimension is NONE, and the material group and organization lookups only
 * offer ids used by current, not-deleted assessments of that type. Changing the type clears every
 * dependent selection and resets its state, and clearing a selector hides and unchecks its
 * checkbox. getForm calls getSettingChapter, which must create the type drop-down before the other
 * selectors are queried or evaluated, because their callbacks dereference cTypeDropDown.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.report.domain.process.RiskPortfolioReport;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.operator.loader.ITypeLoader;
import com.dradenor.suite.modules.ris.operator.loader.TypeLoader;
import com.dradenor.suite.modules.ris.util.datasource.AssessmentRestrictions;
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

public class RISPortfolioReportParameterFormStrategy extends AbstractReportFormStrategy<RiskPortfolioReport> {


    /**
     * Read by every state evaluator and by getCriteriaForEntity, so it must be assigned by
     * getSettingChapter before any of them run; it is null after construction.
     */
    private CEntityDropDownImpl<Type> cTypeDropDown;

    private CRegionSingleSelectImpl cRegionSingleSelect;
    private CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect;
    private COrganizationSingleSelectImpl cOrganizationSingleSelect;

    /**
     * Bound to the report's includeCategoryChildren and includeOrganizationChildren flags; shown
     * only while the matching selector holds a value.
     */
    private CCheckBox cMaterialGroupIncludeChildren;
    private CCheckBox cOrganizationIncludeChildren;

    /**
     * Created in the constructor but attached to controls only in the init methods, since the
     * controls do not exist until getSettingChapter runs.
     */
    private IStateEvaluator seMaterialGroupStateEvaluator = null;
    private IStateEvaluator seRegionStateEvaluator = null;

    private IStateEvaluator seMaterialGroupCheckboxStateEvaluator = null;

    private IStateEvaluator seOrganizationStateEvaluator = null;
    private IStateEvaluator seOrganizationCheckboxStateEvaluator = null;

    @Operator(Type.class)
    private ITypeLoader typeLoader;

    /**
     * Shared injected comparator whose account is set just before each sort, so the type order
     * depends on the current user.
     */
    @Autowired
    private DomainObjectKeyAttributesComparator keyAttributesComparator;

    @Override
    public Class forReportClass() {
        return RiskPortfolioReport.class;
    }

    /**
     * The evaluators only capture this instance and read the control fields when evaluate is
     * called, so building them before any control exists works as long as getSettingChapter runs
     * before the form is evaluated.
     */
    protected RISPortfolioReportParameterFormStrategy() {
        // Region selector: INVISIBLE when no type is chosen or the type's region multiplicity is
        // NONE, ACTIVE in EDIT mode, READONLY in any other mode; for example a type with region
        // multiplicity NONE keeps the selector hidden even in EDIT.
        seRegionStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                Type type = cTypeDropDown.getObjectFromModel();

                if (type == null || Multiplicity.NONE.equals(type.getRegionMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };

        // Same rule as the region evaluator, keyed on the type's material group multiplicity.
        seMaterialGroupStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                Type type = cTypeDropDown.getObjectFromModel();

                if (type == null || Multiplicity.NONE.equals(type.getMaterialGroupMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };

        // Same rule as the region evaluator, keyed on the type's organization multiplicity.
        seOrganizationStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                Type type = cTypeDropDown.getObjectFromModel();

                if (type == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };

        // Adds one case to the organization rule: in EDIT mode the checkbox is also hidden while
        // no organization is selected, whereas outside EDIT it is shown read-only whether or not
        // an organization is set.
        seOrganizationCheckboxStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                Type type = cTypeDropDown.getObjectFromModel();

                if (type == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    Object org = cOrganizationSingleSelect.getObjectFromModel();

                    if (org == null) {
                        return CControl.ControlState.INVISIBLE;
                    }

                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };

        // Mirrors the organization checkbox rule for the material group selector and its checkbox.
        seMaterialGroupCheckboxStateEvaluator = new IStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                Type type = cTypeDropDown.getObjectFromModel();

                if (type == null || Multiplicity.NONE.equals(type.getMaterialGroupMultiplicity())) {
                    return CControl.ControlState.INVISIBLE;
                }

                if (mode.equals(BoxMode.EDIT)) {
                    Object category = cMaterialGroupSingleSelect.getObjectFromModel();

                    if (category == null) {
                        return CControl.ControlState.INVISIBLE;
                    }

                    return CControl.ControlState.ACTIVE;
                }

                return CControl.ControlState.READONLY;
            }
        };
    }

    private void initRegionSettings() {
        cRegionSingleSelect = getRegionSingleSelect();
        cRegionSingleSelect.setStateEvaluator(seRegionStateEvaluator);
    }

    private void initMaterialGroupSettings() {
        cMaterialGroupSingleSelect = getMaterialGroupSingleSelect();
        cMaterialGroupSingleSelect.setStateEvaluator(seMaterialGroupStateEvaluator);

        // The selector's value-change command reads this field only when it fires, so creating the
        // checkbox after the selector is enough.
        cMaterialGroupIncludeChildren = new CCheckBoxImpl();
        cMaterialGroupIncludeChildren.setLabelKey("report.parameter.ris.title.checkbox.org.include.children");
        cMaterialGroupIncludeChildren.setModel(new PropertyModel(getReport(), "includeCategoryChildren"));
        cMaterialGroupIncludeChildren.setStateEvaluator(seMaterialGroupCheckboxStateEvaluator);
    }

    private void initOrganizationSettings() {
        cOrganizationSingleSelect = getOrganizationSingleSelect();
        cOrganizationSingleSelect.setStateEvaluator(seOrganizationStateEvaluator);

        cOrganizationIncludeChildren = new CCheckBoxImpl();
        cOrganizationIncludeChildren.setLabelKey("report.parameter.ris.title.checkbox.org.include.children");
        cOrganizationIncludeChildren.setModel(new PropertyModel(getReport(), "includeOrganizationChildren"));
        cOrganizationIncludeChildren.setStateEvaluator(seOrganizationCheckboxStateEvaluator);
    }

    /**
     * Replaces every control field with a fresh instance on each call. The type drop-down is
     * created first because the selectors' lookup callbacks and evaluators read it. Controls are
     * added in the order type, material group with its checkbox, separator, region, organization
     * with its checkbox.
     */
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        CMAutoControlsContainer<CMControl> doubleColumnsChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();


        cTypeDropDown = getTypeDropDown();

        initRegionSettings();
        initOrganizationSettings();
        initMaterialGroupSettings();

        doubleColumnsChapter.addControl(cTypeDropDown);

        if (cMaterialGroupSingleSelect != null ) {
            doubleColumnsChapter.addControl(cMaterialGroupSingleSelect);
            doubleColumnsChapter.addControl(cMaterialGroupIncludeChildren);
        }
        doubleColumnsChapter.addControl( new CSeparatorImpl());

        if (cRegionSingleSelect != null) {
            doubleColumnsChapter.addControl(cRegionSingleSelect);
        }

        if (cOrganizationSingleSelect != null ) {
            doubleColumnsChapter.addControl(cOrganizationSingleSelect);
            doubleColumnsChapter.addControl(cOrganizationIncludeChildren);
        }

        return doubleColumnsChapter;
    }

    /**
     * Both callbacks apply the same id subquery, one to a DetachedCriteria and one to the criteria
     * builder, so the choices follow the currently selected type whichever path the lookup uses.
     * The local variable shadows the field, and the command below reads the local control.
     */
    private CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        cMaterialGroupSingleSelect.setLabelKey("report.parameter.ris.title.select.category");
        cMaterialGroupSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            public Criterion createCriterion(DetachedCriteria criteria) {
                return Subqueries.propertyIn("id", getCriteriaForEntity(MaterialGroup.class, "scopeMaterialGroups"));
            }

            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(Subqueries.propertyIn("id", getCriteriaForEntity(MaterialGroup.class, "scopeMaterialGroups")));
            }
        });

        cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        // Clearing the selection discards unsaved checkbox input, unchecks it and hides it.
        // Selecting a value activates the checkbox and presets it to true only if it was not
        // already ACTIVE, so picking group A shows it checked, and if the user unchecks it and
        // then picks group B it stays unchecked.
        cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                    cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                    cMaterialGroupIncludeChildren.setValue(false);
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.INVISIBLE);
                } else {
                    boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(CControl.ControlState.ACTIVE);

                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.ACTIVE);

                    if (!isActiveBefore) {
                        cMaterialGroupIncludeChildren.setValue(true);
                    }
                }
            }
        });

        cMaterialGroupSingleSelect.setModel(new PropertyModel(getReport(), "category"));

        return cMaterialGroupSingleSelect;
    }

    /**
     * Builds the id subquery used by the material group and organization lookups. With a type
     * selected it selects the ids in the entityAlias collection of every current, not-deleted
     * assessment of that type; for example "scopeOrganizations" projects "scopeOrganizations.id",
     * and entityClass is not used. With no type it returns a query on entityClass that matches
     * nothing, so the selector offers no choices.
     */
    private DetachedCriteria getCriteriaForEntity(Class entityClass, String entityAlias) {
        Type selectedType = cTypeDropDown.getObjectFromModel();

        if (selectedType != null) {
            DetachedCriteria criteriaForEntities = DetachedCriteria.forClass(Assessment.class);
            criteriaForEntities.add(AssessmentRestrictions.actualAssessment());
            criteriaForEntities.add(AssessmentRestrictions.notDeleted());
            // The alias lets the next restriction compare the joined type's id with the
            // drop-down's selection.
            criteriaForEntities.createAlias("type", "type");
            criteriaForEntities.add(Restrictions.eq("type.id", selectedType.getId()));
            // Joining the collection under its own name lets the projection refer to entityAlias +
            // ".id".
            criteriaForEntities.createAlias(entityAlias, entityAlias);
            criteriaForEntities.setProjection(Projections.property(entityAlias + ".id"));

            return criteriaForEntities;
        }

        // With no type selected, this query keeps the id subquery valid while adding a restriction
        // that excludes every row.
        DetachedCriteria criteriaForEntity = DetachedCriteria.forClass(entityClass);
        criteriaForEntity.setProjection(Projections.id());
        criteriaForEntity.add(AdvancedRestrictions.alwaysFalseRestriction());

        return criteriaForEntity;
    }

    /**
     * Follows the same pattern as the material group selector: choices limited to organizations in
     * the scope of the selected type's assessments, and a command that drives
     * cOrganizationIncludeChildren.
     */
    private COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();

        cOrganizationSingleSelect.setLabelKey("report.parameter.ris.title.select.organization");

        cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cOrganizationSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            public Criterion createCriterion(DetachedCriteria criteria) {
                return Subqueries.propertyIn("id", getCriteriaForEntity(Organization.class, "scopeOrganizations"));
            }

            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(Subqueries.propertyIn("id", getCriteriaForEntity(Organization.class, "scopeOrganizations")));
            }
        });

        // Same checkbox handling as the material group command: hide and uncheck when cleared,
        // otherwise activate and preset to true only if it was not already ACTIVE.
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

        cOrganizationSingleSelect.setModel(new PropertyModel(getReport(), "organization"));

        return cOrganizationSingleSelect;
    }

    /**
     * Unlike the other selectors, the region choices do not depend on the type: both callbacks
     * limit them to regions of type COUNTRY, and there is no value-change command or checkbox.
     */
    private CRegionSingleSelectImpl getRegionSingleSelect() {
        CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl();

        cRegionSingleSelect.setLabelKey("report.parameter.ris.title.select.region");
        cRegionSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            public Criterion createCriterion(DetachedCriteria criteria) {
                return AdvancedRestrictions.eq("regionType", RegionType.COUNTRY);
            }

            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY));
            }
        });


        cRegionSingleSelect.setModel(new PropertyModel(getReport(), "region"));

        return cRegionSingleSelect;
    }

    /**
     * Offers all not-deleted types returned by loadAllNotDeletedWithSuppliers, sorted by key
     * attributes for the current user. An empty selection is not allowed and a value is required.
     * A new report is prefilled with the most used active type, while an existing report keeps its
     * stored type.
     */
    private CEntityDropDownImpl<Type> getTypeDropDown() {
        final CEntityDropDownImpl<Type> typeDropDown = new CEntityDropDownImpl<Type>();
        typeDropDown.setSelectableObjectType(Type.class);
        typeDropDown.setAllowedNullSelection(false);
        typeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        typeDropDown.setModel(new PropertyModel(getReport(), "type"));

        List<Type> availableValues = ((TypeLoader) typeLoader).loadAllNotDeletedWithSuppliers();

        keyAttributesComparator.setAccount(CurrentUser.get());
        Collections.sort(availableValues, keyAttributesComparator);

        typeDropDown.setAvailableValues(availableValues);

        if (getReport().isNew()) {
            Type mostUsedActiveType = ((TypeLoader) typeLoader).findMostUsedActiveType();

            ControlsHelper.prefill(typeDropDown, mostUsedActiveType);
        }

        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // A new type can change which material groups and organizations are offered, so every
        // dependent selection is cleared and each selector's visibility is recomputed from the new
        // type's multiplicities using the same NONE rule as the evaluators.
        typeDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                Type inquiryType = typeDropDown.getValue();

                if (cRegionSingleSelect != null) {
                    cRegionSingleSelect.setValue(null);

                    if (inquiryType == null || Multiplicity.NONE.equals(inquiryType.getRegionMultiplicity())) {
                        cRegionSingleSelect.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        cRegionSingleSelect.setState(CControl.ControlState.ACTIVE);
                    }
                }

                if (cOrganizationSingleSelect != null) {
                    cOrganizationSingleSelect.setValue(null);
                    cOrganizationIncludeChildren.setValue(false);

                    if (inquiryType == null || Multiplicity.NONE.equals(inquiryType.getOrganizationMultiplicity())) {
                        cOrganizationSingleSelect.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        cOrganizationSingleSelect.setState(CControl.ControlState.ACTIVE);
                    }
                    // Hidden even when the organization selector becomes active, because nothing
                    // is selected yet; the organization command shows it again once a value is
                    // chosen.
                    cOrganizationIncludeChildren.setState(CControl.ControlState.INVISIBLE);
                }

                if (cMaterialGroupSingleSelect != null) {
                    cMaterialGroupSingleSelect.setValue(null);
                    cMaterialGroupIncludeChildren.setValue(false);

                    if (inquiryType == null || Multiplicity.NONE.equals(inquiryType.getMaterialGroupMultiplicity())) {
                        cMaterialGroupSingleSelect.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        cMaterialGroupSingleSelect.setState(CControl.ControlState.ACTIVE);
                    }

                    // Hidden for the same reason as the organization checkbox, until the material
                    // group command runs on a new selection.
                    cMaterialGroupIncludeChildren.setState(CControl.ControlState.INVISIBLE);
                }
            }
        });

        typeDropDown.setLabelKey("ris.portfolio.report.title.type");
        typeDropDown.setRequired(true);

        return typeDropDown;
    }

    /**
     * A report without a type is not generated on open; once a type is set, the decision passes to
     * the superclass.
     */
    @Override
    public boolean processHtmlGenerateOnOpen() {
        RiskPortfolioReport portfolioReport = getReport();

        if (portfolioReport.getType() != null) {
            return super.processHtmlGenerateOnOpen();
        }

        return false;
    }

    /**
     * Returns a single chapter labelled as the settings chapter, rebuilt on every call by
     * getSettingChapter.
     */
    @Override
    public List<CMControl> getForm() {
        List<CMControl> resultList = new ArrayList<>();

        CMAutoControlsContainer<CMControl> chapterSettingEx = getSettingChapter();

        if (chapterSettingEx != null) {
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");

            resultList.add(chapterSettingEx);
        }

        return resultList;
    }
}
