/*
 * Extends the task button to finish a step once its command has run. Related grids are marked out
 * of date after the command by default. The form panel then either closes or moves to its
 * next-steps subtab, which is looked for among its subtabs. With no match, the panel is closed
 * through the close processor for its type. With a match, the panel switches to that subtab and
 * reports success, unless it is a bulk wizard panel.
 */
package com.dradenor.suite.frontend.model.controls.button.task;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.INextStepsWizardBox;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWizardBulkFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IDtoBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class TaskButton extends SimpleTaskButton {

    public TaskButton(String titleKey, ICommand onClickCommand, boolean shouldProcessFormOnSubmit, IMFormPanel formPanel) {
        super(titleKey, onClickCommand, shouldProcessFormOnSubmit, formPanel);
        setMarkRelatedGridPanelsAsOutOfDateMoment(MarkRelatedGridPanelsAsOutOfDateMoment.ON_AFTER_COMMAND_EXECUTION);
    }

    public TaskButton(String titleKey, ICommand onClickCommand, IMFormPanel formPanel) {
        this(titleKey, onClickCommand, true, formPanel);
    }

    protected void onAfterCommandExecution() {
        // The parent's marking runs first, so with the default moment related grids are marked out
        // of date before the panel closes or switches.
        super.onAfterCommandExecution();

        List<IMSubTab> nextStepSubTab = new ArrayList(CollectionUtils.select(getFormPanel().getSubTabContainer().getSubTabs(),
                new Predicate() {
                    @Override
                    public boolean evaluate(Object object) {
                        // Box subtabs count only when they are next-steps wizard boxes, even if
                        // they also carry NEXT_STEPS usage; other subtabs count when their toolbar
                        // usage is NEXT_STEPS.
                        if (object instanceof IDtoBox) {
                            return object instanceof INextStepsWizardBox;
                        } else if (object instanceof ToolbarButtonSpecificSubTab
                                && (ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS == ((ToolbarButtonSpecificSubTab) object).getSubTabUsage())) {
                            return true;
                        }
                        return false;
                    }
                }));
        // Checked only when assertions are enabled; otherwise, with two matches, the first one in
        // subtab order is used.
        assert (nextStepSubTab.size() < 2);

        if (nextStepSubTab.size() == 0) {
            // A form panel of neither type stays open, and nothing further happens.
            if (getFormPanel() instanceof IDomainObjectFormPanel) {
                ((IDomainObjectFormPanel) getFormPanel()).getProcessorFactory().createCloseProcessor().process((IDomainObjectFormPanel) getFormPanel(), (IDomainObjectFormPanel) getFormPanel(), false);
            } else if (getFormPanel() instanceof IDtoDomainObjectFormPanel) {
                ((IDtoDomainObjectFormPanel) getFormPanel()).getProcessorFactory().createDtoCloseProcessor().process((IDtoDomainObjectFormPanel) getFormPanel(), false);
            }
        } else {
            if (getFormPanel() instanceof IDtoDomainObjectFormPanel) {
                // DTO form panels move to the next-steps subtab by switching it into edit mode;
                // other panels switch subtab through the toolbar utility.
                getFormPanel().switchBoxMode(nextStepSubTab.get(0), BoxMode.EDIT);
            } else {
                ToolbarButtonUtil.switchSubTab(nextStepSubTab.get(0), getFormPanel());
            }
            if(getFormPanel() instanceof IWizardBulkFormPanel) {
                // Bulk wizard panels switch subtab without showing the success message.
                return;
            }
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("wizard.taskbutton.message.successful"));
        }
    }


}
