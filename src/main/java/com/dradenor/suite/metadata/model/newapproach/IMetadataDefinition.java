package com.dradenor.suite.metadata.model.newapproach;

/**
 * An interface, which in general describes metadata model elements like entity, attribute, relation.
 */
public interface IMetadataDefinition {

    /**
     * Returns the name of the entity, relation or attribute.
     *
     * @return
     */
    String getName();

}
