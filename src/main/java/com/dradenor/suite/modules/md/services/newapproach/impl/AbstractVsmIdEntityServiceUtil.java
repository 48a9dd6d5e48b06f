/*
 * Adds a search by code, vsmId and local callback id, and holds the service register and XML
 * updater service that subclasses use; both are set through setters that Spring's @Required marks
 * as mandatory.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.md.services.impl.DomainObjectXMLUpdaterService;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractVsmIdEntityServiceUtil<BE extends BasicEntity> extends AbstractBasicEntityServiceUtil<BE> {

    protected NServiceRegister nServiceRegister;

    protected DomainObjectXMLUpdaterService domainObjectUpdaterService;

    @Required
    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Required
    public void setDomainObjectUpdaterService(DomainObjectXMLUpdaterService domainObjectUpdaterService) {
        this.domainObjectUpdaterService = domainObjectUpdaterService;
    }

    /**
     * Each null argument drops its restriction, and localVsmId is matched against the property
     * vsmCallbackId. For code "A", vsmId null and localVsmId 7 the query is code = A and
     * vsmCallbackId = 7; with all three null it is unrestricted and the first entity found is
     * returned.
     */
    public BE findByCodeAndVsmIdAndLocalVsmId(String code, String vsmId, Long localVsmId) {
        assert beDAO != null;
        DetachedCriteria criteria = beDAO.getDetachedCriteria();
        if (code != null) {
            criteria.add(Restrictions.eq("code", code));
        }
        if (vsmId != null) {
            criteria.add(Restrictions.eq("vsmId", vsmId));
        }
        if (localVsmId != null) {
            criteria.add(Restrictions.eq("vsmCallbackId", localVsmId));
        }
        List<BE> ls = beDAO.findByCriteria(criteria);
        return ls != null && ls.size() > 0 ? ls.get(0) : null;
    }
}
