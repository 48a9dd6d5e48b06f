/*
 * Builds and keeps up to date the master-data sub-tab used to initiate a measure. It is a
 * single-column form of four two-column sections: general info, objective texts, scope selects and
 * timeline, all bound to the current MctMeasure. initControlContainer loads the project and
 * template, creates the sections, copies template data into a new measure and then calls
 * reinitFocusControlsAndCollections. That method runs again when a new measure's sub-tab is
 * activated and whenever the template changes. It reads the measure's MctType and uses its
 * multiplicities and allow flags to show, hide, fill or empty the main-focus and maturity-level
 * drop-downs and the four scope layouts. The mctType field, the scope layouts and the date fields
 * are shared state that state evaluators, model setters and validators read later, so they must
 * exist before those callbacks run. Choosing a template or a single supplier also reinitialises
 * the participant service found on a sibling participant sub-tab.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.RestrictionCallbacks;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevelComparator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.single.CMctProjectSingleSelectImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.status.CMctTimeStatusFieldImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.wf.WFTaskWizardInitiateMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.MctScopeBuilder;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Most bindings below are PropertyModels over the object returned by getObject() when the control
 * is built. The date models, the state evaluators and the focus container's override call
 * getObject() again on each access.
 */
public class MctMeasureMasterDataInitiateSubTab extends AbstractDomainObjectSubTab<MctMeasure> {

    private static final String MCT_TYPE_FORM_NAME = "mctTypeFormPanel";
    /**
     * Bound to the measure's timeStatus property; reloadControlsOnSave replaces that property, so
     * this field then shows the reloaded value.
     */
    private CStatusField<MctTimeStatus> timeStatusField;
    /*
     * Services.
     */

    @Autowired
    protected MctTypeService mctTypeService;


    /**
     * Injected through the Operator annotation for MctActionTemplate and used only when inCreation
     * is true, to list every active template in the template drop-down.
     */
    @Operator(MctActionTemplate.class)
    private MctActionTemplateLoaderImpl templateLoader;
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    @Operator(MctProject.class)
    protected Loader mctProjectLoader;
    /**
     * Declared as the generic Loader but cast to MctMeasureLoaderImpl wherever the project,
     * template or time status is loaded, so the injected instance must be of that class or those
     * casts throw ClassCastException.
     */
    @Operator(MctMeasure.class)
    protected Loader mctMeasureLoader;
    /**
     * Called to copy from the action template, both on first build and on each template change,
     * and to remove scope from the measure when the type has none.
     */
    @Autowired
    protected MctMeasureService mctMeasureService;

    /*
     * Controls.
     */
    protected enum ScopeGroup {SUPPLIER, CATEGORY, ORGANIZATION, REGION}

    /**
     * Label placed between the supplier and category layouts in the left scope column;
     * processLeftScopeColumnDelimeter shows it only when both scopes are in use.
     */
    final CLabelImpl supplierDelimeter = new CLabelImpl();
    /**
     * Label placed between the organization and region layouts in the right scope column;
     * processRightScopeColumnDelimiter shows it only when both scopes are in use.
     */
    final CLabelImpl organizationDelimeter = new CLabelImpl();

    protected CTextField<String> titleField;

    /**
     * The four objective text areas are kept as fields because reinitFocusControlsAndCollections
     * clears their unsaved input before the form is refreshed from the measure.
     */
    protected CTextArea<String> problemDescriptionField;

    protected CTextArea<String> targetDefinitionField;

    protected CTextArea<String> courseOfActionField;

    protected CTextArea<String> riskEstimationField;

    /**
     * Kept as a field so processConfidential can rebind it to the current measure's confidential
     * property.
     */
    CCheckBox confidentialCheckBox;
    /**
     * Cached type of the measure, set in initControlContainer and refreshed by
     * reinitFocusControlsAndCollections when the type is not null. The process methods and the
     * supplier selects' state evaluator read it. The null-type branch of the reinit leaves it
     * unchanged.
     */
    MctType mctType;
    /**
     * Measure Project, {@link MctProject}.
     */
    protected CMctProjectSingleSelectImpl projectField;


    /**
     * Template chooser; its change action drives the template copy and the full reinitialisation
     * of the type-dependent controls.
     */
    private CInfoDropDownImpl<MctActionTemplate> mctActionTemplateDropDown;

    /**
     * Options come from the type's main focuses, sorted by string representation; processMainFocus
     * hides it and nulls its value when the type disallows a focus.
     */
    protected CDropDown<MctMainFocus> mainFocusDropDown;

    /**
     * Options come from the type's maturity levels in MctMaturityLevelComparator order;
     * processMaturityLevel hides it and nulls its value when the type disallows a maturity level.
     */
    protected CDropDown<MctMaturityLevel> maturityLevelDropDown;

    /**
     * Same instance as the container returned by getFocusSection;
     * reinitFocusControlsAndCollections hides it when there is no type or the type allows no
     * scope.
     */
    protected CMAutoControlsContainer<CMControl> measureFocusContainer;

    /**
     * The four scope layouts start empty; initScopeLayout clears each one and adds at most one
     * single or multi select according to the type's multiplicity for that scope.
     */
    protected CMVirtualLayout<CMControl> supplierScopeLayout;

    protected CMVirtualLayout<CMControl> categoryScopeLayout;

    protected CMVirtualLayout<CMControl> organizationScopeLayout;

    protected CMVirtualLayout<CMControl> regionScopeLayout;

    /**
     * The three scope builders create the category, organization and region selects in
     * getConfiguredSelect, each given the measure as IScopeSupports.
     */
    @Autowired
    private MctScopeBuilder catControlBuilder;
    @Autowired
    private MctScopeBuilder orgControlBuilder;
    @Autowired
    private MctScopeBuilder regControlBuilder;

    /**
     * Null until initParticipantsServiceAndBox finds a participant sub-tab, and stays null when
     * the form has none.
     */
    private IParticipantStoreStatefulService participantStoreStatefullService;

    /**
     * Set together with the service during the sub-tab lookup; when several participant sub-tabs
     * exist, the last one scanned is kept.
     */
    private NewParticipantsBoxDecomposed participantsBoxDecomposed;

