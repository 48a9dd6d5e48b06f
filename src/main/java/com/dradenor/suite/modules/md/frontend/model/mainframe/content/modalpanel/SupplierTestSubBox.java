/*
 * Builds a sub box, owned by a form panel, that edits a supplier's name in one required text field
 * of at most 2000 characters and offers a single close button. The constructor stores the supplier
 * and owner, then runs initControlsContainer, which sets the buttons, the title and the layout in
 * that order. Subclasses change the title by overriding getTitle, which this setup calls.
 */
package com.dradenor.suite.modules.md.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

public class SupplierTestSubBox extends SubBox {

    public static final String SUPPLIER_BOX_NAME = "supplier.test.subbox1";

    public static final String CLOSE_SUPPLIER_BOX_BUTTON = "supplier.test.close.button";

    Supplier supplier;

    public SupplierTestSubBox(Supplier supplier, IDomainObjectFormPanel formPanel) {
        // The supplier must be assigned before initControlsContainer, because the name field's
        // PropertyModel is built on it there.
        this.supplier = supplier;
        this.owner = formPanel;
        initControlsContainer();
    }

    protected void initControlsContainer() {
        setButtons(createButtons());
        // getTitle is overridable, so a subclass's version runs here while that subclass's own
        // constructor has not yet run.
        setTitle(getTitle());
        CMSingleColumnLayout<CMControl> controlsContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        CTextField<String> titleField = new CTextFieldImpl();
        titleField.setModel(new PropertyModel(supplier, "name"));
        titleField.addValidators(new StringValidator.MaximumLengthValidator(2000));
        controlsContainer.addControl(titleField);
        titleField.setRequired(true);
    }

    protected List<IMButton> createButtons() {
        List<IMButton> buttons = new ArrayList<>();
        buttons.add(new CancelToolbarButton(CLOSE_SUPPLIER_BOX_BUTTON,new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, false).setShouldProcessFormOnSubmit(false));
        return buttons;
    }
}
