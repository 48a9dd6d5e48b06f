/*
 * Gathers the entity class names listed by every IRestrictionTypesConfigurer bean into one list,
 * then answers whether a given name is in it. init must run after the context is injected; before
 * that the list is empty and every query answers false.
 */
package com.dradenor.suite.kernel.registry;

import com.dradenor.suite.kernel.modules.IRestrictionTypesConfigurer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RestrictionTypesRegistry
    implements
    IRestrictionTypesRegistry,
    ApplicationContextAware
{
    private ApplicationContext applicationContext;

    /**
     * May hold the same name twice when several configurers list it; contains still works.
     */
    private List<String> aggregatedListOfEntitiesToUseDropDown;

    public RestrictionTypesRegistry() {
        aggregatedListOfEntitiesToUseDropDown = new ArrayList<String>();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        this.applicationContext = applicationContext;
    }

    @Override
    public boolean useDropDownForXGOEntity(String entityClassName)
    {
        // Compares whole strings exactly and case-sensitively, so the caller must pass the same
        // class name form the configurers use.
        return aggregatedListOfEntitiesToUseDropDown.contains(entityClassName);
    }

    protected void init() {
        Collection<IRestrictionTypesConfigurer> restrictionTypesConfigurers = applicationContext.getBeansOfType(IRestrictionTypesConfigurer.class).values();

        for (IRestrictionTypesConfigurer configurer : restrictionTypesConfigurers) {
            aggregatedListOfEntitiesToUseDropDown.addAll(configurer.getListOfEntitiesToUseDropDown());
        }
    }
}
