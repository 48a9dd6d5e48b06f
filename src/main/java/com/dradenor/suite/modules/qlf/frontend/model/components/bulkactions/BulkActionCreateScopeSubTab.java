/*
 * Builds the scope sub-tab of a bulk assessment creation form, where the user picks a spontaneous
 * assessment template and then limits the run to chosen suppliers, organizations and
 * material-group categories. Picking a template copies its questionnaire, type, template reference
 * and workflow id onto the DTO's assessment. It then reloads the type and re-evaluates the three
 * "create per" check boxes. Each check box shows or hides its own multi-select and clears that
 * selection when unticked. The template dropdown must exist before the scope controls are built,
 * because every multi-select's state evaluator reads it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CSupplierMultiSelectImpl;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.components.BulkActionTaskCocpitSubTab;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousAssessmentTemplateLoader;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CControl.LabelPlacement;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.CSelectableImpl;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.ISubTab;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * Form sub-tab over a BulkAssessmentCreateActionDTO; getObject() returns that DTO, and its
 * assessment carries the type that drives every visibility rule below.
 */
public class BulkActionCreateScopeSubTab extends AbstractDomainObjectSubTab<BulkAssessmentCreateActionDTO> {

    /**
     * Kept as fields because onChangeTypeSelect repaints them and repaintCheckBoxByType tells them
     * apart by reference identity.
     */
    private CCheckBox perSupplierCheckBox;
    private CCheckBox perOrgCheckBox;
    private CCheckBox perCategoryCheckBox;

    private CMAutoControlsContainer<CMControl> generalScopeContainer;
    /**
     * Shared with each MasterDataSelectComponentEvaluator, which hides its multi-select while this
     * dropdown has no value.
     */
    private CInfoDropDown templateControl;
    /**
     * Backing value of the template dropdown's custom model; only that model reads or writes it.
     */
    private IAbstractInquiry template;
    /**
     * Unlike the organization and category selects, this one is a field because onChangeTypeSelect
     * re-activates it when its check box is already ticked.
     */
    private CEntityMultiSelect supplierMultiSelect;

    /**
     * Cast to SpontaneousAssessmentTemplateLoader in createTemplateDropDown to reach
     * loadActiveTemplates.
     */
    @Operator(SpontaneousAssessmentTemplate.class)
    private Loader<SpontaneousAssessmentTemplate> spontaneousAssessmentTemplateLoader;

    /**
     * Used by loadAssessmentType to fetch a type by id after the template changes.
     */
    @Operator(QLFInquiryType.class)
    private Loader<QLFInquiryType> typeLoader;

    /**
     * Builds the whole layout: a text label, the template row, then the scope columns, and finally
     * syncs the controls with any type the assessment already has.
     */
    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        //Page label
        CText textControl = new CTextImpl();
        textControl.setObjectToModel(new TranslatableLabel("qlf.subtab.bulk.action.masterData.text.label"));
        controlsContainer.addControl(textControl);

        //Type. Template selection
        CMAutoControlsContainer<CMControl> typeContainer = new CDoubleColumnsLayoutImpl();
        CMChapter<CMControl> templateChapter = new CChapterImpl();
        typeContainer.addControl(templateChapter);
        // Must run before createScopeContainer, which hands templateControl to each multi-select's
        // evaluator; reversing the order would pass null.
        createTemplateDropDown(templateChapter);

        typeContainer.addControl(new CSeparatorImpl());

        controlsContainer.addControl(typeContainer);

        // Only valid here, after createTemplateDropDown has assigned templateControl.
        templateControl.setRequired(true);

        //General info
        generalScopeContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(generalScopeContainer);
        createScopeContainer(generalScopeContainer);

