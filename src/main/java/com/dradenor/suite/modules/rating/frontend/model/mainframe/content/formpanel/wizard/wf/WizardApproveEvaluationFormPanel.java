package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.IAssignedPrimaryInputEvaluationsAware;
import com.dradenor.suite.modules.rating.services.EvaApproveEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.IAssignedPrimaryInputEvaluationsAnalyzer;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

import org.springframework.beans.factory.annotation.Required;

/**
 * FormPanel for Evaluation wizard
 * action - Approve/Reject Evaluation.
 */
public class WizardApproveEvaluationFormPanel
        extends WorkflowWizardDomainObjectFormPanel<EvaApproverContributionItem, EvaApproveEvaluationTaskService>
        implements IModuleDefinition, IAssignedPrimaryInputEvaluationsAware {

    /**
     * Filled by the operator injection mechanism rather than a setter; it is used only in
     * getRating.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    /**
     * Cache for getRating; it stays null until the first call.
     */
    private Rating rating;

	private IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer;

    /**
     * @return object used as MultilanguageString
     */
    public Class getMultilanguageStringClass() {
        return EVAMultilanguageString.class;
    }

    /**
     * No-arg constructor.
     */
    public WizardApproveEvaluationFormPanel() {
    }

    /**
     * Create new instance with given name.
     *
     * @param name WizardApproveEvaluationFormPanel name
     */
    public WizardApproveEvaluationFormPanel(final String name) {
        super(name);
    }

    /**
     * OnDecline in not approved form panel
     *
     * @param comment comment
     */
    public void onDecline(String comment) {
        // The comment is passed on as given; this panel does no null or empty check.
        getTaskService().declineEvaluation(comment);
    }

    /**
     * OnAccept in approved form panel
     */
    public void onAccept() {
        getTaskService().approveEvaluation();
    }

    /**
     * Gets assigned primary input evaluations analyzer.
     *
     * @return the assigned primary input evaluations analyzer
     */
    @Override
    public IAssignedPrimaryInputEvaluationsAnalyzer getAssignedPrimaryInputEvaluationsAnalyzer() {
        return assignedPrimaryInputEvaluationsAnalyzer;
    }

	@Required
	public void setAssignedPrimaryInputEvaluationsAnalyzer(IAssignedPrimaryInputEvaluationsAnalyzer assignedPrimaryInputEvaluationsAnalyzer) {
		this.assignedPrimaryInputEvaluationsAnalyzer = assignedPrimaryInputEvaluationsAnalyzer;
	}

    /**
     * On open.
     *
     * @param id DO id
     */
    @Override
    public void onOpen(final Long id) {
        // The base open must run first so that getObject is set before getRating reads through it.
        super.onOpen(id);
        // The analyzer must have been injected; the setter is marked required, and a missing one
        // fails here with a null pointer.
        assignedPrimaryInputEvaluationsAnalyzer.prepareInputEvaluationsForRespondRules(getRating());
    }

    /**
     * Gets rating.
     *
     * @return the rating
     */
    public Rating getRating() {
        // The rating is loaded lazily, once per panel instance, and then cached; later changes to
        // the contribution's rating are not reloaded.
        if (rating == null) {
            // Needs the current object and its contribution and rating to be non-null, so this
            // only works after the domain object has been opened.
            rating = ratingLoader.load(getObject().getContribution().getRating().getId());
        }
        return rating;
    }

    /**
     * Presenter wants some icon of this entity, so
     * for not breaking the symmetry we provide it.
     *
     * @return {@link com.dradenor.suite.common.icon.IIcon}
     */
    public IIcon getEntityIcon() {
        return new EntityIcon("evaTask");
    }
}
