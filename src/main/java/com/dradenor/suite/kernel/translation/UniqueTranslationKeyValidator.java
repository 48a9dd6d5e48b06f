package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOValidatorImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

/**
 * Validator used during validation of a Translation Key domain object.
 * Checks if the value of label property of a Translation Key is unique
 */
public class UniqueTranslationKeyValidator extends DOValidatorImpl<TranslationKey> {

    private DAO dao = DAOImpl.createDAO(TranslationKey.class);

    public DAO getDao() {
        return dao;
    }

    @Override
    public void validate(TranslationKey domainObject) throws ValidationBusinessException {
        // Base validation runs first, so the uniqueness query only runs on objects that passed it.
        super.validate(domainObject);
        checkUniqueTranslationKey(domainObject);
    }

    private void checkUniqueTranslationKey(TranslationKey domainObject) {
        // Check if the value of label property is unique
        DetachedCriteria criteria = dao.getDetachedCriteria();
        // Matches other keys whose label equals this one exactly.
        criteria.add(Property.forName("label").eq(domainObject.getLabel()));
        // Excludes the object itself so that re-saving an unchanged key does not count as a
        // duplicate of itself.
        criteria.add(Restrictions.not(Restrictions.idEq(domainObject.getId())));
        // Only ids are fetched, since the check needs just to know whether any row exists.
        criteria.setProjection(Projections.id());
        List<TranslationKey> keys = getDao().findByCriteria(criteria);
        // If another key with the same label exists in the DB...
        if (!keys.isEmpty()) {
            throw new UniqueFieldException(new TranslatableLabel("exception.business.unique.field.translationkey"));
        }
    }
}
