/*
 * Shows a supplier's e-sourcing state and lets the user request a resync; everything is built in
 * initControlContainer. A read-only field shows an aggregated synchronization state over the
 * accounts of the supplier's external persons. A second read-only field shows the supplier's own
 * state. A dropdown is bound to the supplier's esourcing flag. A button sends update events
 * through an optional event propagator, for the supplier and, when e-sourcing is on, for each
 * external person's account. Both state texts are derived once, at build time, while the button
 * queries the persons again on each click.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.kernel.domain.SynchronizationState;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.button.CButton;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.controls.button.base.Button;

import java.util.Arrays;
import java.util.Collection;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SupplierEsourcingBox extends AbstractBasicEntitySubTab<Supplier> {

    /**
     * Optional; when no propagator is present, the sync button sends nothing.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    /**
     * Asked for the supplier's external persons when the box is built and again on each sync
     * click.
     */
    @Autowired
    ExternalPersonService externalPersonService;

    @Override
    protected void initControlContainer() {

        // Use double column layout
        CMAutoControlsContainer controlsContainer = new CDoubleColumnsLayoutImpl();
        this.setControlContainer(controlsContainer);

        CChapterImpl mainChapter = new CChapterImpl();
        controlsContainer.addControl(mainChapter);

        // ////////E-sourcing state //////////////
        // Init users status
        SynchronizationState usersState = SynchronizationState.NOT_SYNCHRONIZED;

        // Persons without an account are skipped. The first account with a null or
        // NOT_SYNCHRONIZED state gives NOT_SYNCHRONIZED, and the first with SYNCHRONIZATION_FAIL
        // gives that; either stops the loop. Any other state counts as SYNCHRONIZED. So
        // [SYNCHRONIZED, SYNCHRONIZATION_FAIL, NOT_SYNCHRONIZED] yields SYNCHRONIZATION_FAIL, and
        // no persons yields NOT_SYNCHRONIZED.
        Collection<ExternalPerson> externalPersons = externalPersonService.getPersonsBySupplier(getObject());
        if (externalPersons != null) {
            for (ExternalPerson person : externalPersons) {
                if (person.getAccount() != null) {
                    if (person.getAccount().getSynchronizationState() == null
                                    || person.getAccount().getSynchronizationState() == SynchronizationState.NOT_SYNCHRONIZED) {
                        usersState = SynchronizationState.NOT_SYNCHRONIZED;
                        break;
                    } else if (person.getAccount().getSynchronizationState() == SynchronizationState.SYNCHRONIZATION_FAIL) {
                        usersState = SynchronizationState.SYNCHRONIZATION_FAIL;
                        break;
                    } else {
                        usersState = SynchronizationState.SYNCHRONIZED;
                    }
                }
            }
        }

        // Translation key: the enum's class name, then ".users.", then the state's string form.
        final String usersStateValue = usersState.getClass().getName() + ".users." + usersState;

        CTextField usersStateField = new CTextFieldImpl();
        usersStateField.setLabelKey("formPanel.esourcingbox.users.state");
        usersStateField.setModel(new AbstractReadOnlyModel<String>() {

            @Override
            public String getObject() {

                // The key is fixed at build time; only its translation is looked up on each read.
                return new TranslatableLabel(usersStateValue, true).getTranslation();
            }
        });
        // Make this field to be always in read only state
        usersStateField.setState(CControl.ControlState.READONLY);
        // Returns READONLY for every box mode, so switching modes never makes the field editable.
        usersStateField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {

                return CControl.ControlState.READONLY;
            }
        });

        mainChapter.addControl(usersStateField);

        // ////////////////////////////////////

        // Init the status
        String state = getObject().getSynchronizationState() != null ? getObject()
                        .getSynchronizationState().getClass().getName() + "." + getObject().getSynchronizationState() : SynchronizationState.NOT_SYNCHRONIZED.getClass().getName()
                        + "." + SynchronizationState.NOT_SYNCHRONIZED;

        // Key for the supplier's own state: class name, a dot and the state, without the ".users."
        // segment. A null state falls back to NOT_SYNCHRONIZED.
        CTextField stateField = new CTextFieldImpl();
        stateField.setLabelKey("formPanel.esourcingbox.state");
        stateField.setModel(new AbstractReadOnlyModel<String>() {

            @Override
            public String getObject() {

                return new TranslatableLabel(state, true).getTranslation();
            }
        });
        // Make this field to be always in read only state
        stateField.setState(CControl.ControlState.READONLY);
        stateField.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {

                return CControl.ControlState.READONLY;
            }
        });

        mainChapter.addControl(stateField);

        // ////////E-sourcing approving //////////////
        // Shows is selected or not
        CDropDown approveDropDown = new CDropDownImpl();
        // Only true and false are offered, and with null selection disallowed the user must pick
        // one of them.
        approveDropDown.setAvailableValues(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
        approveDropDown.setLabelKey("formPanel.esourcingbox.approving.state");
        approveDropDown.setValueRenderer(new BooleanOptionRenderer("formPanel.esourcingbox.approved", "formPanel.esourcingbox.not_approved"));

        approveDropDown.setAllowedNullSelection(false);

        // Reads and writes esourcing on the supplier instance captured when the box is built.
        approveDropDown.setModel(new PropertyModel(getObject(), "esourcing"));
        mainChapter.addControl(approveDropDown);
        // ////////////////////////////////////

        // ////////E-sourcing button //////////////
        CButton syncButton = new CButtonImpl();
        syncButton.setObjectToModel(new Button("subtab.supplier.esourcing.sync.button.title", new ICommand() {

            @Override
            public void execute() {

                // The supplier event is sent whenever a propagator exists, whatever the esourcing
                // flag.
                if (jmsEventPropagator != null)
                    jmsEventPropagator.send(getObject(), "MD_SUPPLIER_UPDATED");

                // A null esourcing flag is treated as false, so no account events are sent.
                if (getObject().getEsourcing() != null && getObject().getEsourcing()) {
                    Collection<ExternalPerson> externalPersons = externalPersonService.getPersonsBySupplier(getObject());
                    if (externalPersons != null) {
                        for (ExternalPerson person : externalPersons) {
                            if (person.getAccount() != null) {

                                // One MD_EXTUSER_UPDATED event per external person that has an
                                // account.
                                if (jmsEventPropagator != null)
                                    jmsEventPropagator.send(person.getAccount(), "MD_EXTUSER_UPDATED");
                            }
                        }
                    }
                }
            }
        }));

        mainChapter.addControl(syncButton);
        // ///////////////////////////////////
    }

}
