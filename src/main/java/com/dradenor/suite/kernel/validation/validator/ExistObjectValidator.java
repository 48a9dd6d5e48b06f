/*
 * Implements Validator by checking that an entity of the pair's class with the pair's id exists,
 * with no filter on deleted markers. The query runs on the session factory's current session, so
 * validate relies on its @Transactional boundary to have a session bound. Both a null id and a
 * missing row surface as ValidationBusinessException carrying a translatable label key.
 */
package com.dradenor.suite.kernel.validation.validator;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * @see Validator
 */
@Configurable
public class ExistObjectValidator implements Validator {
    
    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    /**
     * Allows replacing the autowired hibernateTemplate with a custom one.
     */
    @SuppressWarnings("unused")
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    /**
     * If IdClassPair is valid - do nothing, otherwise throw exception
     */
    @Override
    @Transactional
    public void validate(IdClassPair idClassPair) throws ValidationBusinessException {

        // A null id is reported as a validation failure with its own label, and no query is run.
        if(idClassPair.getId() == null) {
            
            throw new ValidationBusinessException(new TranslatableLabel("validator.object.id.null"), "Object ID is null");
            
        } else {

            DetachedCriteria criteria = DetachedCriteria.forClass(idClassPair.getClazz());
            criteria.setProjection(Projections.id());
            criteria.add(Restrictions.idEq(idClassPair.getId()));

            // getCurrentSession needs a session already bound to the current context, which the
            // transaction around validate provides.
            Criteria executableCriteria = criteria.getExecutableCriteria(hibernateTemplate.getSessionFactory().getCurrentSession());
            // Marks the query cacheable so repeated checks for the same class and id can be
            // answered from Hibernate's query cache when it is enabled.
            executableCriteria.setCacheable(true);
            List<?> result = executableCriteria.list();

            if(result.isEmpty()) {

                // The label key drives the translated message, while the plain text names class
                // and id for diagnostics.
                throw new ValidationBusinessException(new TranslatableLabel("validator.object.not.found"), 
                        "Object with class = " + idClassPair.getClazz() + " and id = " + idClassPair.getId() + " not found");

            }

        }

    }
    
}
