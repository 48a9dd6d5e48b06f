package com.dradenor.suite.metadata.model.newapproach;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.exception.MetadataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Base entity model; attribute and relation sets are HashSets, so a second element with an equal
 * name is not added.
 */
public abstract class Entity implements IMEntity {

    /**
     * The unique name of the entity.
     */
    private String name;

    /**
     * This defines the expression used for the representation of object instances of the entity.
     * It has the following form: [e1][e2]...[en], where e1, e2, ..., en are expressions denoting
     * some attributes of the entity.
     */
    private String keyAttributeString;
    /**
     * The direct parent of the entity. Optional. Can be any IEntity (platform entity or business entity).
     */
    private IMEntity parent;

    /**
     * The class of the business entity.
     */
    private Class entityClass;


    /**
     * The attributes of the entity.
     */
    private Collection<IMAttribute> attributes = new HashSet<IMAttribute>();

    /**
     * The dynamic attributes of the entity.
     */
    private Collection<IMAttribute> dynamicAttributes = new HashSet<IMAttribute>();

    /**
     * Relations between the represented business entity and other business entities.
     */
    private Collection<IMRelation> relations = new HashSet<IMRelation>();

    /**
     * Transient relations between the represented business entity and other business entities.
     */
    private Collection<IMRelation> transientRelations = new HashSet<IMRelation>();

    /**
     * Entities referencing the entity.
     */
    private Collection<IEntity> referencingEntities = new HashSet<IEntity>();

    /**
     * Direct entity children.
     */
    private Collection<IEntity> entityChildren;

    protected Entity(Class entityClass) {
        super();
        this.entityClass = entityClass;
    }

    /**
     *{inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the entity.
     *
     * @param name Name of the entity to set.
     */
    public Entity setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getEntityClass() {
        return entityClass;
    }