    // While creating: offer all active action templates and hide the status field.
    private boolean inCreation = false;

    /**
     * The four date controls are fields for two reasons. The planned fields' model setters push
     * their values as defaults into the actual fields, and the end-date validators read the start
     * fields' input.
     */
    private CDateBox plannedStartField;

    private CDateBox actualStartField;

    private CDateBox plannedEndField;

    private CDateBox actualEndField;

    public MctMeasureMasterDataInitiateSubTab() {
        super();
        // When the sub-tab starts collapsed, content is built only on manual activation. The
        // expand command builds the controls, applies the current box mode again so the new
        // controls are evaluated for it, then removes itself so later expansions do not rebuild
        // the form.
        if (!isExpanded()) {
            setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
            setOnExpandCommand(new ICommand() {
                @Override
                public void execute() {
                    initControlContainer();
                    setBoxMode(getBoxMode());
                    setOnExpandCommand(null);
                }
            });
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // For a measure not yet saved, every activation re-runs the type-dependent setup, so
        // visibility and options follow the measure's current type. This relies on the text areas,
        // drop-downs and layouts already created by initControlContainer.
        if (getObject().isNew()) {
            reinitFocusControlsAndCollections();
        }
    }

    /**
     * The order of steps matters. The project and template are loaded first and oldProject records
     * the project as opened. The four sections are created next, which creates every field that
     * reinitFocusControlsAndCollections touches. Template data is then copied into a new measure,
     * and only then are the type-dependent controls set up.
     */
    protected void initControlContainer() {
        if (getObject().getProject() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureProject(getObject());
        }
        if (getObject().getTemplate() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctActionTemplate(getObject());
        }
        // Remembers the project the measure had when the form was built, before the user can
        // change it through projectField.
        getObject().setOldProject(getObject().getProject());
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // The layout becomes the sub-tab's control container; the explicit cast requires
        // CSingleColumnLayoutImpl to implement IMControlContainer.
        setControlContainer((IMControlContainer) controlsContainer);

        controlsContainer.addControl(getGeneralInfoSection());
        controlsContainer.addControl(getScopeSection());
        controlsContainer.addControl(getFocusSection());
        controlsContainer.addControl(getTimeLineSection());

        // Captured before the template copy; reinitFocusControlsAndCollections reads the type
        // again afterwards, so any type the copy sets is picked up.
        mctType = getObject().getType();
        // The copy on build is skipped when isTransientFromRestWSAndNotProcessed is set; for such
        // a measure the template change action copies and then clears that flag.
        if (getObject().isNew() && !getObject().isTransientFromRestWSAndNotProcessed()) {
            mctMeasureService.copyFromActionTemplate(getObject());
        }
        reinitFocusControlsAndCollections();
    }

    /**
     * Brings every type-dependent control in line with the measure's current type. The text areas
     * drop unsaved input first so they show the model values again, for example after a template
     * copy. With a type, the delimiters, scope layouts, maturity level, main focus and
     * confidential box are refreshed; without one, scope is removed and the three type-dependent
     * controls are hidden.
     */
    public void reinitFocusControlsAndCollections() {
        problemDescriptionField.clearUnsavedUserInput();
        targetDefinitionField.clearUnsavedUserInput();
        courseOfActionField.clearUnsavedUserInput();
        riskEstimationField.clearUnsavedUserInput();

        if (getObject().getType() != null) {
            mctType = getObject().getType();
            processLeftScopeColumnDelimeter();

            processRightScopeColumnDelimiter();

            // A type whose four multiplicities are all NONE allows no scope, so scope values are
            // removed from the measure instead of only being hidden.
            if (!typeSupportScopes()) {
                mctMeasureService.removeScopeFromMeasure(getObject());
                measureFocusContainer.setStateFixed(ControlState.INVISIBLE);
            } else {
                measureFocusContainer.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
                // Each call rebuilds one layout; for example, a supplier multiplicity of
                // MULTIPLE_MANDATORY yields a required multi select, while NONE yields an empty
                // layout and an emptied suppliers set.
                initScopeLayout(mctType.getMultiSupplierType(), supplierScopeLayout, getObject().getSuppliers(), ScopeGroup.SUPPLIER);
                initScopeLayout(mctType.getMultiCategoryType(), categoryScopeLayout, getObject().getCategories(), ScopeGroup.CATEGORY);
                initScopeLayout(mctType.getMultiOrganizationType(), organizationScopeLayout, getObject().getOrganizations(), ScopeGroup.ORGANIZATION);
                initScopeLayout(mctType.getMultiRegionType(), regionScopeLayout, getObject().getRegions(), ScopeGroup.REGION);
            }
            processMaturityLevel();
            processMainFocus();
            processConfidential();
        } else {
            // Without a type, all scope values are removed just as for a type with no scope, and
            // the focus, maturity-level and scope controls are hidden.
            mctMeasureService.removeScopeFromMeasure(getObject());
            mainFocusDropDown.setStateFixed(ControlState.INVISIBLE);
            maturityLevelDropDown.setStateFixed(ControlState.INVISIBLE);
            measureFocusContainer.setStateFixed(ControlState.INVISIBLE);
        }

    }

    /**
     * Shows the right-column label only when both the organization and region multiplicities
     * differ from NONE; for example, ONE with MULTIPLE shows it, ONE with NONE hides it.
     */
    private void processRightScopeColumnDelimiter() {
        if (!Multiplicity.NONE.equals(mctType.getMultiOrganizationType()) && !Multiplicity.NONE.equals(mctType.getMultiRegionType())) {
            organizationDelimeter.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
        } else {
            organizationDelimeter.setStateFixed(ControlState.INVISIBLE);
        }
    }

    /**
     * Shows the left-column label only when both the supplier and category multiplicities differ
     * from NONE; for example, MULTIPLE with ONE_MANDATORY shows it, NONE with ONE hides it.
     */
    private void processLeftScopeColumnDelimeter() {

        if (!Multiplicity.NONE.equals(mctType.getMultiSupplierType()) && !Multiplicity.NONE.equals(mctType.getMultiCategoryType())) {
            supplierDelimeter.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
        } else {
            supplierDelimeter.setStateFixed(ControlState.INVISIBLE);
        }
    }

    /**
     * Returns false only when all four scope multiplicities are NONE; one non-NONE scope is enough
     * for true. The focus container's setState override applies the same four-way test.
     */
    private boolean typeSupportScopes() {
        if (Multiplicity.NONE == mctType.getMultiSupplierType() && Multiplicity.NONE == mctType.getMultiCategoryType() && Multiplicity.NONE == mctType.getMultiOrganizationType() && Multiplicity.NONE == mctType.getMultiRegionType()) {
            return false;
        }
        return true;
    }

    /**
     * When the type disallows a main focus, the drop-down is hidden and its value set to null, so
     * the measure does not keep a focus from an earlier type. Otherwise it offers a copy of the
     * type's main focuses, sorted ascending by string representation.
     */
    private void processMainFocus() {
        if (!mctType.isAllowFocus()) {
            mainFocusDropDown.setStateFixed(ControlState.INVISIBLE);
            mainFocusDropDown.setObjectToModel(null);
        } else {

            mainFocusDropDown.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
            List<MctMainFocus> mainFocuses = new ArrayList<MctMainFocus>();
            mainFocuses.addAll(mctType.getMainFocuses());
            Collections.sort(mainFocuses, new StringRepresentableAscComparator());
            mainFocusDropDown.setAvailableValues(mainFocuses);
        }
    }

    /**
     * When the type disallows a maturity level, the drop-down is hidden and its value set to null.
     * Otherwise it offers a copy of the type's maturity levels in the order given by
     * MctMaturityLevelComparator.
     */
    private void processMaturityLevel() {
        if (!mctType.isAllowMatLevel()) {
            maturityLevelDropDown.setStateFixed(ControlState.INVISIBLE);
            maturityLevelDropDown.setObjectToModel(null);
        } else {
            maturityLevelDropDown.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);

            List<MctMaturityLevel> maturityLevels = new ArrayList<MctMaturityLevel>();
            maturityLevels.addAll(mctType.getMaturityLevels());
            Collections.sort(maturityLevels, new MctMaturityLevelComparator());
            maturityLevelDropDown.setAvailableValues(maturityLevels);
        }
    }

