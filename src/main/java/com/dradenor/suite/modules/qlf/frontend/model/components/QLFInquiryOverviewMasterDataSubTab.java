/*
 * Builds a read-only master-data subtab for an assessment from its series template and the form
 * panel's source inquiry. initControlContainer must run first, because it sets the shared template
 * and sourceObject fields that every later builder reads. It fails with an
 * IllegalArgumentException when the object has no series. It then lays out the general-info
 * chapters: code, title, template, supplier and, for assessments, the contract scope. A scope
 * chapter follows when the inquiry type allows categories or organizations. Category, organization
 * and contract controls are chosen as single or multi selects from the type's multiplicities, and
 * are marked required for the mandatory variants.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.ISourceObjectInfo;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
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
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class QLFInquiryOverviewMasterDataSubTab extends AbstractBasicEntitySubTab<Assessment> {

    /**
     * Only stored and returned through the accessors at the end of the class; nothing else here
     * reads it.
     */
    private String moduleName;

    /**
     * Shared between the builders: it is set from the series, rewritten by the template dropdown's
     * model, and read by initScope for default material group and organization.
     */
    ITemplate template;
    /**
     * Inquiry supplied by the form panel; every code, name, supplier, scope and contract control
     * binds to it rather than to getObject().
     */
    IInquiry sourceObject;

    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;
    @Autowired
    private IContractFactory contractFactory;
    @Autowired
    protected IContractService contractService;
    /**
     * Holds whichever contract select was installed last, single or multi.
     */
    protected CSelect contractControl;

    /**
     * Virtual layout inside the right chapter that holds only the contract controls, so they can
     * be cleared and rebuilt without touching the supplier select.
     */
    private CMAutoControlsContainer suppScopeContainer = new CVirtualLayoutImpl();

    private CMChapter rightGeneralInfoChapter = new CChapterImpl();

    /**
     * Must exist before the contract installers run, because they read its value to decide whether
     * the contract control starts inactive.
     */
    CSupplierSingleSelectImpl supplierSingleSelect;
    protected CMAutoControlsContainer<CMControl> scopeContainer;

    public QLFInquiryOverviewMasterDataSubTab() {
        // The subtab caption comes from this translation key.
        super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));
    }

    protected void initControlContainer() {
        Optional<PeriodicAssessmentTemplate> periodicAssessmentTemplateOptional = getFormPanel().getObject().getSeries();
        // A missing series stops the build here, before any control is created.
        Preconditions.checkArgument(periodicAssessmentTemplateOptional.isPresent());
        this.template = periodicAssessmentTemplateOptional.get();

        sourceObject = ((ISourceObjectInfo) getFormPanel()).getSourceObject();

        // Overriding setState so that every requested state becomes READONLY keeps the whole
        // container display-only.
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl() {
            @Override
            public CControl<List<CMControl>> setState(ControlState state) {
                return super.setState(ControlState.READONLY);
            }
        };
        setControlContainer(controlsContainer);

        initGeneralInfo(controlsContainer);

        // The scope chapter is created here, before initScope, so initScope's own null check only
        // creates a container when called on its own.
        if (isInquiryTypeAllowScope()) {
            this.scopeContainer = new CDoubleColumnsLayoutImpl();
            this.scopeContainer.setLabel(new TranslatableLabel("qlf.assessment.scope.chapter"));
            controlsContainer.addControl(this.scopeContainer);

            initScope(scopeContainer);
        }
    }

    /**
     * The scope is allowed unless both the category and the organization multiplicity of the
     * object's type are NONE; one non-NONE multiplicity is enough.
     */
    private boolean isInquiryTypeAllowScope() {
        if (getObject().getType().getCategoryMultiplicity().equals(Multiplicity.NONE)
                && getObject().getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
            return false;
        }
        return true;
    }

    /**
     * Create, init & add general information into the parent container "controlsContainer".
     *
     * @param controlsContainer
     */
    protected void initGeneralInfo(CMAutoControlsContainer<CMControl> controlsContainer) {
        CMAutoControlsContainer<CMControl> doubleColumnsContainer;
        doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(doubleColumnsContainer);
        CMChapter leftChapter = (CMChapter) new CChapterImpl();
        leftChapter.setLabelKey(getEntityFormattedLabel("qlfAssessment.subtab.generalInfo.chapterTitle"));
        doubleColumnsContainer.addControl(leftChapter);
        /* id */
        CTextFieldImpl assessmentId = new CTextFieldImpl();
        // Code and title edit the source inquiry's code and name properties through property
        // models.
        assessmentId.setModel(new PropertyModel(sourceObject, "code"));
        leftChapter.addControl(assessmentId);
        assessmentId.setLabel(new TranslatableLabel("qlfAssessment.subtab.generalInfo.code"));
        assessmentId.setRequired(true);
        /* title */
        CTextFieldImpl assessmentTitle = new CTextFieldImpl();
        assessmentTitle.setModel(new PropertyModel(sourceObject, "name"));
        // The title is limited to 100 characters.
        assessmentTitle.addValidators(StringValidator.maximumLength(100));
        leftChapter.addControl(assessmentTitle);
        assessmentTitle.setLabel(new TranslatableLabel("qlfAssessment.subtab.generalInfo.title"));
        /* series */
        CInfoDropDown<ITemplate> templateControl = new CEntityDropDownImpl<ITemplate>() {
            @Override
            public CControl<ITemplate> setState(ControlState state) {
                if (!getState().equals(ControlState.INACTIVE)) {
                    return super.setState(state);
                } else {
                    return super.setState(ControlState.INACTIVE);
                }
            }
        };
        // When called from initControlContainer the template is the series, so this branch applies
        // and labels the dropdown as part of a series.
        if (template instanceof PeriodicAssessmentTemplate) {
            templateControl.setLabel(new TranslatableLabel("subtab.masterdata.template.singleSelect.partOfSeries.title"));
            templateControl.setSelectableObjectType(PeriodicAssessmentTemplate.class);
            templateControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "seriaAttribute.template"));
        }
        // The model reads and writes the template field directly, so a selection here changes the
        // template that initScope uses.
        templateControl.setModel(new Model<ITemplate>() {
            @Override
            public ITemplate getObject() {
                return template;
            }
            @Override
            public void setObject(ITemplate object) {
                template = object;
            }
        });
        // The only offered value is the current template.
        templateControl.setAvailableValues(Arrays.asList(template));
        templateControl.setValueRenderer(new ToStringOptionRenderer<ITemplate>() {
            @Override
            public String getDisplayingRepresentation(ITemplate value) {
                // Periodic templates show their name through StringsUtil; null or any other
                // template type renders as an empty string.
                if (value != null && value instanceof PeriodicAssessmentTemplate) {
                    return StringsUtil.representString(((PeriodicAssessmentTemplate) value).getName());
                }
                return "";
            }
        });
        templateControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(sourceObject, "spontaneousTemplate"));
        templateControl.setRequired(true);
        leftChapter.addControl(templateControl);

        doubleColumnsContainer.addControl(new CSeparatorImpl());

        doubleColumnsContainer.addControl(rightGeneralInfoChapter);

        rightGeneralInfoChapter.addControl(new CLabelImpl());//Empty row 

        supplierSingleSelect = new CSupplierSingleSelectImpl();
        // The supplier select edits the first element of the source inquiry's scopeSuppliers
        // collection.
        supplierSingleSelect.setModel(new FirstCollectionElementPropertyModel(sourceObject, "scopeSuppliers"));
        supplierSingleSelect.setLabel(new TranslatableLabel("qlf.assessment.supplier"));
        rightGeneralInfoChapter.addControl(supplierSingleSelect);
        supplierSingleSelect.setRequired(true);

        rightGeneralInfoChapter.addControl(suppScopeContainer);

        // Contract scope is built only for assessment source objects, since both installers cast
        // sourceObject to Assessment.
        if (sourceObject instanceof Assessment) {
            initContractScopeContainer();
        }
    }

    private void initContractScopeContainer() {
        // Clearing first means a repeated call replaces the contract controls instead of adding a
        // second set.
        suppScopeContainer.removeAllControls();

        // Contracts appear only when the contract system is installed and the source type has a
        // contract multiplicity other than null or NONE.
        if (contractService.isContractSystemInstalled() &&
                sourceObject != null &&
                sourceObject.getType() != null &&
                sourceObject.getType().getContractMultiplicity() != null &&
                !sourceObject.getType().getContractMultiplicity().equals(Multiplicity.NONE)) {

            // ONE and ONE_MANDATORY give a single select. Every other non-NONE multiplicity gives
            // a multi select.
            if (sourceObject.getType().getContractMultiplicity().equals(Multiplicity.ONE) ||
                    sourceObject.getType().getContractMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
                installContractSingleSelect(suppScopeContainer);
            } else {
                installContractMultiSelect(suppScopeContainer);
            }
        }
    }

    private void installContractSingleSelect(CMAutoControlsContainer<CMControl> container) {

        // The initial selection is the first scope contract, or null when the assessment has none.
        // The source's supplier and the current user are passed along to the factory.
        contractControl = contractFactory.getSingleSelect(((Assessment) sourceObject).getScopeContracts().isEmpty() ? null : ((Assessment) sourceObject).getScopeContracts().iterator().next()
                , sourceObject.getSupplier(), CurrentUser.get());

        contractControl.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeContracts"));

        assert supplierSingleSelect != null;
        // With no supplier chosen, the contract select is fixed INACTIVE.
        if (supplierSingleSelect.getValue() == null) {
            contractControl.setStateFixed(CControl.ControlState.INACTIVE);
        }

        // Requiredness is read from the subtab object's type here, while the container choice
        // above used the source object's type.
        if (getObject().getType().getContractMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
            contractControl.setRequired(true);
        }
        // The factory's select is cast to CMControl so it can join the container.
        container.addControl((CMControl) contractControl);
    }

    private void installContractMultiSelect(CMAutoControlsContainer<CMControl> container) {

        // All current scope contracts of the assessment are passed as the initial selection.
        contractControl = contractFactory.getMultiSelect(((Assessment) sourceObject).getScopeContracts(), sourceObject.getSupplier(), CurrentUser.get());

        contractControl.setLabel(new TranslatableLabel("qlf.contracts"));

        assert supplierSingleSelect != null;
        if (supplierSingleSelect.getValue() == null) {
            contractControl.setStateFixed(CControl.ControlState.INACTIVE);
        }
        // The multi select is required only for MULTIPLE_MANDATORY.
        if (sourceObject.getType().getContractMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY)) {
            contractControl.setRequired(true);
        }
        container.addControl((CMControl) contractControl);
    }

    /**
     * Create, init & add the Scope chapter into the parent container "controlsContainer".
     *
     * @param controlsContainer
     */
    protected void initScope(CMAutoControlsContainer<CMControl> controlsContainer) {
        // Creates and attaches the scope chapter only when none exists yet, so a direct call
        // without initControlContainer still has a container.
        if (this.scopeContainer == null) {
            this.scopeContainer = new CDoubleColumnsLayoutImpl();
            this.scopeContainer.setLabel(new TranslatableLabel("qlf.assessment.scope.chapter"));
            controlsContainer.addControl(this.scopeContainer);
        }
        // Clearing makes a rebuild replace the previous scope controls.
        this.scopeContainer.removeAllControls();
        // Without a template or a source type, the chapter stays empty, but the permission pass
        // below still runs.
        if (template != null && sourceObject.getType() != null) {
            if (!sourceObject.getType().getCategoryMultiplicity().equals(Multiplicity.NONE)) {
                CMChapter<CMControl> leftChapter = new CChapterImpl();
                this.scopeContainer.addControl(leftChapter);
                // For example, category multiplicity ONE gives a single select, which is required
                // only for ONE_MANDATORY.
                if (sourceObject.getType().getCategoryMultiplicity().equals(Multiplicity.ONE)||
                        sourceObject.getType().getCategoryMultiplicity()
                                .equals(Multiplicity.ONE_MANDATORY)) {
                    CMaterialGroupSingleSelectImpl materialGroupSingleSelect = new CMaterialGroupSingleSelectImpl();
                    // Before binding the select, the template's material group is copied onto the
                    // source inquiry.
                    sourceObject.setMaterialGroup(template.getMaterialGroup());
                    
                    // The single select edits the first element of scopeMaterialGroups.
                    materialGroupSingleSelect.setModel(new FirstCollectionElementPropertyModel(sourceObject, "scopeMaterialGroups"));
                    materialGroupSingleSelect.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeMaterialGroups"));
                    leftChapter.addControl(materialGroupSingleSelect);

                    if (sourceObject.getType().getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
                        materialGroupSingleSelect.setRequired(true);
                    }
                } else {
                    // Any other non-NONE category multiplicity gets a multi select bound by
                    // property name to scopeMaterialGroups.
                    CMaterialGroupMultiSelectImpl categoriesMultiSelect = new CMaterialGroupMultiSelectImpl();

                    categoriesMultiSelect.bindToDomainObject("scopeMaterialGroups");
                    categoriesMultiSelect.setLabel(new TranslatableLabel("qlf.categories"));
                    leftChapter.addControl(categoriesMultiSelect);
                    if (sourceObject.getType().getCategoryMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY)) {
                        categoriesMultiSelect.setRequired(true);
                    }
                }
                // The separator follows the category chapter only when that chapter exists.
                this.scopeContainer.addControl(new CSeparatorImpl());
            }

            // Organizations follow the same pattern as categories, in the right-hand chapter.
            if (!this.sourceObject.getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
                CMChapter<CMControl> rightChapter = new CChapterImpl();
                this.scopeContainer.addControl(rightChapter);
                if (this.sourceObject.getType().getOrganizationMultiplicity().equals(Multiplicity.ONE)||
                        this.sourceObject.getType().getOrganizationMultiplicity()
                                .equals(Multiplicity.ONE_MANDATORY)) {
                    COrganizationSingleSelectImpl organizationSingleSelect = new COrganizationSingleSelectImpl();
                    // The template's organization is copied onto the source inquiry before the
                    // single select binds to scopeOrganizations.
                    this.sourceObject.setOrganization(template.getOrganization());

                    organizationSingleSelect.setModel(new FirstCollectionElementPropertyModel(sourceObject, "scopeOrganizations"));
                    organizationSingleSelect.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeOrganizations"));
                    rightChapter.addControl(organizationSingleSelect);

                    if (this.sourceObject.getType().getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY)) {
                        organizationSingleSelect.setRequired(true);
                    }
                } else {
                    // Option captions are built with the prefix mapper for qlf.organizations.
                    COrganizationMultiSelectImpl organizationsMultiselect = new COrganizationMultiSelectImpl(new PrefixCaptionMapper("qlf.organizations."));
                    organizationsMultiselect.bindToDomainObject("scopeOrganizations");
                    organizationsMultiselect.setLabel(new TranslatableLabel("qlf.organizations"));
                    rightChapter.addControl(organizationsMultiselect);

                    if (this.sourceObject.getType().getOrganizationMultiplicity().equals(Multiplicity.MULTIPLE_MANDATORY)) {
                        organizationsMultiselect.setRequired(true);
                    }
                }

            }
        }
        // Hides scope controls according to the user's permissions on the source inquiry, after
        // all controls are in place.
        controlsPermissionUtil.processControlsVisibilityAccordingToPermissions(this.scopeContainer, sourceObject);
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
