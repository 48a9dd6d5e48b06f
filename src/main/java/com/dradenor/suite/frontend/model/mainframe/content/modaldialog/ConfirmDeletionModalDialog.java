/*
 * A deletion-confirmation input dialog whose single control is a required radio group choosing
 * between deleting from the database and marking as deleted. createControlsContainer builds a
 * one-column layout, creates that control and keeps it in a field. shouldDeleteFromDB later reads
 * the chosen value from that control's model, so it needs createControlsContainer to have run
 * first.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import java.util.Arrays;

import org.apache.wicket.model.Model;

@Deprecated
public class ConfirmDeletionModalDialog extends InputDialog implements IConfirmDeletionDialog {
        /**
         * Null until createControlsContainer runs; it holds the control whose model
         * shouldDeleteFromDB reads.
         */
        private CEditable<Boolean> shouldDeleteFromDB;


        public ConfirmDeletionModalDialog(TranslatableLabel title) {
                super(title);
        }

        /**
         * Without arguments the title comes from the confirm-deleting title translation key.
         */
        public ConfirmDeletionModalDialog() {
                this(new TranslatableLabel("modalDialog.confirmDeleting.title"));
        }

        /**
         * Creates controls container, adds all generated or non-static controls to created container, than
         * returns created container
         *
         * @return created controls container
         */
        @Override
        protected IMControlContainer createControlsContainer() {
                CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();

                // The field is assigned before the control is added, so shouldDeleteFromDB reads
                // the same instance that the layout shows.
                shouldDeleteFromDB = createShouldDeleteFromDBControl();
                controlsContainer.addControl(shouldDeleteFromDB);

                return controlsContainer;
        }

        /**
         * Creates the required radio group choosing between deleting from DB and marking as deleted
         *
         * @return created control, preset to deleting from DB
         */
        protected CEditable<Boolean> createShouldDeleteFromDBControl() {
                CRadioGroup<Boolean> result = new CRadioGroupImpl();
                result.setLabelKey("modalDialog.confirmDeleting.label");
                // Only true and false are offered; the renderer below maps true to the
                // delete-from-DB key and false to the mark-deleted key.
                result.setAvailableValues(Arrays.asList(true, false));
                result.setValueRenderer(new BooleanOptionRenderer(
                                "modalDialog.confirmDeleting.deleteFromDB",
                                "modalDialog.confirmDeleting.markDeleted"));
                // Starting at true means a dialog the user leaves untouched answers true from
                // shouldDeleteFromDB.
                result.setModel(new Model<>(true));
                result.setRequired(true);
                return result;
        }

        @Override
        public boolean shouldDeleteFromDB() {
                return shouldDeleteFromDB.getObjectFromModel();
        }
}
