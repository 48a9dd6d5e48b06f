/*
 * Assign-evaluator builder for the bulk assignment action. It re-installs no existing
 * contributions. Instead, after each build or rebuild it asks the processor which accounts to
 * assign to each question from roleSetMap and installs them as evaluators with weight ONE.
 * Permission checks use the first rating of the bulk action when the form panel is the bulk-assign
 * wizard panel, and otherwise use this builder's rating. The business process definition comes
 * from the workflow of the rating's evaluation template type.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CMEVACriterionsContainer;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.WizardBulkAssignActionFormPanel;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EVAEvaluatorBulkActionAssignEvaluatorControlBuilder extends EVAContributionAssigntEvaluatorControlBuilder {

    /**
     * Accounts to assign, grouped by evaluator role; it is passed unchanged to the processor for
     * every question.
     */
    private Map<EVAScorecardRole, Set<Account>> roleSetMap;

    /**
     * Creates a new instance of {@link EVAEvaluatorBulkActionAssignEvaluatorControlBuilder}.
     *
     * @param rating
     *            Rating instance for which this control hierarchy will be created
     * @param builderConfigurer
     *            Configurator of base control parameters
     * @param formPanel
     *            Form panel on which builder is created
     * @param useNA
     *            If true Not Applicable option will displayed
     * @param roleSetMap
     *            Accounts per evaluator role to assign
     */
    public EVAEvaluatorBulkActionAssignEvaluatorControlBuilder(AbstractRating rating, EVABuilderConfigurer builderConfigurer,
            IDomainObjectFormPanel formPanel, boolean useNA, Map<EVAScorecardRole, Set<Account>> roleSetMap) {
        super(rating, builderConfigurer, formPanel, useNA);
        this.roleSetMap = roleSetMap;
    }

    @Override
    public CMEVACriterionsContainer buildControl(AbstractRating rating, AbstractScorecard abstractScorecard, IEvaluatorProcessor evaluationProcessor) {
        // Evaluators are installed only after the superclass has built the whole container, so
        // every question's controls already exist.
        CMEVACriterionsContainer container = super.buildControl(rating, abstractScorecard, evaluationProcessor);
        repaintContributions();

        return container;
    }

    @Override
    public void rebuildControls(CMEVACriterionsContainer criterionsContainer) {
        // A rebuild drops nothing from roleSetMap, so the same assignments are installed again.
        super.rebuildControls(criterionsContainer);
        repaintContributions();
    }

    @Override
    protected List<CMEVACriterion> repaintCEVACriterionCollection(Collection<IAbstractReference> references) {
        List<CMEVACriterion> cevaCriterions = new ArrayList<>();
        List<CMEVACriterion> builtCriterions = createCEVACriterionCollection(references, null);
        cevaCriterions.addAll(builtCriterions);
        return cevaCriterions;
    }

    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition() {
        IBusinessProcessDefinition businessProcessDefinition = getWorkflowUtil()
                .getBusinessProcessDefinintion(rating.getEvaluationTemplate().getType().getWorkflow());
        return businessProcessDefinition;
    }

    /**
     * Both flags are false and nothing is installed, so the controls show only what
     * repaintContributions adds.
     */
    @Override
    protected InstalledContributionsWrapper instalOldContributions(IQuestionReference questionReference) {
        return new InstalledContributionsWrapper(false, false);
    }

    /**
     * For each question, installs every returned account that has at least one role. Accounts with
     * a null or empty role set are skipped.
     */
    protected void repaintContributions() {
        Set<IQuestionReference> questionReferences = questionnaire.getQuestionReferences();
        for (IQuestionReference questionReference : questionReferences) {
            Map<Account, Set<EVAScorecardRole>> assignedRolesMap = getAssignEvaluatorSubTabProcessor()
                    .getAccountsForAssignByEvaluatorRoles(questionReference, roleSetMap);
            for (Map.Entry<Account, Set<EVAScorecardRole>> assignedRolesMapEntry : assignedRolesMap.entrySet()) {
                Set<EVAScorecardRole> roles = assignedRolesMapEntry.getValue();
                if ((roles != null) && !roles.isEmpty()) {
                    installEvaluator(questionReference, assignedRolesMapEntry.getKey(), AbstractRatingService.ONE, roles);
                }
            }
            // The wrapper is repainted whenever the map has entries, even if every entry was
            // skipped for having no roles.
            if (!assignedRolesMap.isEmpty()) {
                repaintEvaluatorWrapper(questionReference);
            }
        }

    }

    @Override
    protected boolean isAuthorizedFor(Account account, IWorkflowTaskDefinition taskDefinition) {
        AbstractRating bulkRating = rating;
        if (formPanel instanceof WizardBulkAssignActionFormPanel) {
            Set<AbstractRating> bulkObjects = ((WizardBulkAssignActionFormPanel) formPanel).getBulkActionProcessor().getBulkObjects();
            if ((bulkObjects != null) && !bulkObjects.isEmpty()) {
                // Uses the first element the set's iterator returns, so with several bulk ratings
                // the chosen one depends on the set's iteration order.
                bulkRating = bulkObjects.iterator().next();
            }
        }

        // With no task definition, no rating, or a rating that is not a workflow object, the
        // account counts as authorized without asking the permission service.
        if ((taskDefinition == null) || (bulkRating == null) || !(bulkRating instanceof IWorkflowObject)) {
            return true;
        }

        // Requires the PARTICIPATETASK level on the rating identified by its id-class pair for the
        // given task.
        return getPermissionService().isAuthorizedFor(account, PermissionLevel.PARTICIPATETASK, bulkRating.toIdClassPair(),
                taskDefinition);
    }

}
