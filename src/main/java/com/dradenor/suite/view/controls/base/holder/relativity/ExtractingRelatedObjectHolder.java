package com.dradenor.suite.view.controls.base.holder.relativity;

import com.dradenor.suite.view.controls.base.IModelHolder;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * A related object holder that retrieves information from an Wicket model.
 *
 */
public class ExtractingRelatedObjectHolder<O> implements IRelatedObjectHolder<O> {
    private IModelHolder modelHolder;

    /**
     * Creates a new object getting information from the model of a holder passed as an argument.
     *
     * @param modelHolder an object holding a model with the information about the related object
     */
    public ExtractingRelatedObjectHolder(IModelHolder modelHolder) {
        setModelHolder(modelHolder);
    }

    @Override
    public String getPropertyExpression() {
        // Only a PropertyModel exposes an expression; any other model type, or no model, gives
        // null. The model holder itself must be non-null.
        PropertyModel<?> propertyModel = getPropertyModel(getModelHolder().getModel());
        return propertyModel != null ? propertyModel.getPropertyExpression() : null;
    }

    @Override
    public O getRelatedObject() {
        // The target of a PropertyModel is the object the expression is evaluated on, not the
        // property value.
        PropertyModel<?> propertyModel = getPropertyModel(getModelHolder().getModel());
        if (propertyModel != null) {
            // Unchecked: a target of another type fails only where the caller uses it as O.
            @SuppressWarnings("unchecked")
            O relatedObject = (O) propertyModel.getTarget();
            return relatedObject;
        }
        return null;
    }

    public IModelHolder getModelHolder() {
        return modelHolder;
    }

    public ExtractingRelatedObjectHolder<O> setModelHolder(IModelHolder modelHolder) {
        this.modelHolder = modelHolder;
        return this;
    }

    private PropertyModel getPropertyModel(IModel<?> model) {
        // The null check is redundant with instanceof, which is false for null.
        return (model != null && model instanceof PropertyModel) ? (PropertyModel) model : null;
    }
}
