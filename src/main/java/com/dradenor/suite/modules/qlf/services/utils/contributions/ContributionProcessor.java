/*
 * Creates, loads and stores the responder contributions of one inquiry, and moves them through
 * their statuses. A contribution holds one item for each questionnaire question whose edit mode
 * its role does not exclude. The constructors seed empty purchaser, supplier and third-party
 * contributions. After injection, afterPropertiesSet swaps in any stored ones. assignContributions
 * then adds new contributions according to the inquiry's workflow id and its respondents. The
 * process methods change a status and write the object back through save, which picks a Persister
 * or an Updator from nServiceRegister. The contributions list and the three role fields are the
 * state these methods share.
 */
package com.dradenor.suite.modules.qlf.services.utils.contributions;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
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
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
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

    @Autowired
    QLFContributionServiceImpl contributionService;
    @Resource(name = "anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;
    @Autowired
    private ExternalAccountServiceImpl externalAccountService;
    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;
    /**
     * These start as placeholders made with the no-argument constructors. loadContributions or
     * assignContributions may replace them. The start, reopen and save methods act on whatever
     * these fields hold at that moment.
     */
    protected QLFPurchaserResponderContribution purchaserResponderContribution;
	protected QLFSupplierResponderContribution supplierResponderContribution;
    protected QLF3PartyContribution thirdPartyContribution;

    /**
     * Stays null when the one-argument constructor is used. assignContributions and the allow
     * checks call it, so assignment needs the two-argument constructor.
     */
    InquiryParticipantsStatefulAccessor participantsStatefulAccessor;
    @Autowired
    InternalPersonService internalPersonService;

    /**
     * Gathers both the loaded contributions and the newly assigned ones. processSave writes every
     * entry, and getContributions hands out this same list.
     */
    List<IAbstractResponderContribution> contributions;
    protected IInquiry inquiry;

    /**
     * Only prepares empty state. Nothing is read from storage until afterPropertiesSet calls
     * loadContributions.
     */
    public ContributionProcessor(IInquiry inquiry) {
    	purchaserResponderContribution = new QLFPurchaserResponderContribution();
    	supplierResponderContribution = new QLFSupplierResponderContribution();
        thirdPartyContribution = new QLF3PartyContribution();
        contributions = new ArrayList<IAbstractResponderContribution>();
        this.inquiry = inquiry;

    }

    public ContributionProcessor(IInquiry inquiry, InquiryParticipantsStatefulAccessor participantsStatefulAccessor) {
    	purchaserResponderContribution = new QLFPurchaserResponderContribution();
    	supplierResponderContribution = new QLFSupplierResponderContribution();
        thirdPartyContribution = new QLF3PartyContribution();
        contributions = new ArrayList<IAbstractResponderContribution>();
        this.inquiry = inquiry;
        this.participantsStatefulAccessor = participantsStatefulAccessor;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Loading has to wait until this point because it needs the injected contributionService,
        // which the constructor cannot use yet.
        loadContributions();
    }

    
    /**
     * Loads nothing for a new inquiry, so the placeholders stay. Otherwise it adds every stored
     * contribution to the list. Each role field takes the last stored contribution of its type,
     * and contributions of other types only go into the list.
     */
    @Transactional(readOnly = true)
    private void loadContributions() {

        if (!inquiry.isNew()) {
            // This local variable hides the field of the same name, which is why the loop below
            // writes through this.contributions.
            Collection contributions = contributionService.getResponderContributionsForInquiryLight(inquiry);

            if (!contributions.isEmpty()) {
                for (IAbstractResponderContribution responderContribution : (Collection<IAbstractResponderContribution>) contributions) {
                    this.contributions.add(responderContribution);
                    if (responderContribution instanceof QLFSupplierResponderContribution) {
                        supplierResponderContribution = (QLFSupplierResponderContribution) responderContribution;
                    } else if (responderContribution instanceof QLFPurchaserResponderContribution) {
                        purchaserResponderContribution = (QLFPurchaserResponderContribution) responderContribution;
                    } else if (responderContribution instanceof QLF3PartyContribution) {
                        thirdPartyContribution = (QLF3PartyContribution) responderContribution;
                    }
                }
            }

        }

    }

    @Override
    public void assignContributions() {
        // A quick registration gets a single registration contribution answered by the responsible
        // account. The exclusion list is empty, so every question gets an item.
        if (inquiry.getWorkflowId().equals("QuickRegistration")) {
            QLFRegistrationContribution contribution = new QLFRegistrationContribution(inquiry);
            Account account = participantsStatefulAccessor.getResponsible(inquiry);
            contribution.setRespondedBy(account);
            completeContribution(contribution, new ArrayList<EvaluatorsMode>());
            contributions.add(contribution);
        } else {
            // A purchaser contribution is built only outside approval, and only when there are
            // purchaser questions and internal respondents. It is rebuilt only when the field or
            // its item collection is null, so a loaded contribution that has items is kept.
            // Questions in the EXTERNAL, EXTERNAL_THIRDPARTY and THIRDPARTY modes get no item.
            if (!isApproval() && allowPurchaserContribution()) {
                if (purchaserResponderContribution == null || purchaserResponderContribution.getContributionItems() == null) {
                    purchaserResponderContribution = new QLFPurchaserResponderContribution(inquiry);
                    completeContribution(purchaserResponderContribution, (new ArrayList<EvaluatorsMode>(Arrays.asList(
                            EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY))));
                    contributions.add(purchaserResponderContribution);
                }
            } else if (isApproval()) {
                if (inquiry instanceof IParticipantsSupport) {
                    List respondents = participantsStatefulAccessor.getInternalRespondents(inquiry);
                    for (ParticipantDTO respondent : (List<ParticipantDTO>) respondents) {
                        QLFApprovalResponderContribution contribution = new QLFApprovalResponderContribution(inquiry);
                        contribution.setResponder(respondent.getEntity());
                        completeContribution(contribution, (new ArrayList<EvaluatorsMode>(Arrays.asList(
                                EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY))));
                        contributions.add(contribution);
                    }
                }else {
                    List participants = participantsStatefulAccessor.getInternalRespondents(inquiry);
                    for (ParticipantDTO participant : (List<ParticipantDTO>) participants) {
                        QLFApprovalResponderContribution contribution = new QLFApprovalResponderContribution(inquiry);
                        contribution.setResponder(participant.getEntity());
                        completeContribution(contribution, (new ArrayList<EvaluatorsMode>(Arrays.asList(
                                EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY))));
                        contributions.add(contribution);
                    }
                }
            }

            // Unlike the purchaser case, this always builds a fresh supplier contribution when
            // allowed, even if one was loaded. It excludes the INTERNAL, THIRDPARTY and
            // INTERNAL_THIRDPARTY modes. The check can throw after the purchaser or approval
            // contributions have already been added to the list.
            if (allowsSupplierContribution()) {
            	supplierResponderContribution = new QLFSupplierResponderContribution(inquiry);
                completeContribution(supplierResponderContribution, (new ArrayList<EvaluatorsMode>(Arrays.asList(
                        EvaluatorsMode.INTERNAL, EvaluatorsMode.THIRDPARTY, EvaluatorsMode.INTERNAL_THIRDPARTY))));
                contributions.add(supplierResponderContribution);
            }

            // Skipped in approval. As with the purchaser, it is rebuilt only when it has no item
            // collection. It excludes the INTERNAL, EXTERNAL and BOTH modes, which leaves items
            // for third-party questions.
            if (allowsThirdPartyContribution() && (thirdPartyContribution == null || thirdPartyContribution.getContributionItems() == null)) {
                thirdPartyContribution = new QLF3PartyContribution(inquiry);
                completeContribution(thirdPartyContribution, (new ArrayList<EvaluatorsMode>(Arrays.asList(
                        EvaluatorsMode.INTERNAL, EvaluatorsMode.EXTERNAL, EvaluatorsMode.BOTH))));
                contributions.add(thirdPartyContribution);
            }  
        }
    }

    @Override
    public List<IAbstractResponderContribution> getContributions() {
        // Returns the live list rather than a copy, so a caller's changes also change what
        // processSave writes.
        return contributions;
    }

    @Override
    public void processSave() {
        // With no contributions there is nothing to persist, so nothing is looked up in the
        // service register.
        if (contributions == null || contributions.isEmpty()) {
            return;
        }
        for (IAbstractResponderContribution contrib : contributions) {
            save(contrib);
        }
    }

    /**
     * Looks up the stored contribution of the given class. It then builds an archiving
     * contribution that is flagged as deleted, with one item for every question, because no mode
     * filter is applied here. Each item copies the active flag of the matching earlier item. The
     * result is returned unsaved and is tied to the inquiry passed in, not the field.
     */
    @Override
    public QLFArchivingContribution createArchivingContribution(IInquiry inquiry,
            Class<? extends IAbstractResponderContribution> responderContributionClass) {

        final QLFResponderContribution qlfResponderContribution = contributionService.findInquiryContribution(inquiry, responderContributionClass);
        QLFArchivingContribution archivingContribution = new QLFArchivingContribution();
        archivingContribution.setDeleteFlag(true);
        Collection questionReferences = inquiry.getQuestionnaire().getQuestionReferences();
        for (IQuestionReference curQuestion : (Collection<IQuestionReference>) questionReferences) {
            QLFContributionItem previousContributionItem = findContributionItemByQuestion(qlfResponderContribution, curQuestion);
            QLFContributionItem archivingContributionItem = new QLFContributionItem(curQuestion);
            archivingContribution.addContributionItem(archivingContributionItem);
            if (previousContributionItem != null) {
                // Questions that had no earlier item keep the active value a new
                // QLFContributionItem starts with.
                archivingContributionItem.setActive(previousContributionItem.isActive());
            }
        }
        archivingContribution.setInquiry(inquiry);
        return archivingContribution;
    }

    /**
     * Returns the first item whose reference equals the question, or null when none does, because
     * null is the default given to Iterables.find.
     */
    private QLFContributionItem findContributionItemByQuestion(QLFResponderContribution responderContribution,
            final IQuestionReference questionReference) {
        return (QLFContributionItem) Iterables.find(responderContribution.getContributionItems(), new Predicate<IContributionItem>() {

            @Override
            public boolean apply(IContributionItem iContributionItem) {
                return iContributionItem.getReference().equals(questionReference);
            }
        }, null);
    }

    @Override
    public void processPurchaserStart() {
        // Does nothing when the field is null. Otherwise the status becomes IN_PROGRESS and save
        // either inserts or updates it.
        if (purchaserResponderContribution != null) {

            purchaserResponderContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(purchaserResponderContribution);
        }
    }

    @Override
    public void processSupplierStart() {
        // Does nothing when the field is null. Otherwise the supplier contribution is marked
        // IN_PROGRESS and written back.
        if (supplierResponderContribution != null) {
        	supplierResponderContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(supplierResponderContribution);
        }
    }

    @Override
    public void processThirdPartyStart() {
        // Does nothing when the field is null. Otherwise the third-party contribution is marked
        // IN_PROGRESS and written back.
        if (thirdPartyContribution != null) {

            thirdPartyContribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(thirdPartyContribution);
        }
    }

    @Override
    public void processStart(IAbstractResponderContribution contribution) {
        // The same start step for any contribution the caller passes in, whether or not it is one
        // of the role fields. A null argument is ignored.
        if (contribution != null) {
            contribution.setStatus(ContributionStatus.IN_PROGRESS);
            save(contribution);
        }
    }

    @Override
    public void processFinish(IAbstractResponderContribution contribution) {
        // There is no null check here, so the contribution must not be null. The finish time is
        // the current moment, and it is set before the status so that both go out in the same
        // save.
        contribution.setFinishedOn(new Date());
        contribution.setStatus(ContributionStatus.FINISHED);
        save(contribution);
    }

    @Override
    public void processReopenForSupplier() {
        if (supplierResponderContribution != null) {
            supplierResponderContribution.setStatus(ContributionStatus.REOPENED_EXTERNAL);
            save(supplierResponderContribution);
        }

        if (purchaserResponderContribution != null) {

            if (purchaserResponderContribution.getContributionItems() != null
                    && purchaserResponderContribution.getContributionItems().size() > 0) {
                // the filled purchaser contribution is archived and replaced by a fresh one
                purchaserResponderContribution.setDeleteFlag(true);
                save(purchaserResponderContribution);
                // The fresh contribution is only saved. The field and the contributions list still
                // refer to the flagged one afterwards.
                QLFPurchaserResponderContribution contribution = createContribution();
                save(contribution);
            } else {
                purchaserResponderContribution.setStatus(ContributionStatus.REOPENED_EXTERNAL);
                save(purchaserResponderContribution);
            }

        }

    }

    /**
     * Uses the same exclusions as the purchaser branch of assignContributions. The contribution
     * comes back with CREATED status and is not yet persisted.
     */
    private QLFPurchaserResponderContribution createContribution() {
        QLFPurchaserResponderContribution purchaserResponderContribution = new QLFPurchaserResponderContribution(inquiry);
        completeContribution(purchaserResponderContribution, (new ArrayList<EvaluatorsMode>(Arrays.asList(
                EvaluatorsMode.EXTERNAL, EvaluatorsMode.EXTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY))));
        return purchaserResponderContribution;
    }

    @Override
    public void processReopenForPurchaser() {
        // Gives the purchaser side back to internal respondents by setting REOPENED_INTERNAL. A
        // null field is skipped.
        if (purchaserResponderContribution != null) {
            purchaserResponderContribution.setStatus(ContributionStatus.REOPENED_INTERNAL);
            save(purchaserResponderContribution);
        }
    }

    /**
     * The service is looked up by the object's runtime class. For example, a
     * QLFSupplierResponderContribution goes to the Persister or Updator registered for that class.
     * isNew decides which of the two is used.
     */
    private void save(IAbstractResponderContribution domainObject) {
        if (domainObject.isNew()) {
            Persister persister = nServiceRegister.getService(domainObject.getClass(), Persister.class);
            persister.persist(domainObject);
        } else {
            Updator updator = nServiceRegister.getService(domainObject.getClass(), Updator.class);
            updator.update(domainObject);
        }
    }

    @Override
    public void completeContribution(IAbstractResponderContribution contribution, Collection<EvaluatorsMode> excludeModes) {
        Collection questionReferences = inquiry.getQuestionnaire().getQuestionReferences();
        for (IQuestionReference curQuestion : (Collection<IQuestionReference>) questionReferences) {
            boolean correspondsMode = true;

            // questions whose edit mode is in the excluded modes get no item
            for (EvaluatorsMode excludeMode : excludeModes) {
                // The loop keeps running after a match, but one match is enough to drop the
                // question.
                if (curQuestion.getEditMode().equals(excludeMode)) {
                    correspondsMode = false;
                }
            }

            if (correspondsMode) {
                contribution.addContributionItem(new QLFContributionItem(curQuestion));
            }
        }
        // Set even when no question matched, so a contribution with no items still counts as
        // CREATED.
        contribution.setStatus(ContributionStatus.CREATED);
    }

    private boolean isApproval() {
        // Compares the workflow id with the approval workflow. The purchaser, approval and
        // third-party decisions all depend on this check.
        return inquiry.getWorkflowId().equals("AssessmentApproval");
    }

    private boolean allowPurchaserContribution() {
        // Both conditions must hold. Purchaser questions with no internal respondent give false,
        // and so do internal respondents with no purchaser questions.
        if (inquiry.getQuestionnaire().hasPurchaserQuestions() && participantsStatefulAccessor.hasInternalRespondents(inquiry)) {
            return true;
        }
        return false;
    }

    private boolean allowsSupplierContribution() {
        // Invited registrations are answered through the anonymous account, so that account must
        // exist and must not be flagged as deleted. If it is missing or deleted, an
        // AssignParticipantsException is thrown instead of returning false. If it is valid,
        // supplier questions alone decide the result.
        if (Arrays.asList("InvitedRegistration", "ThirdPartyInvitedRegistration").contains(inquiry.getWorkflowId())) {
            // invited registrations are answered through the anonymous account
            Account account = externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName());
            if (account != null && !account.isDeleteFlag()) {
                return (inquiry.getQuestionnaire().hasSupplierQuestions());
            } else {
                throw new AssignParticipantsException(new TranslatableLabel("exception.business.inquiry.qlf.assignResponder.personIsMarkedAsDeleted"));
            }

        } else {
            // Other workflows need both supplier questions and at least one external respondent.
            if (inquiry.getQuestionnaire().hasSupplierQuestions() && participantsStatefulAccessor.hasExternalRespondents(inquiry)) {
                return true;
            }
            return false;
        }
    }

    private boolean allowsThirdPartyContribution() {
        // In approval this is always false. Otherwise it depends only on whether the questionnaire
        // has third-party questions, and no respondent check is made.
        if (!inquiry.getWorkflowId().equals("AssessmentApproval")) {
            return inquiry.getQuestionnaire().hasThirdPartyQuestions();
        }
        return false;
    }

}
