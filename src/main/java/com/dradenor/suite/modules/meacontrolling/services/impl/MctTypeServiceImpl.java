/*
 * Stores and queries MctType records and their measures. saveOrUpdate persists a new type or
 * updates a stored one through injected operators. getMeasures reattaches a stored type and its
 * stored main focuses and maturity levels, then loads the measures that point to that type. The
 * type lookups skip rows whose deleteFlag is not '0'. The class also serves
 * ITypeNotificationBundleService by finding the types linked to a notification bundle.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class MctTypeServiceImpl implements MctTypeService, ITypeNotificationBundleService {

    @Operator(MctType.class)
    Persister mctTypePersister;

    @Operator(MctType.class)
    Updator mctTypeUpdator;

    @Operator(MctMainFocus.class)
    Persister mctMainFocusPersister;

    @Operator(MctMainFocus.class)
    Updator mctMainFocusUpdator;

    @Operator(MctMainFocus.class)
    Deleter mctMainFocusDeleter;

    @Operator(MctMaturityLevel.class)
    Persister mctMaturityLevelPersister;

    @Operator(MctMaturityLevel.class)
    Updator mctMaturityLevelUpdator;

    @Operator(MctMaturityLevel.class)
    Deleter mctMaturityLevelDeleter;

    @Autowired
    @Qualifier("nServiceRegister")
    protected NServiceRegister nServiceRegister;

    /**
     * The four DAOs are built in the constructor, one per entity class, rather than injected, so
     * they exist as soon as the object is constructed.
     */
    protected DAO<MctMaturityLevel> maturityLevelDao;
    protected DAO<MctMainFocus> mainFocusDao;
    protected DAO<MctMeasure> measureDao;
    protected DAO<MctType> typeDao;

    public MctTypeServiceImpl() {
        maturityLevelDao = DAOImpl.createDAO(MctMaturityLevel.class);
        mainFocusDao = DAOImpl.createDAO(MctMainFocus.class);
        measureDao = DAOImpl.createDAO(MctMeasure.class);
        typeDao = DAOImpl.createDAO(MctType.class);
    }

    @Transactional
    public void saveOrUpdate(MctType object) {
        // isNew picks the operation: a new type is persisted, any other is updated.
        if (object.isNew()) {
            mctTypePersister.persist(object);
        } else {
            mctTypeUpdator.update(object);
        }
    }

    @Transactional
    public Set<MctMeasure> getMeasures(MctType type) {
        // Assigned in both branches below, so the null never reaches the return.
        List<MctMeasure> dbMeasures = null;
        // A new type cannot have stored measures, so the query is skipped and an empty set is
        // returned.
        if (!type.isNew()) {
            // reassociate all objects
            typeDao.reassociate(type);
            // Only stored main focuses are reattached, each after the type it points to; new ones
            // have nothing to reattach and are skipped.
            for (MctMainFocus mainFocus : type.getMainFocuses()) {
                if (mainFocus.isNew()) {
                    // do nothing
                } else {
                    typeDao.reassociate(mainFocus.getType());
                    mainFocusDao.reassociate(mainFocus);
                }
            }
            // Maturity levels follow the same rule as main focuses: stored ones are reattached
            // after their type, new ones are skipped.
            for (MctMaturityLevel maturityLevel : type.getMaturityLevels()) {
                if (maturityLevel.isNew()) {
                    // do nothing
                } else {
                    typeDao.reassociate(maturityLevel.getType());
                    maturityLevelDao.reassociate(maturityLevel);
                }
            }
            // Measures are matched by the type entity itself; copying the list into a HashSet
            // drops any entries that are equal.
            DetachedCriteria criteria = DetachedCriteria.forClass(MctMeasure.class);
            criteria.add(Restrictions.eq("type", type));
            dbMeasures = measureDao.findByCriteria(criteria);
        } else {
            dbMeasures = new ArrayList<MctMeasure>();
        }

        return new HashSet<MctMeasure>(dbMeasures);
    }

    /**
     * Matches on the type's id, and the count projection yields a one-row list whose first element
     * is the Long total, unboxed on return.
     */
    public long getMeasuresCount(MctType type) {
        DetachedCriteria mctMeasurescriteria = DetachedCriteria.forClass(MctMeasure.class);
        mctMeasurescriteria.add(Restrictions.eq("type.id", type.getId()));
        mctMeasurescriteria.setProjection(Projections.count("id"));
        long count = (Long) measureDao.findByCriteria(mctMeasurescriteria).get(0);
        return count;
    }

    @Transactional(readOnly = true)
    public void reassociate(MctType type) {
        typeDao.reassociate(type);
    }

    /**
     * Only ids are fetched first, so the entity is loaded only when exactly one type is not
     * flagged deleted; for example ids [7] load type 7, while [] or [3, 5] return null.
     */
    @Transactional(readOnly = true)
    public MctType findSingleType() {
        DetachedCriteria criteriaIds = DetachedCriteria.forClass(MctType.class);
        criteriaIds.setProjection(Projections.id());
        // The SQL fragment has {alias} replaced by the root table alias, keeping only rows whose
        // deleteFlag column is '0'.
        criteriaIds.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        List<Long> mctTypesIds = (List<Long>) typeDao.findByCriteria(criteriaIds);
        if (mctTypesIds.size() == 1) {
            return typeDao.load(mctTypesIds.get(0));
        } else {
            return null;
        }
    }

    @Transactional(readOnly = true)
    public Collection<MctType> findAllTypes() {
        // Uses the same deleteFlag filter as findSingleType, sorted by name ascending.
        DetachedCriteria criteria = DetachedCriteria.forClass(MctType.class);
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        criteria.addOrder(Order.asc("name"));
        List<MctType> allTypes = typeDao.findByCriteria(criteria);
        return allTypes;
    }

    @Override
    public List<IDomainObject> getTypesByNotificationBundle(NotificationBundle notificationBundle) {
        // DISTINCT_ROOT_ENTITY keeps each matching type once in the result; no deleteFlag filter
        // is applied here, unlike the two lookups above.
        DetachedCriteria criteria = DetachedCriteria.forClass(typeDao.getType());
        criteria.add(Restrictions.eq("notificationBundle", notificationBundle));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return typeDao.findByCriteria(criteria);
    }
}
