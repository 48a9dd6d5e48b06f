/*
 * Service logic for strategic importance (STI) records. It rejects an STI whose scope overlaps
 * another record of the same type, lists STIs by type or by scorecard pointer, and copies scope
 * sets from the STI's template. checkScope builds one Hibernate criteria query over the other
 * records of the same type, then throws a StateBusinessException if any id comes back.
 * prefillScopeFromTemplate changes the passed entity in place and does not save it.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.sti.domain.process.sti.StiStatus;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class StiServiceImpl implements StiService {

    private DAO<StrategicImportance> dao = DAOImpl.createDAO(StrategicImportance.class);
    /**
     * Only records in these states can conflict in checkScope, so records in any other status
     * never block a scope.
     */
    private static final StiStatus CONSIDERED_STATES[] = new StiStatus[] { StiStatus.ACTIVE, StiStatus.DEACTIVATED };

    /**
     * Fails if another active or deactivated STI of the same type already covers the same scope.
     */
    @Override
    public void checkScope(StrategicImportance strategicImportance) {

        // Takes a pessimistic read lock on the shared type before querying, so the type row cannot
        // be changed by another transaction while the check runs.
        dao.lock(strategicImportance.getType(), LockMode.PESSIMISTIC_READ);

        DetachedCriteria stiCriteria = dao.getDetachedCriteria();

        // Excludes the checked record itself, so re-checking a record that is already stored does
        // not match itself.
        stiCriteria.add(Restrictions.not(Restrictions.idEq(strategicImportance.getId())));
        stiCriteria.add(Restrictions.eq("deleteFlag", false));
        stiCriteria.add(AdvancedRestrictions.in("status", CONSIDERED_STATES));
        stiCriteria.add(Restrictions.eq("type", strategicImportance.getType()));
        // A candidate's suppliers match if they equal one of our suppliers, either directly or
        // through their originalSupplier id. getScopeSuppliers must not be null, because
        // getCollectionIds iterates it.
        stiCriteria.createAlias("scopeSuppliers", "suppliers", CriteriaSpecification.LEFT_JOIN)
                .add(Restrictions.disjunction()
                        .add(AdvancedRestrictions.in("suppliers.id", 
                                getCollectionIds(strategicImportance.getScopeSuppliers())))
                        .add(AdvancedRestrictions.in("suppliers.originalSupplier.id",
                                getCollectionIds(strategicImportance.getScopeSuppliers()))));

        // Each optional dimension follows one rule. If ours is non-empty, the candidate must share
        // at least one id. If ours is empty, the candidate must also be empty in that dimension.
        // Example: our regions {R1} conflict with a candidate's {R1,R2}, but empty regions do not
        // conflict with {R1}.
        if (strategicImportance.getScopeMaterialGroups() != null
                && !strategicImportance.getScopeMaterialGroups().isEmpty()) {
            stiCriteria.createAlias("scopeMaterialGroups", "categories", CriteriaSpecification.LEFT_JOIN)
                    .add(AdvancedRestrictions.in("categories.id", 
                            getCollectionIds(strategicImportance.getScopeMaterialGroups())));
        } else {
            stiCriteria.add(Restrictions.isEmpty("scopeMaterialGroups"));
        }

        if (strategicImportance.getScopeOrganizations() != null
                && !strategicImportance.getScopeOrganizations().isEmpty()) {
            stiCriteria.createAlias("scopeOrganizations", "organizations", CriteriaSpecification.LEFT_JOIN)
                    .add(AdvancedRestrictions.in("organizations.id", 
                            getCollectionIds(strategicImportance.getScopeOrganizations())));
        } else {
            stiCriteria.add(Restrictions.isEmpty("scopeOrganizations"));
        }

        if (strategicImportance.getScopeRegions() != null
                && !strategicImportance.getScopeRegions().isEmpty()) {
            stiCriteria.createAlias("scopeRegions", "regions", CriteriaSpecification.LEFT_JOIN)
                    .add(AdvancedRestrictions.in("regions.id", 
                            getCollectionIds(strategicImportance.getScopeRegions())));
        } else {
            stiCriteria.add(Restrictions.isEmpty("scopeRegions"));
        }

        // Only ids are projected because only existence matters. The joins may return a candidate
        // more than once, which is harmless here.
        stiCriteria.setProjection(Projections.id());

        List list = dao.findByCriteria(stiCriteria);
        // Any returned row means an overlapping scope already exists.
        if (list != null && !list.isEmpty()) {
            StateBusinessException sbe = new StateBusinessException(
                    new TranslatableLabel("exception.sti.with.the.same.scope.already.exists"));
            throw sbe;
        }
    }

    /**
     * Collects getId() of each element into an array, in iteration order. An empty collection
     * gives an empty array, and a null collection throws.
     */
    private Object[] getCollectionIds(Collection<? extends DomainObject> collection) {
        List listIds = new ArrayList();
        
        for (DomainObject domainObject : collection){
            listIds.add(domainObject.getId());
        }
        
        return listIds.toArray();
    }

    @Override
    @Transactional(readOnly = true)
    public List<StrategicImportance> getStiWithType(StiType stiType) {
        // Built directly for the class with no deleteFlag or status filter, so deleted records and
        // records in any status are included. DISTINCT_ROOT_ENTITY collapses repeated roots.
        DetachedCriteria criteria = DetachedCriteria.forClass(StrategicImportance.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("type", stiType));
        return dao.findByCriteria(criteria);
    }

    @Override
    @Transactional(readOnly = true)
    public List<StrategicImportance> getStiWithScorecard(StiScorecard scorecard) {
        DetachedCriteria criteria = DetachedCriteria.forClass(StrategicImportance.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // Matches on the historizable object pointer from the scorecard's history description
        // rather than on the scorecard entity itself.
        criteria.add(Restrictions.eq("questionnairePointer", 
                scorecard.getHistoryDescription().getHistorizableObjectPointer()));
        return dao.findByCriteria(criteria);
    }

    @Override
    public void prefillScopeFromTemplate(StrategicImportance sti, PrefillMode prefillMode) {

        // Null scope sets become empty HashSets so the clear and addAll calls below cannot fail.
        // The template must be non-null.
        if (sti.getScopeMaterialGroups() == null) {
            sti.setScopeMaterialGroups(new HashSet<>());
        }
        if (sti.getScopeOrganizations() == null) {
            sti.setScopeOrganizations(new HashSet<>());
        }
        if (sti.getScopeRegions() == null) {
            sti.setScopeRegions(new HashSet<>());
        }

        StiTemplate stiTemplate = sti.getTemplate();

        // A set keeps its current entries only in MANUAL_BY_FOLLOWUP mode when the template's set
        // is empty; otherwise it is cleared before the template entries are added. Example in
        // MANUAL_BY_FOLLOWUP: template regions empty and STI regions {R1} keeps {R1}; template
        // regions {R2} gives {R2}. Any other mode always replaces.
        if (!PrefillMode.MANUAL_BY_FOLLOWUP.equals(prefillMode) || !stiTemplate.getScopeMaterialGroups().isEmpty())
            sti.getScopeMaterialGroups().clear();
        sti.getScopeMaterialGroups().addAll(stiTemplate.getScopeMaterialGroups());

        if (!PrefillMode.MANUAL_BY_FOLLOWUP.equals(prefillMode) || !stiTemplate.getScopeOrganizations().isEmpty())
            sti.getScopeOrganizations().clear();
        sti.getScopeOrganizations().addAll(stiTemplate.getScopeOrganizations());

        if (!PrefillMode.MANUAL_BY_FOLLOWUP.equals(prefillMode) || !stiTemplate.getScopeRegions().isEmpty())
            sti.getScopeRegions().clear();
        sti.getScopeRegions().addAll(stiTemplate.getScopeRegions());
    }
}
