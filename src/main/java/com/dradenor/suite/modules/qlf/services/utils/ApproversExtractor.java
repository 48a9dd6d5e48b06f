/*
 * Computes the set of accounts that may execute an approve task for a given approve step and
 * assessment. The public method hands a closure to the Spring transaction aspect, which runs the
 * static body inside a read-only transaction. For each approver, the body merges group and user
 * accounts, drops them all if the assessment scope fails the approver's organization restriction,
 * then filters them by the restricted user's finished workflow tasks. The step's default user is
 * used when nothing remains, or when a SINGLE step would get more than one executor. The static
 * join point must be set up at class load before any call.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.Approver;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveType;
import com.dradenor.suite.modules.qlf.services.impl.ApprovalsServiceImpl;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Class that provide methods for extract approvers
 */
public class ApproversExtractor {
    /**
     * Static join point for this method's execution, set once by ajc$preClinit and passed to the
     * aspect on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Runs at class load so ajc$tjp_0 is non-null before the first call to
        // getExecutorsForApproveTask.
        ajc$preClinit();
    }

    /**
     * Created per instance; used here only for the Organization child-id query, whose projection
     * returns ids rather than InternalAccount rows.
     */
    DAOImpl<InternalAccount> dao = DAOImpl.createDAO(InternalAccount.class);

    @Autowired
    XWEQuerier querier;

    /**
     * Method to extract potentially possible approver's assessment on which approve step was processed
     *
     * @param approveStep      for which we are extract possible approvers
     * @param assessment       assessment based on which we are selecting potentially possible approvers
     * @return all potential possible executors for approve task
     */
    @Transactional(readOnly = true)
    public Set<Account> getExecutorsForApproveTask(ApproveStep approveStep,
                                                   Assessment assessment) {
        // The closure's state holds this, the step and the assessment; the aspect opens the
        // read-only transaction and calls run, which calls getExecutorsForApproveTask_aroundBody0
        // and returns its set.
        return (Set<Account>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ApproversExtractor$AjcClosure1(new Object[] {this, approveStep, assessment}), ajc$tjp_0);
    }

    /**
     * Body of {@link #getExecutorsForApproveTask}, run inside the read-only transaction.
     */
    static final Set<Account> getExecutorsForApproveTask_aroundBody0(ApproversExtractor extractor,
                                                                     ApproveStep approveStep,
                                                                     Assessment assessment) {
        Set<Approver> approvers = approveStep.getApprovers();
        Set<Account> executors = new HashSet<Account>();
        if (!approvers.isEmpty()) {
            for (Approver approver : approvers) {
                // A fresh list is built for each approver, so the clear and the replacement below
                // never touch the approver's own groups or users.
                List<Account> approverExecutors = extractor.mergeApproverExecutors(approver);
                if (approver.getRestrictedOrganization() != null) {
                    if (!extractor.satisfyRestrictionByOrganization(approver.getRestrictedOrganization(),
                        approver.isIncludeChildren(), assessment)) {
                        // A failed organization restriction empties only this approver's accounts;
                        // the loop goes on to the next approver.
                        approverExecutors.clear();
                    }
                }
                if (approver.getRestrictedUser() != null) {
                    // Runs after the organization check, so an already cleared list stays empty;
                    // otherwise the same list or a new empty one comes back.
                    approverExecutors = extractor.getRestrictedByUser(approver.getRestrictedUser(),
                            approveStep, assessment, approverExecutors);
                }
                if (!approverExecutors.isEmpty()) {
                    // The HashSet holds an account reached through several groups or approvers
                    // only once.
                    executors.addAll(approverExecutors);
                }
            }

        }
        if (executors.isEmpty()) {
            // Fallback when no approver yields anyone, including a step with no approvers: the
            // default user becomes the only executor.
            executors.add(approveStep.getDefaultUser());
        }
        if (approveStep.getType().equals(ApproveType.SINGLE)) {
            // SINGLE steps keep one executor: if approvers yield accounts A and B, the size is 2,
            // so the set is reset to just the default user; a single match is kept as is.
            if (executors.size() > 1) {
                executors.clear();
                executors.add(approveStep.getDefaultUser());
            }
        }

        return executors;
    }

