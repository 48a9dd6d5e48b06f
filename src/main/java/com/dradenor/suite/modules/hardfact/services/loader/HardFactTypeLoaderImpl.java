/*
 * Loads hard fact types through the inherited DAO, each method in a read-only transaction. `load`
 * and `findAllAvailable` ask the DAO to initialize each type's data type calculation methods and
 * date type values while the transaction is open, so these lazy collections are filled before the
 * objects are returned. `findByCode` returns the bare query result without that extra loading.
 */
package com.dradenor.suite.modules.hardfact.services.loader;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class HardFactTypeLoaderImpl extends DOLoaderImpl<HardFactType> {

    public HardFactTypeLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public HardFactType load(Long id) throws NoSuchObjectException {
        HardFactType hardFactType = super.load(id);
        // The two collections are initialized here, inside the read-only transaction, rather than
        // left for the caller to trigger later.
        getDAO().initialize(hardFactType.getDataType().getCalculationMethods());
        getDAO().initialize(hardFactType.getDataType().getDateTypeValues());
        return hardFactType;
    }

    @Transactional(readOnly = true)
    public List<HardFactType> findByCode(String code, Condition condition) {
        DetachedCriteria detachedCriteria = getDAO().getDetachedCriteria();
        // The caller's condition decides how `code` is matched, and `CriterionFactory` turns the
        // field, condition and value into one criterion.
        detachedCriteria.add(CriterionFactory.createCriterion("code", condition, code));
        return getDAO().findByCriteria(detachedCriteria);
    }

    @Transactional(readOnly = true)
    public List<HardFactType> findAllAvailable() {
        DetachedCriteria detachedCriteria = getDAO().getDetachedCriteria();
        // Only rows whose `deleteFlag` is false are kept, so types flagged as deleted are
        // excluded.
        detachedCriteria.add(Restrictions.eq("deleteFlag", false));
        List<HardFactType> hardFactTypes = getDAO().findByCriteria(detachedCriteria);
        // Every returned type gets both initializations, so ten types lead to twenty initialize
        // calls.
        for (HardFactType hardFactType : hardFactTypes) {
            getDAO().initialize(hardFactType.getDataType().getCalculationMethods());
            getDAO().initialize(hardFactType.getDataType().getDateTypeValues());
        }
        return hardFactTypes;
    }
}
