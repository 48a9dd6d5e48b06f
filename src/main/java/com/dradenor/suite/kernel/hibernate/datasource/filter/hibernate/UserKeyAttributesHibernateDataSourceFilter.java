/*
 * Matches users by key attributes, choosing which attributes apply from whether a person is linked
 * and from the concrete account or person class. The result is a disjunction of two branches. One
 * requires a null person id plus one of the account-class alternatives; the other requires a
 * non-null person id plus one of the person-class alternatives. Each alternative pairs a TYPE_IS
 * check on a concrete class's discriminator with doKeyAttributesCriterion for that class.
 * findReferencedEntity and keyAttributesProperty are the hooks a subclass overrides to aim the
 * same logic at a related entity instead of the query root.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class UserKeyAttributesHibernateDataSourceFilter extends
        DomainObjectKeyAttributesHibernateDataSourceFilter {

    /**
     * Relation name looked up in entity metadata; the "#"-prefixed constants below are path
     * suffixes appended to the key-attributes prefix.
     */
    private static final String PROPERTY_PERSON_NAME = "person";

    private static final String PROPERTY_PERSON = "#person";

    private static final String PROPERTY_PERSON_ID = "#person" + "#id";

    private static final String PROPERTY_ACCOUNT_CLASS = "#class";

    private static final String PROPERTY_PERSON_CLASS = "#person" + "#class";

    /**
     * Candidate concrete classes; only those assignable to the referenced entity's class are
     * turned into alternatives.
     */
    private static final List<Class> ACCOUNT_KEY_ATTRIBUTES_CLASSES =
            Arrays.asList(InternalEmailAccount.class, SystemAccount.class,
                    InternalAccount.class, ExternalAccount.class);

    private static final List<Class> PERSON_KEY_ATTRIBUTES_CLASSES =
            Arrays.asList(InternalPerson.class, ExternalPerson.class);

    public UserKeyAttributesHibernateDataSourceFilter(String property,
                                                      Condition condition,
                                                      Object value) {
        super(property, condition, value);
    }

    public UserKeyAttributesHibernateDataSourceFilter() {
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
                                     CriteriaSpecificationProxy criteria) {
        IEntity rootEntity = findRootEntity(criteria);
        IEntity referencedEntity = findReferencedEntity(criteria);
        Class<? extends Account> accountPathClass = referencedEntity.getEntityClass();
        // The person class is the referenced entity type of the "person" relation on the
        // referenced entity.
        Class<? extends Person> personPathClass = referencedEntity.getRelation(PROPERTY_PERSON_NAME).getReferencedEntity().getEntityClass();
        // Prefix for every path below; with prefix "X", the person id path is "X#person#id".
        String keyAttributesProperty = keyAttributesProperty(criteria);

        final Disjunction resultCriterion = Restrictions
                .disjunction();

        final Conjunction personIsNull = Restrictions
                .conjunction();
        // The IS_NULL check is built with the same template and criteria, so it resolves the path
        // against the same query.
        personIsNull.add(new PropertyHibernateDataSourceFilter(keyAttributesProperty
                + PROPERTY_PERSON_ID,
                Condition.IS_NULL, null)
                .createCriterion(template, criteria));
        final Disjunction accountKeyAttributes = Restrictions
                .disjunction();
        // Account branch: the type check uses "<prefix>#class" and the key attributes are read
        // from the prefix itself.
        addKeyAttributesCriterionIfRequired(accountKeyAttributes, template,
                criteria, rootEntity, accountPathClass,
                ACCOUNT_KEY_ATTRIBUTES_CLASSES, keyAttributesProperty
                        + PROPERTY_ACCOUNT_CLASS, keyAttributesProperty);
        personIsNull.add(accountKeyAttributes);

        final Conjunction personIsNotNull = Restrictions
                .conjunction();
        personIsNotNull.add(new PropertyHibernateDataSourceFilter(keyAttributesProperty
                + PROPERTY_PERSON_ID,
                Condition.IS_NOT_NULL, null)
                .createCriterion(template, criteria));
        final Disjunction personKeyAttributes = Restrictions
                .disjunction();
        // Person branch: the type check uses "<prefix>#person#class" and the key attributes are
        // read from "<prefix>#person".
        addKeyAttributesCriterionIfRequired(personKeyAttributes, template,
                criteria, rootEntity, personPathClass,
                PERSON_KEY_ATTRIBUTES_CLASSES, keyAttributesProperty
                        + PROPERTY_PERSON_CLASS, keyAttributesProperty
                        + PROPERTY_PERSON);
        personIsNotNull.add(personKeyAttributes);

        resultCriterion.add(personIsNull).add(personIsNotNull);
        return resultCriterion;
    }

    /**
     * By default the referenced entity is the query root.
     */
    protected IEntity findReferencedEntity(CriteriaSpecificationProxy criteria) {
        return findRootEntity(criteria);
    }

    protected String keyAttributesProperty(CriteriaSpecificationProxy criteria) {
        return findRootEntity(criteria).getName();
    }

    /**
     * Resolves metadata from the entity name of the underlying criteria, which must be a
     * CriteriaImpl or the cast fails.
     */
    private IEntity findRootEntity(CriteriaSpecificationProxy criteria) {
        return MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) criteria
                .criteria()).getEntityOrClassName());
    }

    private void addKeyAttributesCriterionIfRequired(Disjunction disjunction,
                                                     HibernateTemplate template, CriteriaSpecificationProxy criteria,
                                                     IEntity rootEntity, Class propertyClass,
                                                     List<Class> requiredClassList, String classProperty,
                                                     String pathProperty) {
        for (Class requiredClass : requiredClassList) {
            // For example, if propertyClass is Account, every listed class that extends Account is
            // kept; other classes are skipped.
            if (!propertyClass.isAssignableFrom(requiredClass)) {
                continue;
            }
            final Conjunction resultConjunction = Restrictions
                    .conjunction();
            // Type check against the Hibernate discriminator value of the concrete class.
            resultConjunction.add(new PropertyHibernateDataSourceFilter(classProperty,
                    Condition.TYPE_IS,
                    CriteriaUtil.getDiscriminatorValue(template,
                            requiredClass))
                    .createCriterion(template, criteria));
            resultConjunction.add(doKeyAttributesCriterion(template, criteria,
                    rootEntity, pathProperty, requiredClass));
            disjunction.add(resultConjunction);
        }
    }
}
