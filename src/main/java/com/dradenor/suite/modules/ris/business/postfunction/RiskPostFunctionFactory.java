/*
 * Creates a follow-up risk Assessment when a post function fires on a source object. The
 * post-function framework first asks for the single supported action and its option control
 * provider. It then calls process, which resolves an optional Template from the first
 * post-function option. process copies the source's scope sets and contracts into GenerationData
 * and hands them to the AssessmentGenerator. Any runtime failure is reported through the returned
 * result object rather than thrown.
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.control.postfunction.RiskActionTypeOptionControlProvider;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

public class RiskPostFunctionFactory implements IPostFunctionFactory {

    /**
     * Loader used by process to turn the Template id stored in the first post-function option into
     * a Template.
     */
    @Operator(Template.class)
    private ITemplateLoader templateLoader;

    private AssessmentGenerator assessmentGenerator;


    @Override
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        // Generated objects are Assessments, matching the object that process returns.
        return Assessment.class;
    }

    @Override
    public boolean isCheckObjectLinks(PostFunctionActionType postFunctionActionType) {
        // TODO what should we check here for a new domain object type?
        return true;
    }

    @Override
    public String getBusinessFunctionName(PostFunctionActionType postFunctionActionType) {
        // The same business function name is returned for every action type, since only one action
        // type is supported.
        return "risAssessmentBusinessFunction";
    }

    /*---------------------------------------------------------------- actions ---------------------------------------------------------------*/

    @Override
    public Map<PostFunctionActionType, IActionTypeOptionControlProvider> getActionsOptionsControlProvidersMap() {
        final HashMap<PostFunctionActionType, IActionTypeOptionControlProvider> supportedActionsMap = new HashMap<>();
        // The map holds exactly one entry, so FOLLOW_UP_RISK_ASSESSMENT is the only action this
        // factory offers.
        supportedActionsMap.put(PostFunctionActionType.FOLLOW_UP_RISK_ASSESSMENT, new RiskActionTypeOptionControlProvider());
        return supportedActionsMap;
    }

    /**
     * Returns a result in every case. It carries the generated Assessment and SUCCEEDED, or a
     * message and exception when loading or generation fails.
     */
    @Override
    public PostFunctionExecutionResultProcess process(final PostFunction postFunction, final PostFunctionObjectLink objectLink,
                                                      final IPostFunctionSupport sourceObject) {
        final PostFunctionExecutionResultProcess executionResult = new PostFunctionExecutionResultProcess();
        try {
            // A null argument makes Guava throw NullPointerException, which the outer catch turns
            // into a failed result instead of propagating.
            Preconditions.checkNotNull(postFunction, "postFunction is null!");
            Preconditions.checkNotNull(sourceObject, "sourceObject is null!");

            // find template
            Template template = null;
            // With no options the template stays null and generation still runs with only the
            // copied scopes.
            if (CollectionUtils.isNotEmpty(postFunction.getOptions())) {
                PostFunctionOption option = postFunction.getOptions().iterator().next();
                // Only the first option from the iterator is read. It must reference a Template,
                // or an IllegalArgumentException is caught below as a failure.
                Preconditions.checkArgument(option.getOption().getDomainObjectClassName().equals(Template.class.getName()));
                try {
                    template = templateLoader.load(option.getOption().getDomainObjectId());
                } catch (NoSuchObjectException ex) {
                    // An unknown template id returns early with this message, so no Assessment is
                    // generated.
                    executionResult.setMessage("Template not found.");
                    executionResult.setOriginalException(ex);
                    return executionResult;
                }
            }

            Assessment newAssessment = assessmentGenerator.generateAssessment(prepareData(sourceObject, template));
            executionResult.setGeneratedObject(newAssessment);
            // SUCCEEDED is set only after the generator returns. A failing call leaves the code
            // unset here and records the message instead.
            executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        } catch (RuntimeException e) {
            executionResult.setMessage(e.getMessage());
            executionResult.setOriginalException(e);
        }
        return executionResult;
    }

    @Override
    public PostFunctionExecutionResultProcess processAffectingNextTask(final PostFunction postFunction, final PostFunctionObjectLink objectLink,
                                                                       final IPostFunctionSupport sourceObject) {
        // Returns null; nothing is processed for the next task.
        return null;
    }

    /**
     * Generation is always flagged automatic. Each scope set is copied into a new HashSet only
     * when non-empty, so empty or null scopes are never set on the data.
     */
    private GenerationData prepareData(final IPostFunctionSupport source, final Template template) {
        GenerationData data = new GenerationData();
        data.setTemplate(template);
        data.setAutomatic(true);
        if (CollectionUtils.isNotEmpty(source.getScopeSuppliers())) {
            data.setScopeSuppliers(Sets.newHashSet(source.getScopeSuppliers()));
        }
        if (CollectionUtils.isNotEmpty(source.getScopeOrganizations())) {
            data.setScopeOrganizations(Sets.newHashSet(source.getScopeOrganizations()));
        }
        if (CollectionUtils.isNotEmpty(source.getScopeRegions())) {
            data.setScopeRegions(Sets.newHashSet(source.getScopeRegions()));
        }
        if (CollectionUtils.isNotEmpty(source.getScopeMaterialGroups())) {
            data.setScopeMaterialGroups(Sets.newHashSet(source.getScopeMaterialGroups()));
        }
        // Contracts are added last and only for sources that also implement IContractSupport.
        fillContracts(data, source);

        return data;
    }

    private void fillContracts(final GenerationData data, final IPostFunctionSupport source) {
        if (source instanceof IContractSupport) {
            Set<ContractInfo> contracts = ((IContractSupport) source).getScopeContracts();
            if (CollectionUtils.isNotEmpty(contracts)) {
                // The contract set is handed over as returned, without the new-set copy used for
                // the other scopes.
                data.setScopeContracts(contracts);
            }
        }
    }

    @Required
    public void setAssessmentGenerator(AssessmentGenerator assessmentGenerator) {
        this.assessmentGenerator = assessmentGenerator;
    }

}
