/*
 * Describes how one entity type is referenced by another through a chain of metadata relations,
 * and answers two questions about that dependency: which objects of the referencing type point at
 * a given entity, and whether such a reference blocks the entity's deletion. The query path is
 * built from the referencing entity's metadata name and the relation names, then turned into a
 * Hibernate criteria query run through the injected template. The deletion rule depends only on
 * the last relation in the chain.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.services.DependencyInfo;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IOuterRelation;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Информация о зависимости между двумя сущностями, полученная на основе метаописания.
 *
 */
@Configurable
public class MetadataDependencyInfo implements DependencyInfo {

    @Autowired
    private HibernateTemplate template;
    @Autowired
    @Qualifier("metadata")
    private IMetadataProvider metadataProvider;
    /**
     * The type being referenced; referencingEntityClass is the type whose relations lead to it.
     */
    private Class entityClass;
    private Class referencingEntityClass;
    private List<IRelation> relations;

    /**
     * The referencing class comes first and the target class second, unlike the field order; the
     * relations list is stored as passed, not copied.
     */
    public MetadataDependencyInfo(final Class referencingEntityClass, final Class entityClass, final List<IRelation> relations) {
        this.referencingEntityClass = referencingEntityClass;
        this.entityClass = entityClass;
        this.relations = relations;
    }

    @Override
    public Class getEntityClass() {
        return entityClass;
    }

    public List<IRelation> getRelations() {
        return relations;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IBasicEntity> getReferencingObjects(final IReferencable entity, boolean firstOnly) {
        // Получим сущность, которая ссылается на нашу
        final IEntity metaEntity = metadataProvider.getEntity(referencingEntityClass);
        assert metaEntity != null;
        // Зная отношения построим путь
        StringBuffer propertyName = new StringBuffer(metaEntity.getName());
        // relations must be non-null here; an empty list yields "Order#id", which matches the
        // referencing object's own id.
        for (IRelation curRelation : relations) {
            propertyName.append(
                    "#" + curRelation.getName());
        }
        propertyName.append("#id");
        List filters = new ArrayList();
        filters.add(
                new PropertyHibernateDataSourceFilter(
                        propertyName.toString(),
                        Condition.EQUALS,
                        entity.getId(),
                        true,
                        true
                )
        );
        // если сущность ссылается сама на себя (рекурсивная ссылка), исключаем сущность
        // из выборки
        if (entityClass.equals(referencingEntityClass)) {
            // For a self-referencing type, this excludes the queried object itself, so object 5
            // pointing at itself is not reported as its own dependent.
            filters.add(
                new PropertyHibernateDataSourceFilter(
                        metaEntity.getName() + "#" + "id",
                        Condition.NOT_EQUALS,
                        entity.getId(),
                        true,
                        true
                )
            );    
        }
        // The query selects instances of the referencing entity that pass every filter built
        // above.
        final CriteriaBuilder criteriaBuilder = new CriteriaBuilder(template);
        final DetachedCriteria criteria = criteriaBuilder.
                setEntityName(metaEntity.getName())
                .setFilters(filters)
                .createCustomDetachedCriteria();
        // BUG: setCacheable doesn't work for detachedCriteria
        criteria.getExecutableCriteria(template.getSessionFactory().getCurrentSession()).setCacheable(true);
        List entitiesList = null;
        // With firstOnly, at most one row is fetched (offset 0, max 1), which is enough to show
        // that a reference exists.
        if (firstOnly) {
            entitiesList = template.findByCriteria(criteria, 0, 1);
        } else {
            // Without firstOnly, every matching object is loaded; the raw list is returned
            // unchecked as a collection of entities.
            entitiesList = template.findByCriteria(criteria);
        }
        return entitiesList;
    }

    @Override
    public boolean isForbiddenDeletion() {
        // An empty chain has no relation to carry a deletion flag, so it never forbids deletion.
        assert relations != null;
        if (relations.isEmpty()) {
            return false;
        }
        // За возможность удаления отвечает последняя (в цепи) связь
        final IRelation lastRelation = relations.get(relations.size() - 1);
        // Only an outer relation carries the flag; any other kind allows deletion. A chain [inner,
        // forbidding outer] gives true, while [forbidding outer, inner] gives false.
        if (IOuterRelation.class.isAssignableFrom(lastRelation.getClass())) {
            return ((IOuterRelation)lastRelation).isForbiddenDeletion();
        }
        return false;
        
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MetadataDependencyInfo that = (MetadataDependencyInfo) o;

        // Equality and the hash code use the same three fields, so instances stay consistent as
        // keys in hash-based collections.
        if (entityClass != null ? !entityClass.equals(that.entityClass) : that.entityClass != null)
            return false;
        if (referencingEntityClass != null ? !referencingEntityClass.equals(that.referencingEntityClass) : that.referencingEntityClass != null)
            return false;
        if (relations != null ? !relations.equals(that.relations) : that.relations != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field's hash is folded in with the usual factor of 31, a null field contributing 0.
        int result = entityClass != null ? entityClass.hashCode() : 0;
        result = 31 * result + (referencingEntityClass != null ? referencingEntityClass.hashCode() : 0);
        result = 31 * result + (relations != null ? relations.hashCode() : 0);
        return result;
    }
}
