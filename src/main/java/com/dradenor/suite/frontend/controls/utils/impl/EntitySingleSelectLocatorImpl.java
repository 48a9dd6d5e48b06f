/*
 * Maps domain object classes to single-select control classes and creates a new control for a
 * requested class. The map is built on first use from every ModuleSingleSelectDefinition bean in
 * the Spring application context. The three getSingleSelect overloads chain together: the
 * DynamicReference overload resolves a class name by reflection and passes it, with an id, to the
 * id overload. That overload creates the control and, for a non-null id, loads the object through
 * a Loader from NServiceRegister and sets it as the model. The application context must be
 * injected before any getSingleSelect call, since the lazy setup reads it.
 */
package com.dradenor.suite.frontend.controls.utils.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.controls.utils.IEntitySingleSelectLocator;
import com.dradenor.suite.frontend.controls.utils.ModuleSingleSelectDefinition;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;

import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.model.Model;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

@Configurable
public class EntitySingleSelectLocatorImpl implements IEntitySingleSelectLocator, ApplicationContextAware {

    /**
     * Injected by Spring; initSingleSelectClasses dereferences it, so a call made before injection
     * fails with a NullPointerException.
     */
    private ApplicationContext applicationContext;

    /**
     * Fetched lazily from the context bean named "nServiceRegister" during the first
     * getSingleSelect(Class) call.
     */
    private NServiceRegister nServiceRegister;

    /**
     * Keys are exact classes, so a subclass of a registered domain type gets no entry.
     */
    private Map<Class<? extends IDomainObject>, Class<? extends CEntitySingleSelect>> singleSelectMapByClass;

    public EntitySingleSelectLocatorImpl() {
        singleSelectMapByClass = new HashMap<Class<? extends IDomainObject>, Class<? extends CEntitySingleSelect>>();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public <T extends IDomainObject> CEntitySingleSelect<T> getSingleSelect(Class<T> domainObjectClass) {
        if (domainObjectClass == null) {
            throw new InappropriateUsageException(new TranslatableLabel("Domain Object Type is null", false));
        }

        // Runs on every call; the map and register are filled only on the first call that needs
        // them.
        initSingleSelectClasses();

        Class<? extends CEntitySingleSelect> singleSelectClass = singleSelectMapByClass.get(domainObjectClass);
        if (singleSelectClass == null) {
            throw new InfrastructureException(new TranslatableLabel("Single Select Class for '" + domainObjectClass + "' not found", false));
        }
        try {
            // Each call returns a new control built with the no-argument constructor, so callers
            // never share an instance.
            return singleSelectClass.newInstance();
        } catch (InstantiationException e) {
            throw new InfrastructureException(e);
        } catch (IllegalAccessException e) {
            throw new InfrastructureException(e);
        }
    }

    @Override
    public <T extends IDomainObject> CEntitySingleSelect<T> getSingleSelect(Class<T> domainObjectClass, Long selectedDomainObjectId) {
        // Calling this first also guarantees nServiceRegister has been fetched before the loader
        // lookup below uses it.
        CEntitySingleSelect<T> entitySingleSelect = getSingleSelect(domainObjectClass);
        if (selectedDomainObjectId != null) {
            Loader<T> loader = nServiceRegister.getService(domainObjectClass, Loader.class);
            try {
                T selectedDomainObject = loader.load(selectedDomainObjectId);
                // For example, id 42 loads that object and wraps it in a Model, so the control
                // opens with it selected.
                entitySingleSelect.setModel(new Model<T>(selectedDomainObject));
            } catch (NoSuchObjectException e) {
                //a missing object leaves the model unset
            }
        }
        return entitySingleSelect;
    }

    @Override
    public CEntitySingleSelect getSingleSelect(DynamicReference dynamicReference) {
        // The assert is checked only when assertions are enabled; otherwise a null reference fails
        // with a NullPointerException on the next call.
        assert dynamicReference != null;
        Class domainObjectClass;
        try {
            // An unknown class name is rethrown as InfrastructureException rather than a checked
            // exception.
            domainObjectClass = Class.forName(dynamicReference.getDomainObjectClassName());
        } catch (ClassNotFoundException e) {
            throw new InfrastructureException(e);
        }
        // A null id in the reference yields a control with no model set.
        return getSingleSelect(domainObjectClass, dynamicReference.getDomainObjectId());
    }

    /**************************************************************************************************************************************************************************
     ****************************************************************************PRIVATE METHODS*******************************************************************************
     **************************************************************************************************************************************************************************/

    private void initSingleSelectClasses() {
        if (nServiceRegister == null) {
            nServiceRegister = (NServiceRegister) applicationContext.getBean("nServiceRegister");
        }
        // The scan runs only while the map is empty, so if no definitions supply entries it
        // repeats on every call.
        if (singleSelectMapByClass.isEmpty()) {
            Map<String, ModuleSingleSelectDefinition> definitionMap = applicationContext.getBeansOfType(ModuleSingleSelectDefinition.class);
            for (ModuleSingleSelectDefinition moduleSingleSelectDefinition : definitionMap.values()) {
                // Definitions with a null or empty map contribute nothing and are skipped.
                if (moduleSingleSelectDefinition.getModuleSingleSelects() != null && !moduleSingleSelectDefinition.getModuleSingleSelects().isEmpty()) {
                    for (Class domainObjectClass : moduleSingleSelectDefinition.getModuleSingleSelects().keySet()) {
                        // If two definitions register the same domain class, this throws, and the
                        // entries already added stay in the map, so later calls skip the scan.
                        if (singleSelectMapByClass.containsKey(domainObjectClass)) {
                            throw new InappropriateUsageException(new TranslatableLabel("Double single select classes are found for class '" + domainObjectClass + "'.",
                                    false));
                        }
                        singleSelectMapByClass.put(domainObjectClass, moduleSingleSelectDefinition.getModuleSingleSelects().get(domainObjectClass));
                    }
                }
            }
        }
    }
}
