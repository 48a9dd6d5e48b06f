/*
 * Extends the generic dependency lookup for requirements with one more check: approvals that hold
 * any status of the requirement. That check reports deletion as forbidden. It queries through a
 * DAO for Approval, which both constructors create.
 */
package com.dradenor.suite.modules.qlf.domain.process.approval;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.DependencyInfo;
import com.dradenor.suite.kernel.services.newapproach.impl.DependencyServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public class RequirementDependencyServiceImpl extends DependencyServiceImpl {

  
    protected DAO<Approval> dao;
    
    public RequirementDependencyServiceImpl(final Class domainObjectClass) {
        super(domainObjectClass);
        
        dao = DAOImpl.createDAO(Approval.class);
        
    }
    
    public RequirementDependencyServiceImpl() {
        super(Requirement.class);
        
        dao = DAOImpl.createDAO(Approval.class);
        
    }
    
    
    /**
     * The list returned by the superclass must accept additions, because the approval check is
     * appended to it on every call.
     */
    @Override
    public List<DependencyInfo> getDependencyInfos() {
        // drop the cached infos so the list is rebuilt before the approval check is added
        allDependencyInfos = null;
        final List<DependencyInfo> infos = super.getDependencyInfos();
        infos.add(new CriteriaForApprovalDependencyInfo());
        return infos;
    }

    public class CriteriaForApprovalDependencyInfo implements DependencyInfo {

        public Class getEntityClass() {
            return Requirement.class;
        }

        public boolean isForbiddenDeletion() {
            return true;
        }

        @Override
        public List getReferencingObjects(final IReferencable entity, final boolean checkExistenceOnly) {
            // Accepts only Requirement entities, because of the cast. A requirement without
            // statuses yields an empty list without running any query.
            List<Long> statusesIds = getStatusIds((Requirement) entity);

            if (!statusesIds.isEmpty()) {

                final DetachedCriteria criteria = DetachedCriteria.forClass(Approval.class);

                // The restriction is added to the statuses subcriteria, so id means the status id.
                // The criteria therefore match approvals whose statuses include any of the
                // requirement's statuses.
                criteria.createCriteria("statuses", "appStatuses").add(AdvancedRestrictions.in("id", getStatusIds((Requirement) entity)));

                if (checkExistenceOnly) {
                    dao.loadByCriteria(criteria, 0, 1);
                }

                return dao.findByCriteria(criteria);
            }

            return Collections.emptyList();

        }

    }

    /**
     * Collects the status ids in the iteration order of the requirement's status set.
     */
    private List<Long> getStatusIds(final Requirement requirement) {

        final List<Long> statusIds = new ArrayList<>();

        for (final ApprovalStatus status : requirement.getApprovalStatuses()) {
            statusIds.add(status.getId());
        }

        return statusIds;
    }

}
