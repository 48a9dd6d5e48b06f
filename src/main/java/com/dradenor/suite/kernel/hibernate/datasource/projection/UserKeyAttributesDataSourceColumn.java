/*
 * Builds a SQL projection that shows a user reference's key attributes, choosing account-specific
 * or person-specific attributes by discriminator value. createProjection resolves the root entity
 * from the criteria, the account class and the class of its person relation, then nests DECODE
 * calls. An outer DECODE keyed on the person id picks between an account DECODE on the account
 * class column and a person DECODE on the person class column.
 * addKeyAttributesProjectionIfRequired fills each inner DECODE with one branch per listed subclass
 * that fits the resolved class. Subclasses can override findReferencedEntity and
 * keyAttributesProperty to point at another entity or property path.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.account.domain.account.system.SystemAccount;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Projection;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public class UserKeyAttributesDataSourceColumn extends DomainObjectKeyAttributesDataSourceColumn {


    /**
     * Relation name used to look up the person entity's class from metadata.
     */
    private static final String PROPERTY_PERSON_NAME = "person";

    /**
     * Suffixes appended to the property template; with template "X" they give "X#person#id",
     * "X#class" and "X#person#class".
     */
    private static final String PROPERTY_PERSON = "#person";
    private static final String PROPERTY_PERSON_ID = PROPERTY_PERSON + "#id";
    private static final String PROPERTY_ACCOUNT_CLASS = "#class";
    private static final String PROPERTY_PERSON_CLASS = PROPERTY_PERSON + PROPERTY_ACCOUNT_CLASS;

    /**
     * Candidate account subclasses; only those assignable to the resolved account class get a
     * DECODE branch.
     */
    private static final List<Class> ACCOUNT_KEY_ATTRIBUTES_CLASSES = Arrays.asList(
            InternalEmailAccount.class,
            SystemAccount.class,
            InternalAccount.class,
            ExternalAccount.class
    );

    /**
     * Candidate person subclasses, filtered in the same way against the person relation's class.
     */
    private static final List<Class> PERSON_KEY_ATTRIBUTES_CLASSES = Arrays.asList(
            InternalPerson.class,
            ExternalPerson.class
    );

    /**
     * Used to read each subclass's discriminator value.
     */
    @Autowired
    private HibernateTemplate template;

    public UserKeyAttributesDataSourceColumn(String property) {
        super(property);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Projection createProjection(CriteriaSpecificationProxy rootCriteriaProxy, IEntity rootEntity) {
        // Entity of the root criteria, passed to the nested property and key-attribute
        // projections.
        IEntity rootCriteriaEntity = findRootEntity(rootCriteriaProxy);
        IEntity entityDescriptor = findReferencedEntity(rootCriteriaProxy);
        Class<?> accountClass = entityDescriptor.getEntityClass();
        // The referenced entity must have a "person" relation, because its entity class decides
        // which person subclasses get branches.
        Class<?> personClass = entityDescriptor.getRelation(PROPERTY_PERSON_NAME).getReferencedEntity().getEntityClass();
        // By default this is the root entity name, so the paths resolve against the root row
        // itself.
        String propertyNameTemplate = keyAttributesProperty(rootCriteriaProxy);
        // No person -> null, otherwise the account key attributes, falling back to the person key attributes
        FunctionCallProjection personCallProjection = AdvancedProjections.function("DECODE", StandardBasicTypes.STRING);
        personCallProjection.parameter(new PropertyHibernateDataSourceColumn(propertyNameTemplate + PROPERTY_PERSON_ID).createProjection(rootCriteriaProxy, rootEntity));
        personCallProjection.parameter(AdvancedProjections.nullProjection());
        // No default argument is added, so a class value that matches no branch yields null.
        FunctionCallProjection accountCallProjection = AdvancedProjections.function("DECODE", StandardBasicTypes.STRING);
        addKeyAttributesProjectionIfRequired(accountCallProjection, rootCriteriaProxy, rootCriteriaEntity, accountClass, ACCOUNT_KEY_ATTRIBUTES_CLASSES, propertyNameTemplate + PROPERTY_ACCOUNT_CLASS, propertyNameTemplate);
        FunctionCallProjection principalCallProjection = AdvancedProjections.function("DECODE", StandardBasicTypes.STRING);
        addKeyAttributesProjectionIfRequired(principalCallProjection, rootCriteriaProxy, rootCriteriaEntity, personClass, PERSON_KEY_ATTRIBUTES_CLASSES, propertyNameTemplate + PROPERTY_PERSON_CLASS, propertyNameTemplate + PROPERTY_PERSON);
        // DECODE compares the person id with NULL, treating two nulls as equal, and returns the
        // account DECODE on a match and the person DECODE otherwise.
        personCallProjection.parameter(accountCallProjection);
        personCallProjection.parameter(principalCallProjection);
        return personCallProjection;
    }

    /**
     * Extension point; by default the referenced entity is the root entity.
     */
    protected IEntity findReferencedEntity(CriteriaSpecificationProxy rootCriteriaProxy) {
        return findRootEntity(rootCriteriaProxy);
    }

    /**
     * Extension point giving the prefix that the path suffixes are appended to.
     */
    protected String keyAttributesProperty(CriteriaSpecificationProxy rootCriteriaProxy) {
        return findRootEntity(rootCriteriaProxy).getName();
    }

    @SuppressWarnings("unchecked")
    private IEntity findRootEntity(CriteriaSpecificationProxy rootCriteriaProxy) {
        // The proxied criteria must be a Hibernate CriteriaImpl, the root criteria type; any other
        // Criteria implementation fails the cast.
        return MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) rootCriteriaProxy.criteria()).getEntityOrClassName());
    }

    // Adds the discriminator column once, then a (discriminator value, key attributes) pair per matching subclass
    private void addKeyAttributesProjectionIfRequired(FunctionCallProjection callProjection,
                                                      CriteriaSpecificationProxy rootCriteriaProxy,
                                                      IEntity rootEntity,
                                                      Class<?> referencedClass,
                                                      List<Class> accountKeyAttributesClasses,
                                                      String classPropertyName,
                                                      String pathPropertyName) {
        // The class column must be the first DECODE argument and appear only once, before any
        // value/result pair.
        boolean classColumnAdded = false;
        for (Class entityClass : accountKeyAttributesClasses) {
            // A class gets a branch when it equals the referenced class or is a subclass of it; if
            // no listed class fits, nothing is added to the call.
            if (referencedClass.isAssignableFrom(entityClass)) {
                if (!classColumnAdded) {
                    callProjection.parameter(new PropertyHibernateDataSourceColumn(classPropertyName).createProjection(rootCriteriaProxy, rootEntity));
                    classColumnAdded = true;
                }
                // Each pair is the subclass's discriminator value, then the key attributes that
                // DECODE returns when the class column equals it.
                callProjection.parameter(new ConstantStringProjection(CriteriaUtil.getDiscriminatorValue(template, entityClass)));
                callProjection.parameter(doKeyAttributesProjection(rootCriteriaProxy, rootEntity, pathPropertyName, entityClass));
            }
        }
    }
}
