/*
 * Provides read and write operations for classification types (ClaType) using Hibernate criteria
 * run through generic DAOs, and implements ITypeNotificationBundleService to look types up by
 * notification bundle. Lookups cover the single non-deleted type, the type with the most active
 * classifications, all non-deleted types by name, and the type owning a given class. Writes go
 * through saveOrUpdate, which checks class names and then hands the type to an injected persister
 * or updator.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaType;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Lets Spring inject the annotated fields below into instances created with the constructor.
 */
@Configurable
public class ClaTypeServiceImpl implements ITypeNotificationBundleService {

    /**
     * Both DAOs are built in the constructor, so they are ready before any injected field is used.
     */
    protected DAO<ClaType> typeDao;
    protected DAO<ClaClassification> classificationDao;

    /**
     * Used by saveOrUpdate only when the type is new; claTypeUpdator handles the other case.
     */
    @Operator(ClaType.class)
    Persister claTypePersister;
    @Operator(ClaType.class)
    Updator claTypeUpdator;
    @Autowired
    HistorizableObjectUtilImlp historizableObjectUtil;

    public ClaTypeServiceImpl() {
        this.typeDao = DAOImpl.createDAO(ClaType.class);
        this.classificationDao = DAOImpl.createDAO(ClaClassification.class);
    }

    public List<IDomainObject> getTypesByNotificationBundle(NotificationBundle notificationBundle) {
        DetachedCriteria crit = DetachedCriteria.forClass(this.typeDao.getType());
        crit.add(Restrictions.eq("notificationBundle", notificationBundle));
        // Collapses duplicate root rows so each matching type appears once.
        crit.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return this.typeDao.findByCriteria(crit);
    }

    /**
     * Joins to the type's classes and returns null when no type holds the class, that type's id
     * when one does, and throws when several do.
     */
    public Long getTypeIdByClassId(Long claClassId) {
        DetachedCriteria crit = DetachedCriteria.forClass(this.typeDao.getType());
        CriteriaUtil.createIfNotAlreadyCreated(crit, "classes", "classes");
        crit.add(Restrictions.eq("classes.id", claClassId));
        List claTypes = this.typeDao.findByCriteria(crit);
        Long claTypeId = null;
        if (claTypes.size() == 1) {
            ClaType claType = (ClaType) claTypes.get(0);
            claTypeId = claType.getId();
        } else if (claTypes.size() > 1) {
            throw new IllegalArgumentException("claClass can not have more than one type");
        }
        return claTypeId;
    }

    /**
     * Any classification of the type, whatever its status, makes it count as used.
     */
    public boolean isUsedInClassification(ClaType claType) {
        long count = getClassificationsCount(claType);
        if (count > 0) {
            return true;
        }
        return false;

    }

    @Transactional
    public void saveOrUpdate(ClaType claType) {

        // Validation runs before anything is written, so one class with a null name rejects the
        // whole type; a type with no classes passes.
        for (ClaClass claClass : claType.getClasses()) {
            if (claClass.getName() == null) {
                throw new MandatoryFieldException(new TranslatableLabel("claType.validation.exception.class.mandatory.fields.empty"));
            }
        }

        // isNew picks between insert and update, so both paths share the checks above.
        if (claType.isNew()) {
            this.claTypePersister.persist(claType);
        } else {
            this.claTypeUpdator.update(claType);
        }
    }

    @Transactional(readOnly = true)
    public ClaType findSingleType() {
// load the type only if exactly one non-deleted type exists
        List claTypesIds = null;
        DetachedCriteria criteriaIds = DetachedCriteria.forClass(ClaType.class);
        // Fetching only ids first avoids loading every type just to count them.
        criteriaIds.setProjection(Projections.id());
        // Filters on the raw column value '0' through SQL, not through a mapped property.
        criteriaIds.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        criteriaIds.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        claTypesIds = this.typeDao.findByCriteria(criteriaIds);

        if (claTypesIds.size() == 1) { //we expect only one
            // Reattaches the loaded type to the current session.
            ClaType type = this.typeDao.load((Long) claTypesIds.get(0));
            initialyzeType(type);
            return type;
        }
        return null;
    }

    @Transactional(readOnly = true)
    public ClaType findMostUsedActiveType() {

        ClaType result = null;
        // count active classifications per non-deleted type, highest count first
        DetachedCriteria criteriaForMaxNumberPerClassification = DetachedCriteria.forClass(ClaClassification.class);
        criteriaForMaxNumberPerClassification.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
        criteriaForMaxNumberPerClassification.createAlias("type", "type");
        criteriaForMaxNumberPerClassification.add(Restrictions.eq("type.deleteFlag", false));
        ProjectionList props = Projections.projectionList();
        // Each result row is an Object[] of {type id, count}.
        props.add(Projections.groupProperty("type.id"));
        props.add(Projections.count("id"), "count");
// add projection
        criteriaForMaxNumberPerClassification.setProjection(props);
        // Example: type 5 with 3 active classifications and type 2 with 1 give rows [5,3] then
        // [2,1], so type 5 is loaded. Ties come back in database order.
        criteriaForMaxNumberPerClassification.addOrder(Order.desc("count"));
        List typeIds = this.typeDao.findByCriteria(criteriaForMaxNumberPerClassification);

        // No active classification on any non-deleted type gives null.
        if (typeIds.size() == 0) {
            return result;
        }

        Long typeId = (Long) ((Object[]) typeIds.get(0))[0];

        result = this.typeDao.load(typeId);

        return result;
    }

    @Transactional(readOnly = true)
    public Collection<ClaType> findAllActiveTypes() {

        Collection result = null;

        DetachedCriteria crit = DetachedCriteria.forClass(ClaType.class);
        crit.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        crit.addOrder(Order.asc("name"));
        crit.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // Switched on just before the query runs.
        historizableObjectUtil.enableViewLastReleasedSlice();
        result = this.typeDao.findByCriteria(crit);
        return result;
    }

    public void initialyzeType(ClaType type) {
        // Reattaches a possibly detached type to the current session through a fresh DAO for
        // ClaType.
        DAOImpl.createDAO(ClaType.class).reassociate(type);
    }

    @Transactional(readOnly = true)
    public long getClassificationsCount(ClaType type) {
        DetachedCriteria mctMeasurescriteria = DetachedCriteria.forClass(ClaClassification.class);
        mctMeasurescriteria.add(Restrictions.eq("type.id", type.getId()));
        // The projection makes the query return exactly one row holding the count, which get(0)
        // reads; classifications of every status are counted.
        mctMeasurescriteria.setProjection(Projections.countDistinct("id"));
        long count = (Long) this.classificationDao.findByCriteria(mctMeasurescriteria).get(0);
        return count;
    }

}
