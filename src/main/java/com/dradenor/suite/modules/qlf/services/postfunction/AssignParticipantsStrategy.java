/*
 * Turns a post function's options into participant DTOs and adds them as roles to the target
 * object, which is cast to both IInquiry and IParticipantsSupport and so must implement both. For
 * inquiries whose workflow id is "AssessmentApproval", existing internal top-level respondents are
 * read first. Each new respondent not already among them then gets an approval responder
 * contribution, created and started through a ContributionProcessor. An option that fails is
 * skipped, and its message and exception are recorded in the result. An empty participant set
 * leaves the result code unset and appends a message instead.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.services.utils.contributions.ContributionProcessor;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * {@linkplain IProcessingStrategy} implementation for add
 * {@linkplain IParticipant} to {@linkplain IParticipantsSupport} object.
 *
 */
@Configurable
public class AssignParticipantsStrategy implements IProcessingStrategy {

    /**
     * Reads the existing participants of the target object and adds the new roles to it.
     */
    @Autowired
    ParticipantStoreStatelessServiceImpl participantStoreStatelessService;

    /**
     * Resolves an InternalAccount from an option's domain object id; a missing account surfaces as
     * NoSuchObjectException, caught in processParticipants.
     */
    @Operator(InternalAccount.class)
    Loader<InternalAccount> accountLoader;

    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction,
             PostFunctionObjectLink source, IPostFunctionSupport object) {
        PostFunctionExecutionResultProcess launchResult = new PostFunctionExecutionResultProcess();
        Set<ParticipantDTO> newParticipants = this.processParticipants(postFunction, launchResult);
        if (!newParticipants.isEmpty()) {
            if(isApprovalWorkflow((IInquiry) object)) {
                // Must run before addRoles, otherwise the new respondents would already appear
                // here and no contribution would be created for them. The filter keeps internal
                // participants whose top-level user has the RESPONDENT role.
                List<ParticipantDTO> oldRespondents = this.participantStoreStatelessService.findAll((IParticipantsSupport)object, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT)));
                processNewEvaluators((IInquiry)object, newParticipants, oldRespondents);
                this.participantStoreStatelessService.addRoles((IParticipantsSupport)object, newParticipants);
            } else {
                this.participantStoreStatelessService.addRoles((IParticipantsSupport)object, newParticipants);
            }
            launchResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        } else {
            // Guards concat against a null message; any failure text from processParticipants is
            // kept in front, e.g. "Account not found by id : 7No participants processed."
            if (launchResult.getMessage() == null) {
                launchResult.setMessage("");
            }
            launchResult.setMessage(launchResult.getMessage().concat("No participants processed."));
        }

        return launchResult;
    }

    /**
     * Check that it is approval workflow.
     */
    private boolean isApprovalWorkflow(IInquiry object) {

        // Exact, case-sensitive comparison of the workflow id.
        return object.getWorkflowId().equals("AssessmentApproval");
    }

    /**
     * Build participants from post function options.
     */
    private Set<ParticipantDTO> processParticipants(PostFunction postFunction,
            PostFunctionExecutionResultProcess launchResult) {
        QLFInquiryParticipantRole participantRole;
        InternalAccount account;
        // Hash set, so participants that ParticipantDTO's equals and hashCode treat as equal
        // collapse into one entry.
        Set<ParticipantDTO> participantSets = Sets.newHashSet();

        if (!CollectionUtils.isEmpty(postFunction.getOptions())) {
            for (PostFunctionOption participantOption : postFunction.getOptions()) {

                // Options with no linked object or no domain object id are skipped without any
                // message.
                if (participantOption.getOption() != null && participantOption.getOption().getDomainObjectId() != null) {
                    try {
                        // The attribute must exactly match a constant name; anything else throws
                        // IllegalArgumentException.
                        participantRole = QLFInquiryParticipantRole.valueOf(QLFInquiryParticipantRole.class, participantOption.getAttribute());
                        account = accountLoader.load(participantOption.getOption().getDomainObjectId());

                        ParticipantDTO participantDTO = new ParticipantDTO(account, participantRole);
                        participantSets.add(participantDTO);
                    } catch (IllegalArgumentException iae) {
                        // Each failure overwrites the previous message and exception, so only the
                        // last failure is reported, and the loop continues with the next option.
                        launchResult.setMessage("Participant role was not parsed from value: " + participantOption.getAttribute());
                        launchResult.setOriginalException(iae);
                    } catch (NoSuchObjectException noe) {
                        launchResult.setMessage("Account not found by id : " + participantOption.getOption().getDomainObjectId());
                        launchResult.setOriginalException(noe);
                    }
                }
            }

            // Both returns give the same set, which is empty when there are no options or every
            // option failed.
            return participantSets;
        }

        return participantSets;
    }

    /**
     * Builds one processor and reuses it for every new participant that qualifies.
     */
    protected void processNewEvaluators(IInquiry inquiry, Set<ParticipantDTO> newParticipants, List<ParticipantDTO> oldRespondents) {

        IInquiryEvaluationProcessor processor = getEvaluationProcessor(inquiry);

        for (ParticipantDTO newParticipant : newParticipants)
            if(requireCreateContribution(inquiry, oldRespondents, newParticipant))
                createApprovalContribution(inquiry, processor, newParticipant);
    }

    private void createApprovalContribution(IInquiry inquiry, IInquiryEvaluationProcessor processor, ParticipantDTO newParticipant) {

        // The contribution is bound to the inquiry, with the participant's entity as its
        // responder.
        QLFApprovalResponderContribution newContribution = new QLFApprovalResponderContribution(inquiry);
        newContribution.setResponder(newParticipant.getEntity());
        // Evaluators are completed for the EXTERNAL, EXTERNAL_THIRDPARTY and THIRDPARTY modes
        // before the contribution is started, and it is passed as a mutable list.
        processor.completeContribution(newContribution, new ArrayList<>(Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY,EvaluatorsMode.THIRDPARTY)));
        processor.processStart(newContribution);
    }

    private boolean requireCreateContribution(IInquiry inquiry, List<ParticipantDTO> oldRespondents,
                                              ParticipantDTO newParticipant) {

        // Repeats the workflow check, so the rule still holds when the protected
        // processNewEvaluators is reached by another path. The result is true only for a
        // RESPONDENT who is not already a respondent.
        if(inquiry.getWorkflowId().equals("AssessmentApproval")
            &&
            newParticipant.getRoles().contains(QLFInquiryParticipantRole.RESPONDENT) &&
            !respondentExists(newParticipant, oldRespondents)) {
                return true;
        }

        return false;
    }

    /**
     * Check that participant - respondent type exists in the list.
     * In this case don't create new contribution.
     */
    private boolean respondentExists(ParticipantDTO newRespondent, List<ParticipantDTO> oldRespondents) {

        // Linear scan that matches on entity id. For example, an old participant with id 5 and
        // role RESPONDENT, against a new one with id 5, gives true, so no contribution is created.
        for(ParticipantDTO oldRespondent : oldRespondents)
            if(oldRespondent.getEntity().getId().equals(newRespondent.getEntity().getId()) && oldRespondent.getRoles().contains(QLFInquiryParticipantRole.RESPONDENT) )
                return true;

        return false;
    }

    /**
     * Returns a new ContributionProcessor bound to the given inquiry on every call.
     */
    public IInquiryEvaluationProcessor getEvaluationProcessor(IInquiry inquiry){
        IInquiryEvaluationProcessor processor = new ContributionProcessor(inquiry);
        return processor;
    }
}
