/*
 * Links a supplier's inquiry to that supplier's Approval and records which approval statuses its
 * score reaches. processApproval reuses the first Approval that findApprovalBySupplier returns, or
 * builds a new one. It then calls isSatisfyRequirements, which tests the inquiry's score against
 * each requirement's status ranges and writes the matched statuses into the approval. Only when at
 * least one status matched does it attach the inquiry, persist through saveOrUpdate and, for a
 * newly created approval, give the inquiry's responsible participant the RESPONSIBLE role.
 * findApprovalByInquiry and findSatisfyRequirement are lookups that change nothing.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.qlf.domain.participants.QLFParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.qlf.services.interfaces.RequirementService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Approval service class. Provides base operations with
 * {@link Approval}.
 */
public class QLFApprovalServiceImpl {
    @Autowired
    RequirementService requirementService;

    @Autowired
    ParticipantStoreStatelessServiceImpl participantService;

    @Autowired
    InquiryParticipantsStatelessAccessor participantAccessor;

    @Autowired
    private ICrossApplicationsEventBus eventBus;

    /**
     * Optional bean that may stay null; saveOrUpdate checks it before publishing.
     */
    @Autowired(required = false)
    private IEventPropagator jmsEventPropagator;

    /**
     * Process all related actions for {@link com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment}
     * or {@link com.dradenor.suite.modules.qlf.domain.process.registration.Registration}.
     *
     * @param inquiry {@link com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment}
     *                or {@link com.dradenor.suite.modules.qlf.domain.process.registration.Registration}
     *                which should be processed.
     */
    @Transactional
    public void processApproval(IAbstractInquiry inquiry) {
        // An inquiry without a supplier is ignored: no approval is looked up, created or saved.
        if (inquiry.getSupplier() != null) {
            Approval approval = findApprovalBySupplier(inquiry.getSupplier());
            if (approval == null) {
                approval = new Approval();
                approval.setCode(UniqueCodeUtil.getInstance().generateCode(approval));
                approval.setSupplier(inquiry.getSupplier());
                // getName returns null for inquiries that are neither Assessment nor Registration,
                // which string concatenation turns into "Approval for null".
                String name = "Approval for " + getName(inquiry);
                approval.setName(name);
            }
            // If no status matched, a freshly built approval is dropped without being saved, and
            // an existing approval is left unchanged because addRequirementStatus was never
            // called.
            if (isSatisfyRequirements(approval, inquiry)) {
                approval.getInquiries().add((IInquiry) inquiry);
                // The flag is read before saveOrUpdate so that the role is added only for an
                // approval created in this call.
                final boolean approvalIsNew = approval.isNew();
                saveOrUpdate(approval);
                if (approvalIsNew) {
                    participantService.addRole(approval, participantAccessor.getResponsible(inquiry), QLFParticipantRole.RESPONSIBLE);
                }
            }
        }
    }

    private String getName(IAbstractInquiry domainObject) {
        if (domainObject instanceof Assessment) {
            return ((Assessment) domainObject).getName();
        }
        if (domainObject instanceof Registration) {
            return ((Registration) domainObject).getName();
        }
        return null;
    }

    /**
     * Returns true if at least one requirement of the inquiry's questionnaire has a status whose
     * range contains the score, and adds each such status to the approval. A null score returns
     * false before anything is changed. Example: score 72 and sorted statuses 0–49, 50–79, 80–100
     * gives the 50–79 status, after which the loop moves to the next requirement.
     */
    private boolean isSatisfyRequirements(Approval approval, IAbstractInquiry inquiry) {
        boolean satisfies = false;
        List<Requirement> requirements = requirementService.findRequirementsByQuestionnaire(
                (QLFQuestionnaire) inquiry.getQuestionnaire());
        BigDecimal score = ((AbstractInquiry) inquiry).getScore();
        if (score == null) {
            return satisfies;
        }
        requirements:
        for (Requirement req : requirements) {
            if (req.getApprovalStatuses() != null && !req.getApprovalStatuses().isEmpty()) {
                // The first matching status of each requirement is taken.
                for (ApprovalStatus status : req.getSortedApprovalStatuses()) {
                    if (isScoreInBorder(score, status)) {
                        satisfies = true;
                        addRequirementStatus(approval, status);
                        continue requirements;
                    }
                }
            }
        }
        return satisfies;
    }

