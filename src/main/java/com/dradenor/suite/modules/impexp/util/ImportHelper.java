/*
 * Looks up entities by their code for import code and reports which requested codes have no
 * matching entity. The finders build a Hibernate criteria query through a DAO created per call for
 * the given class. The single-code lookup reuses the multi-code one. The missing-codes report
 * compares the requested codes against entities the caller has already loaded.
 */
package com.dradenor.suite.modules.impexp.util;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Sets.difference;
import static com.google.common.collect.Sets.newHashSet;
import static java.util.Arrays.asList;

public class ImportHelper {


    /**
     * Returns null when nothing matches; if several rows share the code, whichever one the
     * iterator yields first is returned.
     */
    @Transactional(readOnly = true)
    public <T extends IUniqueCode & IDomainObject> T findEntityByCode(Class<T> tClass, String entityCode) {
        Collection<T> entity = findEntitiesByCodes(tClass, asList(entityCode));
        return entity.isEmpty() ? null : entity.iterator().next();
    }

    @Transactional(readOnly = true)
    public <T extends IUniqueCode & IDomainObject> Collection<T> findEntitiesByCodes(Class<T> tClass, Collection<String> codes) {
        Preconditions.checkNotNull(tClass);
        Preconditions.checkNotNull(codes);
        // An empty list throws IllegalArgumentException rather than running an IN query with no
        // values.
        Preconditions.checkArgument(!codes.isEmpty());
        // --- prepare dao
        DAO<T> dao = DAOImpl.createDAO(tClass);
        DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add(Restrictions.in("code", codes));
        return dao.findByCriteria(criteria);
    }

    public String getMissingEntities(Collection<String> entityCodes, Collection<? extends IUniqueCode> masterDataEntities) {
        Set<String> masterDataCodes = newHashSet(transform(masterDataEntities, new Function<IUniqueCode, String>() {
            @Override
            public String apply(IUniqueCode entity) {
                return entity.getCode();
            }
        }));

        // Example: requesting A, B and C against loaded entities coded A and C gives "B".
        // Duplicate requested codes collapse into one, and an empty string means nothing is
        // missing.
        Sets.SetView<String> missingCodes = difference(newHashSet(entityCodes), masterDataCodes);
        return Joiner.on(", ").join(missingCodes);
    }

    public <T extends BasicEntity> boolean isObjectExists(String code, Class<T> clazz) {
        DAO<T> entityDAO = DAOImpl.createDAO(clazz);
        DetachedCriteria detachedCriteria = entityDAO.getDetachedCriteria().add( Restrictions.eq("code", code ));
        // The count projection makes the query return a single Long, which is read from the first
        // element of the list.
        detachedCriteria.setProjection(Projections.count("id"));
        List<Long> ids = (List<Long>) entityDAO.findByCriteria( detachedCriteria );
        long count = ids.get(0);
        if ( count > 0 ) {
            return true;
        } else {
            return false;
        }
    }
}
