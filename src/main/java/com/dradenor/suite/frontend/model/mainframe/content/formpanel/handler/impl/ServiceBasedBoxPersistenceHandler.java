package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.IPersistenceService;
import com.dradenor.suite.kernel.transfer.object.IReference;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.annotation.Required;

/**
 * Delegate calls to persistence service to perform loading and saving. For
 * saving new and existing object it is the same call with a different flag.
 * In onInit() we have to instantiate new DTO by ourselves. The
 * {@link IPersistenceService} is injected by setter.
 *
 * @param <R> reference type, DTO
 * @param <DO> domain object type, IDomainObject
 */
public class ServiceBasedBoxPersistenceHandler<R extends IReference, DO extends IDomainObject> implements IBoxPersistenceHandler<R> {

    /**
     * Allows to save/load domain objects based on input DTO.
     */
    protected IPersistenceService<R, DO> persistenceService;

    /**
     * DTO class, instantiated reflectively by its constructor taking the id.
     */
    private Class<? extends IReference> referenceClass;

    @Override
    public R onInit() {
        // A null id yields a DTO for an object not yet saved.
        R objectReference = instantiateReference(null);
        return objectReference;
    }

    /**
     * Setting id in constructor and loading it should fill our DTO with data.
     *
     * @param id identifier of relevant domain object
     * @return loaded Data Transfer Object with required data
     */
    @Override
    public R onOpen(Long id) {
        // The persistence service gets a reference holding only the id and returns the filled DTO.
        R reference = instantiateReference(id);
        return persistenceService.load(reference);
    }

    /**
     *
     * @param id domain object identifier
     * @return instantiated reference
     */
    @SuppressWarnings("unchecked")
    public R instantiateReference(Long id) {
        R iReference = null;
        try {
            // The DTO needs a public constructor that takes a boxed Long. A constructor taking a
            // primitive long is not found here and leads to NoSuchMethodException.
            Constructor<? extends IReference> constructor = referenceClass.getConstructor(new Class<?>[]{Long.class});
            iReference = (R) constructor.newInstance(id);
        } catch (NoSuchMethodException e) {
            // Each reflection failure becomes an InfrastructureException whose message names the
            // DTO class and says what to change in it.
            throw new InfrastructureException(new TranslatableLabel("Provide constructor with id as a param for your DTO: '" + referenceClass + "'"), e);
        } catch (IllegalAccessException e) {
            throw new InfrastructureException(new TranslatableLabel("Provide public access for constructor with id as a param for your DTO: '" + referenceClass + "'"), e);
        } catch (InstantiationException e) {
            throw new InfrastructureException(new TranslatableLabel("Your DTO class should not be abstract: '" + referenceClass + "'"), e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown inside the DTO constructor; the
            // cause is kept as e.
            throw new InfrastructureException(new TranslatableLabel("Check your DTO constructor for errors: '" + referenceClass + "'"), e);
        }
        return iReference;
    }

    @Override
    public R onSaveNew(R objectReference) {
        // The true flag marks a new object. The same reference is returned, so any id set by the
        // service shows up only if the service changes it in place.
        persistenceService.save(objectReference, true);
        return objectReference;
    }

    @Override
    public R onSaveExisting(R objectReference) {
        // False marks the save as an update of an existing object.
        persistenceService.save(objectReference, false);
        return objectReference;
    }

    @Override
    public void onCancel() {
        //nothing to do here
    }

    @Required
    public void setPersistenceService(IPersistenceService<R, DO> persistenceService) {
        this.persistenceService = persistenceService;
    }

    /**
     * Set class type of DTO to be able to instantiate it and fill with data
     */
    @Required
    public void setReferenceClass(Class<? extends IReference> referenceClass) {
        this.referenceClass = referenceClass;
    }

}
