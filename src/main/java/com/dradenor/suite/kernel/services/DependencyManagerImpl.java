/*
 * Finds the objects that reference a given entity by querying DependencyInfo objects grouped by
 * the referenced class. On the first query it builds a class-to-infos map from all metadata
 * entities and all registered DependencyService beans, then copies each class's infos onto its
 * subclasses among the map's keys. Each query first passes the entity through the first matching
 * resolver. It then looks up infos for the resolved object's unwrapped class, walking up the
 * metadata parent chain when that class has none, and collects referrers, optionally stopping at
 * the first. The map path tags each referrer with its info's flag; the collection path filters
 * infos by the flag and also queries the unresolved entity when a resolver replaced it.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.kernel.services.newapproach.DependencyService;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.impl.DependencyServiceImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class DependencyManagerImpl implements DependencyManager {

    /**
     * Source of registered domain object classes and their DependencyService beans; read only
     * while the map is being built.
     */
    private NServiceRegister nServiceRegister;

    protected final Logger logger = Log.getLogger(getClass());

    /**
     * Supplies every metadata entity for the initial build, and the parent chain used when a class
     * has no infos of its own.
     */
    protected IMetadataProvider metadataProvider;

    /**
     * Built by loadDependencyInfoes and keyed by referenced entity class. After loading, each list
     * holds its own infos plus those of every key class it is assignable to, with no two entries
     * equal.
     */
    private Map<Class, List<DependencyInfo>> entityReferencingServicies;
    /**
     * Optional; when null or empty, resolveEntity returns its input unchanged. Otherwise the first
     * resolver in iteration order whose class fits wins.
     */
    private Collection<DependencyManagerEntityResolver> entityResolvers;
    /**
     * Volatile, so a thread that reads true outside the lock also sees the map that was built
     * before the flag was written.
     */
    private volatile boolean dependencyInfoesLoaded;

    @Required
    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Required
    public void setMetadataProvider(IMetadataProvider metadataProvider) {
        assert metadataProvider != null;
        this.metadataProvider = metadataProvider;
    }

    public void setEntityResolvers(Collection<DependencyManagerEntityResolver> entityResolvers) {
        this.entityResolvers = entityResolvers;
    }

    @Transactional(readOnly = true)
    @Override
    public Map<? extends IDomainObject, Boolean> getReferencingObjects(IReferencable object) {
        // Every applicable info is queried regardless of its flag, and each referrer maps to the
        // flag of the info that found it.
        return findAllOrFirstReferencingObjects(object, false);
    }

    @Transactional(readOnly = true)
    @Override
    public Collection<? extends IDomainObject> getReferencingObjects(IReferencable object, boolean isForbiddenDeletion) {
        // Collects every referrer whose info flag equals isForbiddenDeletion, across both the
        // resolved and the original entity.
        return findAllOrFirstReferencingObjectsWithForbiddenDeletion(object, isForbiddenDeletion, false);
    }

    @Override
    public boolean isReferenced(IBasicEntity object) {
        // With firstOnly set, the search stops at the first referrer, so the map holds at most one
        // entry and emptiness means no applicable info found anything.
        Map<? extends IDomainObject, Boolean> referringObjects = findAllOrFirstReferencingObjects(object, true);
        return !referringObjects.isEmpty();
    }

    @Override
    public boolean isReferenced(IBasicEntity object, boolean isForbiddenDeletion) {
        // Only infos whose flag matches are consulted, so an object referenced only through infos
        // carrying the other flag yields false.
        Collection<? extends IDomainObject> referringObjects = findAllOrFirstReferencingObjectsWithForbiddenDeletion(object, isForbiddenDeletion, true);
        return !referringObjects.isEmpty();
    }

    private Map<? extends IDomainObject, Boolean> findAllOrFirstReferencingObjects(IReferencable entity, boolean firstOnly) {
        // A null entity yields an empty map instead of failing in resolveEntity.
        if(entity == null) return new HashMap<IDomainObject, Boolean>();

        // The dependency map is filled lazily on first use and then reused. It is filled once,
        // under a lock.
        if(!dependencyInfoesLoaded) {
            loadDependencyInfoes();
        }

        // When a resolver such as the historizable one is configured, an IHistorizable is checked
        // through the object that resolver returns rather than through itself.
        IReferencable rEntity = resolveEntity(entity);

        // Dependency infos are looked up for the resolved entity's unwrapped class and queried
        // with the resolved entity.
        Collection<DependencyInfo> dependencyInfos = findAllDependencyInfos(DomainObjectUtil.unwrap(rEntity).getClass());
        // findAllDependencyInfos always returns a set, which is empty when no info applies.
        assert dependencyInfos != null;

        Map<IDomainObject, Boolean> referencingObjects = new HashMap<IDomainObject, Boolean>();

        for(DependencyInfo curDependencyInfo : dependencyInfos) {
            // firstOnly is also passed to each info so it can stop early, and the loop returns
            // after the first referrer it receives.
            for(IBasicEntity curBasicEntity : curDependencyInfo.getReferencingObjects(rEntity, firstOnly)) {
                // Keys follow the referrers' equals, so a referrer found by two infos keeps the
                // flag of whichever info ran last.
                referencingObjects.put(curBasicEntity, curDependencyInfo.isForbiddenDeletion());
                if(firstOnly) {
                    return referencingObjects;
                }
            }
        }
        return referencingObjects;
    }

    private Collection<IDomainObject> findAllOrFirstReferencingObjectsWithForbiddenDeletion(IReferencable entity, boolean isForbiddenDeletion,
                                                                                            boolean firstOnly) {
        if(entity == null) {
            logger.info("Referencable Entity is null");
            // Returns Commons Collections' shared unmodifiable empty collection, so callers cannot
            // add to the result in this case.
            return CollectionUtils.EMPTY_COLLECTION;
        }

        logger.info("Invoke getReferencingObjects for Referencable entity '{}' class with Id={}, Flag isForbiddenDeletion={}",
                new Object[] {entity.getClass(), entity.getId(), isForbiddenDeletion});

        if(!dependencyInfoesLoaded) {
            loadDependencyInfoes();
            logger.info("DependencyInfo data was loaded");
        }

        IReferencable rEntity = resolveEntity(entity);
        
        // A set, so a referrer found through both the resolved and the original entity appears
        // only once.
        Collection<IDomainObject> referencingObjects = new HashSet<IDomainObject>();
        
        Collection<DependencyInfo> dependencyInfos = findAllDependencyInfos(DomainObjectUtil.unwrap(rEntity).getClass());
        logger.info("DependencyInfo data was loaded for resolved entity");
        
        if(dependencyInfos != null) {
            for(DependencyInfo curDependencyInfo : dependencyInfos) {
                // Infos whose flag differs from the requested one are skipped without being
                // queried.
                if(curDependencyInfo.isForbiddenDeletion() == isForbiddenDeletion) {
                    referencingObjects.addAll(curDependencyInfo.getReferencingObjects(rEntity, firstOnly));
                    // The early return happens only once something has been found; an info that
                    // returns nothing lets the search continue.
                    if(firstOnly && !referencingObjects.isEmpty()) {
                        return referencingObjects;
                    }
                }
            }
        }
        // This is a reference comparison, true only when a resolver returned a different object.
        // In that case infos for the original entity's own runtime class, not unwrapped, are
        // queried with the original entity as well.
        if(rEntity != entity) {
            logger.info("Entity and resolved entity is not matched, DependencyInfo data will be loaded for original entity too");
            dependencyInfos = findAllDependencyInfos(entity.getClass());
            if(dependencyInfos != null) {
                for(DependencyInfo curDependencyInfo : dependencyInfos) {
                    if(curDependencyInfo.isForbiddenDeletion() == isForbiddenDeletion) {
                        referencingObjects.addAll(curDependencyInfo.getReferencingObjects(entity, firstOnly));
                        if(firstOnly && !referencingObjects.isEmpty()) {
                            return referencingObjects;
                        }
                    }
                }
            }
        }
        if(!referencingObjects.isEmpty()) {
            logger.info("The following referencing objects are found");
            for(IDomainObject curDomainObject : referencingObjects) {
                logger.info("Class={}, Id={}", curDomainObject.getClass(), curDomainObject.getId());
            }
        }
        return referencingObjects;
    }

    /**
     * Synchronized so only one thread builds the map; threads that waited on the lock see the flag
     * already set on entry and return without rebuilding.
     */
    private synchronized void loadDependencyInfoes() {
        if(dependencyInfoesLoaded) return;
        // A fresh map on each build, reachable by queries only after the flag at the end has been
        // set.
        entityReferencingServicies = new HashMap<Class, List<DependencyInfo>>();

        Collection<IEntity> allEntities = metadataProvider.getEntities();
        
        for (IEntity curMetadataEntity : allEntities) {
            // Each metadata entity gets a new DependencyServiceImpl built from its entity class,
            // and all of that service's infos are registered.
            DependencyService curDependencyService = new DependencyServiceImpl(curMetadataEntity.getEntityClass());
            for(DependencyInfo curDependencyInfo : curDependencyService.getDependencyInfos()) {
                registerReferencingService(curDependencyInfo);
            }
        }

        for (Class curDomainObjectClass : nServiceRegister.getRegisteredDomainObjectClasses()) {
            // Each registered domain class then contributes the infos of its DependencyService
            // bean; an info equal to one already stored for the same class is dropped.
            DependencyService curDependencyService = nServiceRegister.getService(curDomainObjectClass, DependencyService.class);
            for(DependencyInfo curDependencyInfo : curDependencyService.getDependencyInfos()) {
                registerReferencingService(curDependencyInfo);
            }
        }

        // Propagates infos down the type hierarchy among the map's keys: whenever curClass1 is the
        // same class as curClass2 or a supertype of it, class1's missing infos are appended to
        // class2's list. For example, keys Base {i1} and Sub {i2} end as Sub {i2, i1} while Base
        // stays {i1}; a class paired with itself gains nothing because of the contains check.
        for (Iterator<Class> curClassIter1 = entityReferencingServicies.keySet().iterator(); curClassIter1.hasNext();) {
            Class curClass1 = curClassIter1.next();
            for (Iterator<Class> curClassIter2 = entityReferencingServicies.keySet().iterator(); curClassIter2.hasNext();) {
                Class curClass2 = curClassIter2.next();
                if (curClass1.isAssignableFrom(curClass2)) {
                    List<DependencyInfo> curRBeans1 = entityReferencingServicies.get(curClass1);
                    List<DependencyInfo> curRBeans2 = entityReferencingServicies.get(curClass2);
                    if (curRBeans1 != null) {
                        for (DependencyInfo curRBean1 : curRBeans1) {
                            if (curRBeans2 == null) {
                                curRBeans2 = new ArrayList<DependencyInfo>();
                            }
                            if (!curRBeans2.contains(curRBean1)) {
                                curRBeans2.add(curRBean1);
                            }
                        }
                    }
                    // curClass2 is always an existing key, so put only replaces a value and does
                    // not change the key set that is being iterated.
                    entityReferencingServicies.put(curClass2, curRBeans2);
                }
            }
        }
        // Written last, so the volatile write publishes the finished map to readers that check the
        // flag.
        dependencyInfoesLoaded = true;
    }

    /**
     * Groups an info under the class it reports through getEntityClass; an info equal to one
     * already in that list is ignored.
     */
    private DependencyManager registerReferencingService(DependencyInfo dependencyInfo) {
        List<DependencyInfo> dependencyInfos = entityReferencingServicies.get(dependencyInfo.getEntityClass());
        if(dependencyInfos == null) {
            dependencyInfos = new ArrayList<DependencyInfo>();
        }
        if(!dependencyInfos.contains(dependencyInfo)) {
            dependencyInfos.add(dependencyInfo);
            // The put stores a newly created list; for a list that already existed it stores the
            // same list again.
            entityReferencingServicies.put(dependencyInfo.getEntityClass(), dependencyInfos);
        }
        return this;
    }

    /**
     * Returns the result of the first resolver whose resolved class is assignable from the
     * entity's runtime class. With no match or no resolvers, the same instance comes back, which
     * callers detect by reference comparison.
     */
    private IReferencable resolveEntity(IReferencable srcEntity) {
        logger.info("resolveEntity: Input Referencable entity '{}' class with Id={}", srcEntity.getClass(), srcEntity.getId());

        if(entityResolvers != null && !entityResolvers.isEmpty()) {
            for(DependencyManagerEntityResolver curResolver : entityResolvers) {
                if(curResolver.getResolvedClass().isAssignableFrom(srcEntity.getClass())) {
                    IReferencable rEntity = curResolver.resolveEntity(srcEntity);
                    logger.info("resolveEntity: Output Referencable entity '{}' class with Id={}", rEntity.getClass(), rEntity.getId());
                    return rEntity;
                }
            }
            logger.info("resolveEntity: Output Referencable entity '{}' class with Id={}", srcEntity.getClass(), srcEntity.getId());
        } else {
            logger.info("Collection of entityResolvers is empty");
        }
        return srcEntity;

    }
    
    /**
     * Uses the infos stored under exactly this class, which include those propagated from
     * supertypes during loading. Only when there are none does it walk the metadata parent chain.
     * For example, a class with no key whose metadata parent holds {i1} yields {i1}, while a class
     * with its own infos never consults its parents.
     */
    private Collection<DependencyInfo> findAllDependencyInfos(Class domainObjClass) {
        assert domainObjClass != null;
        logger.info("Find All DependencyInfo for Input class {}", domainObjClass);

        Set<DependencyInfo> dependencyInfos = new HashSet<DependencyInfo>();
        dependencyInfos.addAll(addDependencyInfoToCollection(domainObjClass));
        if(dependencyInfos.isEmpty()) {
            logger.info("Not Found DependencyInfo for class {}", domainObjClass);
            // If the metadata returns no entity for the class, the result stays empty.
            IEntity domainEntity = metadataProvider.getEntity(domainObjClass);
            if (domainEntity != null) {
                dependencyInfos.addAll(findAllParentDependencyInfos(domainEntity.getParent()));
            }
        }

        return dependencyInfos;
    }

    /**
     * Recurses up getParent until an ancestor has infos or the chain ends at null; once one
     * ancestor has infos, higher ancestors are not consulted.
     */
    private Collection<DependencyInfo> findAllParentDependencyInfos(IEntity parentEntity) {
        Set<DependencyInfo> dependencyInfos = new HashSet<DependencyInfo>();
        if(parentEntity == null) return dependencyInfos;

        logger.info("Try Find DependencyInfo for parent class {}", parentEntity.getEntityClass());

        dependencyInfos.addAll(addDependencyInfoToCollection(parentEntity.getEntityClass()));
        if(dependencyInfos.isEmpty()) {
            logger.info("Not Found DependencyInfo for parent class {}", parentEntity.getEntityClass());
            dependencyInfos.addAll(findAllParentDependencyInfos(parentEntity.getParent()));
        }

        return dependencyInfos;
    }

    /**
     * Copies the stored list for exactly this class into a new set, so callers that change the
     * result leave the shared map untouched; the set is empty when the class has no key.
     */
    private Collection<DependencyInfo> addDependencyInfoToCollection(Class domainObjClass) {
        Set<DependencyInfo> dependencyInfos = new HashSet<DependencyInfo>();
        assert domainObjClass != null;
        Collection<DependencyInfo> foundDependencyInfos = entityReferencingServicies.get(domainObjClass);
        if(foundDependencyInfos != null) {
            logger.info("DependencyInfo Are Found for class {}", domainObjClass);
            dependencyInfos.addAll(foundDependencyInfos);
        }
        return dependencyInfos;
    }

}
