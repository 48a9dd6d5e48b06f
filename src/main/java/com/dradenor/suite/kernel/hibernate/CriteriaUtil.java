package com.dradenor.suite.kernel.hibernate;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaInitializationProxy;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaProxy;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.services.impl.RestrictingCriteriaCondition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Various criteria utils methods.
 *
 */
public class CriteriaUtil {

    /**
     * Default delimiter used for alias.
     */
    private static final String ALIAS_DELIMITER = "_";

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @return target criteria
     */
    public static Criteria pathToCriteria(final CriteriaSpecificationProxy criteria,
            final AttributePath path) {
        return pathToCriteria(criteria, path, null);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final CriteriaImpl criteria,
            final AttributePath path) {
        return pathToCriteria(criteria, path, null);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param detachedCriteria target to convert
     * @param path criteria search path
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final DetachedCriteria detachedCriteria,
            final AttributePath path) {
        return pathToCriteria(detachedCriteria, path, null);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @param aliasForRelation relation alias
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final CriteriaSpecificationProxy criteria,
            final AttributePath path,
            final String aliasForRelation) {
        return pathToCriteria((CriteriaImpl) criteria.criteria(), path, aliasForRelation);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @param aliasForRelation relation alias
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final CriteriaImpl criteria,
            final AttributePath path,
            final String aliasForRelation) {
        return pathToCriteria(criteria, path, aliasForRelation, CriteriaSpecification.LEFT_JOIN);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @param joinType join type
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final CriteriaImpl criteria,
            final AttributePath path,
            final int joinType) {
        return pathToCriteria(criteria, path, null, joinType);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @param joinType join type
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final CriteriaSpecificationProxy criteria,
            final AttributePath path,
            final int joinType) {
        return pathToCriteria((CriteriaImpl) criteria.criteria(), path, null, joinType);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param detachedCriteria target to convert
     * @param path criteria search path
     * @param joinType join type
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final DetachedCriteria detachedCriteria,
            final AttributePath path,
            final int joinType) {
        return pathToCriteria(DetachedCriteriaUtil.getCriteria(detachedCriteria), path, null, joinType);
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteria target to convert
     * @param path criteria search path
     * @param aliasForRelation relation alias
     * @param joinType join type
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final CriteriaImpl criteria,
            final AttributePath path,
            final String aliasForRelation,
            final int joinType) {
        Criteria targetSubcriteria = null;
        for (IRelation relation : path.getRelations()) {
            // indexOf returns the first match, so if a relation object appears twice the later one
            // is not treated as last.
            boolean isLastRelationInPath = path.getRelations().indexOf(relation) == path.getRelations().size() - 1;
            // Only the last relation can take the caller's alias. Intermediate relations get a
            // generated alias that is stable for the same criteria alias and path, so repeated
            // calls find the existing subcriteria.
            String relationAlias = isLastRelationInPath && aliasForRelation != null && !aliasForRelation.isEmpty() ? aliasForRelation : generateAlias(criteria, path.findPathForRelation(relation));
            targetSubcriteria = createIfNotAlreadyCreated(criteria, path.findPathForRelation(relation), relationAlias, joinType);
        }
        // This is the subcriteria of the final relation, or null when the path has no relations.
        return targetSubcriteria;
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param criteriaBuilder target to convert
     * @param path criteria search path
     * @param aliasForRelation relation alias
     * @return target criteria
     */
    public static INewCriteriaBuilder pathToCriteria(
            final INewCriteriaBuilder criteriaBuilder,
            final AttributePath path,
            final String aliasForRelation) {
        INewCriteriaBuilder targetSubcriteria = null;
        for (IRelation relation : path.getRelations()) {
            boolean isLastRelationInPath = path.getRelations().indexOf(relation) == path.getRelations().size() - 1;
            // Unlike the CriteriaImpl variant, intermediate aliases here are the relation path
            // itself and no hash is generated.
            String relationAlias = isLastRelationInPath && aliasForRelation != null && !aliasForRelation.isEmpty() ? aliasForRelation : path.findPathForRelation(relation);
            targetSubcriteria = criteriaBuilder.createCriteria(path.findPathForRelation(relation), relationAlias);
        }
        return targetSubcriteria;
    }

    /**
     * Util method to convert path to criteria.
     *
     * @param detachedCriteria target to convert
     * @param path criteria search path
     * @param aliasForRelation relation alias
     * @return target criteria
     */
    public static Criteria pathToCriteria(
            final DetachedCriteria detachedCriteria,
            final AttributePath path,
            final String aliasForRelation) {
        return pathToCriteria(DetachedCriteriaUtil.getCriteria(detachedCriteria), path, aliasForRelation);
    }

    /**
     * Creates child criteria only if not already created. Every criteria is
     * associated to its direct parent, not to the descendants.
     *
     * @param criteria parent criteria
     * @param path path to child
     * @param alias alias of child
     * @return created criteria
     */
    public static Criteria createIfNotAlreadyCreated(
            final CriteriaImpl criteria,
            final String path,
            final String alias) {
        return createIfNotAlreadyCreated(criteria, path, alias, CriteriaSpecification.LEFT_JOIN);
    }

    /**
     * Creates child criteria only if not already created. Every criteria is
     * associated to its direct parent, not to the descendants.
     *
     * @param criteria parent criteria
     * @param path path to child
     * @param alias alias of child
     * @param joinType join type
     * @return created criteria
     */
    public static Criteria createIfNotAlreadyCreated(
            final CriteriaImpl criteria,
            final String path,
            final String alias,
            final int joinType) {
        // The lookup is by path only and covers only direct subcriteria. If one exists, its alias
        // and join type are kept, and the requested ones are ignored.
        Criteria subCriteria = findSubCriteria(criteria, path);
        if (subCriteria != null) {
            //We cannot have two criterias on the same relation
            return subCriteria;
        } else {
            return criteria.createCriteria(path, alias, joinType);
        }
    }

    /**
     * Creates child criteria by adding parent alias with current alias.
     *
     * @param criteria parent criteria
     * @param path path to child
     * @param alias alias of child
     * @return created criteria
     */
    public static Criteria createCriteriaWithCustomAlias(
            final CriteriaImpl criteria,
            final String path,
            final String alias) {
        // The alias becomes parentAlias_alias, for example "root" and "addr" give "root_addr". It
        // is created even if the path is already joined.
        final StringBuilder sb = new StringBuilder(criteria.getAlias());
        sb.append(ALIAS_DELIMITER).append(alias);
        return criteria.createCriteria(path, sb.toString(), CriteriaSpecification.LEFT_JOIN);
    }

    /**
     * Finds direct criteria by path.
     *
     * @param criteria parent
     * @param path path to search
     * @return criteria found or null
     */
    public static Criteria findSubCriteria(
            final CriteriaImpl criteria,
            final String path) {
        Iterator subcriteries = iterateSubcriteria(criteria);
        while (subcriteries.hasNext()) {
            CriteriaImpl.Subcriteria subCriteria = (CriteriaImpl.Subcriteria) subcriteries.next();
            if (subCriteria.getPath().equals(path)) {
                return subCriteria;
            }
        }
        return null;
    }

    /**
     * Creates child criteria only if not already created. Every criteria is
     * associated to its direct parent, not to the descendants.
     *
     * @param detachedCriteria parent criteria
     * @param path path to child
     * @param alias alias of child
     * @return created criteria
     */
    public static Criteria createIfNotAlreadyCreated(
            final DetachedCriteria detachedCriteria,
            final String path,
            final String alias) {
        return createIfNotAlreadyCreated(DetachedCriteriaUtil.getCriteria(detachedCriteria),
                path,
                alias);
    }

    /**
     * Creates child criteria by adding parent alias with current alias.
     *
     * @param detachedCriteria parent criteria
     * @param path path to child
     * @param alias alias of child
     * @return created criteria
     */
    public static Criteria createCriteriaWithCustomAlias(
            final DetachedCriteria detachedCriteria,
            final String path,
            final String alias) {
        return createCriteriaWithCustomAlias(DetachedCriteriaUtil.getCriteria(detachedCriteria),
                path,
                alias);
    }

    /**
     * Creates iterator of created subcriterias, without initializing proxied
     * criteria.
     *
     * @param criteria parent criteria
     * @return iterator of subcriterias
     */
    public static Iterator<CriteriaImpl.Subcriteria> iterateSubcriteria(final CriteriaImpl criteria) {
        // A proxy lists its subcriteria without forcing its own initialization.
        if (criteria instanceof ICriteriaInitializationProxy) {
            return ((ICriteriaInitializationProxy) criteria).iterateSubcriteriaWithoutInitialization();
        }
        return criteria.iterateSubcriteria();
    }

    /**
     * Gets class name for which this criteria is initialized with.
     *
     * @param detachedCriteria detached criteria
     * @return entity or class name
     */
    public static String getCriteriaClassName(final DetachedCriteria detachedCriteria) {
        return DetachedCriteriaUtil.getCriteria(detachedCriteria).getEntityOrClassName();
    }

    /**
     * Returns alias of target criteria.
     *
     * @param criteria parent
     * @param path children relation
     * @return alias of target criteria
     */
    public static String getAlias(final CriteriaImpl criteria, final String path) {
        Iterator subcriteries = iterateSubcriteria(criteria);
        while (subcriteries.hasNext()) {
            CriteriaImpl.Subcriteria subCriteria = (CriteriaImpl.Subcriteria) subcriteries.next();
            if (subCriteria.getPath().equals(path)) {
                return subCriteria.getAlias();
            }
        }
        return null;
    }

    /**
     * Returns alias of target criteria.
     *
     * @param detachedCriteria parent
     * @param path children relation
     * @return alias of target criteria
     */
    public static String getAlias(final DetachedCriteria detachedCriteria, final String path) {
        return getAlias(DetachedCriteriaUtil.getCriteria(detachedCriteria), path);
    }

    /**
     * Returns alias of target criteria.
     *
     * @param criteria parent
     * @param path children relation
     * @return alias of target criteria
     */
    public static String getAlias(final CriteriaImpl criteria, final AttributePath path) {
        // A simple path needs no join, so the attribute is addressed through the parent alias.
        if (path.isSimplePath()) {
            //A simple path does not require and does not have to have alias so returns parent alias
            return criteria.getAlias();
        }
        //This should not be null!
        final String lastPath = path.findPathForRelation(path.findLast());
        return getAlias(criteria, lastPath);
    }

    /**
     * Returns alias of target criteria.
     *
     * @param detachedCriteria parent
     * @param path children relation
     * @return alias of target criteria
     */
    public static String getAlias(final DetachedCriteria detachedCriteria, final AttributePath path) {
        return getAlias(DetachedCriteriaUtil.getCriteria(detachedCriteria), path);
    }

    /**
     * Returns alias of target criteria.
     *
     * @param criteriaProxy parent
     * @param path children relation
     * @return alias of target criteria
     */
    public static String getAlias(final CriteriaSpecificationProxy criteriaProxy, final AttributePath path) {
        return getAlias((CriteriaImpl) criteriaProxy.criteria(), path);
    }

    /**
     * Returns alias.attributeName String to be used for criterion.
     *
     * @param criteria parent
     * @param path path to terminal attribute
     * @return full aliased String path
     */
    public static String getAttributeWithAlias(final CriteriaImpl criteria, final AttributePath path) {
        final String alias = getAlias(criteria, path);
        // Fails fast when no subcriteria has been created for the path yet, so pathToCriteria must
        // run first.
        Preconditions.checkNotNull(alias);
        return new StringBuilder(alias).append(".").append(path.getAttribute().getName()).toString();
    }

    /**
     * Returns alias.attributeName String to be used for criterion.
     *
     * @param criteriaBuilder parent
     * @param path path to terminal attribute
     * @return full aliased String path
     */
    public static String getAttributeWithAlias(final INewCriteriaBuilder criteriaBuilder, final AttributePath path) {
        return new StringBuilder(String.valueOf(criteriaBuilder.getAlias())).append(".").append(path.getAttribute().getName()).toString();
    }

    /**
     * Returns alias.attributeName String to be used for criterion.
     *
     * @param detachedCriteria parent
     * @param path path to terminal attribute
     * @return full aliased String path
     */
    public static String getAttributeWithAlias(final DetachedCriteria detachedCriteria, final AttributePath path) {
        return getAttributeWithAlias(DetachedCriteriaUtil.getCriteria(detachedCriteria),
                path);
    }

    /**
     * Returns alias.attributeName String to be used for criterion.
     *
     * @param criteriaProxy parent
     * @param path path to terminal attribute
     * @return full aliased String path
     */
    public static String getAttributeWithAlias(final CriteriaSpecificationProxy criteriaProxy,
            final AttributePath path) {
        return getAttributeWithAlias((CriteriaImpl) criteriaProxy.criteria(), path);
    }

    /**
     * Creates child criteria only if not already created. Child criteria with
     * same path but different parent is still created.
     *
     * @param criteria parent criteria
     * @param path path to chiled
     * @param alias alias of child criteria
     * @return creatred criteria
     */
    public static Criteria createIfNotAlreadyCreated(
            final CriteriaImpl criteria,
            final Criteria parentSubCriteria,
            final String path,
            final String alias) {
        final Iterator subcriteries = iterateSubcriteria(criteria);
        while (subcriteries.hasNext()) {
            CriteriaImpl.Subcriteria subCriteria = (CriteriaImpl.Subcriteria) subcriteries.next();
            // A match needs both the same path and the same parent, so the same relation can be
            // joined again under a different parent.
            if (subCriteria.getPath().equals(path) && subCriteria.getParent().equals(parentSubCriteria)) {
                return subCriteria;
            }
        }
        return parentSubCriteria.createCriteria(path, alias, CriteriaSpecification.LEFT_JOIN);
    }

    /**
     * Applies restricting criteria conditions to original.
     *
     * @param criteria Criteria to apply restricting criteria condition
     * @return Map of created subcriteria by alias
     */
    @Deprecated
    public static HashMap<String, Criteria> applyRestrictingCriteriaConditions(
            final Criteria criteria,
            final RestrictingCriteriaCondition restrictingCriteriaCondition) {
        criteria.add(restrictingCriteriaCondition.getCriterion());
        final HashMap<String, String> requiredRelations = restrictingCriteriaCondition.getRequiredRelations();
        final HashMap<String, Criteria> targetSubcriteriaList = new HashMap<String, Criteria>(requiredRelations.size());
        for (Map.Entry<String, String> relationEntry : requiredRelations.entrySet()) {
            String aliasForRelation = relationEntry.getValue();
            String fullFieldName = new StringBuilder(String.valueOf(MetadataUtil.getStaticEntityByClassName(((CriteriaImpl) criteria).getEntityOrClassName()).getName())).append("#").append(relationEntry.getKey()).toString();
            // A placeholder attribute is appended so the string parses as an attribute path. Only
            // its relations are used.
            fullFieldName = new StringBuilder(fullFieldName).append("#").append("fakeAttribute").toString();
            AttributePath path = MetadataUtil.stringToEntity(fullFieldName);
            // The result map is keyed by the caller's alias. If two relations share an alias, the
            // later entry wins.
            targetSubcriteriaList.put(aliasForRelation, CriteriaUtil.pathToCriteria(new CriteriaProxy(criteria), path, aliasForRelation));
        }
        return targetSubcriteriaList;
    }

    /**
     * Applies restricting criteria conditions to original.
     *
     * @param criteriaBuilder Criteria builder to apply restricting criteria
     * condition
     * @return Map of created subcriteria by alias
     */
    public static HashMap<String, INewCriteriaBuilder> applyRestrictingCriteriaConditions(
            final INewCriteriaBuilder criteriaBuilder,
            final RestrictingCriteriaCondition restrictingCriteriaCondition) {
        criteriaBuilder.add(restrictingCriteriaCondition.getCriterion());
        final HashMap<String, String> requiredRelations = restrictingCriteriaCondition.getRequiredRelations();
        final HashMap<String, INewCriteriaBuilder> targetSubcriteriaList = new HashMap<String, INewCriteriaBuilder>(requiredRelations.size());
        for (Map.Entry<String, String> relationEntry : requiredRelations.entrySet()) {
            String aliasForRelation = relationEntry.getValue();
            String fullFieldName = new StringBuilder(String.valueOf(MetadataUtil.getStaticEntityByClassName(criteriaBuilder.getEntityOrClassName()).getName())).append("#").append(relationEntry.getKey()).toString();
            fullFieldName = new StringBuilder(fullFieldName).append("#").append("fakeAttribute").toString();
            AttributePath path = MetadataUtil.stringToEntity(fullFieldName);
            targetSubcriteriaList.put(aliasForRelation, CriteriaUtil.pathToCriteria(criteriaBuilder, path, aliasForRelation));
        }
        return targetSubcriteriaList;
    }

    /**
     * Retrieves discriminator value for provided class.
     *
     * @param hibernateTemplate template
     * @param objectClass class
     * @return discriminator value
     */
    public static String getDiscriminatorValue(
            final HibernateTemplate hibernateTemplate,
            final Class objectClass) {
        final ClassMetadata classMetadata = hibernateTemplate.getSessionFactory().getClassMetadata(objectClass);
        if (classMetadata instanceof SingleTableEntityPersister) {
            // Only single-table persisters are handled; other class metadata yields null.
            final String discriminatorSQLValue = ((SingleTableEntityPersister) classMetadata).getDiscriminatorSQLValue();
            if (discriminatorSQLValue == null) {
                return null;
            }
            //The SQL value is quoted, strip the quotes
            return discriminatorSQLValue.replaceAll("'", "");
        }

        return null;
    }

    /**
     * Generates alias from the first letter of the basic criteria alias and
     * the CRC32 hash of the basic alias joined with the path.
     *
     * @param criteria basic criteria
     * @param path path to other criteria
     * @return generated alias for path to other criteria
     */
    public static String generateAlias(final CriteriaImpl criteria, final String path) {
        Preconditions.checkNotNull(criteria);
        Preconditions.checkNotNull(path);
        final StringBuilder builder = new StringBuilder();
        builder.append(criteria.getAlias()).append(ALIAS_DELIMITER).append(path);
        // The alias is the first character of the criteria alias followed by the CRC32 hex of
        // "alias_path". For example, alias "this" and path "address" hash "this_address" and give
        // "t" plus 8 hex digits. Throws if the criteria alias is empty. Distinct paths could in
        // principle collide.
        return new StringBuilder(criteria.getAlias().substring(0, 1)).append(Hashing.crc32().hashString(builder.toString(), Charsets.UTF_8).toString()).toString();
    }

    /**
     * Generates alias from the first letter of the basic criteria alias and
     * the CRC32 hash of the basic alias joined with the path.
     *
     * @param criteriaBuilder basic criteria
     * @param path path to other criteria
     * @return generated alias for path to other criteria
     */
    public static String generateAlias(final INewCriteriaBuilder criteriaBuilder, final String path) {
        Preconditions.checkNotNull(criteriaBuilder);
        Preconditions.checkNotNull(path);
        final StringBuilder builder = new StringBuilder();
        builder.append(criteriaBuilder.getAlias()).append(ALIAS_DELIMITER).append(path);
        // This has the same scheme as the CriteriaImpl variant; a null builder alias would fail on
        // substring.
        return new StringBuilder(criteriaBuilder.getAlias().substring(0, 1)).append(Hashing.crc32().hashString(builder.toString(), Charsets.UTF_8).toString()).toString();
    }

    /**
     * Generates alias from the first letter of the basic criteria alias and
     * the CRC32 hash of the basic alias joined with the path.
     *
     * @param criteria basic criteria proxy
     * @param path path to other criteria
     * @return generated alias for path to other criteria
     */
    public static String generateAlias(final CriteriaSpecificationProxy criteria, final String path) {
        return generateAlias((CriteriaImpl) criteria.criteria(), path);
    }

    /**
     * Generates alias from the first letter of the basic criteria alias and
     * the CRC32 hash of the basic alias joined with the path.
     *
     * @param detachedCriteria basic detached criteria
     * @param path path to other criteria
     * @return generated alias for path to other criteria
     */
    public static String generateAlias(final DetachedCriteria detachedCriteria, final String path) {
        return generateAlias(DetachedCriteriaUtil.getCriteria(detachedCriteria), path);
    }
}
