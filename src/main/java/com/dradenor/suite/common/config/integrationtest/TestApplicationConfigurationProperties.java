/*
 * Extends the parent's list of class-path property resources with one test properties file, added
 * at the end.
 */
package com.dradenor.suite.common.config.integrationtest;

import com.dradenor.suite.common.config.ApplicationConfigurationPropertiesInternalImpl;

import java.util.List;

import org.springframework.core.io.ClassPathResource;

public class TestApplicationConfigurationProperties extends ApplicationConfigurationPropertiesInternalImpl {

    @Override
    protected List<ClassPathResource> buildClassPathResources() {
        List<ClassPathResource> originalClassPathResources = super.buildClassPathResources();
        // Appends to the list the parent returned, so that list must be modifiable or add throws.
        originalClassPathResources.add(new ClassPathResource("com/dradenor/suite/test.properties"));
        return originalClassPathResources;
    }
}
