/*
 * Builds the master-data form for a template as a single-column layout with three two-column
 * chapters: key data, scope and process control. The scope chapter is rebuilt each time the
 * selected type changes. The type's category, organization and region multiplicities decide which
 * selectors appear, whether each takes one or many values, and whether the chapter is visible at
 * all. A type change also clears scope collections that no longer fit. Type and scorecard turn
 * read-only when the template service reports the template as used, a result fetched once and
 * cached. Before saving, master data is validated only when this sub tab is the form panel's
 * editing box.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.frontend.util.MultiplicityUtil;
import com.dradenor.suite.modules.sti.frontend.util.evaluators.MultiplicityStateEvaluator;
import com.dradenor.suite.modules.sti.frontend.util.evaluators.ReadOnlyStateEvaluator;
import com.dradenor.suite.modules.sti.frontend.util.validators.MultiplicityValidator;
import com.dradenor.suite.modules.sti.services.StiScorecardService;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.modules.sti.services.StiTypeService;
import com.dradenor.suite.modules.sti.services.validators.StiTemplateValidator;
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
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Main subtab for Sti template.
 *
 */
public class StiTemplateMasterDataSubTab extends AbstractBasicEntitySubTab<StiTemplate> implements AdditionalInitializationAware {

    /**
     * Supplies the selectable types; its list is sorted in place, so it must be mutable or
     * Collections.sort throws UnsupportedOperationException.
     */
    @Autowired
    private StiTypeService stiTypeService;
    /**
     * Supplies every scorecard offered in the scorecard drop-down; this list is also sorted in
     * place.
     */
    @Autowired
    private StiScorecardService stiScorecardService;
    /**
     * Queried at most once per instance, through isTemplateUsed, to decide whether type and
     * scorecard stay editable.
     */
    @Autowired
    private StiTemplateService stiTemplateService;
    /**
     * Runs master-data validation in onBeforeSave, and only when this sub tab is the editing box.
     */
    @Autowired
    private StiTemplateValidator stiTemplateValidator;

    /**
     * Kept as a field because onChangeType empties and refills it on each type change. It must be
     * assigned in initControlContainer before initScopeContainer first runs.
     */
    private CMAutoControlsContainer<CMControl> scopeContainer;
    /**
     * Three states: null means the service has not been asked yet; after the first call of
     * isTemplateUsed the answer is reused for the life of this instance.
     */
    private Boolean isTemplateUsed;

    /**
     * Constructor.
     */
    public StiTemplateMasterDataSubTab() {
        super();
        setTitle("formPanel.stiTemplate.masterdata.subtab.title");
    }

    /**
     * Constructor
     *
     * @param isExpanded - sub tab is expanded or <code>false</code> if not.
     */
    public StiTemplateMasterDataSubTab(final boolean isExpanded) {
        this();
        // Expansion is applied before the content-initialization choice, which depends only on the
        // same flag.
        setExpanded(isExpanded);
        if (!isExpanded) {
            // A collapsed sub tab builds its content only when the user activates it manually; an
            // expanded one keeps the base class default.
            setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        }
    }

    protected void initControlContainer() {
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // Becomes the root container; the three chapters below are stacked in it in the order they
        // are added.
        setControlContainer(controlsContainer);

        // key data container
        final CMAutoControlsContainer<CMControl> keyDataContainer = new CDoubleColumnsLayoutImpl();
        keyDataContainer.setLabelKey("formPanel.stiTemplate.chapterTitle.keyData");
        controlsContainer.addControl(keyDataContainer);

        // scope container
        this.scopeContainer = new CDoubleColumnsLayoutImpl();
        this.scopeContainer.setLabel(new TranslatableLabel("formPanel.stiTemplate.chapterTitle.scope"));
        controlsContainer.addControl(this.scopeContainer);

        // process control container
        final CMAutoControlsContainer<CMControl> processControlContainer = new CDoubleColumnsLayoutImpl();
        processControlContainer.setLabelKey("formPanel.stiTemplate.chapterTitle.processControl");
        controlsContainer.addControl(processControlContainer);

        // All three chapters are attached first, so the key-data setup may trigger a scope
        // rebuild. For a new template with exactly one type, the scope is built inside
        // initKeyDataContainer and then again by initScopeContainer; removeAllControls makes the
        // second build replace the first.
        initKeyDataContainer(keyDataContainer);
        initScopeContainer();
        initProcessControlContainer(processControlContainer);
    }

