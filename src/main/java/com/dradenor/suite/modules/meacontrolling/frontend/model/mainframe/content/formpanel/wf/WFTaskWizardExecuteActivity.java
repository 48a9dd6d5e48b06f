/*
 * Runs the workflow wizard step that executes an MctActivity through
 * MctActivityExecuteServiceImpl. The panel keeps no copy of the activity: getObject always reads
 * it from the task service. Opening a task re-links the service's task graph. Completing the
 * option draft-saves a new activity first, then returns the list produced by executeActivity.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.wf;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.CompleteOptionFormPanel;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctActivityExecuteServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

import java.util.List;

public class WFTaskWizardExecuteActivity extends WorkflowWizardDomainObjectFormPanel<MctActivity, MctActivityExecuteServiceImpl>implements CompleteOptionFormPanel {

    @Operator(MctMeasure.class)
    Loader mctMeasureLoader;
    @Operator(MctActivity.class)
    Loader mctActivityLoader;
    private boolean isDraftSave = false;

    public WFTaskWizardExecuteActivity() {
    }

    public WFTaskWizardExecuteActivity(TranslatableLabel title) {
        super(title);
    }

    @Override
    public MctActivity getObject() {
        return getTaskService().getDomainObject();
    }

    @Override
    public void onOpen(Long objId) {
        super.onOpen(objId);
        // Runs after super.onOpen, so it works on whatever task state the base open has put into
        // the service.
        this.getTaskService().reassociateTaskGraph();
    }

    public boolean isDraftSave() {
        return isDraftSave;
    }

    /**
     * The flag is only stored and exposed here; nothing in this class reads it.
     */
    public void setDraftSave(boolean draftSave) {
        isDraftSave = draftSave;
    }

    public IIcon getEntityIcon() {
        return new EntityIcon("meaTask");
    }

    @Override
    public List<String> copmpleteOption() {
        // A new activity is draft-saved first, so executeActivity never runs on an unsaved object.
        if (getObject().isNew()) {
            getTaskService().draftSave();
        }
        return getTaskService().executeActivity();

    }

}
