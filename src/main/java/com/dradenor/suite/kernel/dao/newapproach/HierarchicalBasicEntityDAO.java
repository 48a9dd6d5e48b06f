package com.dradenor.suite.kernel.dao.newapproach;

import com.dradenor.suite.kernel.domain.IHierarchical;

import java.util.List;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Standard data access object for hierarchical basic entities. It provides all the basic
 * necessary methods for retrieving hierarchical objects from the database.
 * </p>
 */
@Deprecated
public interface HierarchicalBasicEntityDAO<HBE extends IHierarchical> extends DAO<HBE> {
    
    @Deprecated
    List<HBE> getChildren(HBE domainObject);

    @Deprecated
    List<HBE> getChildren(HBE domainObject, LockMode lockMode);

    @Deprecated
    List<HBE> getLockedChildren(HBE domainObject);

    /**
     * This is the only child lookup here that is not deprecated. It also carries its read-only
     * transaction marker on the interface.
     */
    @Transactional(readOnly = true)
    List<HBE> getChildrenHierarchicaly(HBE domainObject);
}
