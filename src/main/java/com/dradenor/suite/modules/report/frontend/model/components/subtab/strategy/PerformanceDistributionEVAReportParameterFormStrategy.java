/*
 * Builds the parameter form for a performance distribution EVA report: an evaluation template
 * dropdown, single selects for material group, organization and country region, and
 * include-children checkboxes for material group and organization, all bound to the report being
 * edited. The selected template drives the rest. Its rating type decides, through four state
 * evaluators and the template's change command, whether the material group and organization
 * controls show. Its id and type filter which entities each select offers, through Hibernate
 * subqueries over released, non-deleted ratings. getForm calls getSettingChapter, which must build
 * the template dropdown before any evaluator or restriction callback runs, because those read it
 * lazily.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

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
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.impl.EvaTemplateServiceImpl;
import com.dradenor.suite.modules.report.domain.process.PerformanceDistributionEVAReport;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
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
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class PerformanceDistributionEVAReportParameterFormStrategy extends AbstractRatingReportFormStrategy implements ApplicationContextAware {

    /**
     * Injected by Spring through setApplicationContext and read only when the region select opens
     * its modal panel, so it must be set before that panel is first created.
     */
    private ApplicationContext applicationContext;
    /**
     * Assigned in getSettingChapter; the evaluators, restriction callbacks and change commands
     * read this field at call time, so each of them needs getSettingChapter to have run first.
     */
    private CEntityDropDownImpl<EvaluationTemplate> cTemplateDropDown;
    private CRegionSingleSelectImpl cRegionSingleSelect;
    private CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect;
    private COrganizationSingleSelectImpl cOrganizationSingleSelect;

    /**
     * Bound to report properties; shown only when the matching single select has a value in edit
     * mode, and reset to false whenever that select is cleared or the template changes.
     */
    private CCheckBox cMaterialGroupIncludeChildren;
    private CCheckBox cOrganizationIncludeChildren;
    /**
     * state evaluators
     */
    private IStateEvaluator seMaterialGroupStateEvaluator = null;
    /**
     * Created once in the constructor and attached to controls later; they capture this instance
     * and read the control fields when they evaluate, not when they are built.
     */
    private IStateEvaluator seMaterialGroupCheckboxStateEvaluator = null;
    private IStateEvaluator seOrganizationStateEvaluator = null;
    private IStateEvaluator seOrganizationCheckboxStateEvaluator = null;
    /**
     * services
     */
    @Autowired
    EvaTemplateServiceImpl evaTemplateService;

    /**
     * The four evaluators share one rule: no template, no type, or a NONE multiplicity hides the
     * control. Otherwise the control is active in EDIT mode and read-only in every other mode.
     */
    protected PerformanceDistributionEVAReportParameterFormStrategy() {

        seMaterialGroupStateEvaluator = new IStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                RatingType type = null;
                if (cTemplateDropDown.getObjectFromModel() != null) {
                    type = cTemplateDropDown.getObjectFromModel().getType();
                }
                // Example: a template whose type has category multiplicity NONE yields INVISIBLE
                // in any mode, while a type with another multiplicity yields ACTIVE in EDIT and
                // READONLY in other modes.
                if (type == null || Multiplicity.NONE.equals(type.getCategoryMultiplicity())) {
                    return ControlState.INVISIBLE;
                } else {
                    if (mode.equals(BoxMode.EDIT)) {
                        return ControlState.ACTIVE;
                    }
                    return ControlState.READONLY;
                }
            }
        };
        // Same rule as the material group evaluator, but keyed on the type's organization
        // multiplicity instead of its category multiplicity.
        seOrganizationStateEvaluator = new IStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                RatingType type = null;
                if (cTemplateDropDown.getObjectFromModel() != null) {
                    type = cTemplateDropDown.getObjectFromModel().getType();
                }
                if (type == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
                    return ControlState.INVISIBLE;
                } else {
                    if (mode.equals(BoxMode.EDIT)) {
                        return ControlState.ACTIVE;
                    }
                    return ControlState.READONLY;
                }
            }
        };

        // Adds one condition to the organization rule: in EDIT mode the checkbox is hidden while
        // no organization is selected. In other modes it stays read-only even when the select is
        // empty.
        seOrganizationCheckboxStateEvaluator = new IStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                RatingType type = null;
                if (cTemplateDropDown.getObjectFromModel() != null) {
                    type = cTemplateDropDown.getObjectFromModel().getType();
                }
                if (type == null || Multiplicity.NONE.equals(type.getOrganizationMultiplicity())) {
                    return ControlState.INVISIBLE;
                } else {
                    if (mode.equals(BoxMode.EDIT)) {
                        // An include-children flag has no meaning without a chosen organization,
                        // so the checkbox is hidden until one is picked.
                        if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                            return ControlState.INVISIBLE;
                        }
                        return ControlState.ACTIVE;
                    }
                    return ControlState.READONLY;
                }
            }
        };

        // Mirrors the organization checkbox evaluator for material groups: hidden in EDIT mode
        // until a group is selected.
        seMaterialGroupCheckboxStateEvaluator = new IStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                RatingType type = null;
                if (cTemplateDropDown.getObjectFromModel() != null) {
                    type = cTemplateDropDown.getObjectFromModel().getType();
                }
                if (type == null || Multiplicity.NONE.equals(type.getCategoryMultiplicity())) {
                    return ControlState.INVISIBLE;
                } else {
                    if (mode.equals(BoxMode.EDIT)) {
                        if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                            return ControlState.INVISIBLE;
                        }
                        return ControlState.ACTIVE;
                    }
                    return ControlState.READONLY;
                }
            }
        };
    }

    /**
     * The single select's change command refers to the checkbox field assigned below, which works
     * because that command only runs after a user change, once this method has finished.
     */
    private void initMaterialGroupSettings() {
        cMaterialGroupSingleSelect = getMaterialGroupSingleSelect();
        cMaterialGroupSingleSelect.setStateEvaluator(seMaterialGroupStateEvaluator);

        cMaterialGroupIncludeChildren = new CCheckBoxImpl();
        cMaterialGroupIncludeChildren.setLabelKey("report.parameter.title.checkbox.category.include.children");
        // PropertyModel resolves the property by name at runtime, so this string must match the
        // report's property exactly as spelled; renaming either side silently breaks the binding.
        cMaterialGroupIncludeChildren.setModel(new PropertyModel<>(this.getReport(), "incudeMaterialGroupChildren"));
        cMaterialGroupIncludeChildren.setStateEvaluator(seMaterialGroupCheckboxStateEvaluator);
    }

    /**
     * Same wiring as for material groups: select plus evaluator, then a checkbox bound by property
     * name to the report with its own evaluator.
     */
    private void initOrganizationSettings() {
        cOrganizationSingleSelect = getOrganizationSingleSelect();
        cOrganizationSingleSelect.setStateEvaluator(seOrganizationStateEvaluator);

        cOrganizationIncludeChildren = new CCheckBoxImpl();
        cOrganizationIncludeChildren.setLabelKey("report.parameter.title.checkbox.org.include.children");
        // The property name is resolved at runtime and must match the report's property as spelled
        // here.
        cOrganizationIncludeChildren.setModel(new PropertyModel<>(this.getReport(), "incudeOrganizationChildren"));
        cOrganizationIncludeChildren.setStateEvaluator(seOrganizationCheckboxStateEvaluator);
    }

    /**
     * Create chapter with template
     *
     * @return
     */
    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        // The double-column chapter is cast to the generic container type so controls can be added
        // and it can be returned from this method.
        final CMAutoControlsContainer<CMControl> chapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

        // The template dropdown is created first because the region, organization and material
        // group callbacks all read cTemplateDropDown.
        cTemplateDropDown = getTemplateSingleSelect();
        cRegionSingleSelect = getRegionSingleSelect();

        // Creation order here does not set display order; display follows the addControl calls
        // below.
        initOrganizationSettings();
        initMaterialGroupSettings();

        chapter.addControl(cTemplateDropDown);

        if (cMaterialGroupSingleSelect != null) {
            chapter.addControl(cMaterialGroupSingleSelect);
            chapter.addControl(cMaterialGroupIncludeChildren);
        }

        // The separator splits template and material group controls from the region and
        // organization controls.
        chapter.addControl(new CSeparatorImpl());

        chapter.addControl(cRegionSingleSelect);

        if (cOrganizationSingleSelect != null) {
            chapter.addControl(cOrganizationSingleSelect);
            chapter.addControl(cOrganizationIncludeChildren);
        }

        return chapter;
    }

    /**
     * Create default criteria for entity with custom condition & alias
     *
     * @param entityClass
     * @param entityAlias
     * @return
     */
    private DetachedCriteria getCriteriaForEntity(Class entityClass, String entityAlias) {
        // Returns an id subquery. With a template, it lists ids of entities reached through the
        // given Rating association from ratings that match the template. Without one, it lists
        // nothing, so the select offers no entries.
        EvaluationTemplate evaluationTemplate = cTemplateDropDown.getObjectFromModel();

        if (evaluationTemplate != null) {
            // Example: entityAlias "scopeMaterialGroups" joins Rating.scopeMaterialGroups under
            // the same alias and projects scopeMaterialGroups.id.
            DetachedCriteria criteriaForEntities = DetachedCriteria.forClass(Rating.class);

            // restrictions for root inquiry
            this.addCommonEntityConditions(criteriaForEntities, evaluationTemplate);

            // restrictions for referenced entity inquiry
            criteriaForEntities.createAlias(entityAlias, entityAlias);
            // The projected ids are matched against the outer entity's id by the callers'
            // Subqueries.propertyIn.
            criteriaForEntities.setProjection(Projections.property(entityAlias + ".id"));

            return criteriaForEntities;
        } else {
            // entityClass is used only here: a query over that class with an always-false
            // restriction keeps the outer propertyIn valid while it yields no rows.
            DetachedCriteria criteriaForEntity = DetachedCriteria.forClass(entityClass);
            criteriaForEntity.setProjection(Projections.id());
            criteriaForEntity.add(AdvancedRestrictions.alwaysFalseRestriction());
            return criteriaForEntity;
        }
    }

    /**
     * Create MaterialGroup single select. Setting up listeners, restrictions
     *
     * @return
     */
    private CMaterialGroupSingleSelectImpl getMaterialGroupSingleSelect() {
        // The restrictions and commands set up here read fields of this form, so the available
        // groups follow whatever template is selected when the query is built.
        final CMaterialGroupSingleSelectImpl cMaterialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
        cMaterialGroupSingleSelect.setLabelKey("report.parameter.title.select.category");

        cMaterialGroupSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                // The criteria argument is ignored; the subquery is rebuilt on each call from the
                // current template, and both callback methods produce the same condition.
                return Subqueries
                        .propertyIn("id",
                                getCriteriaForEntity(MaterialGroup.class, "scopeMaterialGroups")
                        );
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(
                        Subqueries
                        .propertyIn("id",
                                getCriteriaForEntity(MaterialGroup.class, "scopeMaterialGroups")
                        )
                );
            }

        });

        // IMMEDIATELY lets the change command below update the checkbox as soon as the value
        // changes.
        cMaterialGroupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        cMaterialGroupSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                // Clearing the group drops pending checkbox input, forces it to false and hides
                // it, so no include-children flag stays saved without a group.
                if (cMaterialGroupSingleSelect.getObjectFromModel() == null) {
                    cMaterialGroupIncludeChildren.clearUnsavedUserInput();
                    cMaterialGroupIncludeChildren.setValue(false);
                    cMaterialGroupIncludeChildren.setState(ControlState.INVISIBLE);
                } else {
                    // Example: picking a group while the checkbox is hidden activates it and ticks
                    // it true; switching from one group to another while it is already active
                    // keeps the user's current choice.
                    boolean isActiveBefore = cMaterialGroupIncludeChildren.getState().equals(ControlState.ACTIVE);
                    cMaterialGroupIncludeChildren.setState(ControlState.ACTIVE);
                    if (!isActiveBefore) {
                        cMaterialGroupIncludeChildren.setValue(true);
                    }
                }
            }
        });

        // The select reads and writes the first element of the report's materialGroups collection,
        // which maps the collection to a single choice.
        cMaterialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel<>(this.getReport(), "materialGroups"));

        return cMaterialGroupSingleSelect;
    }

    /**
     * Create Organization single select. Setting up listeners, restrictions
     *
     * @return
     */
    private COrganizationSingleSelectImpl getOrganizationSingleSelect() {
        // Built the same way as the material group select, with the organization scope association
        // and the organizations collection.
        final COrganizationSingleSelectImpl cOrganizationSingleSelect = new COrganizationSingleSelectImpl();
        cOrganizationSingleSelect.setLabelKey("report.parameter.title.select.organization");
        cOrganizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        cOrganizationSingleSelect.addBusinessRuleRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                // As with material groups, the criteria argument is ignored and the id subquery
                // reflects the template at query time.
                return Subqueries
                        .propertyIn("id",
                                getCriteriaForEntity(Organization.class, "scopeOrganizations")
                        );
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(
                        Subqueries
                        .propertyIn("id",
                                getCriteriaForEntity(Organization.class, "scopeOrganizations")
                        )
                );
            }

        });

        // Same reset and activate logic as the material group command: cleared selection hides and
        // unticks the checkbox, and a first selection shows it ticked.
        cOrganizationSingleSelect.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                if (cOrganizationSingleSelect.getObjectFromModel() == null) {
                    cOrganizationIncludeChildren.clearUnsavedUserInput();
                    cOrganizationIncludeChildren.setValue(false);
                    cOrganizationIncludeChildren.setState(ControlState.INVISIBLE);
                } else {
                    // The checkbox is ticked only when it was not active before, so a user's
                    // untick survives a change between two organizations.
                    boolean isActiveBefore = cOrganizationIncludeChildren.getState().equals(ControlState.ACTIVE);
                    cOrganizationIncludeChildren.setState(ControlState.ACTIVE);
                    if (!isActiveBefore) {
                        cOrganizationIncludeChildren.setValue(true);
                    }
                }
            }
        });

        // Binds to the first element of the report's organizations collection.
        cOrganizationSingleSelect.setModel(new FirstCollectionElementPropertyModel<>(this.getReport(), "organizations"));
        return cOrganizationSingleSelect;
    }

    /**
     * Create region single select. Setting up listeners, restrictions
     *
     * @return
     */
    private CRegionSingleSelectImpl getRegionSingleSelect() {
        // Overrides createFormModalPanel so the selection dialog comes from the Spring bean named
        // below, not from the default panel.
        final CRegionSingleSelectImpl cRegionSingleSelect = new CRegionSingleSelectImpl() {
            @Override
            protected NewEntitySingleSelectionModalPanel<Region> createFormModalPanel() {
                NewEntitySingleSelectionModalPanel<Region> formModalPanel;
                // The bean is looked up on each call; the cast assumes the bean is a
                // NewEntitySingleSelectionModalPanel for regions.
                formModalPanel = (NewEntitySingleSelectionModalPanel<Region>) applicationContext.getBean("pdevaCountrySingleSelectModalPanel");
                // Linking the panel to this control lets the dialog's selection land in this
                // select's model.
                formModalPanel.setTargetModelHolder(this);
                return formModalPanel;
            }
        };
        cRegionSingleSelect.setLabelKey("report.parameter.title.select.region");
        // Both callback methods delegate to the private createCriterion, so list queries and
        // builder queries apply the same country filter.
        cRegionSingleSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria criteria) {
                return createCriterion();
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(createCriterion());
            }

            // Builds an inner query of non-deleted country regions. With a template, it narrows
            // them to the countries in the house addresses of suppliers in scope of matching
            // ratings. Without one, the always-false restriction leaves nothing.
            private Criterion createCriterion() {
                DetachedCriteria criteriaForRegion = DetachedCriteria.forClass(Region.class);
                // Hibernate replaces {alias} with the root table alias; deleteFlag is compared as
                // the string '0' in raw SQL.
                criteriaForRegion.add(AdvancedRestrictions.sqlRestriction("{alias}.deleteFlag='0'"));
                criteriaForRegion.add(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY));
                criteriaForRegion.setProjection(Projections.id());

                EvaluationTemplate evaluationTemplate = cTemplateDropDown.getObjectFromModel();

                if (evaluationTemplate != null) {
                    DetachedCriteria criteriaForCountry = DetachedCriteria.forClass(Rating.class);

                    // restrictions for root inquiry
                    addCommonEntityConditions(criteriaForCountry, evaluationTemplate);

                    // restrictions for supplier entity inquiry
                    criteriaForCountry.createAlias("scopeSuppliers", "supplier");
                    // Walks from each scoped supplier through its house address to the country,
                    // and projects country ids for the region subquery.
                    criteriaForCountry.createAlias("supplier.houseAddress.country", "country");
                    criteriaForCountry.setProjection(Projections.property("country.id"));

                    criteriaForRegion.add(Subqueries.propertyIn("id", criteriaForCountry));
                } else {
                    criteriaForRegion.add(AdvancedRestrictions.alwaysFalseRestriction());
                }

                // The outer criterion checks the COUNTRY type again and requires the region id to
                // be in the filtered inner query.
                return AdvancedRestrictions.and(AdvancedRestrictions.eq("regionType", RegionType.COUNTRY), Subqueries.propertyIn("id", criteriaForRegion));
            }
        });
        // Binds to the first element of the report's regions collection.
        cRegionSingleSelect.setModel(new FirstCollectionElementPropertyModel<>(this.getReport(), "regions"));

        return cRegionSingleSelect;
    }

    /**
     * Restricts a Rating criteria to released, non-deleted ratings of the given template and its
     * type. Precondition: the template has a non-null type, since getType().getId() is read.
     */
    private void addCommonEntityConditions(DetachedCriteria entityCriteria, EvaluationTemplate evaluationTemplate) {
        entityCriteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
        // In SQL, ne excludes rows whose deleteFlag is null as well as rows where it is true.
        entityCriteria.add(Restrictions.ne("deleteFlag", true));
        // Both aliases are created on the passed criteria, so it must not already define aliases
        // named evaluationTemplate or type.
        entityCriteria.createAlias("evaluationTemplate", "evaluationTemplate");
        entityCriteria.add(Restrictions.eq("evaluationTemplate.id", evaluationTemplate.getId()));
        entityCriteria.createAlias("evaluationTemplate.type", "type");
        entityCriteria.add(Restrictions.eq("type.id", evaluationTemplate.getType().getId()));
    }

    /**
     * Create evaluation template dropdown select. Setting up listeners,
     * restrictions
     *
     * @return
     */
    private CEntityDropDownImpl<EvaluationTemplate> getTemplateSingleSelect() {

        // The dropdown is bound to the first element of the report's evaluationTemplates and
        // offers only active templates.
        final CEntityDropDownImpl<EvaluationTemplate> cTemplateDropDown = new CEntityDropDownImpl<>();
        cTemplateDropDown.setSelectableObjectType(EvaluationTemplate.class);
        cTemplateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        cTemplateDropDown.setModel(new FirstCollectionElementPropertyModel<>(this.getReport(), "evaluationTemplates"));

        // The service result is copied into a new list before sorting, so the collection the
        // service returned is not reordered.
        final List<EvaluationTemplate> templateList = new ArrayList<>();
        templateList.addAll(evaTemplateService.findAllActiveTemplates());
        // Sorted ascending by each template's string form, which is also its display text.
        Collections.sort(templateList, new StringRepresentableAscComparator());
        cTemplateDropDown.setAvailableValues(templateList);

        // Template names are shown as stored, not run through localization.
        cTemplateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // Prefill applies only to a new report with no template yet; a saved report keeps its
        // stored template.
        if (this.getReport().isNew() && cTemplateDropDown.getObjectFromModel() == null) {
            EvaluationTemplate mostUsedTemplate = evaTemplateService.findMostUsedActiveTemplate();
            ControlsHelper.prefill(cTemplateDropDown, mostUsedTemplate);
        }

        // On template change, region, organization and material group selections are cleared,
        // because their selectable entities depend on the template. Both checkboxes are set to
        // false and hidden.
        cTemplateDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {

                // The region's available countries come from the template's ratings, so a kept
                // region could be outside the new list.
                cRegionSingleSelect.setValue(null);

                RatingType ratingType = null;
                if (cTemplateDropDown.getObjectFromModel() != null) {
                    ratingType = cTemplateDropDown.getValue().getType();
                }

                // The organization select is shown active or hidden from the new type's
                // organization multiplicity, using the same rule as its state evaluator.
                if (cOrganizationSingleSelect != null) {
                    cOrganizationSingleSelect.setValue(null);
                    cOrganizationIncludeChildren.setValue(false);
                    if (ratingType == null || Multiplicity.NONE.equals(ratingType.getOrganizationMultiplicity())) {
                        cOrganizationSingleSelect.setState(ControlState.INVISIBLE);
                    } else {
                        cOrganizationSingleSelect.setState(ControlState.ACTIVE);
                    }
                    cOrganizationIncludeChildren.setState(ControlState.INVISIBLE);

                }
                if (cMaterialGroupSingleSelect != null) {
                    cMaterialGroupSingleSelect.setValue(null);
                    cMaterialGroupIncludeChildren.setValue(false);

                    // Uses category multiplicity, matching seMaterialGroupStateEvaluator.
                    if (ratingType == null || Multiplicity.NONE.equals(ratingType.getCategoryMultiplicity())) {
                        cMaterialGroupSingleSelect.setState(ControlState.INVISIBLE);
                    } else {
                        cMaterialGroupSingleSelect.setState(ControlState.ACTIVE);
                    }
                    cMaterialGroupIncludeChildren.setState(ControlState.INVISIBLE);
                }
            }
        });

        cTemplateDropDown.setLabelKey("supplier.class.distribution.eva.title.template");
        // Required because the other selects offer nothing until a template is chosen.
        cTemplateDropDown.setRequired(true);
        return cTemplateDropDown;
    }

    @Override
    public List<CMControl> getForm() {
        final List<CMControl> resultList = new ArrayList<>();

        final CMAutoControlsContainer<CMControl> chapterSettingEx = getSettingChapter();
        if (null != chapterSettingEx) {
            // The chapter gets its title key here instead of in getSettingChapter.
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            resultList.add(chapterSettingEx);
        }

        return resultList;
    }

    /**
     * Names the report class this form strategy serves.
     */
    public Class forReportClass() {
        return PerformanceDistributionEVAReport.class;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
