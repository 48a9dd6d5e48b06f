/*
 * Answers read-only queries about qualification requirements: those of a questionnaire, the active
 * ones, the most used one, the suppliers tied to one through approvals, and whether an approval
 * status is in use. Each public method packs itself and its argument into an Object array inside a
 * closure and hands it to the around advice of Spring's annotation transaction aspect, which runs
 * the matching static Body method inside a read-only transaction. The Body methods build Hibernate
 * DetachedCriteria and run them through the one shared dao, even when the criteria target
 * Approval, Supplier or ApprovalRequirement. Static join point parts, built once at class
 * initialization, tell the aspect which method is running.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalRequirement;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.services.interfaces.RequirementService;

import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Read-only queries on qualification requirements, each run inside the transaction aspect.
 */
public class QLFRequirementServiceImpl implements RequirementService {

    /**
     * Created per service instance for Requirement.
     */
    DAO<Requirement> dao = DAOImpl.createDAO(Requirement.class);

    public DAO<Requirement> getDao() {
        return dao;
    }

    /**
     * Used only by findMostUsedRequirementBody and never assigned in this class, so it must be
     * supplied from outside before that query runs.
     */
    @Operator(Requirement.class)
    protected Loader<Requirement> requirementLoader;

    /**
     * Returns a list of requirements associated with the specified questionnaire.
     */
    @Override
    @Transactional(readOnly = true)
    public List<Requirement> findRequirementsByQuestionnaire(final QLFQuestionnaire questionnaire) {
        // aspectOf returns the aspect instance; the closure state holds this at index 0 and the
        // questionnaire at index 1, and ajc$tjp_0 identifies this method to the advice.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return (List<Requirement>)aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RequirementsByQuestionnaireClosure(new Object[] { this, questionnaire }), ajc$tjp_0);
    }

    @Transactional(readOnly = true)
    public boolean isStatusUsedByApproval(ApprovalStatus status){
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The advice returns the closure's boxed Boolean, which is unboxed here.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ApprovalStatusUsedClosure(new Object[] { this, status }), ajc$tjp_1));
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<Requirement> findAllActiveRequirements() {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Only the service goes into the closure state, since the query takes no argument.
        return (Collection<Requirement>)aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AllActiveRequirementsClosure(new Object[] { this }), ajc$tjp_2);
    }


