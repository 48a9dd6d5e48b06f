/*
 * Finds supplier status entities either by their type code, compared case-insensitively, or by a
 * translation of their multilingual name. Both methods return the first match, or null when
 * nothing matches.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.md.domain.SupplierStatusEntity;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class SupplierStatusFinder {
    
    
    /**
     * Created eagerly through DAOImpl.createDAO rather than injected, so each finder instance
     * holds its own DAO for SupplierStatusEntity.
     */
    private  DAO<SupplierStatusEntity> dao = DAOImpl.createDAO(SupplierStatusEntity.class);

    public SupplierStatusEntity findType(String type) {
        DetachedCriteria dc = dao.getDetachedCriteria();
        dc.add(Restrictions.eq("multiEntityType.type", type).ignoreCase());
        List<SupplierStatusEntity> list = dao.findByCriteria(dc);
        if (list.size()==0) return null;
        return list.get(0);
    }


    public SupplierStatusEntity findType(IMultilanguageString mlStatusName) {
        DetachedCriteria dc = dao.getDetachedCriteria();
        // Joins mlStatusName and then its multilanguageSet; the query below still runs on dc,
        // which carries these nested criteria.
        DetachedCriteria dc2 = dc.createCriteria("mlStatusName");
        dc2.createCriteria("multilanguageSet").add(Restrictions.eq("translation", mlStatusName.getTranslation()));
        List<SupplierStatusEntity> list = dao.findByCriteria(dc);
        if (list.size()==0) return null;
        return list.get(0);
    }

}