    /**
     * Rebinds the check box to the confidential property of the object returned now, then fixes it
     * active for edit mode.
     */
    private void processConfidential() {
        confidentialCheckBox.setModel(new PropertyModel<Boolean>(getObject(), "confidential"));
        confidentialCheckBox.setStateFixed(BoxMode.EDIT, ControlState.ACTIVE);
    }

    /**
     * Clears the layout before adding anything, and the single and multiple branches exclude each
     * other, so repeated calls never stack selects. ONE and ONE_MANDATORY add a single select,
     * MULTIPLE and MULTIPLE_MANDATORY a multi select, and only the mandatory variants make it
     * required.
     */
    private void initScopeLayout(final Multiplicity scopeType, final CMVirtualLayout scopeLayout, final Set objects, final ScopeGroup scopeGroup) {
        scopeLayout.removeAllControls();

        if (scopeType.equals(Multiplicity.NONE)) {
            // Empties the set passed in, which is the measure's own collection for that scope, so
            // a scope the type forbids holds no stale entries.
            objects.clear();
        }

        if (scopeType.equals(Multiplicity.ONE) || scopeType.equals(Multiplicity.ONE_MANDATORY)) {
            CSelect singleSelect = getConfiguredSelect(scopeGroup, true);
            singleSelect.setRequired(scopeType.equals(Multiplicity.ONE_MANDATORY));
            scopeLayout.addControl(singleSelect);
        }
        if (scopeType.equals(Multiplicity.MULTIPLE) || scopeType.equals(Multiplicity.MULTIPLE_MANDATORY)) {
            CSelect multiSelect = getConfiguredSelect(scopeGroup, false);
            scopeLayout.addControl(multiSelect);
            multiSelect.setRequired(scopeType.equals(Multiplicity.MULTIPLE_MANDATORY));
        }
    }