        // With no type on the assessment this does nothing; otherwise it sets the check boxes to
        // match the type's multiplicities.
        onChangeTypeSelect();
    }

    /**
     * Lays out suppliers and categories in the left chapter and organizations in the right one,
     * with a separator between the two.
     */
    private void createScopeContainer(CMAutoControlsContainer<CMControl> generalInfoContainer) {
        // Clears earlier controls first, so a repeated call rebuilds the layout instead of
        // appending a second set.
        if (!generalInfoContainer.getControls()
                .isEmpty()) {
            generalInfoContainer.removeAllControls();
        }
        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        //============================================
        // Suppliers
        createSupplierScope(leftGeneralInfoChapter);

        // Category
        createCategoryScope(leftGeneralInfoChapter);

        //============================================
        generalInfoContainer.addControl(new CSeparatorImpl());

        //============================================
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        // Organization
        createOrganizationScope(rightGeneralInfoChapter);

    }

    /**
     * Adds the "create per supplier" check box and its supplier multi-select, wiring the box to
     * switch the select on and off.
     */
    private void createSupplierScope(CMChapter<CMControl> supplierChapter) {
        perSupplierCheckBox = new CCheckBoxImpl() {
            // Ignores the requested state: the box is visible and active whenever the assessment
            // has a type, and invisible otherwise.
            @Override
            public CControl<Boolean> setState(ControlState state) {
                if (getObject().getAssessment().getType() == null) {
                    return super.setState(ControlState.INVISIBLE);
                } else {
                    return super.setState(ControlState.ACTIVE);
                }
            }
        };
        perSupplierCheckBox.bindToDomainObject("createPerSupplier");
        perSupplierCheckBox.setLabelKey("qlf.subtab.bulkcreate.scope.createPerSupplier");
        // IMMEDIATELY makes the command below run as soon as the box is toggled, so the select
        // appears or disappears at once.
        perSupplierCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        supplierChapter.addControl(perSupplierCheckBox);

        supplierMultiSelect = getScopeSupplierControl();
        // The select is visible only while this box is ticked and a template is chosen; otherwise
        // the evaluator hides it.
        supplierMultiSelect.setStateEvaluator(
                new MasterDataSelectComponentEvaluator(perSupplierCheckBox,
                        templateControl)
        );
        // Ticking activates and requires the select. Unticking hides it, drops the requirement and
        // replaces the selection with an empty set, so no stale suppliers stay in scopeSuppliers.
        perSupplierCheckBox.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (perSupplierCheckBox.getObjectFromModel()) {
                    supplierMultiSelect.setState(ControlState.ACTIVE);
                    supplierMultiSelect.setRequired(true);
                } else {
                    supplierMultiSelect.setState(ControlState.INVISIBLE);
                    supplierMultiSelect.setRequired(false);
                    supplierMultiSelect.setObjectToModel(new HashSet<>());
                }
            }
        });
        supplierChapter.addControl(supplierMultiSelect);
    }

    /**
     * Same wiring as the supplier scope, but for organizations; the select is a final local
     * captured by the command.
     */
    private void createOrganizationScope(CMChapter<CMControl> organizationChapter) {
        perOrgCheckBox = new CCheckBoxImpl() {
            // Unlike the supplier box, this one also needs the type's organization multiplicity to
            // differ from NONE. A type with organization multiplicity NONE therefore keeps the box
            // invisible even though a type is set.
            @Override
            public CControl<Boolean> setState(ControlState state) {
                if (getObject().getAssessment().getType() != null
                        && !getObject().getAssessment().getType().
                                getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
                    return super.setState(ControlState.ACTIVE);
                } else {
                    return super.setState(ControlState.INVISIBLE);
                }
            }
        };
        perOrgCheckBox.bindToDomainObject("createPerOrganization");
        perOrgCheckBox.setLabelKey("qlf.subtab.bulkcreate.scope.createPerOrganization");
        perOrgCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        organizationChapter.addControl(perOrgCheckBox);

        final CEntityMultiSelect organizationMultiSelect = getScopeOrganizationControl();
        organizationMultiSelect.setStateEvaluator(new MasterDataSelectComponentEvaluator(
                perOrgCheckBox,
                templateControl)
        );
        // Ticking activates and requires the organization select; unticking hides it and empties
        // the bound organization set.
        perOrgCheckBox.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (perOrgCheckBox.getObjectFromModel()) {
                    organizationMultiSelect.setState(ControlState.ACTIVE);
                    organizationMultiSelect.setRequired(true);
                } else {
                    organizationMultiSelect.setState(ControlState.INVISIBLE);
                    organizationMultiSelect.setRequired(false);
                    organizationMultiSelect.setObjectToModel(new HashSet<>());
                }
            }
        });
        organizationChapter.addControl(organizationMultiSelect);
    }

    /**
     * Category scope, built like the organization scope but driven by the type's category
     * multiplicity and bound to scopeCategories.
     */
    private void createCategoryScope(CMChapter<CMControl> categoryChapter) {
        perCategoryCheckBox = new CCheckBoxImpl() {
            // Visible only when a type is set and its category multiplicity is not NONE; the
            // requested state is ignored.
            @Override
            public CControl<Boolean> setState(ControlState state) {
                if (getObject().getAssessment().getType() != null
                        && !getObject().getAssessment().getType().getCategoryMultiplicity().
                                equals(Multiplicity.NONE)) {
                    return super.setState(ControlState.ACTIVE);
                } else {
                    return super.setState(ControlState.INVISIBLE);
                }
            }
        };
        perCategoryCheckBox.bindToDomainObject("createPerCategory");
        perCategoryCheckBox.setLabelKey("qlf.subtab.bulkcreate.scope.createPerCategory");
        perCategoryCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        categoryChapter.addControl(perCategoryCheckBox);

        final CEntityMultiSelect multiSelect = getCategoryMultiSelectControl();
        multiSelect.setStateEvaluator(
                new MasterDataSelectComponentEvaluator(perCategoryCheckBox,
                        templateControl)
        );
        // Ticking activates and requires the category select; unticking hides it and empties the
        // selected categories.
        perCategoryCheckBox.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (perCategoryCheckBox.getObjectFromModel()) {
                    multiSelect.setState(ControlState.ACTIVE);
                    multiSelect.setRequired(true);
                } else {
                    multiSelect.setState(ControlState.INVISIBLE);
                    multiSelect.setRequired(false);
                    multiSelect.setObjectToModel(new HashSet<>());
                }
            }
        });

        categoryChapter.addControl(multiSelect);
    }

    /**
     * Creates the template dropdown, its model, its list of choices, how it renders them, its
     * state rule and its change handling, then adds it to the given container.
     */
    private void createTemplateDropDown(CMAutoControlsContainer<CMControl> typeContainer) {
        templateControl = new CEntityDropDownImpl();
        templateControl.setSelectableObjectType(SpontaneousAssessmentTemplate.class);
        templateControl.setLabel(new TranslatableLabel("qlf.subtab.bulkcreate.masterData.generalInfoContainer.template"));
        templateControl.setLabelPlacement(LabelPlacement.LEFT);
        // The model keeps the choice in the template field and pushes its questionnaire, type and
        // template reference onto the assessment. Clearing the choice (null) only resets the field
        // and leaves the assessment's earlier values untouched.
        templateControl.setModel(new Model<IAbstractInquiry>() {
            @Override
            public IAbstractInquiry getObject() {
                return template;
            }

            @Override
            public void setObject(IAbstractInquiry object) {
                template = object;
                if (object != null) {

                    BulkActionCreateScopeSubTab.this.getObject().getAssessment().setQuestionnaire(object.
                            getQuestionnaire());
                    BulkActionCreateScopeSubTab.this.getObject().getAssessment().setType(object.getType());
                    // The cast relies on the available values being SpontaneousAssessmentTemplate
                    // instances, as loaded below.
                    BulkActionCreateScopeSubTab.this.getObject().getAssessment().setSpontaneousTemplate((SpontaneousAssessmentTemplate) object);
                    // Standard maps to the workflow id "QLFSupplierAssessment" and Approval to
                    // "AssessmentApproval"; any other workflow value leaves the existing workflow
                    // id unchanged.
                    if (object.getType().getWorkflow().equals(WorkflowValue.Standard)) {
                        BulkActionCreateScopeSubTab.this.getObject().getAssessment().setWorkflowId("QLFSupplierAssessment");
                    }
                    if (object.getType().getWorkflow().equals(WorkflowValue.Approval)) {
                        BulkActionCreateScopeSubTab.this.getObject().getAssessment().setWorkflowId("AssessmentApproval");
                    }
                }
            }
        });
        List<SpontaneousAssessmentTemplate> templates = ((SpontaneousAssessmentTemplateLoader) spontaneousAssessmentTemplateLoader).loadActiveTemplates();
        // Sorts the active templates ascending by their string representation, so the dropdown
        // lists them in a stable order.
        Collections.sort(templates, new StringRepresentableAscComparator());
        // With no active templates, no values are set and nothing is prefilled, so the required
        // dropdown stays empty.
        if (!templates.isEmpty()) {

            templateControl.setAvailableValues(templates);
            // When exactly one template is available it is selected up front.
            ControlsHelper.prefillIfSingle((CSelectableImpl) templateControl);
        }
        // Shows each template by its translated name and shows an empty string for null.
        templateControl.setValueRenderer(new ToStringOptionRenderer<SpontaneousAssessmentTemplate>() {
            @Override
            public String getDisplayingRepresentation(SpontaneousAssessmentTemplate value) {
                if (value != null) {
                    return StringsUtil.representString(value.getName().getTranslation());
                } else {
                    return "";
                }
            }
        });
        // Starts read-only; the evaluator below then decides: read-only once the DTO's template is
        // saved, active before that.
        templateControl.setState(ControlState.READONLY);
        // Ties the dropdown to the DTO's "spontaneousTemplate" property as its related object.
        templateControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "spontaneousTemplate"));
        templateControl.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (getObject().isDtoTemplateSaved()) {
                    return ControlState.READONLY;
                } else {
                    return ControlState.ACTIVE;
                }
            }
        });
        // Runs after the model has copied the new template's type. The type is first reloaded
        // through typeLoader by its id, so the assessment holds the loaded entity. Then the check
        // boxes are re-synced, and the task cockpit sub-tab is told which workflow to show its
        // widgets for, or null when there is no type.
        templateControl.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (getObject().getAssessment().getType() != null) {
                    loadAssessmentType(getObject().getAssessment().getType().getId());
                }

                onChangeTypeSelect();

                for (ISubTab subTab : getFormPanel().getSubTabContainer().getSubTabs()) {
                    // Only the first BulkActionTaskCocpitSubTab is updated; the loop stops there.
                    if (subTab instanceof BulkActionTaskCocpitSubTab) {
                        ((BulkActionTaskCocpitSubTab) subTab).switchWidgets(getObject().getAssessment().getType() != null ? getObject().getAssessment().getType().getWorkflow() : null);
                        break;
                    }
                }

            }
        });
        templateControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Marks the dropdown as required in the UI, separately from setRequired in
        // initControlContainer.
        templateControl.setMarkedAsRequired(true);

        typeContainer.addControl(templateControl);
    }

    /**
     * When the type dropdown selection is changed this method switchs the
     * visibility of affected controls.
     */
    private void onChangeTypeSelect() {
        // With no type nothing is repainted, so the check boxes keep their current values.
        if (getObject().getAssessment().getType() != null) {

            // True only when the dropdown also holds a template value.
            final boolean isTemplateSelected = getObject().getAssessment().getType()
                    != null && templateControl.getObjectFromModel() != null;

            // Restores the supplier select when its box is already ticked, because the box's
            // change command runs only on a toggle.
            if (perSupplierCheckBox.getObjectFromModel()) {
                supplierMultiSelect.setState(ControlState.ACTIVE);
                supplierMultiSelect.setRequired(true);
            }

            // Example: a type with organization multiplicity NONE and category multiplicity not
            // NONE. The supplier and category boxes stay active, while the organization box is
            // unticked and scopeOrganizations is emptied.
            repaintCheckBoxByType(perSupplierCheckBox, isTemplateSelected);
            repaintCheckBoxByType(perOrgCheckBox, isTemplateSelected && getObject().
                    getAssessment().getType().
                    getOrganizationMultiplicity() != Multiplicity.NONE);
            repaintCheckBoxByType(perCategoryCheckBox, isTemplateSelected && getObject().
                    getAssessment().getType().
                    getCategoryMultiplicity() != Multiplicity.NONE);
        }
    }

    /**
     * Active boxes are only switched on. Inactive ones are unticked, and the matching scope set on
     * the DTO is replaced with an empty one. The check boxes override setState, so the requested
     * state is replaced by one derived from the assessment type.
     */
    private void repaintCheckBoxByType(CCheckBox checkBox, boolean active) {
        if (active) {
            checkBox.setState(ControlState.ACTIVE);
        } else {
            // Unticking here also empties the matching scope selection on the DTO.
            checkBox.setObjectToModel(false);
            checkBox.setState(ControlState.INACTIVE);
            // Picks the property by reference identity: any box other than the supplier and
            // organization boxes maps to scopeCategories.
            String scopeProperty = checkBox == perSupplierCheckBox ? "scopeSuppliers"
                    : checkBox == perOrgCheckBox ? "scopeOrganizations" : "scopeCategories";
            // Writes through a property model by name, so the DTO property must keep that exact
            // name.
            new PropertyModel(getObject(), scopeProperty).setObject(new HashSet<>());
        }
    }

    /**
     * Organization multi-select bound by property name to the DTO's scopeOrganizations.
     */
    private CEntityMultiSelect getScopeOrganizationControl() {
        CEntityMultiSelect<Organization> organizationMultiSelect = new COrganizationMultiSelectImpl();
        organizationMultiSelect.setLabelKey("qlf.subtab.bulkcreate.scope.organizations");
        organizationMultiSelect.bindToDomainObject("scopeOrganizations");
        // Permission checks for this select are resolved against the Assessment class and its
        // scopeOrganizations property.
        organizationMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class,
                "scopeOrganizations"));

        return organizationMultiSelect;
    }

    /**
     * Supplier multi-select whose model reads and writes the DTO's scopeSuppliers property by
     * name.
     */
    private CEntityMultiSelect getScopeSupplierControl() {
        CEntityMultiSelect<Supplier> supplierMultSelect = new CSupplierMultiSelectImpl();
        supplierMultSelect.setLabelKey("qlf.subtab.bulkcreate.scope.suppliers");
        supplierMultSelect.setModel(new PropertyModel(getObject(), "scopeSuppliers"));
        supplierMultSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class,
                "scopeSuppliers"));
        return supplierMultSelect;
    }

    /**
     * Material-group multi-select used for the category scope and bound to the DTO's
     * scopeCategories property.
     */
    private CEntityMultiSelect getCategoryMultiSelectControl() {
        CEntityMultiSelect materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl();
        materialGroupMultiSelect.setLabelKey("qlf.subtab.bulkcreate.scope.categories");
        materialGroupMultiSelect.setModel(new PropertyModel(getObject(), "scopeCategories"));
        materialGroupMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(Assessment.class,
                "scopeCategories"));

        return materialGroupMultiSelect;
    }

    /**
     * Apply the desired state of the component based on its own value and the
     * value of the related component
     */
    protected static class MasterDataSelectComponentEvaluator extends MappingStateEvaluator {

        private CCheckBox component;
        private CInfoDropDown infoDropDown;

        public MasterDataSelectComponentEvaluator(CCheckBox component, CInfoDropDown templateControl) {
            this.component = component;
            this.infoDropDown = templateControl;
        }

        /**
         * Uses the mapped state if the check box is checked and a template is
         * selected, otherwise hides the component.
         */
        @Override
        public ControlState evaluate(BoxMode mode) {
            // Example: box ticked and a template chosen gives the state mapped for the current box
            // mode. Box unticked, or no template, gives INVISIBLE.
            if (component.getObjectFromModel() && infoDropDown.getObjectFromModel() != null) {
                return super.evaluate(mode);
            } else {
                return CControl.ControlState.INVISIBLE;
            }
        }
    }

    /**
     * Replaces the assessment's type with the entity the loader returns for that id.
     */
    private void loadAssessmentType(Long typeId) {
        QLFInquiryType loadedType = typeLoader.load(typeId);
        getObject().getAssessment().setType(loadedType);
    }
}
