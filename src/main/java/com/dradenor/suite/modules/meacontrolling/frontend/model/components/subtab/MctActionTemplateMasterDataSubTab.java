/*
 * Builds the master-data edit form for an MctActionTemplate as a single-column stack of four
 * sections: general info, objectives, scope and process control. The type drop-down drives the
 * rest. Changing it immediately re-runs the scope, main-focus and maturity-level rebuilds, and
 * each of these reads the template's current type. Scope rows are built dynamically from the
 * shared scopeViewModel into three virtual layouts, which are cleared and refilled on every
 * rebuild. Once a persisted template is referenced by measures, updateControlsMode sets the
 * isUsedInAction flag, and the shared stateEvaluator then turns the type control read-only.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevelComparator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeFitter;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.MctScopeBuilder;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctActionTemplateValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Edit sub-tab for one template. Fields assigned in the init methods (the scope layouts and the
 * two drop-downs) are dereferenced later without null checks, so those init methods must run
 * first.
 */
public class MctActionTemplateMasterDataSubTab extends AbstractDomainObjectSubTab<MctActionTemplate> {
    /**
     * Checked in installTypeControl to decide whether the type drop-down gets any selectable
     * values at all.
     */
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;
    @Autowired
    protected MctTypeService mctTypeService;
    /**
     * Used only in updateControlsMode, to count the measures created from this template.
     */
    @Operator(MctActionTemplate.class)
    private MctActionTemplateLoaderImpl templateLoader;
    /**
     * Trims the template's category, organization and region collections to what the scope
     * configurator allows; see fitScopes.
     */
    @Autowired
    private IScopeFitter scopeFitter;
    /**
     * State shared by initControlContainer, reinitScopeControls and the scope container's setState
     * override. It must be re-initialised with the current template before any of its visibility
     * or single/multi flags are read.
     */
    @Autowired
    private MctScopeViewModel scopeViewModel;

    /**
     * Invoked from onBeforeSave, and only in EDIT mode.
     */
    @Autowired
    private MctActionTemplateValidator templateValidator;

    /**
     * Scope section container; it is built by getDoubleColumnsLayoutForScopeChapter, so every
     * state request passes through its visibility override.
     */
    private CMAutoControlsContainer<CMControl> scopeContainer;
    /**
     * Placeholders that reinitScopeControls empties and refills. Category and region sit in the
     * left column, organization in the right.
     */
    private CMVirtualLayout<CMControl> categoryScopeLayout;
    private CMVirtualLayout<CMControl> organizationScopeLayout;
    private CMVirtualLayout<CMControl> regionScopeLayout;

    /**
     * Kept as fields so the reinit methods can swap their values and state after a type change.
     */
    CDropDown<MctMainFocus> mainFocusDropDown;
    CDropDown<MctMaturityLevel> maturityLevelDropDown;

    /**
     * One builder per scope dimension; each is asked for a select control in single or multi mode
     * by reinitScopeControls.
     */
    @Autowired
    private MctScopeBuilder catControlBuilder;

    @Autowired
    private MctScopeBuilder orgControlBuilder;

    @Autowired
    private MctScopeBuilder regControlBuilder;

    /**
     * Starts false and is assigned only in updateControlsMode for non-new templates. For example,
     * a measure count of 3 makes it true, and stateEvaluator then reports READONLY.
     */
    private boolean isUsedInAction = false;

    /**
     * Sections are added in display order. reinitScopeControls must come last because it
     * dereferences the scope layouts and scopeContainer that initScopeInfo creates; calling it
     * earlier would throw a NullPointerException.
     */
    protected void initControlContainer() {
        // Primes the view model before any control is built, so the scope container's overridden
        // setState already has valid flags when initScopeInfo hides it.
        scopeViewModel.initModel((IScopeSupports) getObject());

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer((IMControlContainer) controlsContainer);
        initGeneralInfo(controlsContainer);
        initObjectiveInfo(controlsContainer);
        initScopeInfo(controlsContainer);
        initProcessControlInfo(controlsContainer);
        // Fills the scope layouts for the template's type as loaded, the same way a later type
        // change would.
        reinitScopeControls();
    }

