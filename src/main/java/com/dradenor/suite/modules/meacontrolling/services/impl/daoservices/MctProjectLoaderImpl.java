/*
 * Loads MctProject entities and forces loading of their lazy associations through the DAO
 * inherited from DOLoaderImpl. Each read-only transactional public method packs itself and its
 * argument into an array, wraps the matching static body in a closure, and passes both, with a
 * join point description, to the around advice of Spring's AnnotationTransactionAspect, so the
 * body runs inside a read-only transaction. The join point descriptions are built once in the
 * static initializer. loadTimeStatus does not go through this wrapping and queries the DAO
 * directly. Most bodies reattach the project to the session and then initialize the collections or
 * references that callers will walk.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.daoservices;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class MctProjectLoaderImpl extends DOLoaderImpl<MctProject> {

    /**
     * One join point description per wrapped method, shared by all instances, assigned by
     * initJoinPoints when the class initializes and passed to the advice on every call.
     */
    private static JoinPoint.StaticPart loadMctProjectScopesPoint;
    private static JoinPoint.StaticPart loadMctProjectMilestonesPoint;
    private static JoinPoint.StaticPart loadMctProjectMilestonesAndMeasuresPoint;
    private static JoinPoint.StaticPart reassociatePoint;
    private static JoinPoint.StaticPart loadByCodePoint;

    static {
        initJoinPoints();
    }

    public MctProjectLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    // тело метода выполняется внутри транзакционного аспекта
    @Transactional(readOnly = true)
    public MctProject loadMctProjectScopes(MctProject target) {
        // The aspect is a singleton; the array {this, target} becomes the closure's state, and the
        // body reads target back from index 1.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, target };
        // The advice returns the closure's result as an Object, so it is cast back to MctProject
        // here.
        return (MctProject) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new MctProjectLoaderImpl$AjcClosure1(args), loadMctProjectScopesPoint);
    }

    @Transactional(readOnly = true)
    public void loadMctProjectMilestones(MctProject target) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, target };
        // The advice's return value is ignored because the wrapped body returns null.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new MctProjectLoaderImpl$AjcClosure3(args), loadMctProjectMilestonesPoint);
    }

    @Transactional(readOnly = true)
    public void loadMctProjectMilestonesAndMeasures(MctProject target) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, target };
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new MctProjectLoaderImpl$AjcClosure5(args), loadMctProjectMilestonesAndMeasuresPoint);
    }

    @Transactional(readOnly = true)
    public MctProject reassociate(MctProject target) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, target };
        return (MctProject) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new MctProjectLoaderImpl$AjcClosure7(args), reassociatePoint);
    }

    /**
     * Runs outside the transaction aspect and selects only the timeStatus column of the row whose
     * id equals the target's id.
     */
    public MctTimeStatus loadTimeStatus(MctProject target) {
        DetachedCriteria criteria = DetachedCriteria.forClass(MctProject.class);
        criteria.add(Restrictions.idEq(target.getId()));
        criteria.setProjection(Projections.property("timeStatus"));
        List timeStatusList = getDAO().findByCriteria(criteria);
        // get(0) throws IndexOutOfBoundsException when no row matches that id, for example for a
        // project that was never stored.
        return (MctTimeStatus) timeStatusList.get(0);
    }

    @Transactional(readOnly = true)
    public MctProject loadByCode(String code) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[] { this, code };
        return (MctProject) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new MctProjectLoaderImpl$AjcClosure9(args), loadByCodePoint);
    }

    /**
     * Reattaches the project and then its calculation, and initializes the calculation's
     * suppliers, material groups, regions and organizations; a null calculation throws
     * NullPointerException at the next line.
     */
    static final MctProject loadMctProjectScopesBody(MctProjectLoaderImpl loader, MctProject project) {
        loader.getDAO().reassociate(project);
        loader.getDAO().reassociate(project.getCalculation());
        loader.getDAO().initialize(project.getCalculation().getSuppliers());
        loader.getDAO().initialize(project.getCalculation().getMaterialGroups());
        loader.getDAO().initialize(project.getCalculation().getRegions());
        loader.getDAO().initialize(project.getCalculation().getOrganizations());
        return project;
    }

    /**
     * Reattaching comes before the null check, so a null project reaches the DAO first. Iterating
     * the set loads the milestones, and each milestone's project reference is then initialized.
     */
    static final void loadMctProjectMilestonesBody(MctProjectLoaderImpl loader, MctProject project) {
        loader.getDAO().reassociate(project);
        if (project != null) {
            Set<MctMilestone> milestones = project.getMilestones();
            for (MctMilestone milestone : milestones) {
                loader.getDAO().initialize(milestone.getProject());
            }
        }
    }

    /**
     * Only persistent projects are reattached, while transient ones are walked as they are. For
     * each milestone, its project and the project of each of its measures are initialized.
     */
    static final void loadMctProjectMilestonesAndMeasuresBody(MctProjectLoaderImpl loader, MctProject project) {
        if (!loader.getDAO().isTransient(project)) {
            loader.getDAO().reassociate(project);
        }
        if (project != null) {
            Set<MctMilestone> milestones = project.getMilestones();
            for (MctMilestone milestone : milestones) {
                loader.getDAO().initialize(milestone.getProject());
                Set<MctMeasure> measures = milestone.getMeasures();
                // лоадер по измерениям создаётся, но не используется; проекты измерений инициализируются напрямую
                new MctMeasureLoaderImpl(MctMeasure.class);
                for (MctMeasure measure : measures) {
                    loader.getDAO().initialize(measure.getProject());
                }
            }
        }
    }

    /**
     * New projects come back untouched. Stored ones have the project and its calculation
     * reattached, and the same instance is returned in both cases.
     */
    static final MctProject reassociateBody(MctProjectLoaderImpl loader, MctProject target) {
        if (!target.isNew()) {
            loader.getDAO().reassociate(target);
            loader.getDAO().reassociate(target.getCalculation());
        }
        return target;
    }

    static final MctProject loadByCodeBody(MctProjectLoaderImpl loader, String code) {
        // Null or empty codes fail with IllegalArgumentException before any query is built.
        Preconditions.checkArgument((code != null) && !code.isEmpty(), "Code cannot be empty");
        DetachedCriteria criteria = loader.dao.getDetachedCriteria();
        criteria.add(Restrictions.eq("code", code));
        List results = loader.dao.findByCriteria(criteria);
        // Returns the first match in the list's order, or null when nothing has that code; the
        // criteria set no ordering, so if several projects share a code, which one is returned is
        // not fixed.
        return !results.isEmpty() ? (MctProject) results.iterator().next() : null;
    }

    /**
     * Builds one method-execution description per wrapped public method, giving name, declaring
     * type, parameter type and name, and return type; the aspect receives these as the description
     * of the method being run.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MctProjectLoaderImpl.java", MctProjectLoaderImpl.class);
        loadMctProjectScopesPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadMctProjectScopes",
                "com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl",
                "com.dradenor.suite.modules.meacontrolling.domain.MctProject", "project", "",
                "com.dradenor.suite.modules.meacontrolling.domain.MctProject"), 37);
        loadMctProjectMilestonesPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadMctProjectMilestones",
                "com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl",
                "com.dradenor.suite.modules.meacontrolling.domain.MctProject", "project", "", "void"), 48);
        loadMctProjectMilestonesAndMeasuresPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadMctProjectMilestonesAndMeasures",
                "com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl",
                "com.dradenor.suite.modules.meacontrolling.domain.MctProject", "project", "", "void"), 59);
        reassociatePoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "reassociate",
                "com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl",
                "com.dradenor.suite.modules.meacontrolling.domain.MctProject", "project", "",
                "com.dradenor.suite.modules.meacontrolling.domain.MctProject"), 77);
        loadByCodePoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loadByCode",
                "com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl",
                "java.lang.String", "code", "", "com.dradenor.suite.modules.meacontrolling.domain.MctProject"), 98);
    }

}
