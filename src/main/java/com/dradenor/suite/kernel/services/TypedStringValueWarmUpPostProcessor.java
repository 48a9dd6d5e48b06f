/*
 * Walks the property values of every bean definition and resolves the target class of each
 * TypedStringValue that has none yet, using this class's class loader, so those classes are loaded
 * in one pass during factory post-processing. postProcessBeanFactory feeds each definition to
 * prepareBeanDef, which passes every property value to preparePropertyValueInBeanDefinition; that
 * method recurses into inner bean definitions and collection elements.
 */
package com.dradenor.suite.kernel.services;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.TypedStringValue;

public class TypedStringValueWarmUpPostProcessor implements BeanFactoryPostProcessor {
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

        for (String dbName : beanFactory.getBeanDefinitionNames()) {
            BeanDefinition bd = beanFactory.getBeanDefinition(dbName);

            // A class that cannot be loaded only prints its stack trace and the loop continues
            // with the next definition, but the remaining property values of the failing
            // definition are skipped.
            try {
                prepareBeanDef(bd);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void preparePropertyValueInBeanDefinition(Object ob) throws ClassNotFoundException {
        // Values that already carry a target type are left alone; the others are resolved here,
        // which throws ClassNotFoundException if the named class cannot be loaded.
        if (ob instanceof TypedStringValue) {
            //Nasty trick to get all bean definitions resolve classes at once
            if (!((TypedStringValue) ob).hasTargetType()) {
                ((TypedStringValue) ob).resolveTargetType(getClass().getClassLoader());
            }
        }
        // Inner beans arrive wrapped in a BeanDefinitionHolder and are handled by recursing
        // through prepareBeanDef.
        if (ob instanceof BeanDefinitionHolder) {
            BeanDefinitionHolder h = (BeanDefinitionHolder) ob;
            prepareBeanDef(h.getBeanDefinition());
        }
        if (ob instanceof Collection) {

            if (ob instanceof Map) {
                Iterator entryIterator = ((Map) ob).entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    preparePropertyValueInBeanDefinition(entry.getKey());
                    preparePropertyValueInBeanDefinition(entry.getValue());
                }
            } else {
                Iterator i = ((Collection) ob).iterator();
                while (i.hasNext()) {
                    Object listItem = i.next();
                    preparePropertyValueInBeanDefinition(listItem);

                }
            }
        }
    }

    public void prepareBeanDef(BeanDefinition beanDef) throws ClassNotFoundException {
        List<PropertyValue> propertyValues = beanDef.getPropertyValues().getPropertyValueList();

        for (PropertyValue pv : propertyValues) {
            preparePropertyValueInBeanDefinition(pv.getValue());
        }
    }
}
