/*
 * Turns a property path rooted at an entity class into a chain of relation factory contexts, one
 * per hop, and uses that chain to build Hibernate projections, permission projections or criteria.
 * Each path segment is resolved by trying several strategies in order. First a registered custom
 * factory, then an embedded component mapping from the Hibernate configuration, then the default
 * factories. Resolution then recurses on the remaining segments from the class the hop refers to.
 * A final complex class gets an extra key-attribute hop. Restrictions registered through add are
 * attached to each context whose property matches, so they must be added before the builders run.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionProjectionFacade;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionRelationContext;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.MappingException;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Value;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class RelationFacade implements IRelationFacade, ApplicationContextAware {

    /**
     * Set by Spring; getConfiguration reads the session factory bean from it, so it must be
     * present before any embedded lookup runs.
     */
    private ApplicationContext applicationContext;
    /**
     * Cached Hibernate configuration, filled on first use by getConfiguration.
     */
    private Configuration configuration;
    private PermissionProjectionFacade permissionProjectionFacade;
    /**
     * Consulted first for every path segment; the setter rejects null.
     */
    private IRelationFactoryRegistry customRelationFactoryRegistry;
    //RELATION FACTORIES
    private IRelationFactory keyAttributeRelationFactory;
    /**
     * Used for a hop that is followed by another hop, including a trailing key-attribute hop.
     */
    private IRelationFactory defaultNotLastRelationFactory;
    /**
     * Used only for the final hop when its referenced class is not complex.
     */
    private IRelationFactory defaultLastRelationFactory;

    /**
     * The key-attribute factory receives this facade; the two default factories take no arguments.
     */
    public RelationFacade() {
        keyAttributeRelationFactory = new KeyAttributeRelationFactory(this);
        defaultNotLastRelationFactory = new DefaultNotLastRelationFactory();
        defaultLastRelationFactory = new DefaultLastRelationFactory();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Required
    public void setCustomRelationFactoryRegistry(IRelationFactoryRegistry customRelationFactoryRegistry) {
        Preconditions.checkArgument(customRelationFactoryRegistry != null);
        this.customRelationFactoryRegistry = customRelationFactoryRegistry;
    }

    @Required
    public void setPermissionProjectionFacade(PermissionProjectionFacade permissionProjectionFacade) {
        Preconditions.checkArgument(permissionProjectionFacade != null);
        this.permissionProjectionFacade = permissionProjectionFacade;
    }

    /**
     * Registers a restriction for contexts whose property equals relation exactly. The linked set
     * keeps insertion order and ignores an equal duplicate. Returns this so calls can be chained.
     */
    public RelationFacade add(String relation, Criterion restriction) {
        Set<Criterion> restrictions = relationRestrictions.get(relation);
        if (restrictions == null) {
            relationRestrictions.put(relation, restrictions = Sets.newLinkedHashSet());
        }
        restrictions.add(restriction);
        return this;
    }

    /**
     * Links one ProjectionRelationChain per context in path order and lets the root chain build
     * the projection. The deque always holds at least one context because every prepare branch
     * either adds one or throws, so the first next() has an element.
     */
    @Override
    public Projection createProjection(INewCriteriaBuilder criteriaBuilder, Class entityClass, List<String> processedRelations, String property) {
        Preconditions.checkNotNull(criteriaBuilder);
        Preconditions.checkNotNull(entityClass);
        Preconditions.checkNotNull(processedRelations);
        Preconditions.checkArgument(StringUtils.isNotEmpty(property));
        Deque<RelationFactoryContext> relationFactoryContexts = prepareRelationFactoryContexts(entityClass, processedRelations, property);
        Iterator<RelationFactoryContext> iterator = relationFactoryContexts.iterator();

        //PREPARE MAIN CONTEXT (ROOT)
        RelationFactoryContext rootRelationFactoryContext = iterator.next();
        ProjectionRelationChain rootRelationChain = new ProjectionRelationChain(
                rootRelationFactoryContext.getRelationFactory(),
                rootRelationFactoryContext.getProperty(),
                rootRelationFactoryContext.getEntityClass());
        ProjectionRelationChain prevRelationChain = rootRelationChain;
        while (iterator.hasNext()) {
            RelationFactoryContext curRelationFactoryContext = iterator.next();
            ProjectionRelationChain curRelationChain = new ProjectionRelationChain(
                    curRelationFactoryContext.getRelationFactory(),
                    curRelationFactoryContext.getProperty(),
                    curRelationFactoryContext.getEntityClass());
            // Each chain points to the next hop, so the root can walk the whole path.
            prevRelationChain.setNextRelationChain(curRelationChain);
            prevRelationChain = curRelationChain;
        }
        //CREATE PROJECTION
        return rootRelationChain.createProjection(criteriaBuilder);
    }

    /**
     * Builds the per-hop criteria first, then walks the contexts from last to first so that each
     * permission context gets the path from its own hop to the end.
     */
    @Override
    public Projection createPermissionProjection(INewCriteriaBuilder criteriaBuilder, Class entityClass, List<String> processedRelations, String property) {
        Preconditions.checkNotNull(criteriaBuilder);
        Preconditions.checkNotNull(entityClass);
        Preconditions.checkNotNull(processedRelations);
        Preconditions.checkArgument(StringUtils.isNotEmpty(property));
        Deque<RelationFactoryContext> relationFactoryContexts = prepareRelationFactoryContexts(entityClass, processedRelations, property);
        // Must run before the loop: it sets each context's criteria builder, which the loop reads
        // through getCriteriaBuilder.
        propagatePermissionCriteria(relationFactoryContexts, criteriaBuilder);
        Deque<PermissionRelationContext> permissionRelationContexts = Lists.newLinkedList();
        Iterator<RelationFactoryContext> relationContextIterator = relationFactoryContexts.descendingIterator();
        String permissionRelationProperty = "";
        while (relationContextIterator.hasNext()) {
            RelationFactoryContext curContext = relationContextIterator.next();
            // Prepends this hop's property; a null property, as on a key-attribute hop, adds
            // nothing. For hops a, b and a key hop, the key hop gets "", b gets "b" and a gets
            // "a#b".
            permissionRelationProperty = (curContext.getProperty() != null ? curContext.getProperty() : "")
                    + permissionRelationProperty;
            // addFirst undoes the reverse walk, so the resulting list is in path order again.
            permissionRelationContexts.addFirst(new PermissionRelationContext(curContext.getCriteriaBuilder(),
                    curContext.getEntityClass(),
                    curContext.getReferencedEntityClass(),
                    permissionRelationProperty,
                    curContext.isComplexRelation()));
            // Prepares the separator for the next, earlier hop; an empty path gets none, so no
            // leading or doubled # appears.
            permissionRelationProperty = (permissionRelationProperty.isEmpty() ? "" : "#")
                    + permissionRelationProperty;
        }
        return permissionProjectionFacade.createPermissionProjection(criteriaBuilder,
                Lists.newArrayList(permissionRelationContexts));
    }

    /**
     * Same chaining as createProjection, but each chain carries the condition, value and rollup,
     * and processedRelations is passed as null to every context.
     */
    @Override
    public Criterion createCriterion(INewCriteriaBuilder criteriaBuilder, Class entityClass, String property, Condition condition, Object value, Rollup rollup) {
        Preconditions.checkNotNull(criteriaBuilder);
        Preconditions.checkNotNull(entityClass);
        Preconditions.checkArgument(StringUtils.isNotEmpty(property));
        Deque<RelationFactoryContext> relationFactoryContexts = prepareRelationFactoryContexts(entityClass, null, property);
        Iterator<RelationFactoryContext> iterator = relationFactoryContexts.iterator();

        //PREPARE MAIN CONTEXT (ROOT)
        RelationFactoryContext rootRelationFactoryContext = iterator.next();
        CriterionRelationChain rootRelationChain = new CriterionRelationChain(
                rootRelationFactoryContext.getRelationFactory(),
                rootRelationFactoryContext.getProperty(),
                rootRelationFactoryContext.getEntityClass(), condition, value, rollup);
        CriterionRelationChain prevRelationChain = rootRelationChain;
        while (iterator.hasNext()) {
            RelationFactoryContext curRelationFactoryContext = iterator.next();
            CriterionRelationChain curRelationChain = new CriterionRelationChain(
                    curRelationFactoryContext.getRelationFactory(),
                    curRelationFactoryContext.getProperty(),
                    curRelationFactoryContext.getEntityClass(), condition, value, rollup);
            prevRelationChain.setNextRelationChain(curRelationChain);
            prevRelationChain = curRelationChain;
        }
        //CREATE CRITERION
        return rootRelationChain.createCriterion(criteriaBuilder);
    }

    /**
     * Changes dots to #, then queues the segments from MetadataParameterParser.getRelations
     * followed by the one from getAttributeName. The first segment is polled as the property to
     * analyze; the rest stay in one shared deque that the recursive steps consume.
     */
    private Deque<RelationFactoryContext> prepareRelationFactoryContexts(Class rootEntityClass, List<String> processedRelations, String fullPropertyPath) {
        String fixedFullPropertyPath = fullPropertyPath.replace(".", "#");
        LinkedList<String> separatedProperties = Lists.newLinkedList();
        separatedProperties.addAll(MetadataParameterParser.getRelations(fixedFullPropertyPath));
        separatedProperties.add(MetadataParameterParser.getAttributeName(fixedFullPropertyPath));

        return prepareRelationFactoryContexts(rootEntityClass, separatedProperties.poll(), processedRelations, separatedProperties);
    }

    /**
     * Resolves one segment by trying the custom factory, then the embedded component, then the
     * default. When metadata gave no class, it falls back to the relation's referenced entity
     * class, or to String for a plain attribute. It throws InappropriateUsageException naming the
     * property and entity when neither exists.
     */
    private Deque<RelationFactoryContext> prepareRelationFactoryContexts(Class entityClass, String analyzedProperty, List<String> processedRelations, Deque<String> separatedProperties) {
        // May be null; the custom registry lookup receives it as is.
        Class referencedEntityClass = getRelationOrAttributeClass(entityClass, analyzedProperty);
        Deque<RelationFactoryContext> result = prepareViaCustomRelationFactory(entityClass, analyzedProperty, processedRelations, separatedProperties, referencedEntityClass);
        if (result != null) {
            return result;
        }
        result = prepareViaEmbeddedRelationFactory(entityClass, analyzedProperty, processedRelations, separatedProperties);
        if (result != null) {
            return result;
        }

        if (referencedEntityClass == null) {
            IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);
            IRelation relation = entity.getRelation(analyzedProperty);
            if (relation != null) {
                referencedEntityClass = relation.getReferencedEntity().getEntityClass();
            } else {
                IAttribute attribute = entity.getAttribute(analyzedProperty);
                if (attribute != null) {
                    referencedEntityClass = String.class;
                } else {
                    throw new InappropriateUsageException(new TranslatableLabel("exception.infrastructure.inappropriateUsage.relationFactory.notMappedField").
                            setSubstitutor(new SimpleSubstitutor(analyzedProperty, entityClass)));
                }
            }
        }
        return prepareViaDefaultRelationFactory(entityClass, analyzedProperty, processedRelations, separatedProperties, referencedEntityClass);
    }

    /**
     * Looks the property up as a relation, then as an attribute, in the entity's static metadata.
     * If neither matches, it searches the child entities recursively and returns the first
     * non-null hit. Returns null when the entity is not in metadata or nothing matches.
     */
    private Class getRelationOrAttributeClass(Class entityClass, String property) {
        IEntity entity = MetadataUtil.getStaticEntityByClass(entityClass);
        if (entity != null) {
            IRelation relation = entity.getRelation(property);
            if (relation != null) {
                return relation.getReferencedEntity().getEntityClass();
            } else {
                IAttribute attribute = entity.getAttribute(property);
                if (attribute != null) {
                    // Attribute classes are resolved through the parser with an "Entity#property"
                    // key.
                    return MetadataParameterParser.getAttributeClass(MetadataUtil.getEntityName(entityClass)
                            + "#" + property);
                } else {
                    for (IEntity curEntity : MetadataUtil.getEntityChilds(entity)) {
                        Class resultClass = getRelationOrAttributeClass(curEntity.getEntityClass(),
                                property);
                        if (resultClass != null) {
                            return resultClass;
                        }
                    }
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null when no custom factory is registered so the caller can try the next strategy.
     * The factory's own relation class replaces referencedEntityClass for the rest of the path.
     */
    private Deque<RelationFactoryContext> prepareViaCustomRelationFactory(Class entityClass, String analyzedProperty, List<String> processedRelations, Deque<String> separatedProperties, Class referencedEntityClass) {
        ICustomRelationFactory customRelationFactory = customRelationFactoryRegistry.get(entityClass, analyzedProperty, referencedEntityClass);
        if (customRelationFactory != null) {
            Class customReferencedEntityClass = customRelationFactory.getRelationClass();
            LinkedList<RelationFactoryContext> result = Lists.newLinkedList();
            result.add(createRelationFactoryContext(customRelationFactory,
                    entityClass, customReferencedEntityClass, analyzedProperty, processedRelations));
            //PREPARE MORE CONTEXTS IF NEEDED
            if (!separatedProperties.isEmpty()) {
                // Continues the remaining segments from the custom relation class.
                result.addAll(prepareRelationFactoryContexts(customReferencedEntityClass, separatedProperties.poll(),
                        processedRelations, separatedProperties));
            }
            // ADD KEY ATTRIBUTE RELATION FACTORY IF ENTITY IS COMPLEX
            else if (ClassUtil.isComplex(customReferencedEntityClass)) {
                // The key-attribute hop has a null property and uses the same class as source and
                // target.
                result.add(createRelationFactoryContext(keyAttributeRelationFactory,
                        customReferencedEntityClass, customReferencedEntityClass, null, processedRelations));
            }

            return result;
        } else {
            //NO CUSTOM RELATION FACTORY REGISTERED
            return null; //DO NOT BREAK CHECK LOGIC IN A METHOD CALLER
        }
    }

    /**
     * Handles a segment mapped as a Hibernate Component by following the remaining segments
     * through nested components until it reaches a non-component value. It then builds the hop
     * with the dotted embedded path, e.g. "addr.street", as its property. Returns null, with the
     * deque as found, when the class is unmapped, the property is unknown or not a component, or
     * the path ends inside a component.
     */
    private Deque<RelationFactoryContext> prepareViaEmbeddedRelationFactory(Class entityClass, String analyzedProperty, List<String> processedRelations, Deque<String> separatedProperties) {
        PersistentClass persistentClass = getConfiguration().getClassMapping(entityClass.getName());
        if (persistentClass == null) {
            return null;
        } else {
            Property property = null;
            try {
                // getProperty signals an unknown property with MappingException, which counts as
                // no embedded match.
                property = persistentClass.getProperty(analyzedProperty);
            } catch (MappingException e) {
                //DO NOT BREAK CHECK LOGIC IN A METHOD CALLER
                return null;
            }
            if (property == null) {
                //DO NOT BREAK CHECK LOGIC IN A METHOD CALLER
                return null;
            } else {
                Value propertyHibernateValue = persistentClass.getProperty(analyzedProperty).getValue();
                if ((propertyHibernateValue != null) && Component.class.isAssignableFrom(propertyHibernateValue.getClass())) {
                    //FIND LAST EMBEDDED VALUE
                    String embeddedProperty = analyzedProperty;
                    // Each pass consumes one segment from the shared deque and appends it to the
                    // dotted path.
                    do {
                        if (separatedProperties.isEmpty()) {
                            //PUT BACK TAKEN PATH ELEMENTS, THEN DO NOT BREAK CHECK LOGIC IN A METHOD CALLER
                            String[] takenProperties = StringUtils.split(embeddedProperty.substring(analyzedProperty.length()), '.');
                            for (int i = takenProperties.length - 1; i >= 0; i--) {
                                separatedProperties.addFirst(takenProperties[i]);
                            }
                            return null;
                        }
                        String nextAnalyzedProperty = separatedProperties.poll();
                        propertyHibernateValue = ((Component) propertyHibernateValue).getProperty(nextAnalyzedProperty).getValue();
                        embeddedProperty += "." + nextAnalyzedProperty;
                    } while (Component.class.isAssignableFrom(propertyHibernateValue.getClass()));
                    // The class Hibernate returns for the final value becomes the hop's referenced
                    // class.
                    Class referencedEntityClass = propertyHibernateValue.getType().getReturnedClass();
                    //CHECK CUSTOM
                    Deque<RelationFactoryContext> result = prepareViaCustomRelationFactory(entityClass, embeddedProperty, processedRelations, separatedProperties, referencedEntityClass);
                    if (result != null) {
                        return result;
                    } else {
                        //CREATE DEFAULT
                        return prepareViaDefaultRelationFactory(entityClass, embeddedProperty, processedRelations, separatedProperties, referencedEntityClass);
                    }
                } else {
                    //DO NOT BREAK CHECK LOGIC IN A METHOD CALLER
                    return null;
                }
            }
        }
    }

    /**
     * Covers three cases. If more segments follow, it adds a not-last hop and recurses from the
     * referenced class. If this is the last segment and its class is complex, it adds a not-last
     * hop plus a key-attribute hop. Otherwise it adds a single last hop.
     */
    private Deque<RelationFactoryContext> prepareViaDefaultRelationFactory(Class entityClass, String analyzedProperty, List<String> processedRelations, Deque<String> separatedProperties, Class referencedEntityClass) {
        LinkedList<RelationFactoryContext> result = Lists.newLinkedList();
        if (!separatedProperties.isEmpty()) {
            //ADD CURRENT PROPERTY CONTEXT, THEN LOAD OTHER PROPERTIES
            result.add(createRelationFactoryContext(defaultNotLastRelationFactory,
                    entityClass,
                    referencedEntityClass, analyzedProperty, processedRelations));
            result.addAll(prepareRelationFactoryContexts(referencedEntityClass,
                    separatedProperties.poll(),
                    processedRelations, separatedProperties));
        } else {
            if (ClassUtil.isComplex(referencedEntityClass)) {
                //ADD NOT LAST RELATION FACTORY, THEN LOAD KEY FIELD
                result.add(createRelationFactoryContext(defaultNotLastRelationFactory,
                        entityClass,
                        referencedEntityClass, analyzedProperty, processedRelations));
                result.add(createRelationFactoryContext(keyAttributeRelationFactory,
                        referencedEntityClass,
                        referencedEntityClass, null, processedRelations));
            } else {
                //ADD LAST RELATION FACTORY
                result.add(createRelationFactoryContext(defaultLastRelationFactory,
                        entityClass,
                        referencedEntityClass, analyzedProperty, processedRelations));
            }
        }
        return result;
    }

    /**
     * Each context receives the builder produced by the previous context's
     * prepareDetachedCriteria, so contexts must be visited in path order.
     */
    private void propagateCriteria(Collection<RelationFactoryContext> relationFactoryContexts, INewCriteriaBuilder criteriaBuilder) {
        INewCriteriaBuilder curCriteriaBuilder = criteriaBuilder;
        for (RelationFactoryContext curRelationFactoryContext : relationFactoryContexts) {
            curRelationFactoryContext.setCriteriaBuilder(curCriteriaBuilder);
            curCriteriaBuilder = curRelationFactoryContext.prepareDetachedCriteria();
        }
    }

    /**
     * Same threading as propagateCriteria, using preparePermissionDetachedCriteria at each hop.
     */
    private void propagatePermissionCriteria(Collection<RelationFactoryContext> relationFactoryContexts, INewCriteriaBuilder criteriaBuilder) {
        INewCriteriaBuilder curCriteriaBuilder = criteriaBuilder;
        for (RelationFactoryContext curRelationFactoryContext : relationFactoryContexts) {
            curRelationFactoryContext.setCriteriaBuilder(curCriteriaBuilder);
            curCriteriaBuilder = curRelationFactoryContext.preparePermissionDetachedCriteria();
        }
    }

    /**
     * Attaches the restrictions registered for this exact property name; the key-attribute hop
     * passes null as its name.
     */
    private RelationFactoryContext createRelationFactoryContext(IRelationFactory projectionFactory, Class entityClass, Class referencedEntityClass, String relationOrAttributeName, List<String> processedRelations) {
        return new RelationFactoryContext(projectionFactory, entityClass, referencedEntityClass, processedRelations, relationOrAttributeName, resolveRestrictions(relationOrAttributeName));
    }

    /**
     * Returns an immutable empty set when nothing is registered, so callers need no null check.
     */
    private Set<Criterion> resolveRestrictions(String relationName) {
        Set<Criterion> result = relationRestrictions.get(relationName);
        return result != null ? result : Collections.emptySet();
    }

    /**
     * Lazily takes the first LocalSessionFactoryBean found in the application context and caches
     * its Configuration; if none is registered, next() throws NoSuchElementException.
     */
    private Configuration getConfiguration() {
        if (configuration == null) {
            LocalSessionFactoryBean localSessionFactory = applicationContext.getBeansOfType(LocalSessionFactoryBean.class).values().iterator().next();
            configuration = localSessionFactory.getConfiguration();
        }
        return configuration;

    }
    /**
     * Restrictions keyed by relation or attribute name, filled by add and read by
     * resolveRestrictions.
     */
    private Map<String, Set<Criterion>> relationRestrictions = Maps.newHashMap();
}
