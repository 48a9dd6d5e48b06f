/*
 * Shared JPA mapping for hierarchical entities: each subclass gets an ID column and a non-nullable
 * parentId column, and bean validation also requires both getters to return non-null values.
 */
package com.dradenor.suite.kernel.domain.hierarchical;

@javax.persistence.MappedSuperclass
public abstract class HObject {

    @javax.persistence.Id
    @javax.persistence.Column(name = "ID")
    private Long id;
    @javax.persistence.Column(name = "parentId", nullable = false)
    private Long parentId;

    @javax.validation.constraints.NotNull
    public Long getId() {
        return this.id;
    }

    public void setId(final Long value) {
        this.id = value;
    }

    @javax.validation.constraints.NotNull
    public Long getParentId() { return parentId; }

    public void setParentId(final Long value) { this.parentId = value; }

}
