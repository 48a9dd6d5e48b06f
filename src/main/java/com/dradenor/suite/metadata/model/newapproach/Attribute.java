package com.dradenor.suite.metadata.model.newapproach;

/**
 * Attribute of an entity; equality and hash use only the name, so same-named attributes of
 * different entities collide in sets.
 */
public class Attribute implements IMAttribute {

    /**
     * The type of the attribute.
     */
    public enum Type {
        /** boolean */
        BOOLEAN,
        /** numeric */
        NUMBER,
        /** String */
        STRING,
        /** date */
        DATE,
        /** time */
        TIME,
        /** date and time */
        DATETIME,
        /** Enumeration */
        ENUM }

    /**
     * The name of the attribute.
     */
    private String name;

    /**
     * The entity of the attribute.
     */
    private IEntity entity;

    /**
     * Flag whether the attribute is key attribute or not.
     */
    private boolean keyAttribute;

    /**
     * The caption used in grid column for the attribute.
     */
    private String gridColumnCaption;

    /**
     * The caption used in form panel for the attribute.
     */
    private String formControlCaption;

    /**
     * The data type of the attribute.
     */
    private Type type;

    public Attribute() {
        super();
    }

    public Attribute(String name, IEntity entity) {
        super();
        this.name = name;
        this.entity = entity;
    }

    /**
     *{inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the attribute.
     *
     * @param name the name to set
     */
    public Attribute setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEntity getEntity() {
        return this.entity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isKeyAttribute() {
        return this.keyAttribute;
    }

    /**
     * Sets the entity of the attribute.
     *
     * @param entity
     */
    @Override
    public Attribute setEntity(IMEntity entity) {
        this.entity = entity;
        return this;
    }

    /**
     * Set the flag whether the attribute is key attribute or not.
     *
     * @param keyAttribute
     */
    @Override
    public Attribute setKeyAttribute(boolean keyAttribute) {
        this.keyAttribute = keyAttribute;
        return this;
    }

    /**
     *{inheritDoc}
     */
    @Override
    public String getGridColumnCaption() {
        // Without an explicit caption, an attribute "id" of entity "order" yields
        // "tableColumn.order.id".
        return (gridColumnCaption != null) ? gridColumnCaption : new StringBuilder(GRID_COLUMN_PREFIX).append(getCommonCaption()).toString();
    }

    /**
     * {inheritDoc}
     */
    @Override
    public void setGridColumnCaption(String caption) {
        // Null is rejected only when assertions are enabled; a stored null falls back to the
        // default key.
        assert (caption != null);
        gridColumnCaption = caption;
    }

    /**
     * {inheritDoc}
     */
    @Override
    public String getFormControlCaption() {
        return (formControlCaption != null) ? formControlCaption : new StringBuilder(FORM_CONTROL_PREFIX).append(getCommonCaption()).toString();
    }

    /**
     * {inheritDoc}
     */
    @Override
    public void setFormControlCaption(String caption) {
        assert (caption != null);
        formControlCaption = caption;
    }

    private String getCommonCaption() {
        assert (entity != null);
        // String.valueOf turns a null entity name into "null" instead of failing.
        return new StringBuilder(String.valueOf(entity.getName())).append(".").append(getName()).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Attribute)) {
            return false;
        }

        Attribute attribute = (Attribute) o;

        // Throws NullPointerException when this attribute has no name.
        if (!name.equals(attribute.name)) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IMAttribute setType(Type type) {
        this.type = type;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type getType() {
        return type;
    }

}
