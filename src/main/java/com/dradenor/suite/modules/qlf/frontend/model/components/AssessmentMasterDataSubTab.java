/*
 * Builds the master-data sub-tab for an Assessment as a single-column container: a two-column
 * general-info chapter (code, title and template on the left; supplier and contract scope on the
 * right), the scope chapter, and an optional read-only section for markings and score. Choosing a
 * template in a new Assessment copies the template, its questionnaire and its type into the
 * Assessment, then rebuilds the contract controls and the scope chapter. The type's contract
 * multiplicity decides whether a single-select, a multi-select or no contract control is shown,
 * and a supplier change rebuilds it. The isCopied flag and the follow-up request decide whether
 * scope values come from the template or are kept from the source Assessment. initGeneralInfo sets
 * the template field that the scope overrides read, so it runs before initScope.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.services.impl.QLFInquiryTypeServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousAssessmentTemplateLoader;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.multi.CContractMultiSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.CSelectableImpl;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AssessmentMasterDataSubTab extends InquiryMasterDataSubTab<Assessment> implements
        AdditionalInitializationAware {

    /**
     * Label key for the scope chapter, used both for the first build and for the rebuild after a
     * template change.
     */
    public static final String ASSESSMENT_SCOPE_CHAPTER_LABEL = "qlf.assessment.scope.chapter";
    private String moduleName;
    /**
     * Current template, first read from the Assessment in initGeneralInfo and later replaced
     * through the template drop-down model; the scope overrides below read it.
     */
    ITemplate template;
    protected QLFQuestionnaire questionnaire;

    @Autowired
    InternalPersonService internalPersonService;
    @Autowired
    ExternalPersonService externalPersonService;
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;
    @Autowired
    private IContractFactory contractFactory;
    @Autowired
    protected IContractService contractService;

    protected CSelect contractControl;
    /**
     * Virtual container holding only the contract control, so initContractScopeContainer can empty
     * and refill it without touching the rest of the right chapter.
     */
    private CMAutoControlsContainer suppScopeContainer = new CVirtualLayoutImpl();
    private CMChapter rightGeneralInfoChapter = new CChapterImpl();
    protected CSupplierSingleSelectImpl supplierSingleSelect;
    @Autowired
    QLFInquiryTypeServiceImpl typeService;

    @Operator(SpontaneousAssessmentTemplate.class)
    Loader<SpontaneousAssessmentTemplate> spontaneousAssessmentTemplateLoader;

    /**
     * Set by onCopy; makes contract controls appear right away and makes the scope overrides keep
     * the copied values instead of taking them from the template.
     */
    protected boolean isCopied = false;
    /**
     * Kept as a field because the template change command calls initScope on it again after the
     * first build.
     */
    private CMAutoControlsContainer<CMControl> masterControlsContainer;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCopy(final Long id) {
        // The superclass handles the copy first; the flag only affects code that runs after this
        // call.
        super.onCopy(id);
        isCopied = true;
    }

    public AssessmentMasterDataSubTab() {
        super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));
    }

    /**
     * Creates all the visual components of this Tab.
     */
    protected void initControlContainer() {
        /*
         * Creating the main container for all visual components of this Tab.
         */
        masterControlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(masterControlsContainer);

        // init general Info Chapter
        initGeneralInfo(masterControlsContainer);

        // init scope data chapter
        initScope(masterControlsContainer, ASSESSMENT_SCOPE_CHAPTER_LABEL);

        if (scoreAndMarkingsVisible()) {
            // init statuses, scores and markings separator
            initStatusesScoresAndMarkings(masterControlsContainer);
        }

    }

    /**
     * @param controlsContainer the controls container
     */
    protected void initGeneralInfo(final CMAutoControlsContainer<CMControl> controlsContainer) {

        // creating 2-columns chapter container for the general Info Chapter
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(doubleColumnsContainer);

        // creating left chapter
        final CMChapter<CMControl> leftChapter = new CChapterImpl();
        leftChapter.setLabelKey(getEntityFormattedLabel("qlfAssessment.subtab.generalInfo.chapterTitle"));
        doubleColumnsContainer.addControl(leftChapter);

        // The template field must be set before the drop-down is installed, because the model
        // getter, the label choice, the state check and the fixed value list for non-new
        // Assessments all read it.
        installCodeField(leftChapter, "qlfAssessment.subtab.generalInfo.code");
        installTitleField(leftChapter, "qlfAssessment.subtab.generalInfo.title");
        template = getObject().getTemplate();
        final CInfoDropDown templateDropDown = installTemplateDropDown(leftChapter);

        // creating middle vertical separator
        doubleColumnsContainer.addControl(new CSeparatorImpl());

        // adding right chapter to the container
        doubleColumnsContainer.addControl(rightGeneralInfoChapter);

        // creating right chapter for rendering supplier and contracts select controls
        rightGeneralInfoChapter.addControl(new CLabelImpl());
        // The supplier select is created before the contract container, since
        // processContractControlState reads its value when a contract control is created.
        installSupplierSingleSelect(rightGeneralInfoChapter);

        // container for scope contracts
        rightGeneralInfoChapter.addControl(suppScopeContainer);
        // contract controls are created right away only for existing or copied Assessments
        if (!getObject().isNew() || isCopied) {
            // For a new, non-copied Assessment the container stays empty here; the template or
            // supplier change commands fill it later.
            initContractScopeContainer();
        }

        // Runs last, after the right chapter and contract container exist; it only acts for a new
        // Assessment in EDIT mode.
        prefillTemplateDropDown(templateDropDown);
    }

    private CInfoDropDown installTemplateDropDown(final CMAutoControlsContainer<CMControl> container) {

        final CInfoDropDown<ITemplate> templateDropDown = new CEntityDropDownImpl();
        container.addControl(templateDropDown);
        // The model reads and writes the tab's template field; the setter changes the Assessment
        // only while it is new, so a saved Assessment keeps its template. Selecting a template
        // sets the spontaneous template, questionnaire and type; clearing it sets type and
        // questionnaire to null.
        templateDropDown.setModel(new Model<ITemplate>() {
            @Override
            public ITemplate getObject() {
                return template;
            }

            @Override
            public void setObject(final ITemplate object) {
                template = object;
                if (AssessmentMasterDataSubTab.this.getObject().isNew()) {
                    if (template != null) {
                        AssessmentMasterDataSubTab.this.getObject()
                                .setSpontaneousTemplate((SpontaneousAssessmentTemplate) template);
                        AssessmentMasterDataSubTab.this.getObject()
                                .setQuestionnaire(template.getQuestionnaire());
                        AssessmentMasterDataSubTab.this.getObject().setType(template.getType());
                    } else {
                        // With the type null, the next initContractScopeContainer call shows no
                        // contract control and empties scopeContracts of the new Assessment.
                        AssessmentMasterDataSubTab.this.getObject().setType(null);
                        AssessmentMasterDataSubTab.this.getObject().setQuestionnaire(null);
                    }
                }
            }
        });
        // IMMEDIATELY makes the command run as soon as the value changes. The contract container
        // is rebuilt first because the new type's multiplicity decides the control, then the scope
        // chapter is rebuilt with the new template's values.
        templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        templateDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                initContractScopeContainer();
                initScope(masterControlsContainer, ASSESSMENT_SCOPE_CHAPTER_LABEL);
            }
        });
        // A periodic template gets the series label, the periodic selectable type and the
        // seriaAttribute.template path; anything else, including null, is treated as spontaneous.
        if (template instanceof PeriodicAssessmentTemplate) {
            templateDropDown.setLabel(
                    new TranslatableLabel("subtab.masterdata.template.singleSelect.partOfSeries.title"));
            templateDropDown.setSelectableObjectType(PeriodicAssessmentTemplate.class);
            templateDropDown.setRelatedObjectHolder(
                    new SimpleRelatedObjectHolder(getObject(), "seriaAttribute.template"));

        } else {
            templateDropDown.setLabel(new TranslatableLabel("subtab.masterdata.template.singleSelect.template.title"));
            templateDropDown.setSelectableObjectType(SpontaneousAssessmentTemplate.class);
            templateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "spontaneousTemplate"));
        }
        resolveTemplateDropDownState(templateDropDown);

        // A new Assessment in EDIT mode offers every active spontaneous template, sorted ascending
        // by string representation; if none are active, no values are set. Otherwise the only
        // value is the current template, which may be null.
        if (getObject().isNew() && getBoxMode().equals(BoxMode.EDIT)) {
            final List<ITemplate> availableValues = new ArrayList<>();
            availableValues.addAll(((SpontaneousAssessmentTemplateLoader) spontaneousAssessmentTemplateLoader)
                    .loadActiveTemplates());
            Collections.sort(availableValues, new StringRepresentableAscComparator());
            if (availableValues != null && !availableValues.isEmpty()) {
                templateDropDown.setAvailableValues(availableValues);
            }
        } else {
            templateDropDown.setAvailableValues(Arrays.asList(template));
        }

        // Periodic templates show their name, spontaneous templates the translation of their name;
        // null or any other type shows an empty string.
        templateDropDown.setValueRenderer(new ToStringOptionRenderer<ITemplate>() {

            @Override
            public String getDisplayingRepresentation(final ITemplate value) {
                if (value != null) {
                    if (value instanceof PeriodicAssessmentTemplate) {
                        return StringsUtil.representString(((PeriodicAssessmentTemplate) value).getName());
                    } else if (value instanceof SpontaneousAssessmentTemplate) {
                        return StringsUtil
                                .representString(((SpontaneousAssessmentTemplate) value).getName().getTranslation());
                    }
                }
                return "";
            }
        });

        templateDropDown.setRequired(true);

        return templateDropDown;
    }

    private void prefillTemplateDropDown(final CInfoDropDown templateDropDown) {
        if (getObject().isNew() && getBoxMode().equals(BoxMode.EDIT)) {
            // The drop-down is cast to CSelectableImpl because the helper works on that type.
            ControlsHelper.prefillIfSingle((CSelectableImpl) templateDropDown);
        }
    }

    private void installSupplierSingleSelect(final CMChapter rightChapter) {
        supplierSingleSelect = new CSupplierSingleSelectImpl();
        rightChapter.addControl(supplierSingleSelect);

        // The single select is bound to the Assessment's scopeSuppliers property through
        // FirstCollectionElementPropertyModel.
        supplierSingleSelect
                .setModel((IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeSuppliers"));
        supplierSingleSelect.setLabel(new TranslatableLabel("qlf.assessment.supplier"));
        supplierSingleSelect.setRequired(true);
        supplierSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Only acts when the contract system is installed. The contract control is rebuilt for the
        // new supplier, then its value is cleared so no contract chosen under the previous
        // supplier stays selected; contractControl is null if no control was ever created.
        supplierSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (contractService.isContractSystemInstalled()) {
                    initContractScopeContainer();
                    if (contractControl != null) {
                        setNullValueToContractControl();
                    }
                }
            }
        });
        resolveSupplierSingleSelectState(supplierSingleSelect);
    }

    protected void resolveSupplierSingleSelectState(final CSupplierSingleSelectImpl supplierSingleSelect) {
        // A saved Assessment whose supplier is set and has no delete flag gets a read-only
        // supplier. Example: a saved Assessment whose supplier has since been flagged deleted
        // falls through to the box-mode mapping, so another supplier can be chosen.
        supplierSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode value) {
                if (!getObject().isNew() && getObject().getSupplier() != null
                        && !getObject().getSupplier().isDeleteFlag()) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(value);
                }
            }
        });
    }

    protected void resolveTemplateDropDownState(final CInfoDropDown<ITemplate> templateDropDown) {
        // Two layers of state: if the user lacks VIEWASSIGNED permission on the template's class,
        // the state is fixed to INACTIVE; the evaluator then makes the drop-down read-only for
        // every saved Assessment.
        if (template != null
                && !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                template.getClass())) {
            templateDropDown.setStateFixed(CControl.ControlState.INACTIVE);
        }

        templateDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode value) {
                if (!getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate(value);
                }
            }
        });
    }

    private void initContractScopeContainer() {
        // Emptied first, so each call leaves at most one contract control in the container.
        suppScopeContainer.removeAllControls();
        // A contract control is added only when the contract system is installed, the type is
        // known and its multiplicity is not NONE; in all other cases a new Assessment loses its
        // scope contracts, while a saved one keeps them.
        if (contractService.isContractSystemInstalled() && getObject() != null && getObject()
                .getType() != null && getObject().getType().getContractMultiplicity() != null
                && !getObject().getType().getContractMultiplicity().equals(Multiplicity.NONE)) {

            if (getObject().getType().getContractMultiplicity().isSingle()) {
                installContractSingleSelect(suppScopeContainer, getObject());
            } else {
                installContractMultiSelect(suppScopeContainer, getObject());
            }
        } else {
            if (getObject().isNew()) {
                getObject().getScopeContracts().clear();
            }
        }
    }

    private void installContractMultiSelect(final CMAutoControlsContainer<CMControl> container,
            final Assessment object) {

        // The multi-select starts from the current scopeContracts and is limited to the current
        // supplier and user; LATER defers the change command, which then writes the selection
        // back.
        contractControl = contractFactory
                .getMultiSelect(object.getScopeContracts(), object.getSupplier(), CurrentUser.get());
        contractControl.setLabel(new TranslatableLabel("qlf.contracts"));
        contractControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        contractControl.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                saveContractMultiSelectData();
            }
        });

        container.addControl((CMControl) contractControl);

        // Mandatory multiplicity makes the contract field required.
        if (getObject().getType().getContractMultiplicity().isMandatory()) {
            contractControl.setRequired(true);
        }
        // Called after the control is added, so a missing supplier deactivates it and clears its
        // value.
        processContractControlState();
    }

    protected void setNullValueToContractControl() {
        // The multi-select is cleared with an empty set, the single select with null.
        if (contractControl instanceof CContractMultiSelectImpl) {
            ((CContractMultiSelectImpl) contractControl).setValue(new HashSet<ECMBusinessObject>());
        } else {
            contractControl.setValue(null);
        }
    }

    private void saveContractMultiSelectData() {
        // Acts only on a multi-select whose value changed. scopeContracts is replaced by one
        // ContractInfo per selected contract UUID; example: selecting contracts A and B leaves two
        // entries holding A's and B's UUIDs, and a null selection leaves the list empty.
        if ((contractControl instanceof CContractMultiSelectImpl) && contractControl.isChanged()) {
            final Collection<ECMBusinessObject> selectedContracts = (Collection) ((CContractMultiSelectImpl) contractControl).getObjectFromModel();
            getObject().getScopeContracts().clear();

            if (selectedContracts != null) {
                for (ECMBusinessObject contract : selectedContracts) {
                    getObject().getScopeContracts().add(new ContractInfo(contract.getUuid()));
                }
            }
        }
    }

    private void installContractSingleSelect(final CMAutoControlsContainer<CMControl> container,
            final Assessment object) {

        // A follow-up or copied Assessment may bring several contracts; a single-select type can
        // keep at most one, so more than one are dropped. This happens before the control is
        // created, so the control shows no contract the scope no longer holds.
        if (getObject().isNew() && (getObject().getFollowupRequest() != null
                || isCopied) && getObject().getScopeContracts().size() > 1) {
            getObject().getScopeContracts().clear();
        }
        // The preselected value is the first element of scopeContracts, or null when it is empty.
        contractControl = contractFactory
                .getSingleSelect(object.getScopeContracts().isEmpty() ? null : object.getScopeContracts().iterator().next(), object.getSupplier(),
                        CurrentUser.get());
        // Same wiring as the multi-select: deferred change command, required when the multiplicity
        // is mandatory, and the state check afterwards.
        contractControl.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeContracts"));

        contractControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        contractControl.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                saveContractSingleSelectData();
            }
        });
        container.addControl((CMControl) contractControl);
        if (getObject().getType().getContractMultiplicity().isMandatory()) {
            contractControl.setRequired(true);
        }
        processContractControlState();
    }

    private void saveContractSingleSelectData() {
        // Acts only on a changed single select; scopeContracts ends up with one ContractInfo for
        // the chosen contract's UUID, or empty when nothing is chosen.
        if ((contractControl instanceof CContractSingleSelectImpl) && contractControl.isChanged()) {
            getObject().getScopeContracts().clear();
            if (contractControl.getObjectFromModel() != null) {
                getObject().getScopeContracts().add(new ContractInfo(((CContractSingleSelectImpl) contractControl)
                        .getObjectFromModel().getUuid()));
            }
        }
    }

    protected void processContractControlState() {
        // Contracts can only be picked once a supplier is chosen: with a supplier the control is
        // ACTIVE with the default evaluator; without one it is fixed INACTIVE and cleared.
        // contractControl must already exist, which holds because both install methods call this
        // right after creating it.
        if (supplierSingleSelect != null && supplierSingleSelect.getValue() != null) {
            contractControl.setState(CControl.ControlState.ACTIVE);
            contractControl.setStateEvaluator(new DefaultStateEvaluator());
        } else {
            contractControl.setStateFixed(CControl.ControlState.INACTIVE);
            setNullValueToContractControl();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initMultipleScopeOrganizations() {
        // Only a new Assessment that is neither a copy nor a follow-up takes its organizations
        // from the template; they go into a new HashSet owned by the Assessment. Copies and
        // follow-ups keep the organizations they came with.
        if (!isCopied && getObject().getFollowupRequest() == null && getObject()
                .isNew()) {
            final HashSet<Organization> organizations = new HashSet<>();
            organizations.addAll(template.getScopeOrganizations());
            getObject().setScopeOrganizations(organizations);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initSingleScopeOrganization() {
        // Saved Assessments are left alone. A new copy or follow-up keeps a single organization
        // but loses them all when it has more than one, e.g. three copied organizations become
        // none; a fresh new Assessment takes the template's organization.
        if (getObject().isNew()) {
            if (getObject().getFollowupRequest() != null || isCopied) {
                if (getObject().getScopeOrganizations().size() > 1) {
                    getObject().getScopeOrganizations().clear();
                }
            } else {
                getObject().setOrganization(template.getOrganization());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initMultipleScopeCategories() {
        // Same rule as initMultipleScopeOrganizations, applied to the template's material groups.
        if (!isCopied && getObject().getFollowupRequest() == null && getObject()
                .isNew()) {
            final HashSet<MaterialGroup> materialGroups = new HashSet<>();
            materialGroups.addAll(template.getScopeMaterialGroups());
            getObject().setScopeMaterialGroups(materialGroups);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initMultipleScopeCategory() {
        // Same rule as initSingleScopeOrganization, applied to material groups: more than one
        // copied group clears them all, a fresh Assessment takes the template's material group.
        if (getObject().isNew()) {
            if (getObject().getFollowupRequest() != null || isCopied) {
                if (getObject().getScopeMaterialGroups().size() > 1) {
                    getObject().getScopeMaterialGroups().clear();
                }
            } else {
                getObject().setMaterialGroup(template.getMaterialGroup());
            }
        }
    }

    /**
     * Initialize statuses / scores and markings section
     *
     * @param container the container
     */
    protected void initStatusesScoresAndMarkings(final CMAutoControlsContainer<CMControl> container) {

        // Two columns of fixed read-only text fields: KO and critical markings on the left, score
        // on the right, each bound to the Assessment property of that name.
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.assessment.scope.statuses.title"));
        container.addControl(doubleColumnsContainer);

        // init left container
        final CMChapter<CMControl> leftChapter = new CChapterImpl();
        doubleColumnsContainer.addControl(leftChapter);

        final ComponentBuilder KOBuilder = ComponentsFactory
                .createTextField(leftChapter, getObject(), "KOMarkings", "assessment.subtab.statuses.KO");
        KOBuilder.getControl().setStateEvaluator(FixedStateEvaluator.READONLY);

        final ComponentBuilder criticalsBuilder = ComponentsFactory
                .createTextField(leftChapter, getObject(), "criticalMarkings", "assessment.subtab.statuses.Attentions");
        criticalsBuilder.getControl().setStateEvaluator(FixedStateEvaluator.READONLY);

        // init middle separator
        doubleColumnsContainer.addControl(new CSeparatorImpl());

        // init right container
        final CMChapter<CMControl> rightChapter = new CChapterImpl();
        doubleColumnsContainer.addControl(rightChapter);

        final ComponentBuilder scoreBuilder = ComponentsFactory
                .createTextField(rightChapter, getObject(), "score");
        scoreBuilder.getControl().setStateEvaluator(FixedStateEvaluator.READONLY);
    }

    /**
     * @return the moduleName
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * @param moduleName the moduleName to set
     */
    public void setModuleName(final String moduleName) {
        // This class only stores and returns moduleName; nothing here reads it.
        this.moduleName = moduleName;
    }
}
