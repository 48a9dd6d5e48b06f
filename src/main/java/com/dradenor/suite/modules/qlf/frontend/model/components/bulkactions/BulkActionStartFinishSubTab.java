/*
 * Final step of the bulk start wizard. It offers an immediate start button, a schedule button and
 * a planned-start date box. The date box is bound to the DTO's plannedStart property. Both buttons
 * run the bulk action of the hosting WizardBulkStartActionFormPanel, but they treat plannedStart
 * differently. Start clears the date before running. Schedule refuses to run without a date and
 * throws a BusinessException instead. The user therefore picks between "now" and "at the chosen
 * date" through which button they click, not through a separate flag.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.controls.button.task.TaskButton;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardFinishSubTab;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentStartActionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardBulkStartActionFormPanel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.task.CTaskButtonImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.model.common.icon.TaskIcon;

import org.apache.wicket.model.PropertyModel;

public class BulkActionStartFinishSubTab extends AbstractWizardFinishSubTab<BulkAssessmentStartActionDTO>
{

    public BulkActionStartFinishSubTab()
    {
        super(
                new TranslatableLabel( "wizard.qlf.bulk.action.start.subtab.title" ),
                new TranslatableLabel( "wizard.qlf.bulk.action.start.subtab.headline" ),
                new TranslatableLabel( "wizard.qlf.bulk.action.start.subtab.text" ) );
    }


    public void initFinishButtonsContent( CMAutoControlsContainer controlsContainer )
    {
        CMExtensibleControlsChapter chapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
        // The chapter is added to the given container first; the buttons and the date box are
        // placed into it afterwards.
        controlsContainer.addControl( chapter );

        CTaskButtonImpl startButton = new CTaskButtonImpl();
        startButton.setObjectToModel(
                new TaskButton( "toolbar.button.start",
                        new ICommand()
                        {
                            @Override
                            public void execute()
                            {
                                // starting immediately: clear any planned start
                                getObject().setPlannedStart(null);

                                // The panel is looked up at click time; if it is not a
                                // WizardBulkStartActionFormPanel, the cast throws here.
                                WizardBulkStartActionFormPanel formPanel = (WizardBulkStartActionFormPanel) getFormPanel();
                                formPanel.executeBulkAction();
                            }
                        }, false, this.getFormPanel() ).setIcon( TaskIcon.START_RESUME ) );
        startButton.setLabel( new TranslatableLabel(
                "wizard.qlf.bulk.action.start.subtab.button.start" ) );
        chapter.addControl( (CMControl) startButton, CMChapter.ControlViewMode.INVERTED );


        // Built like the start button but passes true where the start button passes false, and
        // uses the schedule icon.
        CTaskButtonImpl scheduleButton = new CTaskButtonImpl();
        scheduleButton.setObjectToModel(
                new TaskButton( "toolbar.button.schedule",
                        new ICommand()
                        {
                            @Override
                            public void execute()
                            {
                                WizardBulkStartActionFormPanel formPanel = (WizardBulkStartActionFormPanel) getFormPanel();
                                // Only a missing date is checked here; the exception stops the
                                // click before the bulk action runs, and its message comes from
                                // the translation key.
                                if(getObject().getPlannedStart() == null ) {
                                    throw new BusinessException(new TranslatableLabel("plannedStartDate.nullOrBefore"));
                                }
                                formPanel.executeBulkAction();
                            }
                        }, true, this.getFormPanel() ).setIcon( TaskIcon.SCHEDULE ) );
        scheduleButton.setLabel( new TranslatableLabel(
                "wizard.qlf.bulk.action.start.subtab.button.schedule" ) );
        chapter.addControl( (CMControl) scheduleButton, CMChapter.ControlViewMode.INVERTED );

        CDateBox plannedStart = new CDateBoxImpl();
        plannedStart.setLabel( new TranslatableLabel( "qlf.subtab.start.plannedStart" ) );
        // The PropertyModel reads and writes plannedStart on the current DTO by property name. A
        // date the user enters is what the schedule check sees, and a start click overwrites it
        // with null.
        plannedStart.setModel( new PropertyModel( this.getObject(), "plannedStart" ) );
        chapter.addControl( (CMControl) plannedStart );

    }

}
