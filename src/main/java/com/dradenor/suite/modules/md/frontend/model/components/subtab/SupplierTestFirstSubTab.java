/*
 * Builds a sub-tab for a supplier with a required name field, limited to 2000 characters, and two
 * task buttons that each open a different sub-box on the same supplier. Each button creates its
 * sub-box when clicked, switches it to view mode when this sub-tab is in view mode, and shows it
 * with a reference back to this sub-tab. The buttons' state evaluators keep them active in view
 * mode, so the sub-boxes can be opened read-only. The supplier object must be set before
 * initControlContainer runs, because the field binds to it directly.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.SimpleTaskButton;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel.SupplierTestFirstSubBox;
import com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel.SupplierTestSecondSubBox;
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

public class SupplierTestFirstSubTab extends AbstractDomainObjectSubTab<Supplier> {

    /**
     * Also used as the translation key for the label in the no-argument constructor.
     */
    public static final String SUPPLIER_FIRST_TAB_NAME = "supplierTestFirstSubTab";

    public static final String OPEN_SUPPLIER_BOX_BUTTON_1 = "supplier.test.open.button1";

    public static final String OPEN_SUPPLIER_BOX_BUTTON_2 = "supplier.test.open.button2";

    public SupplierTestFirstSubTab(final TranslatableLabel translatableLabel) {
        super(translatableLabel);
    }

    public SupplierTestFirstSubTab() {
        this(new TranslatableLabel(SUPPLIER_FIRST_TAB_NAME));
    }

    @Override
    protected void initControlContainer() {
        // The field and both sub-boxes use this object; the check only runs when assertions are
        // enabled.
        assert getObject() != null;
        final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        final CTextField<String> titleField = new CTextFieldImpl();
        // The Wicket PropertyModel binds to the object held at this moment and reads and writes
        // its name property, so a later setObject does not rebind the field.
        titleField.setModel(new PropertyModel(getObject(), "name"));
        // Rejects a name longer than 2000 characters when the form is validated.
        titleField.addValidators(new IValidator[]{new StringValidator.MaximumLengthValidator(2000)});
        controlsContainer.addControl(titleField);
        titleField.setRequired(true);

        final CTaskButtonImpl openSubBoxButton1 = new CTaskButtonImpl();
        openSubBoxButton1.setObjectToModel(new SimpleTaskButton(OPEN_SUPPLIER_BOX_BUTTON_1, new ICommand() {
            @Override
            public void execute() {
                // Built at click time, so the sub-box gets the supplier and form panel current at
                // that moment.
                final SupplierTestFirstSubBox formModalPanel = new SupplierTestFirstSubBox(getObject(), getFormPanel());
                // Keeps the sub-box from being editable while this sub-tab is read-only; in other
                // modes it keeps its own default mode.
                if (BoxMode.VIEW == getBoxMode()) {
                    formModalPanel.setBoxMode(BoxMode.VIEW);
                }
                formModalPanel.showSubBox(getFormPanel(), SupplierTestFirstSubTab.this, new BoxReference(SupplierTestFirstSubTab.this));
            }
        }, false, getFormPanel()).setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.NEVER));

        openSubBoxButton1.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            protected void initStatesMap(final Map<BoxMode, CControl.ControlState> statesMap) {
                // Starts from the base mapping, then forces view mode to ACTIVE so the button
                // stays clickable when the tab is read-only.
                super.initStatesMap(statesMap);
                statesMap.put(BoxMode.VIEW, CControl.ControlState.ACTIVE);
            }
        });
        controlsContainer.addControl(openSubBoxButton1);


        final CTaskButtonImpl openSubBoxButton2 = new CTaskButtonImpl();
        // Same pattern as the first button, but it opens the second sub-box.
        openSubBoxButton2.setObjectToModel(new SimpleTaskButton(OPEN_SUPPLIER_BOX_BUTTON_2, new ICommand() {
            @Override
            public void execute() {
                final SupplierTestSecondSubBox formModalPanel = new SupplierTestSecondSubBox(getObject(), getFormPanel());
                if (BoxMode.VIEW == getBoxMode()) {
                    formModalPanel.setBoxMode(BoxMode.VIEW);
                }
                formModalPanel.showSubBox(getFormPanel(), SupplierTestFirstSubTab.this, new BoxReference(SupplierTestFirstSubTab.this));
            }
        }, false, getFormPanel()).setMarkRelatedGridPanelsAsOutOfDateMoment(SimpleTaskButton.MarkRelatedGridPanelsAsOutOfDateMoment.NEVER));

        openSubBoxButton2.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            protected void initStatesMap(final Map<BoxMode, CControl.ControlState> statesMap) {
                super.initStatesMap(statesMap);
                statesMap.put(BoxMode.VIEW, CControl.ControlState.ACTIVE);
            }
        });
        controlsContainer.addControl(openSubBoxButton2);
    }
}
