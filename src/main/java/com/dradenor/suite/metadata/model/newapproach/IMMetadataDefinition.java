package com.dradenor.suite.metadata.model.newapproach;

/**
 * Modifiable metadata model element.
 */
public interface IMMetadataDefinition extends IMetadataDefinition {

    /**
     * Sets the name of the entity, relation or attribute.
     *
     * @return This element.
     */
    IMMetadataDefinition setName(String name);

}