    /**
     * Builds a supplier single select bound to the measure's suppliers collection through its
     * first element. The anonymous override turns any setState call into INVISIBLE once the
     * control is INVISIBLE, so setState cannot make it visible again.
     */
    protected CEntitySingleSelect<Supplier> getSupplierSingleSelect() {
        final CEntitySingleSelect<Supplier> supplierSingleSelect = new CSupplierSingleSelectImpl() {
            @Override
            public CControl<Supplier> setState(final ControlState state) {
                if (this.getState() == ControlState.INVISIBLE) {
                    return super.setState(ControlState.INVISIBLE);
                }
                return super.setState(state);
            }
        };
        // A single select can show only one element, so a set with more than one supplier is
        // emptied. For example, three suppliers left from a MULTIPLE type become none, while a
        // single supplier is kept.
        if (getObject().getSuppliers().size() > 1) {
            getObject().getSuppliers().clear();
        }
        supplierSingleSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "suppliers"));
        supplierSingleSelect.setLabelKey("formPanel.mctMeasure.suppliers");
        // Value changes are processed LATER rather than immediately and then reinitialise the
        // participant service with the measure.
        supplierSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        supplierSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                reinitializeParticipantStoreStatefulService();
            }
        });
        // Visibility and the required flag are then decided on each evaluation by the supplier
        // multiplicity of mctType.
        setControlSelectState(supplierSingleSelect);

        return supplierSingleSelect;
    }

    /**
     * Multi-select counterpart bound to the suppliers property and preloaded with the current set.
     * It has the same INVISIBLE-keeping override, but no value-change command is attached, so
     * participants are not reinitialised from here.
     */
    protected CEntityMultiSelect<Supplier> getSupplierMultiSelect() {
        final CEntityMultiSelect<Supplier> supplierMultiSelect = new CSupplierMultiSelectImpl() {
            @Override
            public CControl<Collection<Supplier>> setState(final ControlState state) {
                if (this.getState() == ControlState.INVISIBLE) {
                    return super.setState(ControlState.INVISIBLE);
                }
                return super.setState(state);
            }
        };
        supplierMultiSelect.bindToDomainObject("suppliers");
        supplierMultiSelect.setObjectToModel(getObject().getSuppliers());
        setControlSelectState(supplierMultiSelect);

        return supplierMultiSelect;
    }


    /**
     * Refills the maturity-level options from the measure's type in MctMaturityLevelComparator
     * order. It does nothing when the measure or its type is null, and it skips the drop-down if
     * that is not created yet.
     */
    protected void setAvailableValuesForMaturityLevelDropDown() {
        if (getObject() != null && getObject().getType() != null) {
            final List<MctMaturityLevel> maturityLevels = new ArrayList<MctMaturityLevel>();
            maturityLevels.addAll(getObject().getType().getMaturityLevels());
            Collections.sort(maturityLevels, new MctMaturityLevelComparator());
            if (maturityLevelDropDown != null) {
                maturityLevelDropDown.setAvailableValues(maturityLevels);
            }
        }
    }

    /**
     * Refills the main-focus options from the measure's type, sorted by string representation. It
     * does nothing when the measure or its type is null, and it skips the drop-down if that is not
     * created yet.
     */
    protected void setAvailableValuesForMainFocusDropDown() {
        if (getObject() != null && getObject().getType() != null) {
            final List<MctMainFocus> focuses = new ArrayList<MctMainFocus>();
            focuses.addAll(getObject().getType().getMainFocuses());
            Collections.sort(focuses, new StringRepresentableAscComparator());
            if (mainFocusDropDown != null) {
                mainFocusDropDown.setAvailableValues(focuses);
            }
        }
    }


    /**
     * Replaces the measure's time status with the one the measure loader loads for it, so the
     * timeStatus-bound field shows the reloaded value.
     */
    public void reloadControlsOnSave() {
        getObject().setTimeStatus(((MctMeasureLoaderImpl) mctMeasureLoader).loadTimeStatus(getObject()));
    }

    /**
     * Creates the project single select, stores it in projectField and also returns it. The
     * notDeleted restriction limits the candidates, and the selection writes to the measure's
     * project property.
     */
    protected CMctProjectSingleSelectImpl initProjectField() {
        projectField = new CMctProjectSingleSelectImpl("mctProjectSingleSelectModalPanel");
        projectField.setModel(new PropertyModel<MctProject>(this.getObject(), "project"));
        projectField.addRestrictionsCriteria(RestrictionCallbacks.notDeleted());
        projectField.setLabelKey("formPanel.mctMeasure.relatedProject");
        projectField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "project"));
        return projectField;

    }

    /*
     * Private implementation.
     */
    private CMAutoControlsContainer<CMControl> getGeneralInfoSection() {

        // Two-column layout. The left chapter holds code, name, template, status (only outside
        // creation) and confidential; the right chapter holds project, main focus and maturity
        // level, with a separator between the columns.
        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.mctMeasure.masterData.generalInfoContainer");

        /** left **/

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        final CTextField<String> codeField = new CTextFieldImpl();
        codeField.setModel(new PropertyModel<String>(this.getObject(), "code"));
        codeField.setLabelKey("formPanel.mctMeasure.code");
        codeField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "code"));
        leftGeneralInfoChapter.addControl(codeField);
        // The code is required and limited to 256 characters; the name below allows up to 1000.
        codeField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
        codeField.setRequired(true);

        titleField = new CTextFieldImpl();
        titleField.setModel(new PropertyModel<String>(this.getObject(), "name"));
        titleField.setLabelKey("formPanel.mctMeasure.name");
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        titleField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "name"));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);


        mctActionTemplateDropDown = new CEntityDropDownImpl<MctActionTemplate>();
        mctActionTemplateDropDown.setSelectableObjectType(MctActionTemplate.class);
        mctActionTemplateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "template"));
        mctActionTemplateDropDown.setModel(new PropertyModel<MctActionTemplate>(this.getObject(), "template"));

        // In creation the list holds every active template. Otherwise it holds only the measure's
        // current template, so an existing measure cannot pick a different one here.
        final List<MctActionTemplate> templateList = new ArrayList<MctActionTemplate>();
        if (inCreation) {
            templateList.addAll(templateLoader.findAllActiveTemplates());
        } else {
            templateList.add(getObject().getTemplate());
        }
        Collections.sort(templateList, new StringRepresentableAscComparator());
        mctActionTemplateDropDown.setAvailableValues(templateList);
        // prefillIfSingle is called only while nothing is selected, so an existing template choice
        // is never replaced.
        if (mctActionTemplateDropDown.getModel().getObject() == null) {
            ControlsHelper.prefillIfSingle(mctActionTemplateDropDown);
        }
        // Options show the template's string representation as is, with localisation turned off.
        mctActionTemplateDropDown.setValueRenderer(new DefaultOptionRenderer<MctActionTemplate>() {
            @Override
            protected String representForDisplaying(final MctActionTemplate template) {
                return StringsUtil.representString(template.getStringRepresentation());
            }
        }.setLocalizeDisplayingRepresentation(false));
        // An existing measure gets a read-only template in EDIT mode; new measures, and any other
        // mode, fall back to the default mapping.
        mctActionTemplateDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) && !getObject().isNew()) {
                    return ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        mctActionTemplateDropDown.setLabelKey("formPanel.mctMeasure.template");
        mctActionTemplateDropDown.setRequired(true);
        // Runs IMMEDIATELY on change: it copies template data into the measure, rebuilds the
        // type-dependent controls and reinitialises participants. On success the whole box is
        // re-rendered through the BoxReference to this sub-tab.
        mctActionTemplateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        mctActionTemplateDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                mctMeasureService.copyFromActionTemplate(getObject());
                reinitFocusControlsAndCollections();
                reinitializeParticipantStoreStatefulService();
                // For a measure with isTransientFromRestWSAndNotProcessed set, the wizard's
                // participant sub-tab is asked for initial participant suggestions, and clearing
                // the flag makes this happen once. The cast requires the form panel to be a
                // WFTaskWizardInitiateMeasure.
                if (getObject().isTransientFromRestWSAndNotProcessed()) {
                    ((WFTaskWizardInitiateMeasure) getFormPanel()).getParticipantSubTab().suggestInitialParticipantsSets(null, NewParticipantsBoxDecomposed.SUGGESTED_PARTICIPANT_OPERATION.NONE);
                    getObject().setTransientFromRestWSAndNotProcessed(false);
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

        leftGeneralInfoChapter.addControl(mctActionTemplateDropDown);

        // The status field exists only outside creation, so setInCreation must be called before
        // this section is built.
        if (!inCreation) {
            CStatusField<MctMeasureStatus> measureStatusField = new CStatusFieldImpl();
            measureStatusField.setLabelKey("formPanel.mctMeasure.measureStatus");
            measureStatusField.setValueRenderer(EnumValueRenderer.<MctMeasureStatus>get());
            // The current status is placed into the control's model directly rather than through a
            // PropertyModel.
            measureStatusField.setObjectToModel(getObject().getStatus());
            measureStatusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "status"));
            leftGeneralInfoChapter.addControl(measureStatusField);

        }

        // Bound here and bound again by processConfidential whenever the type-dependent controls
        // are reinitialised.
        confidentialCheckBox = new CCheckBoxImpl();
        confidentialCheckBox.setModel(new PropertyModel<Boolean>(getObject(), "confidential"));
        confidentialCheckBox.setLabelKey("formPanel.mctMeasure.confidential");
        confidentialCheckBox.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "confidential"));
        leftGeneralInfoChapter.addControl(confidentialCheckBox);

        /** separator **/

        generalInfoContainer.addControl(new CSeparatorImpl());

        /** right **/

        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        projectField = initProjectField();
        rightGeneralInfoChapter.addControl(projectField);

        // Once this drop-down is INVISIBLE, the override turns any later setState call into
        // INVISIBLE as well.
        mainFocusDropDown = new CDropDownImpl<MctMainFocus>() {
            @Override
            public CControl<MctMainFocus> setState(final ControlState state) {
                if (this.getState() == ControlState.INVISIBLE) {
                    return super.setState(ControlState.INVISIBLE);
                }
                return super.setState(state);
            }
        };

        mainFocusDropDown.setLabelKey("formPanel.mctMeasure.mainFocus");
        // Options are filled before the model is set; while the measure has no type, this call
        // leaves the option list as it is.
        setAvailableValuesForMainFocusDropDown();
        mainFocusDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "mainFocus"));
        mainFocusDropDown.setModel(new PropertyModel<MctMainFocus>(getObject(), "mainFocus"));
        mainFocusDropDown.setValueRenderer(new DefaultOptionRenderer<MctMainFocus>() {
            @Override
            public String representForDisplaying(final MctMainFocus value) {
                // Each option shows the translated name of the main focus.
                return value.getName().getTranslation();
            }
        });
        // Visible only when the measure has a type that allows a main focus; otherwise the
        // evaluator returns INVISIBLE in every mode.
        mainFocusDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode mode) {
                if (getObject().getType() != null && getObject().getType().isAllowFocus()) {
                    return super.evaluate(mode);
                }
                return ControlState.INVISIBLE;
            }
        });

        // Hides the drop-down at once when there is no type or the type allows no focus, before
        // any box mode is evaluated.
        if (getObject().getType() == null || !getObject().getType().isAllowFocus()) {
            mainFocusDropDown.setState(ControlState.INVISIBLE);
        }
        mainFocusDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "mainFocus"));
        rightGeneralInfoChapter.addControl(mainFocusDropDown);


        // Same INVISIBLE-keeping override as the main-focus drop-down.
        maturityLevelDropDown = new CDropDownImpl<MctMaturityLevel>() {
            @Override
            public CControl<MctMaturityLevel> setState(final ControlState state) {
                if (this.getState() == ControlState.INVISIBLE) {
                    return super.setState(ControlState.INVISIBLE);
                }
                return super.setState(state);
            }
        };

        maturityLevelDropDown.setLabelKey("formPanel.mctMeasure.maturityLevel");
        // Options are filled before the model is set; while the measure has no type, the option
        // list is left as it is.
        setAvailableValuesForMaturityLevelDropDown();
        maturityLevelDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "maturityLevel"));
        maturityLevelDropDown.setModel(new PropertyModel<MctMaturityLevel>(getObject(), "maturityLevel"));
        maturityLevelDropDown.setValueRenderer(new DefaultOptionRenderer<MctMaturityLevel>() {
            @Override
            public String representForDisplaying(final MctMaturityLevel value) {
                // Each option shows the translated name of the maturity level.
                return value.getName().getTranslation();
            }
        });
        // Visible only when the measure has a type that allows a maturity level; otherwise
        // INVISIBLE in every mode.
        maturityLevelDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode mode) {
                if (getObject().getType() != null && getObject().getType().isAllowMatLevel()) {
                    return super.evaluate(mode);
                }
                return ControlState.INVISIBLE;
            }
        });
        maturityLevelDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "maturityLevel"));
        rightGeneralInfoChapter.addControl(maturityLevelDropDown);

        return generalInfoContainer;
    }

    private CMAutoControlsContainer<CMControl> getScopeSection() {

        // Objective section: problem description and target definition on the left, course of
        // action and risk estimation on the right. Each is a text area bound to its measure
        // property and capped at 1000 characters.
        final CMAutoControlsContainer<CMControl> scopeContainer = new CDoubleColumnsLayoutImpl();
        scopeContainer.setLabelKey("subtab.mctMeasure.masterData.objective");

        /** left **/

        final CMChapter<CMControl> leftScopeChapter = new CChapterImpl();
        scopeContainer.addControl(leftScopeChapter);

        problemDescriptionField = new CTextAreaImpl();
        problemDescriptionField.setModel(new PropertyModel<String>(this.getObject(), "description"));
        problemDescriptionField.setLabelKey("formPanel.mctMeasure.problemDescription");
        problemDescriptionField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        problemDescriptionField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "description"));
        leftScopeChapter.addControl(problemDescriptionField);

        targetDefinitionField = new CTextAreaImpl();
        targetDefinitionField.setModel(new PropertyModel<String>(this.getObject(), "targetDefinition"));
        targetDefinitionField.setLabelKey("formPanel.mctMeasure.targetDefinition");
        targetDefinitionField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        targetDefinitionField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "targetDefinition"));
        leftScopeChapter.addControl(targetDefinitionField);

        /** separator **/

        scopeContainer.addControl(new CSeparatorImpl());

        /** right **/

        final CMChapter<CMControl> rightScopeChapter = new CChapterImpl();
        scopeContainer.addControl(rightScopeChapter);

        courseOfActionField = new CTextAreaImpl();
        courseOfActionField.setModel(new PropertyModel<String>(this.getObject(), "courseOfAction"));
        courseOfActionField.setLabelKey("formPanel.mctMeasure.courseOfAction");
        courseOfActionField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        courseOfActionField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "courseOfAction"));
        rightScopeChapter.addControl(courseOfActionField);

        riskEstimationField = new CTextAreaImpl();
        riskEstimationField.setModel(new PropertyModel<String>(this.getObject(), "riskEstimation"));
        riskEstimationField.setLabelKey("formPanel.mctMeasure.riskEstimation");
        riskEstimationField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        riskEstimationField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "riskEstimation"));
        rightScopeChapter.addControl(riskEstimationField);
        return scopeContainer;
    }

    private CMAutoControlsContainer<CMControl> getFocusSection() {

        // The override ignores the requested state, forcing INVISIBLE, when the measure has no
        // type or all four scope multiplicities are NONE; otherwise it passes the state on. For
        // example, a type with supplier ONE and the rest NONE lets ACTIVE through, while a null
        // type always yields INVISIBLE.
        final CMAutoControlsContainer<CMControl> focusContainer = new CDoubleColumnsLayoutImpl() {
            @Override
            public CControl<List<CMControl>> setState(final ControlState state) {
                if (MctMeasureMasterDataInitiateSubTab.this.getObject().getType() == null) {
                    super.setState(ControlState.INVISIBLE);
                } else {
                    final MctType type = MctMeasureMasterDataInitiateSubTab.this.getObject().getType();
                    if (Multiplicity.NONE.equals(type.getMultiSupplierType()) && Multiplicity.NONE.equals(type.getMultiCategoryType()) && Multiplicity.NONE.equals(type.getMultiOrganizationType()) && Multiplicity.NONE.equals(type.getMultiRegionType())) {
                        super.setState(ControlState.INVISIBLE);
                    } else {
                        super.setState(state);
                    }
                }
                return this;
            }
        };
        focusContainer.setLabelKey("subtab.mctMeasure.masterData.scopeContainer");

        /** left **/

        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        focusContainer.addControl(leftColumn);

        // Supplier and category share the left column with the delimiter label between them; the
        // layouts stay empty until initScopeLayout adds their selects.
        supplierScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl(supplierScopeLayout);
        leftColumn.addControl(supplierDelimeter);

        categoryScopeLayout = new CVirtualLayoutImpl();
        leftColumn.addControl(categoryScopeLayout);

        /** separator **/

        focusContainer.addControl(new CSeparatorImpl());

        /** right **/

        final CMChapter<CMControl> rightColumn = new CChapterImpl();
        focusContainer.addControl(rightColumn);

        // Organization and region share the right column with their own delimiter label between
        // them.
        organizationScopeLayout = new CVirtualLayoutImpl();
        rightColumn.addControl(organizationScopeLayout);
        rightColumn.addControl(organizationDelimeter);

        regionScopeLayout = new CVirtualLayoutImpl();
        rightColumn.addControl(regionScopeLayout);

        // Starts hidden; it becomes visible only when reinitFocusControlsAndCollections fixes an
        // active state for a type with scope.
        focusContainer.setState(ControlState.INVISIBLE);
        // Kept as a field so reinitFocusControlsAndCollections can change its state later.
        measureFocusContainer = focusContainer;
        return focusContainer;
    }

    private CMAutoControlsContainer<CMControl> getTimeLineSection() {

        // Left chapter: planned start, actual start and time status; right chapter: planned end
        // and actual end.
        final CMAutoControlsContainer<CMControl> timelineContainer = new CDoubleColumnsLayoutImpl();
        timelineContainer.setLabelKey("subtab.mctMeasure.masterData.timelineContainer");

        /** left **/

        final CMChapter<CMControl> leftTimelineChapter = new CChapterImpl();
        timelineContainer.addControl(leftTimelineChapter);

        /** separator **/

        timelineContainer.addControl(new CSeparatorImpl());

        /** right **/

        final CMChapter<CMControl> rightTimelineChapter = new CChapterImpl();
        timelineContainer.addControl(rightTimelineChapter);

        // The planned fields are created before their actual counterparts, but their model setters
        // reach the actual fields only on later input, when both fields exist.
        plannedStartField = initPlannedStartDateField();
        leftTimelineChapter.addControl(plannedStartField);

        actualStartField = initActualStartDate();
        leftTimelineChapter.addControl(actualStartField);

        timeStatusField = new CMctTimeStatusFieldImpl();
        timeStatusField.setLabelKey("formPanel.mctMeasure.timeStatus");
        timeStatusField.setModel(new PropertyModel<MctTimeStatus>(getObject(), "timeStatus"));
        timeStatusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "timeStatus"));
        timeStatusField.setValueRenderer(EnumValueRenderer.<MctTimeStatus>get());
        leftTimelineChapter.addControl(timeStatusField);

        plannedEndField = initPlannedEndDate();
        rightTimelineChapter.addControl(plannedEndField);

        actualEndField = initActualEndDate();
        rightTimelineChapter.addControl(actualEndField);

        // A new measure defaults all four dates to now. An existing measure defaults the actual
        // dates to the planned ones, or to now when none is planned; for example, a null planned
        // end gives actual end a default of the current time. This runs after the defaults set in
        // initActualStartDate and initActualEndDate.
        if (getObject().isNew()) {
            plannedStartField.setDefaultDate(getCurrentDate());
            plannedEndField.setDefaultDate(getCurrentDate());
            actualStartField.setDefaultDate(getCurrentDate());
            actualEndField.setDefaultDate(getCurrentDate());
        } else {
            actualStartField.setDefaultDate(getObject().getPlannedStartDate() != null ? getObject().getPlannedStartDate() : getCurrentDate());
            actualEndField.setDefaultDate(getObject().getPlannedEndDate() != null ? getObject().getPlannedEndDate() : getCurrentDate());
        }

        return timelineContainer;
    }


    /**
     * The evaluator maps the select's class to the matching multiplicity of mctType. EDIT gives
     * ACTIVE or INVISIBLE, and VIEW gives READONLY or INVISIBLE. With no mctType, or in another
     * mode, the default mapping applies. A class matching none of the four leaves the multiplicity
     * null, which counts as hidden.
     */
    private void setControlSelectState(final CEntitySelect entitySelect) {
        entitySelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(final BoxMode mode) {
                if (mctType != null) {
                    Multiplicity scope = null;
                    if (entitySelect instanceof CSupplierMultiSelectImpl || entitySelect instanceof CSupplierSingleSelectImpl) {
                        scope = mctType.getMultiSupplierType();
                    } else if (entitySelect instanceof COrganizationMultiSelectImpl || entitySelect instanceof COrganizationSingleSelectImpl) {
                        scope = mctType.getMultiOrganizationType();
                    } else if (entitySelect instanceof CMaterialGroupMultiSelectImpl || entitySelect instanceof CMaterialGroupSingleSelectImpl) {
                        scope = mctType.getMultiCategoryType();
                    } else if (entitySelect instanceof CRegionMultiSelectImpl || entitySelect instanceof CRegionSingleSelectImpl) {
                        scope = mctType.getMultiRegionType();
                    }
                    // Each evaluation also resets the required flag through
                    // isVisibleControlSelect, so the flag follows the current type.
                    if (BoxMode.EDIT.equals(mode)) {
                        if (isVisibleControlSelect(entitySelect, scope)) {
                            return ControlState.ACTIVE;
                        }
                        return ControlState.INVISIBLE;
                    } else if (BoxMode.VIEW.equals(mode)) {
                        if (isVisibleControlSelect(entitySelect, scope)) {
                            return ControlState.READONLY;
                        }
                        return ControlState.INVISIBLE;
                    }
                }
                return super.evaluate(mode);
            }
        });
    }

    /**
     * Decides visibility from the multiplicity and the select kind, and sets the required flag as
     * a side effect. Single selects show for ONE and ONE_MANDATORY and multi selects for MULTIPLE
     * and MULTIPLE_MANDATORY; required is true only for the mandatory values. For example,
     * MULTIPLE_MANDATORY with a multi select returns true and sets required, while null returns
     * false and leaves required as it was.
     */
    protected boolean isVisibleControlSelect(final CEntitySelect controlSelect, final Multiplicity projectTypeScopeValue) {
        if (Multiplicity.NONE.equals(projectTypeScopeValue)) {
            controlSelect.setRequired(false);
            return false;
        }
        if (Multiplicity.ONE.equals(projectTypeScopeValue)) {
            controlSelect.setRequired(false);
            if (controlSelect instanceof CEntityMultiSelect) {
                return false;
            }
            return true;
        }
        if (Multiplicity.ONE_MANDATORY.equals(projectTypeScopeValue)) {
            controlSelect.setRequired(true);
            if (controlSelect instanceof CEntityMultiSelect) {
                return false;
            }
            return true;
        }
        if (Multiplicity.MULTIPLE.equals(projectTypeScopeValue)) {
            controlSelect.setRequired(false);
            if (controlSelect instanceof CEntityMultiSelect) {
                return true;
            }
            return false;
        }
        if (Multiplicity.MULTIPLE_MANDATORY.equals(projectTypeScopeValue)) {
            controlSelect.setRequired(true);
            if (controlSelect instanceof CEntityMultiSelect) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The model reads and writes the planned start on the measure fetched anew on each access.
     * Each written value also becomes the default for the actual start field. detach has nothing
     * to release because the model holds no state.
     */
    protected CDateBox initPlannedStartDateField() {
        final CDateBox plannedStartField = new CDateBoxImpl();
        plannedStartField.setModel(new IModel() {

            @Override
            public void detach() {
                //no implementation
            }

            @Override
            public Object getObject() {
                return MctMeasureMasterDataInitiateSubTab.this.getObject().getPlannedStartDate();
            }

            @Override
            public void setObject(final Object object) {
                MctMeasureMasterDataInitiateSubTab.this.getObject().setPlannedStartDate((Date) object);
                // actualStartField here is the instance field, since the local in this method is
                // named plannedStartField; it exists once getTimeLineSection has created it.
                actualStartField.setDefaultDate((Date) object);

            }
        });

        plannedStartField.setLabelKey("formPanel.mctMeasure.plannedStartDate");
        plannedStartField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "plannedStartDate"));
        return plannedStartField;
    }

    /**
     * The model follows the same per-access pattern, with no side effect on write.
     */
    protected CDateBox initActualStartDate() {
        final CDateBox actualStartField = new CDateBoxImpl();
        actualStartField.setModel(new IModel() {

            @Override
            public void detach() {
                //no implementation
            }

            @Override
            public Object getObject() {
                return MctMeasureMasterDataInitiateSubTab.this.getObject().getActualStartDate();
            }

            @Override
            public void setObject(final Object object) {
                MctMeasureMasterDataInitiateSubTab.this.getObject().setActualStartDate((Date) object);
            }
        });

        actualStartField.setLabelKey("formPanel.mctMeasure.actualStartDate");
        // The planned start becomes the default only when it exists and no actual start has been
        // recorded.
        if (getObject().getPlannedStartDate() != null && getObject().getActualStartDate() == null) {
            actualStartField.setDefaultDate(getObject().getPlannedStartDate());
        }
        actualStartField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "actualStartDate"));
        return actualStartField;
    }

    /**
     * The planned-end model also passes each written value to the actual end field as its default.
     */
    protected CDateBox initPlannedEndDate() {
        final CDateBox plannedEndField = new CDateBoxImpl();
        plannedEndField.setLabelKey("formPanel.mctMeasure.plannedEndDate");
        plannedEndField.setModel(new IModel() {

            @Override
            public void detach() {
                //no implementation
            }

            @Override
            public Object getObject() {
                return MctMeasureMasterDataInitiateSubTab.this.getObject().getPlannedEndDate();
            }

            @Override
            public void setObject(final Object object) {
                MctMeasureMasterDataInitiateSubTab.this.getObject().setPlannedEndDate((Date) object);
                actualEndField.setDefaultDate((Date) object);
            }
        });
        plannedEndField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "plannedEndDate"));
        // Compares against the planned start field's converted input from the same request, so
        // dates entered together are checked. For example, a start of 10 March and an end of 5
        // March is rejected, an equal day passes because before is strict, and an empty start or
        // end skips the check.
        plannedEndField.addValidators(new AbstractValidator() {
            @Override
            protected void onValidate(final IValidatable validatable) {
                // plannedStartField is the instance field here, because the local in this method
                // is named plannedEndField.
                Date plannedStartDate = ControlUtility.getConvertedInput(plannedStartField);
                Date plannedEndDate = (Date) validatable.getValue();
                if (plannedStartDate != null) {
                    if (plannedEndDate != null && plannedEndDate.before(plannedStartDate)) {
                        error(validatable, "mctMeasure.validation.exception.plannedenddate.before.plannedstartdate");
                    }
                }
            }
        });
        return plannedEndField;
    }

    protected CDateBox initActualEndDate() {
        final CDateBox actualEndField = new CDateBoxImpl();
        actualEndField.setLabelKey("formPanel.mctMeasure.actualEndDate");
        actualEndField.setModel(new IModel() {

            @Override
            public void detach() {
                //no implementation
            }

            @Override
            public Object getObject() {
                return MctMeasureMasterDataInitiateSubTab.this.getObject().getActualEndDate();
            }

            @Override
            public void setObject(final Object object) {
                MctMeasureMasterDataInitiateSubTab.this.getObject().setActualEndDate((Date) object);
            }
        });
        // The planned end becomes the default only when it exists and no actual end has been
        // recorded.
        if (getObject().getPlannedEndDate() != null && getObject().getActualEndDate() == null) {
            actualEndField.setDefaultDate(getObject().getPlannedEndDate());
        }
        actualEndField.setRelatedObjectHolder(new SimpleRelatedObjectHolder<MctMeasure>(getObject(), "actualEndDate"));
        // Same rule for actual dates: the end must not be before the actual start's converted
        // input, and an empty start or end skips the check.
        actualEndField.addValidators(new AbstractValidator() {
            @Override
            protected void onValidate(final IValidatable validatable) {
                Date actualStartDate = ControlUtility.getConvertedInput(actualStartField);
                Date actualEndDate = (Date) validatable.getValue();
                if (actualStartDate != null) {
                    if (actualEndDate != null && actualEndDate.before(actualStartDate)) {
                        error(validatable, "mctMeasure.validation.exception.actualenddate.before.actualstartdate");
                    }
                }
            }
        });
        return actualEndField;
    }

    /**
     * Current date and time from a default Calendar, with the time of day included.
     */
    private static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Must be called before the content is built, because getGeneralInfoSection reads the flag to
     * choose the template list and to leave out the status field.
     */
    public void setInCreation(final boolean inCreation) {
        this.inCreation = inCreation;
    }

    /**
     * Supplier selects are built here with their own models and state evaluator. Category,
     * organization and region selects come from their scope builders, with the measure cast to
     * IScopeSupports, and only get a label here. All four ScopeGroup values are matched, and a
     * null group throws NullPointerException at the first comparison.
     */
    private CSelect getConfiguredSelect(final ScopeGroup scopeGroup, final boolean isSingle) {
        if (scopeGroup.equals(ScopeGroup.SUPPLIER)) {
            if (isSingle) {
                return getSupplierSingleSelect();
            } else {
                return getSupplierMultiSelect();
            }
        } else if (scopeGroup.equals(ScopeGroup.CATEGORY)) {
            CSelect select = catControlBuilder.buildSelectControl((IScopeSupports) getObject(), isSingle);
            select.setLabelKey("formPanel.mctMeasure.categories");
            return select;
        } else if (scopeGroup.equals(ScopeGroup.ORGANIZATION)) {
            CSelect select = orgControlBuilder.buildSelectControl((IScopeSupports) getObject(), isSingle);
            select.setLabelKey("formPanel.mctMeasure.organizations");
            return select;
        } else if (scopeGroup.equals(ScopeGroup.REGION)) {
            CSelect select = regControlBuilder.buildSelectControl((IScopeSupports) getObject(), isSingle);
            select.setLabelKey("formPanel.mctMeasure.regions");
            return select;
        }
        throw new RuntimeException("Unsupported Single Select group!");
    }

    /**
     * The participant service is looked up lazily, the first time it is needed. A form without a
     * participant sub-tab (the Edit key data option) has none, so there is nothing to reinitialise.
     */
    private void reinitializeParticipantStoreStatefulService() {
        if (participantStoreStatefullService == null) {
            initParticipantsServiceAndBox();
        }
        if (participantStoreStatefullService != null) {
            // The cast requires the measure to implement IParticipantsSupport.
            participantStoreStatefullService.reInitialize((IParticipantsSupport) getObject());
        }
    }

    /**
     * Scans the sibling sub-tabs for a NewParticipantsBoxDecomposed and takes its participant
     * store service. The loop does not stop at a match, so with several such sub-tabs the last one
     * wins, and with none both fields keep their previous values.
     */
    private void initParticipantsServiceAndBox() {
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                participantsBoxDecomposed = (NewParticipantsBoxDecomposed) subTab;
                participantStoreStatefullService = participantsBoxDecomposed.getParticipantStoreService();
            }
        }
    }

}