    @Transactional(readOnly = true)
    public List<Supplier> findRequirementSuppliers(Requirement requirement){
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure state holds the service at index 0 and the requirement at index 1.
        return (List<Supplier>)aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RequirementSuppliersClosure(new Object[] { this, requirement }), ajc$tjp_3);
    }

    /**
     * find most usedd requairment
     *
     * @return most used requirement
     */
    @Override
    @Transactional(readOnly = true)
    public Requirement findMostUsedRequirement() {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Returns null when no ApprovalRequirement rows exist.
        return (Requirement)aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MostUsedRequirementClosure(new Object[] { this }), ajc$tjp_4);
    }

    static final List findRequirementsByQuestionnaireBody(QLFRequirementServiceImpl ajc$this, QLFQuestionnaire questionnaire)
    {
        DetachedCriteria criteria = ajc$this.getDao().getDetachedCriteria();
        // Matches on the questionnaire's historizable object pointer id rather than the
        // questionnaire's own id; a null questionnaire or missing history description throws here.
        criteria.add(Restrictions.eq("questionnairePointer.id", questionnaire.getHistoryDescription().getHistorizableObjectPointer().getId()));
        // Joins can repeat a requirement row; this keeps each root entity once.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        // we need to initialize all lazy loading collections before returning
        List requirements = ajc$this.getDao().findByCriteria(criteria);

        // The collections are loaded while the read-only transaction is still open, so callers can
        // read them after it ends.
        for (Requirement r : (List<Requirement>)requirements) {
            ajc$this.getDao().initialize(r.getApprovalStatuses());
            ajc$this.getDao().initialize(r.getQuestionnaire());
        }
        return requirements;
    }


    static final boolean isStatusUsedByApprovalBody(QLFRequirementServiceImpl ajc$this, ApprovalStatus status) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Approval.class);
        // Joins the approval's statuses under the alias statuses so the restriction below can
        // filter on them.
        criteria.createCriteria("statuses", "statuses");
        criteria.add(Restrictions.eq("statuses.id", status.getId()));

        List lista = ajc$this.getDao().findByCriteria(criteria);
        // True when at least one approval has the status; the list itself is discarded.
        return !lista.isEmpty();
    }

    static final Collection findAllActiveRequirementsBody(QLFRequirementServiceImpl ajc$this) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Requirement.class);
        // {alias} is replaced by Hibernate with the root table's alias, so only rows whose
        // deleteFlag column equals '0' are kept.
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        criteria.addOrder(Order.asc("title"));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return ajc$this.dao.findByCriteria(criteria);
    }

    static final List findRequirementSuppliersBody(QLFRequirementServiceImpl ajc$this, Requirement requirement) {
        DetachedCriteria dc = DetachedCriteria.forClass(Supplier.class);
        DetachedCriteria subquery = DetachedCriteria.forClass(Approval.class);
        // The restriction below is added on the statuses sub-criteria, so requirement.id refers to
        // each status's requirement.
        DetachedCriteria dcRequirment = subquery.createCriteria("statuses", "statuses");
        dcRequirment.add(Restrictions.eq("requirement.id", requirement.getId()));
        subquery.setProjection(Projections.property("supplier.id"));
        // Keeps suppliers whose id appears among the supplier ids of approvals having a status of
        // the given requirement; a supplier with several such approvals still appears once,
        // because the filter is an IN subquery.
        dc.add(Subqueries.propertyIn("id", subquery));

        return ajc$this.dao.findByCriteria(dc);
    }

    static final Requirement findMostUsedRequirementBody(QLFRequirementServiceImpl ajc$this) {
        DetachedCriteria criteria = DetachedCriteria.forClass(ApprovalRequirement.class);
        // Groups ApprovalRequirement rows by requirementID, counts each group as rCount and sorts
        // by that count descending; for example rows for requirement 7 three times and requirement
        // 4 once give [[7, 3], [4, 1]]. Ties in the count are not ordered by the query.
        criteria.setProjection(Projections.projectionList().add(Projections.groupProperty("requirementID")).add(Projections.rowCount(), "rCount")).addOrder(Order.desc("rCount"));
        List result = ajc$this.dao.findByCriteria(criteria);

        if (result.size() == 0) {
            return null;
        } else {
            final Object o = result.get(0);
            // Each row is an Object array of group value then count, so index 0 is the requirement
            // id; the cast needs requirementID to map to Long.
            Long requirementId = (Long) ((Object[]) o)[ 0 ];
            return  ajc$this.requirementLoader.load(requirementId);
        }
    }

    static {
        // Fills the join point fields before any method can hand them to the aspect.
        ajc$preClinit();
    }

    /**
     * Each field is set once by ajc$preClinit and matches, by index, the public method that passes
     * it to the advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    private static void ajc$preClinit() {
        // Describes each public method by name, declaring class, parameter type and name, and
        // return type.
        Factory factory = new Factory("QLFRequirementServiceImpl.java", QLFRequirementServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findRequirementsByQuestionnaire", "com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl", "com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire", "questionnaire", "", "java.util.List"), 55);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isStatusUsedByApproval", "com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl", "com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus", "status", "", "boolean"), 69);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findAllActiveRequirements", "com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl", "", "", "", "java.util.Collection"), 78);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findRequirementSuppliers", "com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl", "com.dradenor.suite.modules.qlf.domain.process.approval.Requirement", "requirement", "", "java.util.List"), 87);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findMostUsedRequirement", "com.dradenor.suite.modules.qlf.services.impl.QLFRequirementServiceImpl", "", "", "", "com.dradenor.suite.modules.qlf.domain.process.approval.Requirement"), 98);
    }


}