    /**
     * Two-column section. The left chapter holds code, title, type and the confidential/active
     * flags; a separator follows, then the right chapter with description, main focus and maturity
     * level.
     */
    private void initGeneralInfo(CMAutoControlsContainer controlsContainer){
        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.mctActionTemplate.masterData.generalInfoContainer");
        controlsContainer.addControl((CMControl) generalInfoContainer);

        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl((CMControl) leftGeneralInfoChapter);
        installCodeContorol(leftGeneralInfoChapter);
        installTitleControl(leftGeneralInfoChapter);
        installTypeControl(leftGeneralInfoChapter);
        installIsConfidentialControl(leftGeneralInfoChapter);
        installIsActiveControl(leftGeneralInfoChapter);

        generalInfoContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl((CMControl) rightGeneralInfoChapter);
        installDescriptionField(rightGeneralInfoChapter);
        installMainFocusControl(rightGeneralInfoChapter);
        installMaturityLevelControl(rightGeneralInfoChapter);
    }

    /**
     * Plain required text field for the template code.
     */
    private void installCodeContorol(CMChapter<CMControl> leftGeneralInfoChapter) {
        CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        codeField.setLabelKey("formPanel.mctActionTemplate.code");
        // Caps the code at 256 characters; the multilanguage fields below use 1000.
        codeField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
        leftGeneralInfoChapter.addControl(codeField);
        codeField.setRequired(true);
    }
    /**
     * Required multilanguage title with a 1000-character cap applied through a plain
     * StringValidator rather than the multilanguage validator used for the text areas.
     */
    private void installTitleControl(CMChapter<CMControl> leftGeneralInfoChapter){
        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(MctMultilanguageString.class);
        titleField.bindToDomainObject("title");
        titleField.setLabelKey("formPanel.mctActionTemplate.title");
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);
    }

    /**
     * Type picker. Its model and related-object holder both point at the template's "type"
     * property, and its change action rebuilds every type-dependent control.
     */
    private void installTypeControl(CMChapter<CMControl> leftGeneralInfoChapter) {
        CInfoDropDownImpl<MctType> typeControl = new CEntityDropDownImpl();
        typeControl.setSelectableObjectType(MctType.class);
        typeControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "type"));
        typeControl.setModel(new PropertyModel(getObject(), "type"));
        // Without VIEWKEY permission on MctType no values are loaded, so the drop-down has nothing
        // to offer and no single-value prefill happens.
        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, MctType.class)) {
            List<MctType> types = new ArrayList<>();
            types.addAll(mctTypeService.findAllTypes());
            // Copies the service result into a fresh list before sorting, so the sort never
            // touches the collection the service returned.
            Collections.sort(types, new StringRepresentableAscComparator());
            typeControl.setAvailableValues(types);


            // preselect the type when it is the only one available
            if(typeControl.getModel().getObject() == null)
            {
                ControlsHelper.prefillIfSingle(typeControl);
            }

        }
        // Shows the type name's translation through StringsUtil.representString. Display
        // localization is switched off so that text is shown as produced here.
        typeControl.setValueRenderer(new DefaultOptionRenderer<MctType>() {
            @Override
            protected String representForDisplaying(MctType type) {
                return StringsUtil.representString(type.getName().getTranslation());
            }

        }.setLocalizeDisplayingRepresentation(false));
        // The shared evaluator makes the type read-only once the template is used by measures, so
        // a type change cannot rebuild the scope and focus of a template in use.
        typeControl.setStateEvaluator(stateEvaluator);
        typeControl.setLabelKey("formPanel.mctActionTemplate.type");

        leftGeneralInfoChapter.addControl(typeControl);
        typeControl.setRequired(true);
        // IMMEDIATELY makes the change action fire as soon as a new type is picked, so dependent
        // controls update before the form is saved.
        typeControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Order matters only in that each step reads getObject().getType(). Scope is rebuilt
        // first, then main focus and maturity level are reset to null and reloaded. On success the
        // whole sub-tab is refreshed through the BoxReference to this.
        typeControl.setOnValueChangedAction(new Action(new ICommand(){
            @Override
            public void execute() {
                reinitScopeControls();
                reinitMainFocusControl();
                reinitMaturityLevelControl();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(MctActionTemplateMasterDataSubTab.this)));
    }

    /**
     * Passes each scope collection to the fitter together with the matching multi type from the
     * configurator. Callers must ensure getScopeConfigurator() is non-null, as reinitScopeControls
     * does.
     */
    private void fitScopes(MctActionTemplate temp) {
        scopeFitter.fitScopeCollectionAccordingToScope(temp.getCategories(), temp.getScopeConfigurator().getMultiCategoryType());
        scopeFitter.fitScopeCollectionAccordingToScope(temp.getOrganizations(), temp.getScopeConfigurator().getMultiOrganizationType());
        scopeFitter.fitScopeCollectionAccordingToScope(temp.getRegions(), temp.getScopeConfigurator().getMultiRegionType());
    }
    /**
     * Rebuilds the scope section from scratch for the template's current type.
     */
    private void reinitScopeControls() {
        MctActionTemplate temp = getObject();

        // Re-reads visibility and single/multi flags from the template as it is now, e.g. after
        // the type changed.
        scopeViewModel.initModel(temp);

        // Fitting is skipped entirely when no configurator exists, leaving the collections as they
        // are.
        if (temp.getScopeConfigurator() != null) {
            fitScopes(temp);
        }

        // Clearing all three layouts first keeps repeated type changes from stacking duplicate
        // select controls.
        organizationScopeLayout.removeAllControls();
        categoryScopeLayout.removeAllControls();
        regionScopeLayout.removeAllControls();
        // Example: scope visible, organization visible and single → one single-select organization
        // control in the right column. Category and region stay empty if their flags are false.
        if (scopeViewModel.isScopeVisible()) {
            scopeContainer.setState(ControlState.ACTIVE);
            if (scopeViewModel.isOrganizationVisible()) {
                // The boolean asks the builder for a single-select control when true and a
                // multi-select one otherwise.
                CEditable control = orgControlBuilder.buildSelectControl((IScopeSupports) getObject(), scopeViewModel.isOrganizationSingle());
                control.setLabelKey("formPanel.mctActionTemplate.organizations");
                organizationScopeLayout.addControl((CMControl) control);
            }
            if (scopeViewModel.isCategoryVisible()) {
                CEditable control = catControlBuilder.buildSelectControl((IScopeSupports) getObject(), scopeViewModel.isCategorySingle());
                control.setLabelKey("formPanel.mctActionTemplate.categories");
                categoryScopeLayout.addControl((CMControl) control);
            }
            if (scopeViewModel.isRegionVisible()) {
                CEditable control = regControlBuilder.buildSelectControl((IScopeSupports) getObject(), scopeViewModel.isRegionSingle());
                control.setLabelKey("formPanel.mctActionTemplate.regions");
                regionScopeLayout.addControl((CMControl) control);
            }
        } else {
            // The setState override would force INVISIBLE here anyway; the explicit call keeps the
            // intent visible.
            scopeContainer.setState(ControlState.INVISIBLE);
        }
    }

    /**
     * Unlabelled checkbox bound to the template's "active" flag.
     */
    private void installIsActiveControl(CMChapter<CMControl> leftGeneralInfoChapter) {
        CCheckBox typeStatusCheckBox = new CCheckBoxImpl();
        typeStatusCheckBox.bindToDomainObject("active");
        leftGeneralInfoChapter.addControl(typeStatusCheckBox);
    }

    /**
     * Unlabelled checkbox bound to the template's "confidential" flag.
     */
    private void installIsConfidentialControl(CMChapter<CMControl> leftGeneralInfoChapter) {
        CCheckBox typeStatusCheckBox = new CCheckBoxImpl();
        typeStatusCheckBox.bindToDomainObject("confidential");
        leftGeneralInfoChapter.addControl(typeStatusCheckBox);
    }

    /**
     * Description text area; it is not required, and its 1000 limit uses the multilanguage-aware
     * validator.
     */
    private void installDescriptionField(CMChapter<CMControl> rightGeneralInfoChapter) {
        CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(MctMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        rightGeneralInfoChapter.addControl(descriptionField);

        descriptionField.setLabelKey("formPanel.mctActionTemplate.description");
    }

    /**
     * Main-focus picker. Its values come from the current type, and its state evaluator hides it
     * unless the type allows a focus.
     */
    private void installMainFocusControl(CMChapter<CMControl> rightGeneralInfoChapter) {
        mainFocusDropDown = new CDropDownImpl();
        mainFocusDropDown.setLabelKey("formPanel.mctActionTemplate.mainFocus");
        mainFocusDropDown.bindToDomainObject("mainFocus");
        // Runs after mainFocusDropDown is assigned above, so the values are set now if a type is
        // already present; with no type the list stays unset.
        setAvailableValuesForMainFocusDropDown();

        mainFocusDropDown.setValueRenderer(new DefaultOptionRenderer<MctMainFocus>() {
            @Override
            public String representForDisplaying(MctMainFocus value) {
                return value.getName().getTranslation();
            }

        });

        // Evaluated on each state check, so it follows the current type. A null type or
        // isAllowFocus() false gives INVISIBLE; otherwise the normal mode mapping applies.
        mainFocusDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                if (getObject().getType() != null && getObject().getType().isAllowFocus()) {
                    return super.evaluate(mode);
                }
                return ControlState.INVISIBLE;
            }

        });

        // Links the drop-down to the template's "mainFocus" property, mirroring the holder on the
        // type control.
        mainFocusDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "mainFocus"));

        rightGeneralInfoChapter.addControl(mainFocusDropDown);
    }

    /**
     * Maturity-level picker; it works like the main-focus picker but is gated by isAllowMatLevel
     * and sorted with MctMaturityLevelComparator.
     */
    private void installMaturityLevelControl(CMChapter<CMControl> rightGeneralInfoChapter) {
        maturityLevelDropDown = new CDropDownImpl();
        maturityLevelDropDown.setLabelKey("formPanel.mctActionTemplate.maturityLevel");
        maturityLevelDropDown.bindToDomainObject("maturityLevel");
        setAvailableValuesForMaturityLevelDropDown();

        maturityLevelDropDown.setValueRenderer(new DefaultOptionRenderer<MctMaturityLevel>() {
            @Override
            public String representForDisplaying(MctMaturityLevel value) {
                return value.getName().getTranslation();
            }

        });

        maturityLevelDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                if (getObject().getType() != null && getObject().getType().isAllowMatLevel()) {
                    return super.evaluate(mode);
                }
                return ControlState.INVISIBLE;
            }

        });

        maturityLevelDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "maturityLevel"));

        rightGeneralInfoChapter.addControl(maturityLevelDropDown);
    }

    /**
     * Both null checks silently skip loading when there is no template or type. The drop-down
     * check makes the method a no-op if it is called before installMainFocusControl.
     */
    protected void setAvailableValuesForMainFocusDropDown() {
        if (getObject() != null && getObject().getType() != null) {
            List<MctMainFocus> focuses = new ArrayList<MctMainFocus>();
            focuses.addAll(getObject().getType().getMainFocuses());
            Collections.sort(focuses, new StringRepresentableAscComparator());
            // The sorted focuses are built even when the drop-down is absent; they are then simply
            // discarded.
            if (mainFocusDropDown != null) {
                mainFocusDropDown.setAvailableValues(focuses);
            }
        }
    }

    /**
     * Unlike the loader above, this dereferences mainFocusDropDown and getObject() without checks,
     * so it is valid only after initGeneralInfo has run.
     */
    public void reinitMainFocusControl() {
        MctType mctType = getObject().getType();
        // Any previously chosen focus is dropped on every type change, even when the new type
        // allows focuses, since it may not belong to the new type's list.
        getObject().setMainFocus(null);
        if (mctType != null && mctType.isAllowFocus()) {
            // Pins the state for EDIT mode only, overriding the evaluator there.
            mainFocusDropDown.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
            List<MctMainFocus> mainFocuses = new ArrayList<>();
            mainFocuses.addAll(mctType.getMainFocuses());
            Collections.sort(mainFocuses, new StringRepresentableAscComparator());

            mainFocusDropDown.setAvailableValues(mainFocuses);
        } else {
            // A disallowed or null type pins the control invisible and clears its model as well as
            // the template property.
            mainFocusDropDown.setStateFixed(ControlState.INVISIBLE);
            mainFocusDropDown.setObjectToModel(null);
        }
    }

    /**
     * Same guards as the main-focus loader. Ordering comes from MctMaturityLevelComparator instead
     * of the string-representation order.
     */
    protected void setAvailableValuesForMaturityLevelDropDown() {
        if (getObject() != null && getObject().getType() != null) {
            List<MctMaturityLevel> maturityLevels = new ArrayList<MctMaturityLevel>();
            maturityLevels.addAll(getObject().getType().getMaturityLevels());
            // The list is a copy, so sorting leaves the type's own collection untouched.
            Collections.sort(maturityLevels, new MctMaturityLevelComparator());
            if (maturityLevelDropDown != null) {
                maturityLevelDropDown.setAvailableValues(maturityLevels);
            }
        }
    }

    /**
     * Mirror of reinitMainFocusControl for maturity levels: it always clears the current level,
     * then either shows sorted levels in EDIT or hides the control and nulls its model.
     */
    public void reinitMaturityLevelControl() {
        MctType mctType = getObject().getType();
        getObject().setMaturityLevel(null);
        if (mctType != null && mctType.isAllowMatLevel()) {
            maturityLevelDropDown.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
            List<MctMaturityLevel> maturityLevels = new ArrayList<>();
            maturityLevels.addAll(mctType.getMaturityLevels());
            Collections.sort(maturityLevels, new MctMaturityLevelComparator());

            maturityLevelDropDown.setAvailableValues(maturityLevels);
        } else {
            maturityLevelDropDown.setStateFixed(ControlState.INVISIBLE);
            maturityLevelDropDown.setObjectToModel(null);
        }
    }

    /**
     * Objectives section with four free-text multilanguage areas, two per column, each capped at
     * 1000 characters and none required.
     */
    private void initObjectiveInfo(CMAutoControlsContainer controlsContainer) {
        CMAutoControlsContainer<CMControl> objectiveInfoContainer = new CDoubleColumnsLayoutImpl();
        objectiveInfoContainer.setLabelKey("subtab.mctActionTemplate.masterData.objectiveInfoContainer");
        controlsContainer.addControl((CMControl) objectiveInfoContainer);

        CMChapter<CMControl> leftObjectiveInfoChapter = new CChapterImpl();
        objectiveInfoContainer.addControl((CMControl) leftObjectiveInfoChapter);
        installProblemDescriptionContorol(leftObjectiveInfoChapter);
        installTargetDefinitionControl(leftObjectiveInfoChapter);

        objectiveInfoContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> rightObjectiveInfoChapter = new CChapterImpl();
        objectiveInfoContainer.addControl((CMControl) rightObjectiveInfoChapter);
        installCourceOfActionContorol(rightObjectiveInfoChapter);
        installRiskEstimationControl(rightObjectiveInfoChapter);
    }

    /**
     * Bound to "problemDescription"; left column, first row.
     */
    private void installProblemDescriptionContorol(CMChapter<CMControl> leftObjectiveInfoChapter) {
        CSmartMultiLanguageAreaImpl problemDescriptionField = new CSmartMultiLanguageAreaImpl(MctMultilanguageString.class);
        problemDescriptionField.bindToDomainObject("problemDescription");
        problemDescriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        problemDescriptionField.setLabelKey("formPanel.mctActionTemplate.problemDescription");
        leftObjectiveInfoChapter.addControl(problemDescriptionField);
    }

    /**
     * Bound to "targetDefinition"; left column, below the problem description.
     */
    private void installTargetDefinitionControl(CMChapter<CMControl> leftObjectiveInfoChapter) {
        CSmartMultiLanguageAreaImpl targetDefinitionField = new CSmartMultiLanguageAreaImpl(MctMultilanguageString.class);
        targetDefinitionField.bindToDomainObject("targetDefinition");
        targetDefinitionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        targetDefinitionField.setLabelKey("formPanel.mctActionTemplate.targetDefinition");
        leftObjectiveInfoChapter.addControl(targetDefinitionField);
    }

    /**
     * Bound to "courseOfAction"; first row of the right column.
     */
    private void installCourceOfActionContorol(CMChapter<CMControl> rightObjectiveInfoChapter) {
        CSmartMultiLanguageAreaImpl courseOfActionField = new CSmartMultiLanguageAreaImpl(MctMultilanguageString.class);
        courseOfActionField.bindToDomainObject("courseOfAction");
        courseOfActionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        courseOfActionField.setLabelKey("formPanel.mctActionTemplate.courseOfAction");
        rightObjectiveInfoChapter.addControl(courseOfActionField);
    }

    /**
     * Bound to "riskEstimation"; right column, below the course of action.
     */
    private void installRiskEstimationControl(CMChapter<CMControl> rightObjectiveInfoChapter) {
        CSmartMultiLanguageAreaImpl riskEstimationField = new CSmartMultiLanguageAreaImpl(MctMultilanguageString.class);
        riskEstimationField.bindToDomainObject("riskEstimation");
        riskEstimationField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        riskEstimationField.setLabelKey("formPanel.mctActionTemplate.riskEstimation");
        rightObjectiveInfoChapter.addControl(riskEstimationField);
    }

    /**
     * Creates the scope skeleton only; the actual select controls are added later by
     * reinitScopeControls.
     */
    private void initScopeInfo(CMAutoControlsContainer<CMControl> controlsContainer) {
        scopeContainer = getDoubleColumnsLayoutForScopeChapter();
        scopeContainer.setLabelKey("subtab.mctActionTemplate.masterData.Scope");
        controlsContainer.addControl((CMControl) scopeContainer);

        CMChapter<CMControl> leftColumn = new CChapterImpl();
        scopeContainer.addControl((CMControl) leftColumn);

        // Category above region in the left column; organization alone on the right after the
        // separator.
        categoryScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl((CMControl) categoryScopeLayout);

        regionScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl((CMControl) regionScopeLayout);

        scopeContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> rightColumn = new CChapterImpl();
        scopeContainer.addControl((CMControl) rightColumn);

        organizationScopeLayout = new CVirtualLayoutImpl();
        rightColumn.addControl((CMControl) organizationScopeLayout);
        // Starts hidden; reinitScopeControls later requests ACTIVE only when the view model says
        // scope is visible.
        scopeContainer.setState(ControlState.INVISIBLE);

    }

    /**
     * Returns a two-column layout whose visibility the view model always governs.
     */
    private CDoubleColumnsLayoutImpl getDoubleColumnsLayoutForScopeChapter() {
        return new CDoubleColumnsLayoutImpl() {
            @Override
            public CControl<List<CMControl>> setState(ControlState state) {
                // Any requested state, even ACTIVE, is replaced by INVISIBLE while scope is not
                // visible, so nothing can reveal an empty scope section.
                if (!scopeViewModel.isScopeVisible()) {
                    super.setState(ControlState.INVISIBLE);
                } else {
                    super.setState(state);
                }
                return this;
            }
        };
    }

    /**
     * Process-control section. Only the auto-start checkbox is placed, in the left chapter, and
     * the right chapter stays empty.
     */
    private void initProcessControlInfo(CMAutoControlsContainer controlsContainer) {
        CMAutoControlsContainer<CMControl> processControlContainer = new CDoubleColumnsLayoutImpl();
        processControlContainer.setLabelKey("subtab.mctActionTemplate.masterData.processControl");
        controlsContainer.addControl((CMControl) processControlContainer);

        CMChapter<CMControl> leftChapter = new CChapterImpl();
        processControlContainer.addControl((CMControl) leftChapter);
        installIsAutoStartControl(leftChapter);

        processControlContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> rightChapter = new CChapterImpl();
        processControlContainer.addControl((CMControl) rightChapter);
    }

    /**
     * Unlabelled checkbox bound to the template's "autoStart" flag.
     */
    private void installIsAutoStartControl(CMChapter<CMControl> leftGeneralInfoChapter) {
        CCheckBox autostartCheckBox = new CCheckBoxImpl();
        autostartCheckBox.bindToDomainObject("autoStart");
        leftGeneralInfoChapter.addControl(autostartCheckBox);
    }

    private void installIsAutoReleaseControl(CMChapter<CMControl> leftGeneralInfoChapter) {
        CCheckBox autoReleaseCheckBox = new CCheckBoxImpl();
        autoReleaseCheckBox.bindToDomainObject("autoRelease");
        autoReleaseCheckBox.setStateEvaluator(stateEvaluator);
        leftGeneralInfoChapter.addControl(autoReleaseCheckBox);
    }

    private void installReleaseWithinControl(CMChapter<CMControl> rightGeneralInfoChapter) {
        CDateBox releaseWithin = new CDateBoxImpl();
        releaseWithin.setLabelKey("formPanel.mctActiontemplate.releaseWithin");
        releaseWithin.bindToDomainObject("releaseWithin");
        releaseWithin.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "releaseWithin"));
        rightGeneralInfoChapter.addControl(releaseWithin);
    }


    /**
     * Shared by the type control. It reads isUsedInAction at evaluation time, so it reflects the
     * value set by the latest updateControlsMode.
     */
    private MappingStateEvaluator stateEvaluator = new MappingStateEvaluator() {
        @Override
        public ControlState evaluate(BoxMode mode) {
            // Read-only takes priority over every mode; otherwise the normal mode mapping applies.
            if (isUsedInAction) {
                return ControlState.READONLY;
            }
            return super.evaluate(mode);
        }
    };

    /**
     * Runs the template validator before the inherited save preparation.
     */
    @Override
    public void onBeforeSave() {
        // Validation is skipped in any mode other than EDIT.
        if (getBoxMode().equals(BoxMode.EDIT)) {
            templateValidator.validate(getObject());
        }
        super.onBeforeSave();
    }

    /**
     * Refreshes the usage flag and then lets the base class re-evaluate control states.
     */
    @Override
    protected void updateControlsMode() {
        // New templates cannot have measures yet, so the loader query is skipped and the flag
        // keeps its previous value.
        if (!getObject().isNew()) {
            isUsedInAction = (templateLoader.findAllMeasuresCountForTemplate(getObject()) > 0 ? true : false);
        }

        // Must run after the flag update so the state evaluators see the current usage.
        super.updateControlsMode();
    }

}
