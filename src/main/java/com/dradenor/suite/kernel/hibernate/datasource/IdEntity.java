/*
 * Lightweight reference to a row that carries only an entity name and ids, resolving the entity
 * class through MetadataUtil on every getReferenceClass or toIdClassPair call. Equality and hash
 * use id and entityName only, so instances differing just in pointerId are equal. The name and
 * pointer are fixed, but the id can be replaced, which changes hashCode, so an instance must not
 * be modified while it is in a hash set or used as a map key.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.io.Serializable;

/**
 * The object of a data source row: the id of a record and the name of its entity; for
 * historizable records also the id of their object pointer. Key attributes are not known here
 * (null), and the record counts as not deleted.
 */
public class IdEntity implements IReference<IDomainObject>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String entityName;
    private Long id;
    private final Long pointerId;

    public IdEntity(String entityName, Long id, Long pointerId) {
        this.entityName = entityName;
        this.id = id;
        this.pointerId = pointerId;
    }

    /**
     * Takes id before entityName, unlike the main constructor, and leaves pointerId null.
     */
    public IdEntity(Long id, String entityName) {
        this(entityName, id, null);
    }

    public String getEntityName() {
        return entityName;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPointerId() {
        return pointerId;
    }

    @Override
    public Class<IDomainObject> getReferenceClass() {
        // Looked up by name on each call rather than cached in the instance.
        return MetadataUtil.getStaticEntityByName(entityName).getEntityClass();
    }

    @Override
    public String getKeyAttributeString() {
        return null;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public IdClassPair toIdClassPair() {
        return new IdClassPair(id, getReferenceClass());
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rather than a class comparison, so an instance of a subclass can equal an
        // IdEntity.
        if (!(obj instanceof IdEntity)) {
            return false;
        }
        IdEntity other = (IdEntity) obj;
        return (id == null ? other.id == null : id.equals(other.id))
                && (entityName == null ? other.entityName == null : entityName.equals(other.entityName));
    }

    @Override
    public int hashCode() {
        // Nulls count as 0; id 5 with a null name gives 5 * 31 = 155.
        return (id == null ? 0 : id.hashCode()) * 31 + (entityName == null ? 0 : entityName.hashCode());
    }

    @Override
    public String toString() {
        // An entity named Order with id 7 prints as "Order#7".
        return entityName + "#" + id;
    }
}
