/*
 * Generic base service that answers person lookups through a DAO created at construction from the
 * runtime class via GenericClassHelper. Each query builds a Hibernate DetachedCriteria, adds one
 * restriction and passes it to the DAO; single-result methods take the first row or return null.
 * Subclasses reuse the DAO through getPersonDao() to add their own queries.
 * getPersonAsStringByAccount is public here but not declared in PersonService, so callers need
 * this class type to reach it.
 */
package com.dradenor.suite.modules.persons.services.impl;

import com.dradenor.suite.common.util.generic.GenericClassHelper;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Person service implementation.
 *
 * @see Person
 * @see PersonService
 */
public class PersonServiceImpl<P extends Person> implements PersonService<P> {

    // -----------------------------------------------------------------------------------------------------------------
    // MEMBERS
    // -----------------------------------------------------------------------------------------------------------------

    /* DAO */
    private DAO<P> personDao = DAOImpl.createDAO(GenericClassHelper.convertTypeToClass(GenericClassHelper.getGenericType(getClass())));

    // -----------------------------------------------------------------------------------------------------------------
    // ACCESSORS
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Gets personDao.
     *
     * @return the personDao
     */
    protected DAO<P> getPersonDao() {
        // Subclasses build their criteria from this DAO, so their queries share the entity class
        // chosen when the DAO was created.
        return personDao;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // METHODS
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    @Transactional(readOnly = true)
    public P getPersonByAccount(Account account) {
        // If several persons share the account, only the first row the DAO returns is used; a null
        // or empty result gives null.
        DetachedCriteria criteria = personDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("account", account));

        List<P> persons = personDao.findByCriteria(criteria);
        if (persons != null && persons.size() > 0) {
            return persons.get(0);
        }
        return null;
    }

    /**
     * Returns the first matching person's name as first and last name joined by a space, or null
     * when no person has the account.
     */
    @Transactional(readOnly = true)
    public String getPersonAsStringByAccount(Account account) {
        DetachedCriteria criteria = personDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("account", account));

        // project the key attributes of Person (first name, last name)
        ProjectionList projection = Projections.projectionList();
        // Columns follow the key attributes of Person's metadata in their declared order; the code
        // below reads index 0 as first name and index 1 as last name, so it requires at least two
        // key attributes in that order.
        IEntity entity = MetadataUtil.getStaticEntityByClass(Person.class);
        for (IMAttribute attribute : entity.getKeyAttributes()) {
            projection.add(Projections.property(attribute.getName()));
        }

        criteria.setProjection(projection);

        @SuppressWarnings("rawtypes")
        List personsInfo = personDao.findByCriteria(criteria);

        if (personsInfo != null && personsInfo.size() > 0) {
            StringBuilder result = new StringBuilder();

            // Only the first row is used. Example: ("Ann", "Lee") gives "Ann Lee", (null, "Lee")
            // gives "Lee", ("Ann", null) gives "Ann"; the space appears only when both parts
            // exist.
            String firstName = (String) ((Object[]) personsInfo.get(0))[0];
            String lastName = (String) ((Object[]) personsInfo.get(0))[1];
            if (firstName != null) {
                result.append(firstName);
                if (lastName != null) {
                    result.append(" ").append(lastName);
                }
            } else if (lastName != null) {
                result.append(lastName);
            }
            return result.toString();
        }
        return null;
    }

    @Override
    public List<P> getPersonsWithAccounts() {
        DetachedCriteria criteria = personDao.getDetachedCriteria();
        // Keeps only persons whose account reference is set; results are unordered.
        criteria.add(Restrictions.isNotNull("account"));

        return personDao.findByCriteria(criteria);
    }

    @Override
    public P findByUuid(String uuid) {
        // The criteria is built for Person rather than from the DAO, so the uuid is matched
        // against Person; the first row found is returned, or null when none match.
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(Person.class);
        accountCriteria.add(Property.forName("uuid").eq(uuid));

        List<P> foundedPersons = personDao.findByCriteria(accountCriteria);
        return foundedPersons.isEmpty() ? null : foundedPersons.get(0);

    }
}
