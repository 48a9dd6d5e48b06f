package com.dradenor.suite.view.controls.base;

import java.io.Serializable;

import org.apache.wicket.model.IModel;

/**
 * <p>
 * Used for having the object, caring about its model attached.
 * </p>
 */
public interface IModelHolder<ModelObjectType> extends Serializable {

    /**
     * Setters return this holder so calls can be chained.
     */
    IModelHolder<ModelObjectType> setObjectToModel(ModelObjectType value);

    /**
     * Reads the value held by the attached model.
     */
    ModelObjectType getObjectFromModel();

    IModelHolder<ModelObjectType> setModel(IModel<ModelObjectType> model);

    IModel<ModelObjectType> getModel();

}
