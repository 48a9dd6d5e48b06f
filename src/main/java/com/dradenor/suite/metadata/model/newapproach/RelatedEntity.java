/*
 * Entity bound to the IXGOEntity it belongs to. The link stays null until setXGOEntity is called;
 * that setter asserts a non-null argument and returns this for chaining.
 */
package com.dradenor.suite.metadata.model.newapproach;

public class RelatedEntity extends Entity implements IMRelatedEntity {

    private IMXGOEntity xgoEntity;

    public RelatedEntity(Class entityClass) {
        super(entityClass);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IXGOEntity getXGOEntity() {
        return xgoEntity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IMRelatedEntity setXGOEntity(IMXGOEntity xgoEntity) {
        assert (xgoEntity != null);

        this.xgoEntity = xgoEntity;
        return this;
    }

}
