/*
 * Maps a fork description to a new, unsaved operation entity with one step per step description,
 * and maps runtime values to value entities and back. Value kinds and entity kinds call back into
 * this converter, which picks the overload for the concrete type, so a new value kind needs an
 * overload here and the reverse conversion on its entity.
 */
package com.dradenor.suite.forks.internal;

import com.dradenor.suite.forks.internal.domain.DomainForkAbstractValue;
import com.dradenor.suite.forks.internal.domain.DomainForkClobValue;
import com.dradenor.suite.forks.internal.domain.DomainForkIdClassValue;
import com.dradenor.suite.forks.internal.domain.DomainForkMapValue;
import com.dradenor.suite.forks.internal.domain.DomainForkOperation;
import com.dradenor.suite.forks.internal.domain.DomainForkOperationStep;
import com.dradenor.suite.forks.internal.domain.DomainForkStringValue;
import com.dradenor.suite.forks.internal.domain.ForkOperationStepState;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.INotificationMessageBuilderFactory;
import com.dradenor.suite.forks.obj.IStepResultPresentationFactory;
import com.dradenor.suite.forks.obj.StepDesc;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.forks.obj.impl.IdClassPairValue;
import com.dradenor.suite.forks.obj.impl.MapValue;
import com.dradenor.suite.forks.obj.impl.NullValue;
import com.dradenor.suite.forks.obj.impl.SmallStringValue;
import com.dradenor.suite.forks.obj.impl.UsingDomainConvertation;

import java.util.Date;
import java.util.Map;

/**
 * Turns fork descriptions and values into their stored domain objects and stored values back into values.
 * Each value kind calls the overload for its own type.
 */
public class ForkDomainObjectConverter implements IForkDomainObjectConverter {

    @Override
    public DomainForkOperation convertOperation(ForkDescription forkDescription) {
        DomainForkOperation operation = new DomainForkOperation();
        operation.setTitleKey(forkDescription.getName());
        operation.setAddInfoKey(forkDescription.getAdditionalInfo());
        operation.setPutTime(new Date());
        operation.setRead(Boolean.FALSE);
        INotificationMessageBuilderFactory messageFactory = forkDescription.getNotificationMessageBuilderFactory();
        // The message factory is optional: its bean name and class name are stored together, or
        // both stay null.
        if (messageFactory != null) {
            operation.setMessageBuilderFactoryBeanName(messageFactory.getBeanName());
            operation.setMessageBuilderFactoryClass(messageFactory.getClass().getName());
        }
        for (StepDesc stepDesc : forkDescription.getSteps()) {
            DomainForkOperationStep step = new DomainForkOperationStep();
            // Each step points back to the operation because the step's operation field holds the
            // stored link; steps are added in description order.
            step.setOperation(operation);
            step.setStepState(ForkOperationStepState.CREATED);
            // Every step description needs an executor factory, and a null one ends here with a
            // NullPointerException; a missing result factory only leaves its two columns null.
            step.setExecutorFactoryBeanName(stepDesc.getStepExecutorFactory().getBeanName());
            step.setExecutorFactoryClass(stepDesc.getStepExecutorFactory().getClass().getName());
            IStepResultPresentationFactory resultFactory = stepDesc.getStepResultRepresentationFactory();
            if (resultFactory != null) {
                step.setResultFactoryBeanName(resultFactory.getBeanName());
                step.setResultFactoryClass(resultFactory.getClass().getName());
            }
            operation.getSteps().add(step);
        }
        return operation;
    }

    /**
     * NullValue (no value) gives null.
     */
    @Override
    public DomainForkAbstractValue convertValue(Value value) {
        if (value == null || value instanceof NullValue) {
            return null;
        }
        // Any other kind of value, not marked UsingDomainConvertation, cannot be stored and fails
        // below with its class name.
        if (value instanceof UsingDomainConvertation) {
            return ((UsingDomainConvertation<?>) value).convertValue(this);
        }
        throw new IllegalArgumentException("Value cannot be stored: " + value.getClass().getName());
    }

    @Override
    public Value convertDOValue(DomainForkAbstractValue value) {
        // A missing entity becomes NullValue.INSTANCE, so a stored null comes back as NullValue
        // and never as null.
        return value == null ? NullValue.INSTANCE : value.convertValue(this);
    }

    public DomainForkClobValue convertValue(BigStringValue value) {
        DomainForkClobValue result = new DomainForkClobValue();
        // Large text goes to the LOB column and small text to the 4000-long string column; the
        // value's kind decides this, not its length.
        result.setValue(value.getValue());
        return result;
    }

    public DomainForkStringValue convertValue(SmallStringValue value) {
        DomainForkStringValue result = new DomainForkStringValue();
        result.setValue(value.getValue());
        return result;
    }

    public DomainForkIdClassValue convertValue(IdClassPairValue value) {
        DomainForkIdClassValue result = new DomainForkIdClassValue();
        // Only the id and the class name are kept; the entity rebuilds the class with
        // Class.forName when it is read back.
        result.setObjectId(value.getValue().getId());
        result.setObjectClass(value.getValue().getClazz().getName());
        return result;
    }

    public DomainForkMapValue convertValue(MapValue value) {
        DomainForkMapValue result = new DomainForkMapValue();
        for (Map.Entry<String, Value> entry : value.getValue().entrySet()) {
            // Entries convert recursively through convertValue(Value), so {a: SmallStringValue, b:
            // NullValue} is stored as {a: string entity, b: null}, and nested maps become nested
            // map entities.
            result.getValues().put(entry.getKey(), convertValue(entry.getValue()));
        }
        return result;
    }
}
