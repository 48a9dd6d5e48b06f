/*
 * Final step of the bulk participant update wizard, which shows one start button that runs the
 * bulk action. The constructors pass translation keys, in the order title, headline and
 * description, to the base finish sub tab, or pass a single label. When the finish buttons are
 * built, the code creates a chapter that holds one task button. The button's command looks up the
 * owning form panel only when the button is pressed, and then calls executeBulkAction on it.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

/**
 * Final wizard step which offers a button to start the bulk action of the wizard form panel.
 */
public class WizardBulkFinishUpdateParticipants extends AbstractWizardFinishSubTab<BulkParticipantsDto> {

    /**
     * Uses the fixed step3 keys, so this step's texts can't be changed without a subclass or the
     * keyed constructor.
     */
    public WizardBulkFinishUpdateParticipants() {
        super(new TranslatableLabel("subtab.bulk.update.participants.step3.title"), new TranslatableLabel("subtab.bulk.update.participants.step3.headline"), new TranslatableLabel("subtab.bulk.update.participants.step3.text"));
    }

    /**
     * Each key is wrapped unchanged in a TranslatableLabel and passed in the same order as the
     * default constructor uses.
     */
    public WizardBulkFinishUpdateParticipants(String titleKey, String headingKey, String descriptionKey) {
        super(new TranslatableLabel(titleKey), new TranslatableLabel(headingKey), new TranslatableLabel(descriptionKey));
    }

    /**
     * This is the only constructor that switches content initialization to manual sub tab
     * activation; the other two keep the base class default.
     */
    protected WizardBulkFinishUpdateParticipants(final TranslatableLabel textLabel) {
        super(textLabel);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
    }

    @Override
    public void initFinishButtonsContent(CMAutoControlsContainer controlsContainer) {
        // Initialize execute button
        final CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
        // The chapter is added to this tab's own control container, not to the container passed
        // in.
        final CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel(new TaskButton("subtab.bulk.update.participants.step3.button", new ICommand() {
            @Override
            public void execute() {
                // Precondition: this sub tab must belong to a WizardBulkAssignParticipants form
                // panel, otherwise this cast throws ClassCastException when the button is clicked.
                WizardBulkAssignParticipants formPanel = (WizardBulkAssignParticipants)getFormPanel();
                formPanel.executeBulkAction();
            }
        }, false, getFormPanel()).setIcon(TaskIcon.START_RESUME));
        // The visible text uses a separate key from the button key passed to TaskButton above.
        startButton.setLabel(new TranslatableLabel("subtab.bulk.update.participants.step3.button.text"));
        chapter.addControl(startButton, CMChapter.ControlViewMode.INVERTED);
        ((CMAutoControlsContainer) this.getControlContainer()).addControl(chapter);
    }
}
