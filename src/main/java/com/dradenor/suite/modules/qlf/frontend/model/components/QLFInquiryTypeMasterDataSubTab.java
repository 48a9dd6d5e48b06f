/*
 * Builds the master-data sub-tab for an inquiry type. It is a single-column form with three
 * chapters: a key-data chapter (code, name, templates grid, workflow and notification bundle), a
 * scope chapter (category and organization multiplicities) and, only when the contract system is
 * installed, a supplier-scope chapter. The workflow and supplier sub-dimension drop-downs are kept
 * in fields because their change commands show or hide the supplier chapter and the contracts
 * drop-down. A readonly flag, set in onAfterOpen from whether existing inquiries use the type,
 * makes several controls readonly through state evaluators. Install order matters, since later
 * controls read the values of earlier ones.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.notification.QLFNotificationBundle;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.multiple.CQLFQuestionnaireMultiSelect;
import com.dradenor.suite.modules.qlf.services.impl.BaseInquiryTemplateServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.QLFInquiryService;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.grid.simple.SimpleGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Sub-tab whose edited object is the QLFInquiryType returned by getObject(); each drop-down and
 * field binds to a property of that object.
 */
public class QLFInquiryTypeMasterDataSubTab extends AbstractBasicEntitySubTab<QLFInquiryType> {

    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;
    /**
     * Answers whether the type is already used by any inquiry, which decides readonlyAttributes.
     */
    @Autowired
    @Qualifier("qlfInquiryService")
    private QLFInquiryService inquiryService;
    /**
     * Supplies the templates listed in the templates grid, looked up by the inquiry type being
     * edited.
     */
    @Autowired
    private BaseInquiryTemplateServiceImpl templateService;
    /**
     * Grid model built on first request by getTemplatesGridModel and reused afterwards, so the
     * template list is loaded once per sub-tab instance.
     */
    private SimpleGrid<BaseTemplate> templatesGrid;

    /**
     * Decides whether the supplier-scope chapter is built and whether the workflow drop-down gets
     * a change command.
     */
    @Autowired
    private IContractService contractService;
    /**
     * Kept as fields because change commands and state checks of other controls reach them after
     * installation.
     */
    CDropDown<Multiplicity> contractsDropDown;
    CDropDown<WorkflowValue> workflowDropDown;

    /**
     * Stays null when the contract system is absent; the only command touching it is registered
     * under the same condition.
     */
    CMDoubleColumnsChapter<CMControl> supplierScopeDefinitionChapter;
    CDropDownImpl<SupplierSubDimension> supplierSubDimensionDropDown;

    /**
     * True only for an existing type, opened outside edit mode, that some inquiry uses; the
     * evaluators read it again on every evaluation, not just at install time.
     */
    private boolean readonlyAttributes;

    /**
     * Property names shown as template grid columns, captioned through the template grid prefix
     * mapper.
     */
    private static final String[] TEMPLATE_VISIBLE_COLUMNS = {"code", "name"};


    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> mainContainer = initMainContainer();

