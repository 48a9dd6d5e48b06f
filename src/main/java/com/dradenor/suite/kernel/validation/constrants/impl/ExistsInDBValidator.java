/*
 * Checks, for Bean Validation, that domain objects referenced by a field still have a row in the
 * database. isValid sends a single IDomainObject or a Collection to an id-only Hibernate Criteria
 * query on the current session. Each query helper adds the objects it cannot find to a shared set.
 * When anything is missing, that set becomes one translated message giving each missing object's
 * type label and string form, and this message replaces the constraint's default one. The
 * HibernateTemplate is injected through @Configurable, so Spring can wire the validator even when
 * it is created outside the container.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ExistsInDBValidator implements ConstraintValidator<ExistsInDB, Object> {
    /**
     * Translation key of the message template; the list of missing objects is substituted into it
     * as its only argument.
     */
    public static final String MESSAGE="exception.business.referenced.objects.not.exists.message";

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @Override
    public void initialize(ExistsInDB existsInDB) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
        // Null means there is no reference, so it passes; a value that is neither an IDomainObject
        // nor a Collection also passes, because isValid keeps its initial true.
        if(value == null) {
            return true;
        }

        boolean isValid = true;
        // The helpers fill this with the objects whose rows were not found; it is read only when
        // validation fails.
        Set<IDomainObject> deletedDomainObjects=new HashSet<>();
        if(value instanceof IDomainObject){
            isValid=isObjectExistInDb((IDomainObject)value, deletedDomainObjects);
        } else if(value instanceof Collection){
            isValid=isObjectExistInDb((Collection)value,deletedDomainObjects);
        }

        if(!isValid) {
            // The default message is switched off so that only the message naming the missing
            // objects is reported.
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(
                    buildExistsInDBException(deletedDomainObjects)).addConstraintViolation();
        }
        return isValid;
    }

    @Transactional
    private boolean isObjectExistInDb(IDomainObject value, Set<IDomainObject> deletedDomainObjects) {
        IdClassPair idClassPair = value.toIdClassPair();

        // Selects only the id of the row with that id, so the result holds at most one element and
        // no entity is loaded.
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(idClassPair.getClazz())
                .add(Restrictions.idEq(idClassPair.getId())).setProjection(Projections.id());
        Criteria criteria= detachedCriteria.getExecutableCriteria(hibernateTemplate.getSessionFactory().getCurrentSession());
        // Marks the query for Hibernate's query cache, so repeated checks of the same id can be
        // answered without a round trip.
        criteria.setCacheable(true);

        boolean isNotExists = criteria.list().isEmpty();
        if(isNotExists) {
            deletedDomainObjects.add(value);
        }
        return !isNotExists;
    }

    private boolean isObjectExistInDb(Collection value, Set<IDomainObject> deletedDomainObjects) {
        // A lazy Hibernate collection that was never loaded is accepted as it is, because
        // iterating it here would force it to load.
        if(!Hibernate.isInitialized(value)) {
            return true;
        }
        if(value.isEmpty()) {
            return true;
        }
        Pair<Class, Set<Long>> classSetPair = getClassAndIds(value);

        // One IN query over all distinct ids, run against the class chosen by getClassAndIds. For
        // example, elements with ids 1, 2 and 2 give the id set {1, 2}; if only 1 comes back, the
        // sizes 1 and 2 differ.
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(classSetPair.getFirst())
                .add(AdvancedRestrictions.in("id", classSetPair.getSecond())).setProjection(Projections.id());
        Criteria criteria= detachedCriteria.getExecutableCriteria(hibernateTemplate.getSessionFactory().getCurrentSession());
        criteria.setCacheable(true);

        List dbIds=criteria.list();
        // Missing rows are detected by count alone: fewer ids returned than distinct ids queried
        // means at least one reference is gone.
        if(dbIds.size() != classSetPair.getSecond().size()) {
            //find deleted values
            classSetPair.getSecond().removeAll(dbIds);
            // After removeAll, the id set holds only the ids that were not returned, and every
            // element whose id is still in it is passed to the set of missing objects.
            for(Object colValue:value) {
                if(colValue instanceof IDomainObject) {
                    if(classSetPair.getSecond().contains(((IDomainObject) colValue).toIdClassPair().getId())) {
                        deletedDomainObjects.add((IDomainObject) colValue);
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Collects the ids of the IDomainObject elements and skips any other element. The class only
     * changes when a later element's class is a supertype of the current one, or when both share
     * a nearest common superclass other than Object, which is then used. For example, a
     * subclass B followed by its superclass A, in either order, yields A. Unrelated classes keep
     * the first one seen.
     */
    private Pair<Class, Set<Long>> getClassAndIds(Collection value) {
        // Stays null if no element is an IDomainObject.
        Class clazz=null;
        Set<Long> ids = new HashSet<>();
        for(Object colValue:value) {
            if(colValue instanceof IDomainObject) {
                IdClassPair idClassPair = ((IDomainObject) colValue).toIdClassPair();
                if(clazz == null) {
                    clazz=idClassPair.getClazz();
                } else {
                    if(idClassPair.getClazz().isAssignableFrom(clazz)) {
                        clazz=idClassPair.getClazz();
                    } else if(!clazz.isAssignableFrom(idClassPair.getClazz())) {
                        Class common=clazz.getSuperclass();
                        while(common != null && !common.isAssignableFrom(idClassPair.getClazz())) {
                            common=common.getSuperclass();
                        }
                        if(common != null && common != Object.class) {
                            clazz=common;
                        }
                    }
                }
                ids.add(idClassPair.getId());
            }
        }
        return new Pair<Class, Set<Long>>(clazz,ids);
    }



    /**
     * Builds the failure message with one "label - text" entry per missing object, joined by "; ".
     * The label comes from the key "typeOfXGO." plus the fully qualified class name, and entries
     * follow the set's iteration order, which is not fixed.
     */
    private String buildExistsInDBException(Collection<IDomainObject> value) {
        DomainObjectConversionUtil conversionUtil = new DomainObjectConversionUtil();
        StringBuilder builder = new StringBuilder();
        for(IDomainObject domainObject:value) {
            if(!builder.toString().isEmpty()) builder.append("; ");
            // A historized pointer is swapped for one of its slices before its label and text are
            // taken.
            domainObject = resolveDomainObject(domainObject);
            builder.append(new TranslatableLabel("typeOfXGO."+domainObject.toIdClassPair().getClazz().getName()).getTranslation());
            builder.append(" - ");
            builder.append(conversionUtil.convertDomainObjectToString(domainObject));
        }
        String exceptionLabel=new TranslatableLabel(MESSAGE)
                .setSubstitutor(new SimpleSubstitutor(new Object[]{builder.toString()})).getTranslation();
        return exceptionLabel;
    }

    /**
     * For an IHistorizableObjectPointer, returns the first slice with status LAST_RELEASED_SLICE.
     * If there is none, it returns the last slice with LAST_NOT_RELEASED_SLICE, and otherwise the
     * pointer itself. For example, slices in the order not released, released yield the released
     * one, since that slice stops the loop. Any other object is returned unchanged.
     */
    private IDomainObject resolveDomainObject(IDomainObject domainObject) {
        IDomainObject workDomainObject = domainObject;
        if(workDomainObject instanceof IHistorizableObjectPointer) {
            for(IHistorizable historizable:((IHistorizableObjectPointer<?>)workDomainObject).getSlices()) {
                if(historizable.getHistoryDescription().getStatus()== HistorizableObjectStatus.LAST_RELEASED_SLICE) {
                    workDomainObject=historizable;
                    break;
                }else if(historizable.getHistoryDescription().getStatus()== HistorizableObjectStatus.LAST_NOT_RELEASED_SLICE) {
                    workDomainObject=historizable;
                }
            }
        }
        return workDomainObject;
    }

}
