/*
 * Input dialog for adding filtered objects to a container; its only control is a text label
 * stating how many objects are concerned. NewAddToContainerButton creates it with the count that
 * includes deleted entities and sets the approve command on it.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import org.apache.wicket.model.Model;

public class NewContainerObjectsDialog extends InputDialog {

    /**
     * Number substituted into the label text; set once in the constructor.
     */
    private int count;

    protected NewContainerObjectsDialog(int count) {
        super(new TranslatableLabel("container.modalDialog.addContainer.title"));
        this.count = count;
    }

    @Override
    protected IMControlContainer createControlsContainer() {
        CMSingleColumnLayout<CMControl> controlContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();
        CText labelControl = new CTextImpl();
        // The anonymous model builds a new label on each getObject call, so the text is produced
        // when read rather than stored.
        labelControl.setModel(new Model<TranslatableLabel>() {
            @Override
            public TranslatableLabel getObject() {
                // The SimpleSubstitutor is created with 0 and supplies count as its substitution
                // value for the translated text.
                return new TranslatableLabel("formPanel.container.dialog.add.object.filtered.title").setSubstitutor(new SimpleSubstitutor(0) {

                    protected Object getSubstitutionalObject() {
                        return count;
                    }
                });
            }

        });
        controlContainer.addControl(labelControl);
        return controlContainer;
    }

}