        installKeyDataChapter(mainContainer); // also contains templates grid
        installScopeDefinitionChapter(mainContainer);
        // The supplier chapter must come after the key-data chapter, because its initial state
        // reads the workflow drop-down created there.
        if( contractService.isContractSystemInstalled() ) {
            installSupplierScopeDefinitionChapter(mainContainer);
        }
    }

    private CMAutoControlsContainer<CMControl> initMainContainer() {
        CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
        setTitle( new TranslatableLabel(getEntityFormattedLabel("subtab.%s.masterdata")) );
        setControlContainer(mainContainer);
        return mainContainer;
    }

    private void installKeyDataChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> keyDataChapter = initKeyDataChapter(container);
        installCodeField(keyDataChapter);
        installNameField(keyDataChapter);
        // Controls added after this separator are placed after the split of the double-column
        // chapter.
        newColumn(keyDataChapter);
        installTemplatesGrid(keyDataChapter);
        installWorkflowDropDown(keyDataChapter);
        installNotificationBundleDropDown(keyDataChapter);
    }

    private void installScopeDefinitionChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> scopeDefinitionChapter = initScopeDefinitionChapter(container);
        installCategoriesMultiplicityDropDown(scopeDefinitionChapter);
        newColumn(scopeDefinitionChapter);
        installOrganizationsMultiplicityDropDown(scopeDefinitionChapter);
    }

    private void installSupplierScopeDefinitionChapter(CMAutoControlsContainer<CMControl> container) {
        supplierScopeDefinitionChapter = initSupplierScopeDefinitionChapter(container);
        // Active only while the current workflow is an assessment value; otherwise the fixed
        // INVISIBLE state hides it until the workflow command changes it.
        supplierScopeDefinitionChapter.setStateFixed(isWorkflowAssessment() && contractService.isContractSystemInstalled() ? CControl.ControlState.ACTIVE : CControl.ControlState.INVISIBLE);
        // The sub-dimension drop-down has to exist before the contracts drop-down, because
        // installContractsMultiplicityDropDown reads its value.
        installSupplierSubDimensionalDropDown(supplierScopeDefinitionChapter);
        newColumn(supplierScopeDefinitionChapter);
        installContractsMultiplicityDropDown(supplierScopeDefinitionChapter);
    }

    /**
     * Returns true for Standard, Third_Party_Assessment and Approval and false for any other
     * workflow value. It reads the drop-down's current value, so an unsaved selection counts; for
     * example, choosing Approval makes the supplier chapter visible.
     */
    private boolean isWorkflowAssessment() {
        if( workflowDropDown.getValue().equals(WorkflowValue.Standard) || workflowDropDown.getValue().equals(WorkflowValue.Third_Party_Assessment) || workflowDropDown.getValue().equals(WorkflowValue.Approval)) {
            return true;
        } else {
            return false;
        }
    }

    private CMDoubleColumnsChapter<CMControl> initKeyDataChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> keyDataChapter = new CDoubleColumnsChapterImpl();
        container.addControl(keyDataChapter);
        keyDataChapter.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.masterdata.chapterTitle"));
        return keyDataChapter;
    }

    private void installCodeField(CMAutoControlsContainer<CMControl> container) {
        CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        // Codes longer than 256 characters fail validation.
        codeField.addValidators(StringValidator.maximumLength(256));
        codeField.setRequired(true);
        // A type already used by inquiries gets a readonly code.
        processStateAccordingToUsage(codeField);
        container.addControl(codeField);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void installNameField(CMAutoControlsContainer<CMControl> container) {
        // The name gets no usage check, so it stays editable even when the code and workflow are
        // readonly.
        CSmartMultiLanguageField nameField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
        nameField.bindToDomainObject("name");
        nameField.setRequired(true);
        container.addControl((CMControl) nameField);
    }

    private void newColumn(CMAutoControlsContainer<CMControl> container) {
        container.addControl((CMControl) new CSeparatorImpl());
    }

    /**
     * The grid model is wrapped so it is fetched through getTemplatesGridModel on each getObject
     * call; the first call builds it.
     */
    private void installTemplatesGrid(CMAutoControlsContainer<CMControl> mainContainer) {
        CGrid templatesGrid = new COpenableGridImpl();
        templatesGrid.setModel(new Model<IGrid>() {
            @Override
            public IGrid getObject() {
                return getTemplatesGridModel();
            }
        });

        templatesGrid.setLabel(new TranslatableLabel("masterdata.subtab.template.grid.type.label"));
        templatesGrid.setEntityIconName("qlfConf");

        mainContainer.addControl((CMControl) templatesGrid);
    }

    private IGrid getTemplatesGridModel() {
        // Built only once: later calls return the same grid even if the templates for the type
        // change meanwhile.
        if(templatesGrid == null) {
            templatesGrid = new PermittableDomainObjectCollectionGrid(
                    TEMPLATE_VISIBLE_COLUMNS,
                    templateService.getTemplatesByType(getObject()),
                    new PrefixCaptionMapper("masterdata.subtab.template.grid."),
                    BaseTemplate.class
            );
            // Refreshed only at creation; later calls return the cached grid untouched.
            templatesGrid.refresh();
        }

        return templatesGrid;
    }

    private void checkQuestionnairePermissions(CQLFQuestionnaireMultiSelect questionnaireMultiSelect) {
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, QLFQuestionnaire.class)
                || !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, QLFInquiryType.class)) {
            questionnaireMultiSelect.setStateFixed(CControl.ControlState.INACTIVE);
        }
    }

    private void installWorkflowDropDown(CMAutoControlsContainer<CMControl> container) {
        workflowDropDown = new CDropDownImpl();

        workflowDropDown.setLabel(new TranslatableLabel("qlf.type.masterdata.subtab.possible.workflow"));
        // The PropertyModel writes the selection straight into the inquiry type's workflow
        // property.
        workflowDropDown.setModel(new PropertyModel(getObject(), "workflow"));

        workflowDropDown.setAvailableValues(Arrays.asList(WorkflowValue.values()));
        // No empty entry is offered, so the user must keep one of the workflow values.
        workflowDropDown.setAllowedNullSelection(Boolean.FALSE);

        // The command is registered only when the supplier chapter exists, which keeps it from
        // touching a null chapter.
        if( contractService.isContractSystemInstalled() ) {
            // IMMEDIATELY makes the command run as soon as the selection changes.
            workflowDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            workflowDropDown.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    if( isWorkflowAssessment() ) {
                        // Switching to an assessment workflow replaces the fixed INVISIBLE state
                        // with ACTIVE and a default evaluator, so the chapter follows the box mode
                        // again.
                        supplierScopeDefinitionChapter.setState(CControl.ControlState.ACTIVE);
                        supplierScopeDefinitionChapter.setStateEvaluator(new DefaultStateEvaluator());
                    } else {
                        // A fixed INVISIBLE state keeps the chapter hidden in every box mode until
                        // an assessment workflow is chosen again.
                        supplierScopeDefinitionChapter.setStateFixed(CControl.ControlState.INVISIBLE);
                    }
                }
            });
        }

        // Applied after the command is set, so a used type shows the workflow as readonly while
        // the command stays registered.
        processStateAccordingToUsage(workflowDropDown);

        container.addControl(workflowDropDown);
    }

    private void installSupplierSubDimensionalDropDown(CMAutoControlsContainer<CMControl> container) {
        supplierSubDimensionDropDown = new CDropDownImpl();
        supplierSubDimensionDropDown.setLabel(new TranslatableLabel("qlf.type.masterdata.subtab.possible.supplierSubDimension"));
        supplierSubDimensionDropDown.setModel(new PropertyModel(getObject(), "supplierSubDimension"));
        supplierSubDimensionDropDown.setAvailableValues(Arrays.asList(SupplierSubDimension.values()));
        supplierSubDimensionDropDown.setAllowedNullSelection(Boolean.FALSE);
        supplierSubDimensionDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        supplierSubDimensionDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // The label is reset on each change to the key returned by
                // getSupplierSubDimensionalControlScopeLabel.
                contractsDropDown.setLabel(new TranslatableLabel(getSupplierSubDimensionalControlScopeLabel()));
                // Then shows or hides the contracts drop-down according to the newly chosen
                // sub-dimension.
                processContractsDropDownState();
            }
        });
        // The default evaluator is set before the usage check, which may fix a readonly state and
        // replace the evaluator.
        supplierSubDimensionDropDown.setStateEvaluator(new DefaultStateEvaluator());

        processSupplierSubDimStateAccordingToUsage(supplierSubDimensionDropDown);

        container.addControl(supplierSubDimensionDropDown);
    }

    /**
     * For example, with the contract system installed and any sub-dimension other than NONE,
     * contracts become ACTIVE and follow the box mode; choosing NONE fixes them INVISIBLE.
     */
    private void processContractsDropDownState() {
        if( contractService.isContractSystemInstalled() && !supplierSubDimensionDropDown.getValue().equals(SupplierSubDimension.NONE)) {
            contractsDropDown.setState(CControl.ControlState.ACTIVE);
            contractsDropDown.setStateEvaluator(new DefaultStateEvaluator());
        } else {
            contractsDropDown.setStateFixed(CControl.ControlState.INVISIBLE);
        }
    }

    private String getSupplierSubDimensionalControlScopeLabel() {
        return "qlf.type.contracts";
    }

    private void installNotificationBundleDropDown(CMAutoControlsContainer<CMControl> container) {
        CEntityDropDownImpl<QLFNotificationBundle> notifBundleDropDown = new CEntityDropDownImpl<>();
        // Loaded once at installation; the same list feeds the options and the single-bundle
        // default.
        List<QLFNotificationBundle> bundles = getAvailableNotificationBundles();

        notifBundleDropDown.setSelectableObjectType(QLFNotificationBundle.class);
        notifBundleDropDown.setLabelKey("formPanel.qlfInquiryType.notificationBundle");
        notifBundleDropDown.bindToDomainObject("notificationBundle");
        notifBundleDropDown.setAvailableValues(bundles);
        notifBundleDropDown.setValueRenderer(getNotificationBundleRenderer());

        // The default is written into the domain object, which the drop-down is bound to through
        // notificationBundle.
        setIfOnlyOneBundle(bundles);

        container.addControl(notifBundleDropDown);
        notifBundleDropDown.setRequired(true);
    }

    private void setIfOnlyOneBundle(List<QLFNotificationBundle> bundles) {
        // Only new types get a default. A list of exactly one bundle sets that bundle; a null
        // list, an empty list or two or more bundles leave the property unchanged.
        if (getObject().isNew()) {
            if (bundles != null && bundles.size() == 1) {
                getObject().setNotificationBundle(bundles.get(0));
            }
        }
    }

    /**
     * Options show the bundle code as it is, without a translation lookup.
     */
    private IOptionRenderer<QLFNotificationBundle> getNotificationBundleRenderer() {
        // Is not intended for localization
        IOptionRenderer<QLFNotificationBundle> renderer = new DefaultOptionRenderer<QLFNotificationBundle>() {
            @Override
            protected String representForDisplaying(QLFNotificationBundle value) {
                return value.getCode();
            }
        };

        renderer.setLocalizeDisplayingRepresentation(false);

        return renderer;
    }

    @SuppressWarnings("unchecked")
    private List<QLFNotificationBundle> getAvailableNotificationBundles() {
        // The Loader is looked up from the form panel's service register by entity type; the
        // unchecked conversion to a typed Loader is why the warning is suppressed.
        Loader<QLFNotificationBundle> service = getFormPanel().getNServiceRegister().getService(
                QLFNotificationBundle.class,
                Loader.class
        );

        // Every bundle the loader returns is offered, with no filtering here.
        return service.loadAll();
    }

    private CMDoubleColumnsChapter<CMControl> initScopeDefinitionChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> scopeDefinitionChapter = new CDoubleColumnsChapterImpl();
        container.addControl(scopeDefinitionChapter);
        scopeDefinitionChapter.setLabelKey("qlf.type.scopeDefinition");

        return scopeDefinitionChapter;
    }

    private CMDoubleColumnsChapter<CMControl> initSupplierScopeDefinitionChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> scopeDefinitionChapter = new CDoubleColumnsChapterImpl();
        container.addControl(scopeDefinitionChapter);
        scopeDefinitionChapter.setLabelKey("qlf.type.supplierScopeDefinition");
        return scopeDefinitionChapter;
    }

    private void installCategoriesMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        CDropDown<Multiplicity> categoriesDropDown = new CDropDownImpl();
        categoriesDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        categoriesDropDown.setAllowedNullSelection(false);
        categoriesDropDown.setLabelKey("qlf.type.categories");
        categoriesDropDown.setModel(new PropertyModel(getObject(), "categoryMultiplicity"));

        processStateAccordingToUsage(categoriesDropDown);
        container.addControl(categoriesDropDown);
    }

    private void installOrganizationsMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        CDropDown<Multiplicity> organizationsDropDown = new CDropDownImpl();
        organizationsDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        organizationsDropDown.setAllowedNullSelection(false);
        organizationsDropDown.setLabelKey("qlf.type.organizations");
        organizationsDropDown.setModel(new PropertyModel(getObject(), "organizationMultiplicity"));

        processStateAccordingToUsage(organizationsDropDown);
        container.addControl(organizationsDropDown);
    }

    private void installContractsMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        contractsDropDown = new CDropDownImpl();
        // Only these four multiplicities are offered for contracts.
        contractsDropDown.setAvailableValues(Arrays.asList(new Multiplicity[]{Multiplicity.ONE, Multiplicity.ONE_MANDATORY, Multiplicity.MULTIPLE, Multiplicity.MULTIPLE_MANDATORY}));
        // The list allows an empty choice, while setRequired below still demands a value.
        contractsDropDown.setAllowedNullSelection(true);
        contractsDropDown.setLabelKey("qlf.type.contracts");
        contractsDropDown.setModel(new PropertyModel(getObject(), "contractMultiplicity"));
        contractsDropDown.setStateEvaluator(new DefaultStateEvaluator());
        // A new type always starts with contracts hidden. An existing type hides them when its
        // sub-dimension is NONE; otherwise it gets the readonly handling if it is used.
        if( getObject().isNew() || supplierSubDimensionDropDown.getValue().equals(SupplierSubDimension.NONE) ) {
            contractsDropDown.setStateFixed(CControl.ControlState.INVISIBLE);
        } else {
            // The default evaluator set above stays in place unless the type is used.
            processSupplierSubDimStateAccordingToUsage(contractsDropDown);
        }

        container.addControl(contractsDropDown);
        contractsDropDown.setRequired(true);
    }

    @Override
    public void onAfterOpen() {
        // The flag is computed before the superclass call, so anything the superclass runs during
        // opening sees the current usage.
        initReadonlyAttributesFlag();
        super.onAfterOpen();
    }

    /**
     * Unlike processStateAccordingToUsage, this fixes the READONLY state instead of only setting
     * it.
     */
    private void processSupplierSubDimStateAccordingToUsage(final CMControl<?> control) {
        // When the flag is false the control is left as it is, keeping its existing evaluator.
        if (readonlyAttributes) {
            control.setStateFixed(CControl.ControlState.READONLY);
            control.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    // In EDIT mode, a used type keeps the control readonly; every other mode, or a
                    // cleared flag, falls through to the mapping evaluator.
                    if(mode.equals(BoxMode.EDIT) && readonlyAttributes) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            });
        }
    }

    /**
     * Sets READONLY as the current state and installs an evaluator that keeps it readonly in EDIT
     * mode while the flag stays true.
     */
    private void processStateAccordingToUsage(final CMControl<?> control) {
        if (readonlyAttributes) {
            control.setState(CControl.ControlState.READONLY);
            control.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if(mode.equals(BoxMode.EDIT) && readonlyAttributes) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            });
        }
    }

    private void initReadonlyAttributesFlag() {
        // For example, an existing type opened in view mode and used by an inquiry gives true. A
        // new type, or one opened in EDIT mode, gives false without asking the service.
        if (!getObject().isNew() && getBoxMode() != BoxMode.EDIT) {
            readonlyAttributes = inquiryService.isTypeUsedInAnyInquiry(getObject());
        } else {
            readonlyAttributes = false;
        }
    }

}
