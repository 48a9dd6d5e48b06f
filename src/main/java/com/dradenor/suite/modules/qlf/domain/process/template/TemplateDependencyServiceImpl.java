/*
 * Extends the generic dependency service so that an inquiry's target dependency records count as
 * references when deciding on deletion. getDependencyInfos takes the list built by the superclass
 * and appends one CriteriaForTemplateDependencyInfo. That check's getReferencingObjects loads
 * every lazy property of the inquiry through the Loader registered for its class, then walks its
 * target dependency records and returns their targets. The inner class reads domainObjectClass and
 * nServiceRegister from the enclosing service, so it works only as part of it.
 */
package com.dradenor.suite.modules.qlf.domain.process.template;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.kernel.services.DependencyInfo;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.impl.DependencyServiceImpl;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class TemplateDependencyServiceImpl extends DependencyServiceImpl {

    @Autowired
    private NServiceRegister nServiceRegister;

    protected DAO<AbstractInquiry> dao;

    public TemplateDependencyServiceImpl(Class domainObjectClass) {
        super(domainObjectClass);
        dao = DAOImpl.createDAO(AbstractInquiry.class);
    }

    @Override
    public List<DependencyInfo> getDependencyInfos() {
        allDependencyInfos = null;//reset so that the list is rebuilt
        List<DependencyInfo> dependencyInfos = super.getDependencyInfos();
        // Appended after the superclass list is built, so the template check comes after all
        // inherited checks.
        dependencyInfos.add(new CriteriaForTemplateDependencyInfo());
        return dependencyInfos;
    }

    public class CriteriaForTemplateDependencyInfo implements DependencyInfo {

        @Override
        public Class getEntityClass() {
            return domainObjectClass;
        }

        @Override
        public boolean isForbiddenDeletion() {
            // Returned for every entity, whatever getReferencingObjects finds.
            return true;
        }

        @Override
        public List getReferencingObjects(IReferencable entity, boolean firstOnly) {
            //load for lazy properties
            Loader loader = nServiceRegister.getService(entity.getClass(), Loader.class);
            loader.loadAllProperties(entity);
            // Precondition: the entity must be an AbstractInquiry, or this cast throws
            // ClassCastException.
            return getReferencingTargetObjects((AbstractInquiry) entity, firstOnly);
        }

        /**
         * Example: with three target records and firstOnly true, the loop returns after adding the
         * first target, giving a list of size one. With no records it returns an empty list.
         */
        private List<IAbstractInquiry> getReferencingTargetObjects(AbstractInquiry inquiry, boolean firstOnly) {
            List<IAbstractInquiry> listRef = new ArrayList<>();
            for (IInquiryDependencyRecord dependencyRecord : inquiry.getTargetDependencyRecords()) {
                listRef.add(dependencyRecord.getTarget());
                if (firstOnly){//only the first element was requested
                    return listRef;
                }
            }
            return listRef;
        }

    }

}
