/*
 * Builds, tracks and saves the responder contributions of one inquiry, and picks which kinds to
 * create from the inquiry's workflow id, its questionnaire and its respondents. Once the object is
 * built and its fields are injected, afterPropertiesSet loads the stored contributions into the
 * shared contributions list and the three typed fields. assignContributions then adds new
 * contributions there, each filled by completeContribution with one item per question whose edit
 * mode is not excluded. The process methods set a status and save, either persisting a new entity
 * or updating a stored one through services looked up by the contribution's class.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFContributionItem;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFRegistrationContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatefulAccessor;
import com.dradenor.suite.modules.qlf.services.exceptions.AssignParticipantsException;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.interfaces.IInquiryEvaluationProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ContributionProcessor implements IInquiryEvaluationProcessor, InitializingBean {

    /**
     * Supplies the workflow id and questionnaire that every creation rule reads.
     */
    protected IInquiry inquiry;

    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    @Autowired
    QLFContributionServiceImpl contributionService;

    @Resource(name = "anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;
    
    /**
     * Set only by the two-argument constructor and null otherwise, yet assignContributions always
     * reads it, so that constructor is needed before assigning.
     */
    InquiryParticipantsStatefulAccessor participantsStatefulAccessor;
    
    @Autowired
    private ExternalAccountServiceImpl externalAccountService;
    
    @Autowired
    InternalPersonService internalPersonService;

    /**
     * The three typed fields start as placeholders built with no inquiry; loading or assigning
     * replaces them, and the start and reopen methods act on whatever they hold then.
     */
    protected QLFPurchaserResponderContribution purchaserResponderContribution;

    protected QLFSupplierResponderContribution supplierResponderContribution;

    protected QLF3PartyContribution thirdPartyContribution;

    //all contributions associated with this inquiry
    List<IAbstractResponderContribution> contributions;

    public ContributionProcessor(IInquiry inquiry) {
        purchaserResponderContribution = new QLFPurchaserResponderContribution();
        supplierResponderContribution = new QLFSupplierResponderContribution();
        thirdPartyContribution = new QLF3PartyContribution();
        contributions = new ArrayList<>();
        this.inquiry = inquiry;
    }
    
    public ContributionProcessor(IInquiry inquiry, InquiryParticipantsStatefulAccessor participantsStatefulAccessor) {
        purchaserResponderContribution = new QLFPurchaserResponderContribution();
        supplierResponderContribution = new QLFSupplierResponderContribution();
        thirdPartyContribution = new QLF3PartyContribution();
        contributions = new ArrayList<>();
        this.inquiry = inquiry;
        this.participantsStatefulAccessor = participantsStatefulAccessor;
    }

    /**
     * Runs after injection, so contributionService is available for the load.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        loadContributions();
    }

    /**
     * A new inquiry has nothing stored and is skipped; otherwise every retrieved contribution goes
     * into the list, and if two share a type the later one ends up in the typed field.
     */
    @Transactional(readOnly = true)
    private void loadContributions() {
        if (!inquiry.isNew()) {
            Collection<IAbstractResponderContribution> retrieved = contributionService.getResponderContributionsForInquiryLight(inquiry);
            if (!retrieved.isEmpty()) {
                for (IAbstractResponderContribution c : retrieved) {
                    contributions.add(c);
                    if (c instanceof QLFSupplierResponderContribution) {
                        supplierResponderContribution = (QLFSupplierResponderContribution) c;
                    } else if (c instanceof QLFPurchaserResponderContribution) {
                        purchaserResponderContribution = (QLFPurchaserResponderContribution) c;
                    } else if (c instanceof QLF3PartyContribution) {
                        thirdPartyContribution = (QLF3PartyContribution) c;
                    }
                }
            }

        }

    }

    /**
     * QuickRegistration gets one registration contribution; any other workflow may get purchaser
     * or approval, supplier and third-party contributions. Nothing is saved here; processSave does
     * that. getWorkflowId must not be null, as equals is called on it.
     */
    @Override
    public void assignContributions() {
        if(inquiry.getWorkflowId().equals("QuickRegistration")) {
            // No modes are excluded, so this contribution gets an item for every question.
            QLFRegistrationContribution selfRegContribution = new QLFRegistrationContribution(this.inquiry);
            Account responsible = this.participantsStatefulAccessor.getResponsible(this.inquiry);
            selfRegContribution.setRespondedBy(responsible);
            completeContribution(selfRegContribution, new ArrayList<EvaluatorsMode>());
            contributions.add(selfRegContribution);
        } else {
            // A purchaser contribution is created only outside approval, when the questionnaire
            // has purchaser questions and internal respondents exist, and only if the current one
            // is missing or has no item collection, so a loaded one is kept.
            if (!isApproval() && allowPurchaserContribution()) {
                if (purchaserResponderContribution == null || purchaserResponderContribution.getContributionItems() == null) {
                    purchaserResponderContribution = new QLFPurchaserResponderContribution(this.inquiry);
                    // Purchaser items leave out questions edited externally or by third parties,
                    // so it covers the remaining modes such as INTERNAL and BOTH.
                    completeContribution(purchaserResponderContribution, new ArrayList<EvaluatorsMode>(
                            Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY)));
                    contributions.add(purchaserResponderContribution);
                }

            } else if (isApproval()) {
                if(this.inquiry instanceof IParticipantsSupport) {
                    // One approval contribution is made per internal respondent, each bound to
                    // that respondent's entity; an empty respondent list creates none.
                    List<ParticipantDTO> participantDTOs = participantsStatefulAccessor.getInternalRespondents(this.inquiry);
                    for (ParticipantDTO participantDTO : participantDTOs) {
                        QLFApprovalResponderContribution approvalResponderContribution = new QLFApprovalResponderContribution(this.inquiry);
                        approvalResponderContribution.setResponder(participantDTO.getEntity());
                        completeContribution(approvalResponderContribution, new ArrayList<EvaluatorsMode>(
                                Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY)));
                        contributions.add(approvalResponderContribution);
                    }
                } else {
                    List<ParticipantDTO> participantDTOs = this.participantsStatefulAccessor.getInternalRespondents(this.inquiry);
                    for (ParticipantDTO participantDTO : participantDTOs) {
                       QLFApprovalResponderContribution approvalResponderContribution = new QLFApprovalResponderContribution(this.inquiry);
                       approvalResponderContribution.setResponder(participantDTO.getEntity());
                       completeContribution(approvalResponderContribution, new ArrayList<EvaluatorsMode>(
                               Arrays.asList(EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY)));
                       contributions.add(approvalResponderContribution);
                   }
                }
            }

            // Unlike the purchaser and third-party cases, a supplier contribution is built anew
            // whenever allowed, replacing any loaded one in the field. The check can throw
            // AssignParticipantsException.
            if (allowsSupplierContribution()) {
                supplierResponderContribution = new QLFSupplierResponderContribution(this.inquiry);
                // Supplier items leave out internal and third-party edit modes.
                completeContribution(supplierResponderContribution, new ArrayList<EvaluatorsMode>(
                        Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.INTERNAL_THIRDPARTY)));
                contributions.add(supplierResponderContribution);
            }

            // Third-party items exclude INTERNAL, EXTERNAL and BOTH, and a loaded third-party
            // contribution with items is kept.
            if (allowsThirdPartyContribution() && (thirdPartyContribution == null || thirdPartyContribution.getContributionItems() == null)) {
                thirdPartyContribution = new QLF3PartyContribution(this.inquiry);
                completeContribution(thirdPartyContribution, new ArrayList<EvaluatorsMode>(
                        Arrays.asList(EvaluatorsMode.INTERNAL, EvaluatorsMode.EXTERNAL, EvaluatorsMode.BOTH)));
                contributions.add(thirdPartyContribution);
            }
        }
        

    }

    @Override
    public List<IAbstractResponderContribution> getContributions() {
        return contributions;
    }

    @Override
    public void processSave() {
        // With no contributions there is nothing to save.
        if (contributions == null || contributions.isEmpty()) {
            return;
        }
        for (IAbstractResponderContribution contrib : contributions) {
            save(contrib);
        }

    }

    /**
     * All questions go in with no filtering by edit mode; the stored contributions are not
     * changed. The contribution class is not used here.
     */
    @Override
    public QLFArchivingContribution createArchivingContribution(IInquiry inquiry, Class<? extends IAbstractResponderContribution> clazz) {
        // The items are not filtered, no status is set and nothing is saved here.
        QLFArchivingContribution archivingContribution = new QLFArchivingContribution();
        Collection<IQuestionReference> questionReferences = inquiry.getQuestionnaire().getQuestionReferences();
        for (IQuestionReference curQuestion : questionReferences) {
            QLFContributionItem item = new QLFContributionItem(curQuestion);
            archivingContribution.addContributionItem(item);
        }
        archivingContribution.setInquiry(inquiry);
        return archivingContribution;
    }

    @Override
    public void processPurchaserStart() {
        if (purchaserResponderContribution != null) {
            purchaserResponderContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(purchaserResponderContribution);
        }

    }

    @Override
    public void processSupplierStart() {
        if (supplierResponderContribution != null) {
            supplierResponderContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(supplierResponderContribution);
        }

    }

    @Override
    public void processThirdPartyStart() {
        if (thirdPartyContribution != null) {
            thirdPartyContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(thirdPartyContribution);
        }

    }
    
    @Override
    public void processStart(IAbstractResponderContribution heldContribution) {
        if (heldContribution != null) {
            heldContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(heldContribution);
        }
    }

    @Override
    public void processFinish(IAbstractResponderContribution pptFinished) {
        pptFinished.setFinishedOn(new Date());
        pptFinished.setStatus(ContributionStatus.FINISHED);

        save(pptFinished);

    }

    @Override
    public void processReopenForSupplier() {
        if (supplierResponderContribution != null) {
            supplierResponderContribution.setStatus(ContributionStatus.REOPENED_EXTERNAL);
            save(supplierResponderContribution);
        }
        if (purchaserResponderContribution != null) {
            purchaserResponderContribution.setStatus(ContributionStatus.REOPENED_EXTERNAL);
            save(purchaserResponderContribution);
        }

    }

    @Override
    public void processReopenForPurchaser() {
        if (purchaserResponderContribution != null) {
            purchaserResponderContribution.setStatus(ContributionStatus.REOPENED_INTERNAL);
            save(purchaserResponderContribution);
        }
    }

    /**
     * The service is found by the contribution's runtime class, so each concrete contribution type
     * needs both a Persister and an Updator registered in NServiceRegister.
     */
    private void save(IAbstractResponderContribution contribution) {
        if (contribution.isNew()) {
            Persister persister = nServiceRegister.getService(contribution.getClass(), Persister.class);
            persister.persist(contribution);
        } else {
            Updator updator = nServiceRegister.getService(contribution.getClass(), Updator.class);
            updator.update(contribution);
        }
    }

    @Override
    public void completeContribution(IAbstractResponderContribution contribution, Collection<EvaluatorsMode> excludeContributionMode) {
        Collection<IQuestionReference> questionReferences = inquiry.getQuestionnaire().getQuestionReferences();
        for (IQuestionReference curQuestion : questionReferences) {
            // a question is skipped when its edit mode is one of the excluded modes
            boolean correspondsMode = true;
            for (EvaluatorsMode excludeMode : excludeContributionMode) {
                if (curQuestion.getEditMode().equals(excludeMode)) {
                    correspondsMode = false;
                }
            }

            if (correspondsMode) {
                QLFContributionItem item = new QLFContributionItem(curQuestion);
                contribution.addContributionItem(item);
            }
        }
        contribution.setStatus(ContributionStatus.CREATED);

    }

    /**
     * Approval is recognised by the exact workflow id AssessmentApproval.
     */
    private boolean isApproval() {
        if (inquiry.getWorkflowId().equals("AssessmentApproval")) {
            return true;
        }

        return false;
    }

    private boolean allowPurchaserContribution() {
        // Both purchaser questions and at least one internal respondent are required.
        if (inquiry.getQuestionnaire().hasPurchaserQuestions() && participantsStatefulAccessor.hasInternalRespondents(this.inquiry)) {
            return true;
        }

        return false;
    }

    private boolean allowsSupplierContribution() {
        // For the two invited-registration workflows the configured anonymous account must exist,
        // not be flagged deleted and not be disabled; otherwise assignment fails with
        // AssignParticipantsException. When it passes, supplier questions alone decide, and
        // external respondents are not checked.
        if(Arrays.asList("InvitedRegistration", "ThirdPartyInvitedRegistration").contains(this.inquiry.getWorkflowId())) {
            Account anonymousAcc = externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName());
            if(anonymousAcc != null && !anonymousAcc.isDeleteFlag() && !anonymousAcc.isAccountDisabled()) {
                return this.inquiry.getQuestionnaire().hasSupplierQuestions();
            } else {
                throw new AssignParticipantsException(new TranslatableLabel("exception.business.inquiry.qlf.assignResponder.personIsMarkedAsDeleted"));
            }
        }
        // Every other workflow needs supplier questions and external respondents.
        if (this.inquiry.getQuestionnaire().hasSupplierQuestions() && this.participantsStatefulAccessor.hasExternalRespondents(this.inquiry)) {
            return true;
        }

        return false;
    }

    private boolean allowsThirdPartyContribution() {
        // Approval never gets a third-party contribution; elsewhere it depends only on third-party
        // questions being present.
        if(!this.inquiry.getWorkflowId().equals("AssessmentApproval")) {
            return this.inquiry.getQuestionnaire().hasThirdPartyQuestions();
        } else {
            return false;
        }
    }
}
