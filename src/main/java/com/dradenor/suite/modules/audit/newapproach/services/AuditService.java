/*
 * Contract for reading audit history: listing a business object's change logs by its id and class,
 * comparing two of its revisions attribute by attribute for a given class name and object id, and
 * finding the date of its latest revision.
 */
package com.dradenor.suite.modules.audit.newapproach.services;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.audit.newapproach.business.BusinessObjectChangeLog;
import com.dradenor.suite.modules.audit.newapproach.business.CompareAttribute;

import java.util.Collection;
import java.util.Date;

public interface AuditService {

    /**
     * Calculates change log details of business object id.
     * You have to specify the id and the className.
     */
    Collection<BusinessObjectChangeLog> getChangeLogOfBusinessObject(IdClassPair idClassPair);

    Collection<CompareAttribute> compareRevisions(BusinessObjectChangeLog firstRevision,
                                                  BusinessObjectChangeLog secondRevision,
                                                  String className,
                                                  long objectID);

    Date findLastRevisionDate(IdClassPair idClassPair);
}