    /**
     * Checks if the score in borders of status.
     * @param score {@link BigDecimal}.
     * @param status {@link ApprovalStatus}
     * @return true - if score fall into border. Otherwise - false.
     */
    private boolean isScoreInBorder(final BigDecimal score, final ApprovalStatus status) {
        // Both bounds are inclusive. With min 50 and max 79, the scores 50 and 79 match but 79.01
        // does not. Each bound goes through doubleValue into a BigDecimal, so it is compared as
        // the exact binary value of that double.
        if (score.compareTo(new BigDecimal(status.getMinScore().doubleValue())) >= 0
                && score.compareTo(new BigDecimal(status.getMaxScore().doubleValue())) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Add requirement status to approval. If approval contain status for requirement,
     * it will be removed.
     * @param approval {@link Approval} to add status.
     * @param reqStatus {@link ApprovalStatus}.
     */
    private void addRequirementStatus(Approval approval, ApprovalStatus reqStatus) {
        // Keeps at most one status per requirement on the approval: any status whose requirement
        // is equal to this one is replaced by reqStatus.
        Requirement requirement = reqStatus.getRequirement();
        List<ApprovalStatus> statusesToRemove = new ArrayList<>();
        // Matches are collected first and removed afterwards, because removing from
        // approval.getStatuses() while iterating over it would throw
        // ConcurrentModificationException in the standard collections.
        for (ApprovalStatus status : approval.getStatuses()) {
                if (status.getRequirement().equals(requirement)) {
                    statusesToRemove.add(status);
                }
        }

        if (!statusesToRemove.isEmpty()) {
            approval.getStatuses().removeAll(statusesToRemove);
        }
        approval.getStatuses().add(reqStatus);
    }


    /**
     * Saving or updating domain object.
     *
     * @param domainObject DomainObject for saving or updating.
     */
    protected void saveOrUpdate(DomainObject domainObject) {
        // A new object is persisted and then flushed, so the insert reaches the database within
        // the current transaction before processApproval adds the participant role. An existing
        // object is updated instead. In both cases the event bus is set on the persister or
        // updator first.
        if (domainObject.isNew()) {
            DOPersisterImpl persister = new DOPersisterImpl(domainObject.getClass());
            persister.setApplicationEventBus(eventBus);
            persister.persist(domainObject);
            DAOImpl.createDAO(Approval.class).flush();
        } else {
            DOUpdatorImpl updator = new DOUpdatorImpl(domainObject.getClass());
            updator.setApplicationEventBus(eventBus);
            updator.update(domainObject);
        }
        // The update event is sent only when a propagator bean exists and the object is an
        // Approval, whether it was inserted or updated.
        if (jmsEventPropagator != null) {
            if (domainObject instanceof Approval){
                jmsEventPropagator.send(domainObject, "QLF_APPROVAL_UPDATED");
            }
        }
    }

    /**
     * Find {@link Approval} by {@link Supplier}.
     *
     * @param supplier {@link Supplier}
     * @return {@link Approval} for supplier.
     */
    @Transactional(readOnly = true)
    public Approval findApprovalBySupplier(final Supplier supplier) {
        // Filters on supplier id, so supplier must be non-null. When several approvals match, only
        // the first returned is used. Returns null when none match.
        final DAO daoFactory = DAOImpl.createDAO(Approval.class);
        DetachedCriteria criteria = daoFactory.getDetachedCriteria();
        criteria.add(Restrictions.eq("supplier.id", supplier.getId()));
        List<Approval> approvals = daoFactory.findByCriteria(criteria);
        Approval approval = CollectionUtils.isEmpty(approvals) ? null : approvals.get(0);
        if (!CollectionUtils.isEmpty(approvals)) {
            //Initialize all lazy collections
            for (IAbstractInquiry inquiry : approval.getInquiries()) {
                inquiry.getQuestionnaire();
            }
            for (final ApprovalStatus status : approval.getStatuses()) {
                status.getRequirement().getQuestionnaire();
                status.getRequirement().getApprovalStatuses();
            }
        }
        return approval;
    }

    /**
     * Find {@link Approval} for supplier which related with {@link Assessment}
     * or {@link com.dradenor.suite.modules.qlf.domain.process.registration.Registration} or null if
     * {@link Approval} doesn't exist.
     *
     * @param inquiry {@link Assessment} or {@link com.dradenor.suite.modules.qlf.domain.process.registration.Registration}
     *                for related {@link com.dradenor.suite.modules.md.domain.Supplier} and its {@link Approval}
     * @return {@link com.dradenor.suite.modules.qlf.domain.process.approval.Approval}
     * for related {@link com.dradenor.suite.modules.md.domain.Supplier} of {@link Assessment}.
     */
    @Transactional(readOnly = true)
    public Approval findApprovalByInquiry(final IInquiry inquiry) {
        final DAO daoFactory = DAOImpl.createDAO(Approval.class);
        DetachedCriteria criteria = DetachedCriteria.forClass(Approval.class);
        // Joins the inquiries collection under the alias "inquiries" and keeps approvals that
        // contain an inquiry with the given id. Returns the first match or null.
        criteria.createCriteria("inquiries", "inquiries").add(Restrictions.eq("id", inquiry.getId()));
        List<Approval> approvals = daoFactory.findByCriteria(criteria);
        Approval approval = approvals.isEmpty() ? null : approvals.get(0);
        return approval;
    }

    /**
     * Find {@link com.dradenor.suite.modules.qlf.domain.process.approval.Requirement} which satisfy to
     * inquiry.
     * @param inquiry {@link IInquiry} for searching requirement.
     * @return founded {@link Requirement} or null.
     */
    public Requirement findSatisfyRequirement(final IInquiry inquiry) {
        Requirement requirement = null;
        Collection<Requirement> requirements =
                requirementService.findRequirementsByQuestionnaire(
                        (QLFQuestionnaire) inquiry.getQuestionnaire());
        BigDecimal score = ((AbstractInquiry) inquiry).getScore();
        if (score == null) {
            return null;
        }
        requirements:
        for (final Requirement req : requirements) {
            if (req.getApprovalStatuses() != null && !req.getApprovalStatuses().isEmpty()) {
                for (final ApprovalStatus status : req.getApprovalStatuses()) {
                    if (isScoreInBorder(score, status)) {
                        requirement = req;
                        continue requirements;
                    }
                }
            }
        }
        return requirement;
    }
}
