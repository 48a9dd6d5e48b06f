/*
 * Builds a supplier sub-tab with a required name field, limited to 2000 characters, bound to the
 * current supplier, and one task button that opens the third sub-box on that supplier. When
 * clicked, the button builds the sub-box, switches it to view mode if this sub-tab is in view
 * mode, and shows it with a reference back to this sub-tab. Its state evaluator keeps it active in
 * view mode, so the sub-box can still be opened read-only.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel.SupplierTestThirdSubBox;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;

import java.util.Map;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class SupplierTestSecondSubTab extends AbstractDomainObjectSubTab<Supplier> {

    /**
     * Used as the translation key for the label in the no-argument constructor.
     */
    public static final String SUPPLIER_SECOND_TAB_NAME = "supplierTestSecondSubTab";

    public static final String OPEN_SUPPLIER_BOX_BUTTON_3 = "supplier.test.open.button3";

    public SupplierTestSecondSubTab(final TranslatableLabel translatableLabel) {
        super(translatableLabel);
    }

    public SupplierTestSecondSubTab() {
        this(new TranslatableLabel(SUPPLIER_SECOND_TAB_NAME));
    }

    @Override
    protected void initControlContainer() {
        // The field and the sub-box both read this object; the check only fires when assertions
        // are enabled.
        assert getObject() != null;
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        final CTextField<String> titleField = new CTextFieldImpl();
        // Binds to the supplier held now, so replacing the object later leaves the field editing
        // the old instance.
        titleField.setModel(new PropertyModel(getObject(), "name"));
        titleField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(2000)});
        controlsContainer.addControl(titleField);
        titleField.setRequired(true);

        final CTaskButtonImpl openSubBoxButton3 = new CTaskButtonImpl();
        openSubBoxButton3.setObjectToModel(new SimpleTaskButton(OPEN_SUPPLIER_BOX_BUTTON_3, new ICommand() {
            @Override
            public void execute() {
                // Created on each click with the current supplier and form panel.
                final SupplierTestThirdSubBox formModalPanel = new SupplierTestThirdSubBox(getObject(), getFormPanel());
                // Passes read-only mode on to the sub-box; otherwise it keeps its own default
                // mode.
                if (BoxMode.VIEW == getBoxMode()) {
                    formModalPanel.setBoxMode(BoxMode.VIEW);
                }
                formModalPanel.showSubBox(getFormPanel(), SupplierTestSecondSubTab.this, new BoxReference(SupplierTestSecondSubTab.this));
            }
        }, false, getFormPanel()).setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.NEVER));

        openSubBoxButton3.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            protected void initStatesMap(final Map<BoxMode, CControl.ControlState> statesMap) {
                // Keeps the base mapping and overrides only view mode, so the button stays usable
                // there.
                super.initStatesMap(statesMap);
                statesMap.put(BoxMode.VIEW, CControl.ControlState.ACTIVE);
            }
        });
        controlsContainer.addControl(openSubBoxButton3);
    }
}
