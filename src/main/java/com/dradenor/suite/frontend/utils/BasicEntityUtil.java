/*
 * Answers whether a supplier row carries a non-null vsmId by running a row-count query through the
 * generic DAO for the supplier entity; IDs of any other class are rejected with an exception.
 */
package com.dradenor.suite.frontend.utils;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class BasicEntityUtil {

    public static boolean isSupplierMastered(IdClassPair supplierId) {
        if (Supplier.class.isAssignableFrom(supplierId.getClazz())) {
            DAO<Supplier> supplierDAO = DAOImpl.createDAO(Supplier.class);
            // Restricting by primary key and by a non-null vsmId, then projecting to a row count,
            // makes the query return a single Long: 1 when the supplier matches and 0 otherwise,
            // so the comparison below is a plain existence check.
            DetachedCriteria detachedCriteria = supplierDAO.getDetachedCriteria().add(
                    Restrictions.idEq(supplierId.getId())).add(Restrictions.isNotNull("vsmId")).setProjection(
                            Projections.rowCount());
            return (Long) supplierDAO.findByCriteria(detachedCriteria).get(0) > 0L;
        } else {
            throw new InappropriateUsageException(new TranslatableLabel("Only ID of class '" + Supplier.class.getName()
                    + "' allowed instead of ID of class '" + supplierId.getClazz().getName() + "'.", false));
        }
    }
}