    private void initKeyDataContainer(final CMAutoControlsContainer<CMControl> keyDataContainer) {
        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        final CMChapter<CMControl> rightColumn = new CChapterImpl();
        keyDataContainer.addControl(leftColumn);
        // The separator sits between the two chapters of the two-column layout.
        keyDataContainer.addControl((CMControl) new CSeparatorImpl());
        keyDataContainer.addControl(rightColumn);

        final CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        leftColumn.addControl(codeField);
        // The code is required and limited to 256 characters.
        codeField.addValidators(StringValidator.maximumLength(256));
        codeField.setRequired(true);

        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
        // The limit of 1000 is checked by the multi-language validator; the title is required as
        // well.
        titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        titleField.bindToDomainObject("title");
        leftColumn.addControl((CMControl) titleField);
        titleField.setRequired(true);

        final CInfoDropDown<StiType> typeDropDown = new CEntityDropDownImpl();
        typeDropDown.setSelectableObjectType(StiType.class);
        typeDropDown.bindToDomainObject("type");
        leftColumn.addControl((CMControl) typeDropDown);
        // The holder links the drop-down to the "type" property of the object being edited, the
        // same property the control is bound to.
        typeDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "type"));
        typeDropDown.setRequired(true);
        final List<StiType> types = stiTypeService.findAllNotDeletedTypes();
        // Sorted ascending by string representation, so the order shown matches the unlocalized
        // names rendered below.
        Collections.sort(types, new StringRepresentableAscComparator());
        typeDropDown.setAvailableValues(types);
        // Entity names are displayed as stored, without translation.
        typeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // The change is handled at once. onChangeType rebuilds the scope, and on success the
        // BoxReference refreshes this whole sub tab so the new scope controls are rendered.
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                onChangeType();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(StiTemplateMasterDataSubTab.this)));

        final CEntityDropDownImpl<StiScorecard> scorecardDropDown = new CEntityDropDownImpl();
        scorecardDropDown.setSelectableObjectType(StiScorecard.class);
        scorecardDropDown.bindToDomainObject("scorecard");
        leftColumn.addControl(scorecardDropDown);
        scorecardDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "scorecard"));
        scorecardDropDown.setRequired(true);
        // Unlike types, scorecards come from findAllScorecards with no deleted filter in this
        // class.
        final List<StiScorecard> scorecards = stiScorecardService.findAllScorecards();
        Collections.sort(scorecards, new StringRepresentableAscComparator());
        scorecardDropDown.setAvailableValues(scorecards);
        scorecardDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // Only new templates get defaults. When exactly one choice exists it is preselected; for
        // example, a single non-deleted type is set on the object and onChangeType builds the
        // scope it requires. With zero or several choices nothing is set.
        if (getObject().isNew()) {
            if (types != null && types.size() == 1) {
                getObject().setType(types.iterator().next());
                onChangeType();
            }

            if (scorecards != null && scorecards.size() == 1) {
                getObject().setScorecard(scorecards.iterator().next());
            }
        }

        // make type and scorecard comboBoxes read-only
        if (isTemplateUsed()) {
            final IStateEvaluator stateEvaluator = new ReadOnlyStateEvaluator();

            typeDropDown.setStateEvaluator(stateEvaluator);
            typeDropDown.setState(CControl.ControlState.READONLY);
            scorecardDropDown.setStateEvaluator(stateEvaluator);
            scorecardDropDown.setState(CControl.ControlState.READONLY);
        }

        final CCheckBox activeCheckBox = new CCheckBoxImpl();
        activeCheckBox.bindToDomainObject("active");
        leftColumn.addControl((CMControl) activeCheckBox);

        final CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(StiMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        // The description allows 2000 characters, twice the title limit.
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        rightColumn.addControl((CMControl) descriptionField);
    }

    private void onChangeType() {
        // With no type there is nothing to trim. The scope is still rebuilt; typeHasNoScope then
        // returns true and the chapter becomes invisible.
        if (getObject().getType() != null) { // only adjust scope if type is set
            adjustScopeByType();
        }
        initScopeContainer();
        // Setting the box mode to its current value sends it through setBoxMode again after the
        // scope controls were replaced, so the new controls get the same mode as the rest.
        setBoxMode(getBoxMode());
    }

    /**
     * Clears excessive scope records (i. e. if several records exist for type, when only one is allowed)
     */
    private void adjustScopeByType() {
        final StiTemplate stiTemplate = getObject();
        if (stiTemplate != null) {
            final StiType stiType = stiTemplate.getType();
            if (stiType != null) {
                // Each dimension follows the same rule: the collection is cleared when the type
                // allows none, or when it allows a single value but holds more than one. For
                // example, a SINGLE region multiplicity with two regions clears both rather than
                // keeping one. One region stays, and multiple multiplicities never clear anything.
                if (MultiplicityUtil.isNone(stiType.getCategoryMultiplicity()) || (MultiplicityUtil.isSingle(stiType.getCategoryMultiplicity()) && stiTemplate.getScopeMaterialGroups().size() > 1)) {
                    stiTemplate.getScopeMaterialGroups().clear();
                }
                if (MultiplicityUtil.isNone(stiType.getOrganizationMultiplicity()) || (MultiplicityUtil.isSingle(stiType.getOrganizationMultiplicity()) && stiTemplate.getScopeOrganizations().size() > 1)) {
                    stiTemplate.getScopeOrganizations().clear();
                }
                if (MultiplicityUtil.isNone(stiType.getRegionMultiplicity()) || (MultiplicityUtil.isSingle(stiType.getRegionMultiplicity()) && stiTemplate.getScopeRegions().size() > 1)) {
                    stiTemplate.getScopeRegions().clear();
                }
            }
        }
    }

    private void initScopeContainer() {
        // Clearing first keeps repeated rebuilds from stacking duplicate controls.
        scopeContainer.removeAllControls();

        final CMChapter<CMControl> chapterLeft = new CChapterImpl();
        scopeContainer.addControl(chapterLeft);

        scopeContainer.addControl((CMControl) new CSeparatorImpl());

        final CMChapter<CMControl> chapterRight = new CChapterImpl();
        scopeContainer.addControl(chapterRight);

        final CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
        if (scopeMaterialGroupControl != null) {
            chapterLeft.addControl((CMControl) scopeMaterialGroupControl);

            // The empty label spaces the material group selector from the region selector and is
            // added only when the material group selector exists.
            chapterLeft.addControl((CMControl) new CLabelImpl()); // additional label as separator
            // Each selector gets a holder for its own scope collection on the current object.
            scopeMaterialGroupControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "scopeMaterialGroups"));
        }

        final CControlImpl scopeRegionControl = getScopeRegionControl();
        if (scopeRegionControl != null) {
            chapterLeft.addControl((CMControl) scopeRegionControl);
            scopeRegionControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "scopeRegions"));
        }

        final CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
        if (scopeOrganizationControl != null) {
            chapterRight.addControl((CMControl) scopeOrganizationControl);
            scopeOrganizationControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getObject(), "scopeOrganizations"));
        }

        // hide the scope if not required by type
        this.scopeContainer.setStateEvaluator(typeHasNoScope() ? FixedStateEvaluator.INVISIBLE : new MappingStateEvaluator());
    }

    /**
     * Checks if Sti has no scope according to the type specification.
     *
     * @return <code>true</code> if there is no no category, no organization and no region scope level specified,
     *         <code>false</code> otherwise.
     */
    protected boolean typeHasNoScope() {
        final StiType type = getObject().getType();
        // A missing type counts as no scope. Otherwise all three multiplicities must be NONE; any
        // single non-NONE value makes the result false.
        return type == null ? true : Multiplicity.NONE.equals(type.getCategoryMultiplicity()) && Multiplicity.NONE.equals(type.getOrganizationMultiplicity()) && Multiplicity.NONE.equals(type.getRegionMultiplicity());
    }

    /**
     * Gets material group control according to selected type category multiplicity value. Returns <code>null</code> if
     * and only if multiplicity is {@link Multiplicity#NONE}. Returns multiplicities for multiplicity
     * {@link Multiplicity#SINGLE} can be 0..1 or 1..1.
     *
     * @return control according to selected type category multiplicity value
     */
    private CControlImpl getScopeMaterialGroupControl() {
        // A missing type is treated as NONE, so no control is returned.
        final Multiplicity categoryMultiplicity = getObject().getType() != null ? getObject().getType().getCategoryMultiplicity() : Multiplicity.NONE;
        if (MultiplicityUtil.isNone(categoryMultiplicity)) {
            return null;
        }

        final CEntitySelect categorySelect;
        // A multiple multiplicity gets a multi-select bound directly to the collection. Otherwise
        // a single-select reads and writes only the first element of the collection through
        // FirstCollectionElementPropertyModel, and gets its own label key.
        if (MultiplicityUtil.isMultiple(categoryMultiplicity)) {
            categorySelect = new CMaterialGroupMultiSelectImpl();
            categorySelect.bindToDomainObject("scopeMaterialGroups");
        } else {
            categorySelect = new CMaterialGroupSingleSelectImpl();
            categorySelect.setModel(new FirstCollectionElementPropertyModel<>(getObject(), "scopeMaterialGroups"));
            categorySelect.setLabelKey("formPanel.stiTemplate.materialGroup");
        }
        // The validator and the state evaluator both receive the same multiplicity, so rules and
        // control state follow the type's setting.
        categorySelect.addValidators(new MultiplicityValidator("stiType", categoryMultiplicity, false));
        categorySelect.setStateEvaluator(new MultiplicityStateEvaluator(categoryMultiplicity));
        return (CControlImpl) categorySelect;
    }

    /**
     * Gets organization control according to selected type organization multiplicity value. Returns <code>null</code>
     * if and only if multiplicity is {@link Multiplicity#NONE}. Returns multiplicities for multiplicity
     * {@link Multiplicity#SINGLE} can be 0..1 or 1..1.
     *
     * @return control according to selected type organization multiplicity value
     */
    protected CControlImpl getScopeOrganizationControl() {
        // Same pattern as the material group control; being protected, subclasses may override it,
        // and initScopeContainer places the result in the right-hand chapter.
        final Multiplicity organizationMultiplicity = getObject().getType() != null ? getObject().getType().getOrganizationMultiplicity() : Multiplicity.NONE;
        if (MultiplicityUtil.isNone(organizationMultiplicity)) {
            return null;
        }

        final CEntitySelect organizationSelect;
        if (MultiplicityUtil.isMultiple(organizationMultiplicity)) {
            organizationSelect = new COrganizationMultiSelectImpl();
            organizationSelect.bindToDomainObject("scopeOrganizations");
        } else {
            organizationSelect = new COrganizationSingleSelectImpl();
            organizationSelect.setModel(new FirstCollectionElementPropertyModel<>(getObject(), "scopeOrganizations"));
            organizationSelect.setLabelKey("formPanel.stiTemplate.organization");
        }
        organizationSelect.addValidators(new MultiplicityValidator("stiType", organizationMultiplicity, false));
        organizationSelect.setStateEvaluator(new MultiplicityStateEvaluator(organizationMultiplicity));
        return (CControlImpl) organizationSelect;
    }

    /**
     * Gets region control according to selected type region multiplicity value. Returns <code>null</code> if and only
     * if multiplicity is {@link Multiplicity#NONE}. Returns multiplicities for multiplicity {@link Multiplicity#SINGLE}
     * can be 0..1 or 1..1.
     *
     * @return control according to selected type region multiplicity value
     */
    private CControlImpl getScopeRegionControl() {
        // Same pattern for regions, placed in the left-hand chapter below the material group
        // selector.
        final Multiplicity regionMultiplicity = getObject().getType() != null ? getObject().getType().getRegionMultiplicity() : Multiplicity.NONE;
        if (MultiplicityUtil.isNone(regionMultiplicity)) {
            return null;
        }

        final CEntitySelect regionSelect;
        // A multiple multiplicity binds the multi-select to the whole "scopeRegions" collection; a
        // single one edits only its first element.
        if (MultiplicityUtil.isMultiple(regionMultiplicity)) {
            regionSelect = new CRegionMultiSelectImpl();
            regionSelect.bindToDomainObject("scopeRegions");
        } else {
            regionSelect = new CRegionSingleSelectImpl();
            regionSelect.setModel(new FirstCollectionElementPropertyModel<>(getObject(), "scopeRegions"));
            regionSelect.setLabelKey("formPanel.stiTemplate.region");
        }
        regionSelect.addValidators(new MultiplicityValidator("stiType", regionMultiplicity, false));
        regionSelect.setStateEvaluator(new MultiplicityStateEvaluator(regionMultiplicity));
        return (CControlImpl) regionSelect;
    }

    private void initProcessControlContainer(final CMAutoControlsContainer<CMControl> processControlContainer) {
        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        // This chapter has only a left column, holding the single auto-start checkbox.
        processControlContainer.addControl(leftColumn);

        final CCheckBox autoStartCheckBox = new CCheckBoxImpl();
        autoStartCheckBox.bindToDomainObject("autoStart");
        leftColumn.addControl((CMControl) autoStartCheckBox);
    }

    private boolean isTemplateUsed() {
        // The service is called lazily on the first request; the Boolean is auto-unboxed on
        // return.
        if (isTemplateUsed == null) {
            isTemplateUsed = stiTemplateService.isTemplateUsed(getObject());
        }
        return isTemplateUsed;
    }

    @Override
    public void onBeforeSave() {
        // Base processing runs first, before the master-data check.
        super.onBeforeSave();
        // Validation runs only when the form panel's current editing box is this sub tab, so saves
        // started from other boxes skip it.
        if (getSubTabContainer().getFormPanel().getEditingBox() == this) {
            stiTemplateValidator.validateMasterData(getObject());
        }
    }
}
