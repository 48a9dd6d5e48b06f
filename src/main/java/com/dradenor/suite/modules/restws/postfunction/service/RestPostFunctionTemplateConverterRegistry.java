/*
 * Maps template class names to the IPostFunctionTemplateConverter beans that handle them. It fills
 * the map from the App context once and then answers lookups by class name.
 */
package com.dradenor.suite.modules.restws.postfunction.service;

import com.dradenor.suite.common.App;
import com.dradenor.suite.modules.restws.postfunction.converter.IPostFunctionTemplateConverter;

import java.util.concurrent.ConcurrentHashMap;

public class RestPostFunctionTemplateConverterRegistry {

    private ConcurrentHashMap<String, IPostFunctionTemplateConverter> classPostFunctionTemplateConverterMap = new ConcurrentHashMap<>();

    private App app;

    /**
     * Initializes this registry. 
     */
    private void initRegistry() {

        initConvertersMap();

    }

    public void setApp(App app) {

        this.app = app;
    }

    /**
     * @return the converter, that matches the originalObjectClass.
     */
    public IPostFunctionTemplateConverter getPostFunctionTemplateConverter(String originalObjectClass) {

        // Returns null for a class name that has no registered converter.
        return getClassPostFunctionTemplateConverterMap().get(originalObjectClass);

    }

    /**
     * @return the classPostFunctionTemplateConverterMap
     */
    public ConcurrentHashMap<String, IPostFunctionTemplateConverter> getClassPostFunctionTemplateConverterMap() {
        return classPostFunctionTemplateConverterMap;
    }

    private void initConvertersMap() {

        // Fills only an empty map, so a repeated call keeps the existing entries.
        if (classPostFunctionTemplateConverterMap.isEmpty()) {

            // Needs app to have been set through setApp beforehand.
            for (IPostFunctionTemplateConverter postFunctionConverter : app.getContext().getBeansOfType(IPostFunctionTemplateConverter.class)
                    .values()) {

                // A later converter with the same class name replaces the earlier one.
                classPostFunctionTemplateConverterMap.put(postFunctionConverter.getOriginalTemplateClassName(), postFunctionConverter);

            }
        }

    }
}