    /**
     * Set the class of the entity.
     *
     * @param entityClass
     */
    @Override
    public Entity setEntityClass(Class entityClass) {
        assert (entityClass != null);
        this.entityClass = entityClass;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<IMAttribute> getAttributes() {
        return attributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<? extends IAttribute> getDynamicAttributes() {
        return dynamicAttributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<IMRelation> getRelations() {
        return relations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<IMRelation> getTransientRelations() {
        return transientRelations;
    }

    /**
     * Add an attribute to the entity.
     *
     * @param attribute The attribute to add.
     *
     * @return This entity.
     */
    @Override
    public Entity addAttribute(IMAttribute attribute) {
        assert (attribute != null);
        attributes.add(attribute);
        // Adding also rebinds the attribute to this entity, overwriting any previous owner.
        attribute.setEntity(this);
        return this;
    }

    /**
     * Add a dynamic attribute to the entity.
     *
     * @param attribute The attribute to add.
     *
     * @return This entity.
     */
    @Override
    public Entity addDynamicAttribute(IMAttribute attribute) {
        assert (attribute != null);
        dynamicAttributes.add(attribute);
        attribute.setEntity(this);
        return this;
    }

    /**
     * Remove an attribute from the entity.
     *
     * @param attribute The attribute to remove.
     *
     * @return This entity.
     */
    @Override
    public Entity removeAttribute(IMAttribute attribute) {
        assert (attribute != null);
        attributes.remove(attribute);
        // The owner is cleared even if the attribute was not in the set.
        attribute.setEntity(null);
        return this;
    }

    /**
     * Add a relation to the entity.
     *
     * @param relation The relation to add.
     *
     * @return This entity.
     */
    @Override
    public Entity addRelation(IMRelation relation) {
        assert (relation != null);
        relations.add(relation);
        relation.setEntity(this);
        return this;
    }

    /**
     * Add a transient relation to the entity.
     *
     * @param relation The transient relation to add.
     *
     * @return This entity.
     */
    @Override
    public Entity addTransientRelation(IMRelation relation) {
        assert (relation != null);
        transientRelations.add(relation);
        relation.setEntity(this);
        return this;
    }

    /**
     * Remove a relation from the entity.
     *
     * @param relation The relation to remove.
     *
     * @return This entity.
     */
    @Override
    public Entity removeRelation(IMRelation relation) {
        assert (relation != null);
        relations.remove(relation);
        relation.setEntity(null);
        return this;
    }

    /**
     *{inheritDoc}
     */
    @Override
    public IMAttribute getAttribute(final String name) {
        assert (name != null);
        // Linear scan; returns null when no attribute has that name.
        return (IMAttribute) CollectionUtils.find(attributes, new Predicate() {
            public boolean evaluate(Object object) {
                return name.equals(((IMAttribute) object).getName());
            }
        });
    }

    /**
     *{inheritDoc}
     */
    @Override
    public IMRelation getRelation(final String name) {
        assert (name != null);
        return (IMRelation) CollectionUtils.find(relations, new Predicate() {
            public boolean evaluate(Object object) {
                return name.equals(((IMRelation) object).getName());
            }
        });
    }

    /**
     * {inheritDoc}
     */
    @Override
    public void setKeyAttributeString(String kas) {
        // Null or empty values leave any previously set expression in place.
        if (kas == null || kas.isEmpty()) {
            return;
        }
        this.keyAttributeString = kas;
    }


    @Override
    public String getKeyAttributeString() {
        return keyAttributeString;
    }

    /*

    [sales_partner.end_user.data]
    [business_entity#ranges.contractproduct]
    [business_entity.partner.start_date]
    [type]

     */
    @Override
    public List<IMAttribute> getKeyAttributes() {
        // Without a key expression, the flagged attributes are used; iteration order follows the
        // HashSet, not declaration order.
        List<IMAttribute> keyAttributes = new ArrayList<IMAttribute>();

        if (keyAttributeString == null || keyAttributeString.isEmpty()) {
            for (IMAttribute attribute : getAttributes()) {
                if (attribute.isKeyAttribute()) {
                    keyAttributes.add(attribute);
                }
            }
        } else {
            IMAttribute existingAttribute;
            // Captures the text before each closing bracket, e.g. "[a.b][c]" yields "a.b" and "c".
            Pattern p = Pattern.compile("[[\\w#]+.]+(?=\\])");
            Matcher m = p.matcher(keyAttributeString);
            // if we find a match, get the group
            while (m.find()) {
                existingAttribute = null;
                String keyAttributeName = m.group();
                //(check configuration)if the attribute with the name exists in attribute collection add it to keyattributechains
                for (IMAttribute attribute : attributes) {
                    if (attribute.getName().equals(keyAttributeName)) {
                        existingAttribute = attribute;
                        break;
                    }
                }
                // (check configuration)if there is a relation with that name exists and it`s is right- add it to keyattributechains
                for (IMRelation relation : relations) {
                    if (relation.getName().equals(keyAttributeName)) {
                        Attribute newAttributeForKeyAttributes = new Attribute(keyAttributeName, this);
                        existingAttribute = newAttributeForKeyAttributes;
                        break;
                    }
                }
                // (check configuration)if search pattern is relation#attribute
                if (keyAttributeName.contains("#")) {
                    String relationName = keyAttributeName.substring(0, keyAttributeName.indexOf("#"));
                    String attributeName = keyAttributeName.substring(keyAttributeName.indexOf("#") + 1);

                    for (IMRelation relation : relations) {
                        if (relation.getName().equals(relationName)) {

                            IMRelation rel = getInnerRelation(relation, attributeName);
                            if (rel != null) {
                                Attribute newAttributeForKeyAttributes = new Attribute(keyAttributeName, this);
                                existingAttribute = newAttributeForKeyAttributes;
                            }
                            break;
                        }
                    }
                } else {//check for relation.attribute key attributes
                    if (keyAttributeName.contains(".")) {
                        for (IMRelation relation : relations) {
                            if (relation.getName().equals(keyAttributeName.substring(0, keyAttributeName.indexOf(".")))) {
                                Attribute newAttributeForKeyAttributes = new Attribute(keyAttributeName, this);

                                existingAttribute = newAttributeForKeyAttributes;
                                break;

                            }
                        }
                    }

                }



                if (existingAttribute != null) {
                    keyAttributes.add(existingAttribute);
                } else {
                    // Any unresolved element rejects the whole expression; no partial list is
                    // returned.
                    throw new MetadataException(new TranslatableLabel("Wrong keyAttributeString definition: " + keyAttributeString + ", "
                            + "one or more attributes do not exist in the entity " + this.getName(), false));
                }
            }
        }

        return keyAttributes;
    }

    /**
     * Resolves a name inside the relation's referenced entity; returns a matching relation, a
     * fresh placeholder when an attribute matches, or null.
     */
    private IMRelation getInnerRelation(IMRelation relation, String keyAttributeName) {

        if (relation == null) {
            return null;
        }
        IMRelation returnrel = null;
        if (keyAttributeName.contains("#")) {
            String relationName = keyAttributeName.substring(0, keyAttributeName.indexOf("#"));
            String attributeName = keyAttributeName.substring(keyAttributeName.indexOf("#") + 1);
            for (IRelation innerRelation : relation.getReferencedEntity().getRelations()) {
                if (innerRelation.getName().equals(relationName)) {
                    return getInnerRelation((IMRelation) innerRelation, attributeName);
                }
            }

        }
        // Requires the referenced entity to be set, otherwise this throws NullPointerException.
        for (IRelation innerRelation : relation.getReferencedEntity().getRelations()) {
            if (innerRelation.getName().equals(keyAttributeName)) {
                return (IMRelation) innerRelation;
            }
        }

        for (IAttribute attribute : relation.getReferencedEntity().getAttributes()) {
            if (attribute.getName().equals(keyAttributeName)) {
                returnrel = new InnerRelation();
            }
        }
        return returnrel;

    }

    /**
     * {@inheritDoc}
     */
    public Collection<IEntity> getReferencingEntities() {
        return referencingEntities;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClassName() {
        return entityClass.getName();

    }

    /**
     * {inheritDoc}
     */
    @Override
    public IMEntity getParent() {
        return this.parent;
    }

    /**
     * Sets the parent of the entity.
     *
     * @param parent
     */
    public void setParent(IMEntity parent) {
        this.parent = parent;
    }

    /**
     * Children are computed once and cached; later calls ignore the entities argument.
     */
    @Override
    public Collection<IEntity> getEntityChilds(Collection<IEntity> entities) {
        if (entityChildren != null) {
            return entityChildren;
        }
        // The null check is outside the lock, so concurrent callers can each rebuild the list and
        // see it while it is being filled.
        synchronized (this) {
            entityChildren = new ArrayList<IEntity>();
            for (IEntity iEntity : entities) {
                if (iEntity.getParent() != null && iEntity.getParent().equals(this)) {
                    entityChildren.add(iEntity);
                }
            }
        }
        return entityChildren;
    }

}