    /**
     * Checks if approver stored at related assessment.
     *
     * @param organization orgnisation from restricted step
     * @param isNeadToIncludeChildren if in orgnisation restriction selected flag "Отбор включая подчиненных"
     * @param assessment   assessment for which we are checking
     * @return true if the assessment scope satisfies the organization restriction
     */
    private boolean satisfyRestrictionByOrganization(Organization organization, boolean isNeadToIncludeChildren, Assessment assessment) {
        Set<Organization> scopeOrganizations = assessment.getScopeOrganizations();
        if (scopeOrganizations != null && !scopeOrganizations.isEmpty()) {

            // Ids of the assessment's scope organizations, compared with ids from the query below.
            List<Long> orgIds = new ArrayList<Long>();
            for (Organization org : scopeOrganizations) {
                orgIds.add(org.getId());
            }
            if (isNeadToIncludeChildren) {

                IEntity entity = MetadataUtil.getStaticEntityByClassName(Organization.class.getName());

                // Criteria built on the metadata-resolved entity name for Organization, selecting
                // only direct children (parentId equal to the restricted organization's id), one
                // level deep.
                DetachedCriteria selectOrganizationChildIdsCriteria =
                        DetachedCriteria.forEntityName(MetadataHelper.getHEntityName(entity), "orgCrit");

                selectOrganizationChildIdsCriteria.add(
                        Property.forName("parentId").eq(organization.getId()));

                selectOrganizationChildIdsCriteria
                        .setProjection(Property.forName("id"));

                List childrenIds = dao.findByCriteria(selectOrganizationChildIdsCriteria);
                if (!childrenIds.isEmpty()) {

                    for (Long id : orgIds) {
                        // Any scope organization that is a direct child satisfies the restriction;
                        // for example, restricted organization 10 with children [11, 12] and scope
                        // [12] returns true here.
                        if (childrenIds.contains(id)) {
                            return true;
                        }
                    }
                }
            }

            // Otherwise the restricted organization itself must be in scope; also reached when the
            // children flag is set but no child matched.
            return orgIds.contains(organization.getId());
        }

        // A null or empty scope never satisfies a restriction, so the caller clears that
        // approver's accounts.
        return false;
    }


    /**
     * Keeps the incoming accounts only if the restricted user ended one of the matching finished
     * tasks; in all other cases, including no matching tasks, returns a new empty list.
     */
    private List<Account> getRestrictedByUser(InternalAccount user, ApproveStep step,
                                              Assessment assessment, List<Account> accounts) {
        // A new ApprovalsServiceImpl is built on each call to look up the assessment's approve
        // tasks.
        ApprovalsServiceImpl approvalsService = new ApprovalsServiceImpl();
        Collection<XWETaskInstance> taskInstances =
                approvalsService.findActualApproveTasks(assessment.toIdClassPair(), true);
        List<XWETaskInstance> parentStepTaskInstances = new ArrayList<>();
        for (XWETaskInstance instance : taskInstances) {

            // Only finished tasks count as evidence of the restricted user's action.
            if (XWETaskInstanceState.FINISHED.equals(instance.getTaskState())) {
                if (step.getParent() == null) {
                    // For a top-level step, every finished task of the assessment counts.
                    parentStepTaskInstances.add(instance);
                } else if (step.getParent() != null &&
                        "Approve_Assessment".equals(instance.getTaskName())) {
                    // For a nested step, only finished Approve_Assessment tasks whose stepId
                    // variable equals the parent step id as text count; parent id 42 matches the
                    // value "42".
                    Set<XWETaskVariable> variables = instance.getTaskVariables();
                    if (variables != null && !variables.isEmpty()) {
                        for (XWETaskVariable var : variables) {
                            if (var.getVariableKey().equals("stepId")) {
                                if (var.getVariableValue().equals(step.getParent().getId().toString())) {
                                    parentStepTaskInstances.add(instance);
                                }
                            }

                        }
                    }
                }
            }
        }
        if (!parentStepTaskInstances.isEmpty()) {
            for (XWETaskInstance taskInstance : parentStepTaskInstances) {
                if (taskInstance.getEndedBy().equals(user)) {
                    // The first matching task ended by the restricted user returns the accounts
                    // unchanged.
                    return accounts;
                }
            }
            return new ArrayList<>();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Method extract from approver accounts for group and user
     *
     * @return accounts of the approver's groups and users
     */
    private List<Account> mergeApproverExecutors(Approver approver) {
        // Group accounts are added first, then direct users; duplicates may remain here and are
        // removed by the caller's set.
        List<Account> executors = new ArrayList<>();
        if (approver.getGroups() != null && !approver.getGroups().isEmpty()) {
            for (InternalAccountGroup group : approver.getGroups()) {
                executors.addAll(group.getAccounts());
            }
        }
        if (approver.getUsers() != null) {
            executors.addAll(approver.getUsers());
        }
        return executors;
    }

    /**
     * Builds the static part describing execution of the public
     * getExecutorsForApproveTask(ApproveStep, Assessment) returning Set, which the aspect receives
     * on each call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ApproversExtractor.java", ApproversExtractor.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExecutorsForApproveTask", "com.dradenor.suite.modules.qlf.services.utils.ApproversExtractor",
                "com.dradenor.suite.modules.qlf.domain.process.ApproveStep:com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment", "approveStep:assessment", "", "java.util.Set"), 54);
    }
}
