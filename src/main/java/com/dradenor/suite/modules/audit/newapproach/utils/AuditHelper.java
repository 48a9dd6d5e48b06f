/*
 * Builds a map from entities to levels by walking the relation graph outward from one root XGO
 * entity, then answers whether one entity sits exactly one level below another and which inner
 * relation links them. init must run first, because it sets the root that findAvailableRelation
 * and isEntityOfInnerScope read and it refills the shared entityMap. Each entity that process
 * reaches also brings in its parent chain at the same level.
 */
package com.dradenor.suite.modules.audit.newapproach.utils;

import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.InnerRelation;
import com.dradenor.suite.metadata.model.newapproach.OuterRelation;
import com.dradenor.suite.metadata.model.newapproach.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.XGOEntity;
import com.dradenor.suite.metadata.model.newapproach.util.AnnotationMetadataUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class AuditHelper {

    /**
     * Root set by init; the scope checks compare against it and its class.
     */
    private IEntity xgoEntity;

    /**
     * Level of each reached entity and its parents: the root is 0 and each step out adds 1, and a
     * lower level found later replaces a higher one.
     */
    private Map<IEntity, Integer> entityMap = new HashMap<>();

    /**
     * True only when both entities are mapped and entityTo's level is exactly one more than
     * entityFrom's: levels 1 and 2 give true, while 2 and 1, or 1 and 3, give false.
     */
    public boolean isAvailable(IEntity entityFrom, IEntity entityTo){
        assert entityFrom != null;
        assert entityTo != null;

        if (entityMap.containsKey(entityFrom) && entityMap.containsKey(entityTo)) {
            if (entityMap.get(entityTo) - entityMap.get(entityFrom)==1) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Заполняет вспомогательную структуру по анализу связей XGO-сущностей.
     * @param entity XGO-сущность
     */
    public void init(IEntity entity) {
        assert entity != null;

        xgoEntity = entity;
        entityMap.clear();
        process(entity,0,true);
    }



    /**
     * Stops at an entity already mapped at the same or a lower level, so a revisit must shorten
     * the path and the walk ends; a shorter path relabels the entity and then walks its neighbours
     * from the new level.
     */
    protected void process(IEntity entity, int level, boolean update) {
        assert entity != null;

        if (!entityMap.containsKey(entity)) {
            addEntity(entity, level);
        } else {
            if (entityMap.get(entity) > level) {
                if (update) {
                    updateEntity(entity, level);
                } else {
                    return;
                }
            } else {
                return;
            }
        }


        for (IRelation parentRelation : entity.getRelations()) {
            // Outer relations are not followed, so entities reached only through them stay out of
            // the map.
            if (parentRelation instanceof OuterRelation) {
                continue;
            }
            process(parentRelation.getReferencedEntity(), level + 1, true);
        }

        // A referencing entity is entered only when findAvailableRelation accepts an inner
        // relation from it back to this entity.
        for (IEntity entityReferencing : entity.getReferencingEntities()) {
            if (isEntityAvailable(entityReferencing,entity)) {
                process(entityReferencing, level + 1, true);
            }
        }
    }

    protected void addEntity(IEntity entity, int level) {
        assert entity != null;

        // Parents already mapped keep their level, so a shared ancestor stays where it was first
        // reached.
        for (IEntity entityAdd : getAllEntities(entity)) {
            if (!entityMap.containsKey(entityAdd)) {
                entityMap.put(entityAdd, level);
            }
        }
    }

    protected void updateEntity(IEntity entity, int level) {
        assert entity != null;

        // Only chain members still at the entity's old level move: with the entity and its parent
        // at 3 and a grandparent at 2, a new level of 1 changes the first two only.
        int entityLevel = entityMap.get(entity);
        for (IEntity entityUpdate : getAllEntities(entity)) {
            if (entityMap.containsKey(entityUpdate) && entityMap.get(entityUpdate) == entityLevel) {
                entityMap.put(entityUpdate, level);
            }
        }
    }

    protected Collection<IEntity> getAllEntities(IEntity entity) {
        assert entity != null;

        Collection<IEntity> entityCollection = new HashSet<>();
        entityCollection.add(entity);
        while (entity.getParent() != null) {
            entity = entity.getParent();
            entityCollection.add(entity);
        }

        return entityCollection;
    }

    /**
     * Определяет имеется ли связь между двумя сущностями allowedRelation
     */
    protected boolean isEntityAvailable(IEntity entityFrom, IEntity entityTo) {

        if (findAvailableRelation(entityFrom, entityTo) != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Возвращает сквозную связь сущности
     */
    public IRelation findAvailableRelation(IEntity entityFrom, IEntity entityTo) {
        assert entityFrom != null;
        assert entityTo != null;

        // An XGO entity counts only if it is the root itself, and a related entity only if its
        // class lies in the root's inner scope.
        if (entityFrom instanceof XGOEntity) {
            if (!xgoEntity.equals(entityFrom)) {
                return null;
            }
        }

        if (entityFrom instanceof RelatedEntity) {
            if (!AnnotationMetadataUtil.isRelatedEntityClassOfInnerScope(entityFrom.getEntityClass(), xgoEntity.getEntityClass())) {
                return null;
            }
        }

        Collection<IEntity> entityCollection = getAllEntities(entityTo);

        // If entityTo or any ancestor already refers to entityFrom, null is returned.
        for (IEntity entity : entityCollection) {
            for (IRelation relation : entity.getRelations()) {
                if (relation.getReferencedEntity().equals(entityFrom)) {
                    return null;
                }
            }
        }


        // Returns the first inner relation whose target is entityTo or one of its ancestors and
        // whose target's whole chain is already mapped.
        for (IRelation relation : entityFrom.getRelations()) {
            if (relation instanceof InnerRelation) {
                if (entityMap.keySet().containsAll(getAllEntities(relation.getReferencedEntity()))) {
                    if (entityCollection.contains(relation.getReferencedEntity())) {
                        return relation;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Returns mapped entities whose class equals or extends the given entity's class.
     */
    protected Collection<IEntity> findAvailableEntities(IEntity entity) {
        assert entity != null;
        Collection<IEntity> entityCollection = new HashSet<>();

        for (IEntity entityKey : entityMap.keySet()) {
            if (entity.getEntityClass().isAssignableFrom(entityKey.getEntityClass())) {
                entityCollection.add(entityKey);
            }
        }

        return entityCollection;
    }

    /**
     * Определяет является ли related entity из одного ИО
     *
     * @param entity
     * @return
     */
    public boolean isEntityOfInnerScope(IEntity entity) {
        assert entity != null;

        // XGO entities are in scope when they are the root or one of its ancestors; others are
        // judged by their class against the root's class.
        if (entity instanceof XGOEntity) {
            return getAllEntities(xgoEntity).contains(entity);
        } else {
            return AnnotationMetadataUtil.isRelatedEntityClassOfInnerScope(entity.getEntityClass(), xgoEntity.getEntityClass());
        }
    }

}
