package com.dradenor.suite.metadata.model.newapproach;

import com.dradenor.suite.metadata.model.ICaptionHolder;

/**
 * Defines an element of the metadata model, which is an attribute.
 */
public interface IAttribute extends ICaptionHolder, IMetadataDefinition {

    /**
     * Returns the entity of the attribute.
     *
     * @return
     */
    IEntity getEntity();

    /**
     * Returns whether the attribute is part of the key attributes (keyAttributeString) of the entity,
     * which it belongs to.
     *
     * @return
     */
    boolean isKeyAttribute();

    /**
     * Returns the data type of the attribute.
     *
     * @return
     */
    Attribute.Type getType();

}
