/*
 * Form panel for a workflow wizard step that releases a rating. It hands finish and reopen
 * requests, each carrying a list of contribution wrappers, to the task service supplied by its
 * superclass. Opening a record first lets the superclass handle the open, then asks the injected
 * analyzer to prepare input evaluations for respond rules on the current object. Finishing clears
 * the results-view sub-tabs before delegating, while reopening delegates at once. Both
 * collaborators are set through @Required setters, so Spring rejects a bean definition that leaves
 * them out.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAResultsViewSubTab;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.rating.services.ReleaseEvaluationTaskService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class WizardReleaseEvaluationFormPanel<R extends Rating> extends WorkflowWizardDomainObjectFormPanel<R, ReleaseEvaluationTaskService<R>> 
        implements IAssignedPrimaryInputEvaluationsAware, IModuleDefinition {

    private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;
    
    private EvaluationService inquiryService;

    public WizardReleaseEvaluationFormPanel() {
    }

    public WizardReleaseEvaluationFormPanel(TranslatableLabel title) {
        super(title);
    }

    public Class getMultilanguageStringClass() {
        return EVAMultilanguageString.class;
    }

    /**
     * Sub-tab cleanup runs before the task service processes the wrappers; processReopen skips
     * this step.
     */
    public void processFinish(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
        updateSubTabData();
        getTaskService().processFinish(wrapperList);
    }

    public void processReopen(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
        getTaskService().processReopen(wrapperList);
    }

    @Required
    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    public EvaluationService getInquiryService() {
        return inquiryService;
    }

    /**
     * Builds a new icon object keyed by "evaTask" on each call.
     */
    public IIcon getEntityIcon() {
        return new EntityIcon("evaTask");
    }

    @Override
    public void onOpen(Long id) {
        // The superclass open runs before the analyzer. The result of getObject is cast to
        // AbstractRating, so any other object type would throw ClassCastException here.
        super.onOpen(id);
        assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules((AbstractRating) getObject());
    }

    private void updateSubTabData() {
        // Walks every sub-tab in the container and clears only the EVAResultsViewSubTab instances;
        // other sub-tab types are left untouched.
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof EVAResultsViewSubTab) {
                ((EVAResultsViewSubTab) subTab).clean();
            }
        }
    }

    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
        return assignedPrimaryInputEvaluationsAnalyzer;
    }

    @Required
    public void setAssignedPrimaryInputEvaluationsAnalyzer(IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
        this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
    }
}
