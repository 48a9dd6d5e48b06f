/*
 * Grid panel for scheduled tasks whose rows hold ScheduledTaskWrapper objects. Delete and open
 * turn each row back into an IdEntity named by the ScheduledTask metadata entity, so the base
 * panel treats them as ordinary entities. Open creates one form panel per selected row, brings the
 * first tab to the front and clears the selection. After construction the panel shows a warning
 * when the scheduler is not enabled.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

public class ScheduledTaskGridPanel extends NewBasicEntityGridPanel {

    private static final String WARNING_SCHEDULER_DISABLED = "warning.scheduler.disabled";

    /**
     * Defaults to false, so the warning appears unless the setter passes true before postConstruct
     * runs.
     */
    private boolean schedulerEnabled = false;

    @Override
    protected void onDelete(Object object) {
        // The object is cast to a row wrapper; only its id and the metadata entity name reach the
        // base delete.
        super.onDelete(new IdEntity((((ScheduledTaskWrapper)object).getId()),
                MetadataUtil.getStaticEntityByClassName(ScheduledTask.class.getName()).getName()));
    }

    @Override
    protected void onOpen(boolean copy) {
        assert this.getMainFrame().getTabContainer() != null;
        // With no selection nothing opens and the selection is left untouched.
        if (getGrid().getSelectedRows() != null) {
            IMTab firstTab = null;

            IMTabContainer tabContainer = this.getMainFrame().getTabContainer();
            for (IMGridRow row : getGrid().getSelectedRows()) {
                Long id = ((ScheduledTaskWrapper)row.getObject()).getId();
                IdEntity idEntity = new IdEntity(id,
                        MetadataUtil.getStaticEntityByClassName(ScheduledTask.class.getName()).getName());
                IMFormPanel domainObjectFormPanel = openFormPanel(idEntity, copy);
                // Only the first tab is kept; for example, opening three rows selects the tab of
                // the first row in grid order.
                if (firstTab == null) {
                    firstTab = domainObjectFormPanel.getTab();
                }
            }
            if (firstTab != null) {
                tabContainer.setSelectedTab(firstTab);
            }
            // Clearing after opening keeps a later open action from reopening the same rows.
            getGrid().clearSelectedRows();
        }
    }

    public void setSchedulerEnabled(boolean schedulerEnabled) {
        this.schedulerEnabled = schedulerEnabled;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Runs after the base setup, so the warning is reported once the panel is built.
        if (!schedulerEnabled) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel(WARNING_SCHEDULER_DISABLED));
        }
    }
}
