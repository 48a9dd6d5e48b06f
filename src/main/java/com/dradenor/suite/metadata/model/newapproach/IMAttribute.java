package com.dradenor.suite.metadata.model.newapproach;

import com.dradenor.suite.metadata.model.IMCaptionHolder;

/**
 * Modifiable interface for IAttribute.
 */
public interface IMAttribute extends IAttribute, IMCaptionHolder, IMMetadataDefinition {

    /**
     * Sets the entity of the attribute.
     *
     * @param entity Specifies the entity of the attribute.
     *
     * @return This attribute.
     */
    IMAttribute setEntity(IMEntity entity);

    /**
     * Set the flag whether the attribute is key attribute or not.
     *
     * @param keyAttribute Flag indicator.
     * @return This attribute.
     */
    IMAttribute setKeyAttribute(boolean keyAttribute);

    /**
     * Sets the type of the attribute.
     *
     * @param type
     * @return This attribute.
     */
    IMAttribute setType(Attribute.Type type);
    
}
