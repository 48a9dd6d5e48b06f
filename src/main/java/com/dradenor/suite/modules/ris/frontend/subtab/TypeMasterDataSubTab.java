/*
 * Builds the master-data subtab for a risk type. initControlContainer first gives the edited type
 * to the view model and runs its init, then installs three chapters. Their controls are bound to
 * properties of the type and read the view model's used, contract-system and visibility flags,
 * which is why init must run before them. When the supplier multiplicity changes and the contract
 * system is installed, the sub-dimension chapter is cleared and rebuilt and the whole subtab is
 * refreshed. A change of sub-dimension refreshes only that chapter, which makes the contract
 * multiplicity evaluator run again.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.ccc.domain.components.SupplierSubDimension;
import com.dradenor.suite.modules.ris.domain.notification.RiskNotificationBundle;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.Workflow;
import com.dradenor.suite.modules.ris.frontend.control.select.CTemplateMultiSelect;
import com.dradenor.suite.modules.ris.frontend.util.UIUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;

public class TypeMasterDataSubTab extends AbstractBasicEntitySubTab<Type> {

    /**
     * Kept as a field so that rebuildSupplierSubDimensionChapter can clear and refill the same
     * chapter after it has been installed.
     */
    private CMDoubleColumnsChapter<CMControl> supplierSubDimensionChapter;
    private TypeViewModel viewModel;

    @Override
    protected void initControlContainer() {
        // Must come first because every install method below reads view-model flags that are only
        // computed in init.
        initViewModel();
        CMAutoControlsContainer<CMControl> mainContainer = UIUtil.initMainContainer(this);
        installKeyDataChapter(mainContainer);
        installScopeDefinitionChapter(mainContainer);
        installSupplierSubDimensionChapter(mainContainer);
    }

    private void initViewModel() {
        viewModel.setType(getObject());
        viewModel.init();
    }

    private void installKeyDataChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> keyDataChapter = UIUtil.initChapter(container, "subtab.ris.type.keyData");
        installCodeField(keyDataChapter);
        UIUtil.installTitleField(keyDataChapter, "title");
        UIUtil.newColumn(keyDataChapter);
        installTemplateMultiSelect(keyDataChapter);
        installWorkflowDropDown(keyDataChapter);
        installNotificationBundleDropDown(keyDataChapter);
    }

    private void installTemplateMultiSelect(CMAutoControlsContainer<CMControl> container) {
        CTemplateMultiSelect templateMultiSelect = new CTemplateMultiSelect();
        // Shows the templates that reference this type as read-only. For a new type the view model
        // supplies an empty list.
        templateMultiSelect.setValue(viewModel.getLinkedTemplates());
        templateMultiSelect.setStateFixed(CControl.ControlState.READONLY);
        container.addControl(templateMultiSelect);
    }

    private void installScopeDefinitionChapter(CMAutoControlsContainer<CMControl> container) {
        CMDoubleColumnsChapter<CMControl> scopeDefChapter = UIUtil.initChapter(container,
                "subtab.ris.type.scopeDefinition");
        installSupplierMultiplicityDropDown(scopeDefChapter);
        installCategoryMultiplicityDropDown(scopeDefChapter);
        UIUtil.newColumn(scopeDefChapter);
        installOrganizationMultiplicityDropDown(scopeDefChapter);
        installRegionMultiplicityDropDown(scopeDefChapter);
    }

    private void installCodeField(CMAutoControlsContainer<CMControl> container) {
        CTextField<String> codeField = UIUtil.installCodeField(container, "code");
        // The code becomes read-only as soon as any template references the type.
        UIUtil.setReadOnlyIfTrue(codeField, viewModel.isTypeUsed());
    }

    private void installWorkflowDropDown(CMAutoControlsContainer<CMControl> container) {
        CDropDown<Workflow> workflowDropDown = new CDropDownImpl<>();
        workflowDropDown.setLabelKey("subtab.ris.type.workflow");
        workflowDropDown.setModel(new PropertyModel<Workflow>(getObject(), "workflowType"));
        workflowDropDown.setAvailableValues(Arrays.asList(Workflow.values()));
        // Null is not allowed, so a type always keeps one of the Workflow values.
        workflowDropDown.setAllowedNullSelection(false);
        UIUtil.setReadOnlyIfTrue(workflowDropDown, viewModel.isTypeUsed());
        container.addControl(workflowDropDown);
    }

    private void installNotificationBundleDropDown(CMAutoControlsContainer<CMControl> container) {
        CEntityDropDownImpl<RiskNotificationBundle> bundleDropDown = new CEntityDropDownImpl<>();
        // When a new type has exactly one bundle available, the view model has already preselected
        // it, so the required check below passes without user input.
        bundleDropDown.setAvailableValues(viewModel.getAvailableNotificationBundles());
        bundleDropDown.setSelectableObjectType(RiskNotificationBundle.class);
        bundleDropDown.setLabelKey("formPanel.risType.notificationBundle");
        bundleDropDown.bindToDomainObject("notificationBundle");
        container.addControl(bundleDropDown);
        bundleDropDown.setRequired(true);
    }

    private void installSupplierMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        CDropDown<Multiplicity> supplierMultiplicity = installScopeDropDown(container, "subtab.ris.type.supplier",
                "supplierMultiplicity", Multiplicity.values());
        // Immediate processing makes the action run on each change rather than waiting for a later
        // submit.
        supplierMultiplicity.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The rebuild happens only when the contract system is installed; otherwise the chapter
        // keeps its invisible state. The BoxReference refreshes the whole subtab after success, so
        // the rebuilt chapter is rendered.
        supplierMultiplicity.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (viewModel.isContractSystemInstalled()) {
                    rebuildSupplierSubDimensionChapter();
                }
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(TypeMasterDataSubTab.this)));
    }

    /**
     * DEVNOTE: Category is used as a business term. Currently it is mapped to 'material group' field
     */
    private void installCategoryMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        installScopeDropDown(container, "subtab.ris.type.category", "materialGroupMultiplicity",
                Multiplicity.values());
    }

    private void installOrganizationMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        installScopeDropDown(container, "subtab.ris.type.organization", "organizationMultiplicity",
                Multiplicity.values());
    }

    private void installRegionMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        installScopeDropDown(container, "subtab.ris.type.region", "regionMultiplicity",
                Multiplicity.values());
    }

    private void installSupplierSubDimensionChapter(CMAutoControlsContainer<CMControl> container) {
        supplierSubDimensionChapter = UIUtil.initChapter(container, "subtab.ris.type.subDimensionScope");
        // Builds the chapter once at startup; later rebuilds reuse the same chapter object.
        rebuildSupplierSubDimensionChapter();
    }

    private void rebuildSupplierSubDimensionChapter() {
        // Clears the old controls first, so repeated rebuilds do not stack duplicate drop-downs.
        supplierSubDimensionChapter.removeAllControls();
        // Sets the chapter to ACTIVE only when the contract system is installed and supplier
        // multiplicity is ONE_MANDATORY. Otherwise the chapter is INVISIBLE, which hides both
        // drop-downs in it.
        resolveSupplierSubDimensionChapterState();
        installSupplierSubDimensionDropDown(supplierSubDimensionChapter);
        UIUtil.newColumn(supplierSubDimensionChapter);
        installSupplierSubDimensionMultiplicityDropDown(supplierSubDimensionChapter);
    }

    private void resolveSupplierSubDimensionChapterState() {
        if (viewModel.isSupplierSubDimensionVisible()) {
            supplierSubDimensionChapter.setStateFixed(CControl.ControlState.ACTIVE);
        } else {
            supplierSubDimensionChapter.setStateFixed(CControl.ControlState.INVISIBLE);
        }
    }

    private CDropDown<SupplierSubDimension> installSupplierSubDimensionDropDown(CMAutoControlsContainer<CMControl> container) {
        CDropDown<SupplierSubDimension> supplierSubDimension = installScopeDropDown(container, "subtab.ris.type.supplier.subDimension", "supplierSubDimension", SupplierSubDimension.values());
        supplierSubDimension.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Refreshing the chapter re-runs the contract multiplicity evaluator, so its label and
        // visibility follow the newly chosen sub-dimension.
        supplierSubDimension.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(
                new ControlReference(supplierSubDimensionChapter)));
        resolveSupplierSubDimensionState(supplierSubDimension);
        return supplierSubDimension;
    }

    private void resolveSupplierSubDimensionState(final CDropDown<SupplierSubDimension> supplierSubDimension) {
        supplierSubDimension.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // ACTIVE only when the view model allows editing and the box is in EDIT mode. A
                // used type or view mode gives READONLY.
                if (viewModel.isSupplierSubDimensionEditable()
                        && boxModeHolder.getValue() == BoxMode.EDIT) {
                    return CControl.ControlState.ACTIVE;
                }
                return CControl.ControlState.READONLY;
            }
        });
    }

    private CDropDown<Multiplicity> installSupplierSubDimensionMultiplicityDropDown(CMAutoControlsContainer<CMControl> container) {
        final CDropDown<Multiplicity> contractMultiplicity = installScopeDropDown(container, "subtab.ris.type.supplier.subDimension.multiplicity", "contractMultiplicity", Multiplicity.values());
        resolveContractMultiplicityState(contractMultiplicity);
        return contractMultiplicity;
    }

    private void resolveContractMultiplicityState(final CDropDown<Multiplicity> contractMultiplicity) {
        contractMultiplicity.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // The label is recomputed on every evaluation, so it always names the
                // sub-dimension currently set on the type.
                contractMultiplicity.setLabelKey(getSupplierSubDimensionLabelKey());
                // Editability is checked first, then visibility. For example, a used type whose
                // sub-dimension is CONTRACT fails the first check but passes the second, giving
                // READONLY in every mode. Any sub-dimension other than CONTRACT gives INVISIBLE.
                if (boxModeHolder.getValue().equals(BoxMode.EDIT) && viewModel.isContractMultiplicityEditable()) {
                    return CControl.ControlState.ACTIVE;
                }
                if (viewModel.isContractMultiplicityVisible()) {
                    return CControl.ControlState.READONLY;
                } else {
                    return CControl.ControlState.INVISIBLE;
                }
            }
        });
    }

    /**
     * Shared by all scope drop-downs: the values come from the given enum array, null selection is
     * not allowed, the field is bound to the type's property, and the drop-down is made read-only
     * once the type is used.
     */
    private <T extends Enum> CDropDown<T> installScopeDropDown(CMAutoControlsContainer<CMControl> container, String labelKey, String fieldName, T[] values) {
        CDropDown<T> dropDown = new CDropDownImpl<>();
        dropDown.setAvailableValues(Arrays.asList(values));
        dropDown.setAllowedNullSelection(false);
        dropDown.setLabelKey(labelKey);
        dropDown.setModel(new PropertyModel<T>(getObject(), fieldName));
        UIUtil.setReadOnlyIfTrue(dropDown, viewModel.isTypeUsed());
        container.addControl(dropDown);
        return dropDown;
    }

    private String getSupplierSubDimensionLabelKey() {
        // The key is built from the sub-dimension's toString in lower case; a toString of CONTRACT
        // gives "subtab.ris.type.supplier.contract.multiplicity".
        String subdimension = getObject().getSupplierSubDimension().toString().toLowerCase();
        return String.format("subtab.ris.type.supplier.%s.multiplicity", subdimension);
    }

    @Required
    public void setViewModel(TypeViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
