/*
 * Base relation between an owning entity and a referenced entity, with a name and two optional
 * captions. Setters return this so that definitions can be chained. When assertions are enabled,
 * the setters reject null names, entities and captions. Identity depends on the name alone, which
 * matters because Entity keeps relations in hash sets.
 */
package com.dradenor.suite.metadata.model.newapproach;

public abstract class Relation implements IMRelation {

    private String name;

    private IMEntity entity;

    private IMEntity referencedEntity;

    private String gridColumnCaption;

    private String formControlCaption;

    /**
     *{inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the entity relationship.
     *
     * @param name The name of the relation.
     */
    @Override
    public Relation setName(String name) {
        assert (name != null);
        this.name = name;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IMEntity getEntity() {
        return entity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Relation setEntity(IMEntity entity) {
        assert (entity != null);
        this.entity = entity;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IMEntity getReferencedEntity() {
        return referencedEntity;
    }

    /**
     * Sets the referenced entity of the relationship.
     *
     * @param referencedEntity The referenced entity.
     */
    @Override
    public Relation setReferencedEntity(IMEntity referencedEntity) {
        assert (referencedEntity != null);

        this.referencedEntity = referencedEntity;
        return this;
    }

    /**
     *{inheritDoc}
     */
    @Override
    public String getGridColumnCaption() {
        // Without an explicit caption, a key is derived. For an entity "order" and a relation
        // "customer" the result is "tableColumn.order.customer". The form caption uses
        // "formPanel." in the same way.
        return (gridColumnCaption != null) ? gridColumnCaption : new StringBuilder(GRID_COLUMN_PREFIX).append(getCommonCaption()).toString();
    }

    /**
     *{inheritDoc}
     */
    @Override
    public void setGridColumnCaption(String caption) {
        assert (caption != null);
        this.gridColumnCaption = caption;
    }

    /**
     *{inheritDoc}
     */
    @Override
    public String getFormControlCaption() {
        return (formControlCaption != null) ? formControlCaption : new StringBuilder(FORM_CONTROL_PREFIX).append(getCommonCaption()).toString();
    }

    /**
     *{inheritDoc}
     */
    @Override
    public void setFormControlCaption(String caption) {
        assert (caption != null);
        this.formControlCaption = caption;
    }

    /**
     * The owning entity must be set first. A null entity name becomes the text "null".
     */
    private String getCommonCaption() {
        assert (entity != null);
        return new StringBuilder(String.valueOf(entity.getName())).append(".").append(getName()).toString();
    }

    /**
     * Any two Relation instances with the same name are equal, even an InnerRelation and an
     * OuterRelation, so adding both to one entity's set keeps only the first. The name must be set
     * before comparing or hashing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Relation)) {
            return false;
        }

        Relation relation = (Relation) o;

        if (!name.equals(relation.name)) {
            return false;
        }

        return true;
    }

    /**
     * Matches equals by hashing only the name.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }


}
