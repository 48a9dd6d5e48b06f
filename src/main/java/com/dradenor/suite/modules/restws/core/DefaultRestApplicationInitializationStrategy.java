/*
 * Builds the set of JAX-RS classes for the application by scanning the classpath under the suite's
 * base package for concrete subclasses of AbstractBaseResource. It then adds the exception mapper,
 * the XHTML provider and a JAXB context resolver chosen by an overridable hook. The Spring context
 * is captured once, either when Spring injects it or lazily from the current web application
 * context on the first getClasses call. getSingletons is not supported.
 */
package com.dradenor.suite.modules.restws.core;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.ClassCanBeLoadedExcludeFilter;
import com.dradenor.suite.kernel.util.LoadedClassAssignableTypeFilter;
import com.dradenor.suite.modules.restws.core.exceptions.RestWsExceptionMapper;
import com.dradenor.suite.modules.restws.core.ext.DefaultJaxbContextResolver;
import com.dradenor.suite.modules.restws.core.resources.AbstractBaseResource;
import com.dradenor.suite.modules.restws.segments.provider.XHtmlProvider;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ext.ContextResolver;
import javax.xml.bind.JAXBContext;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.web.context.ContextLoader;

/**
 * Default implementation of IRestApplicationInitializationStrategy.
 * 
 * @see IRestApplicationInitializationStrategy
 */

public class DefaultRestApplicationInitializationStrategy implements IRestApplicationInitializationStrategy,
        ApplicationContextAware {

    /**
     * Assigned at most once by setUpApplicationContext; the first non-null value is kept.
     */
    private ApplicationContext applicationContext;

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Class<?>> getClasses() {
        final Set<Class<?>> resourceClasses = new HashSet<>();
        // Resolves the context before scanning, falling back to the web application context if
        // none was injected; the returned value is not used here.
        getCtx();

        // Passing false turns off the default @Component filters, so only the include filter added
        // below selects candidates.
        ClassPathScanningCandidateComponentProvider classPathScanning =
                new ClassPathScanningCandidateComponentProvider(false) {
                    @Override
                    protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                        // Accepts only top-level or static nested classes that are neither
                        // interfaces nor abstract, so inner classes and abstract resource bases
                        // are never registered.
                        if (beanDefinition.getMetadata().isIndependent()
                                && !beanDefinition.getMetadata().isInterface()
                                && !beanDefinition.getMetadata().isAbstract()) {
                            return true;
                        }

                        return false;
                    }
                };
        // Spring checks exclude filters before include filters, so a class rejected here is
        // dropped even if it extends AbstractBaseResource.
        classPathScanning.addExcludeFilter(new ClassCanBeLoadedExcludeFilter());
        classPathScanning.addIncludeFilter(new LoadedClassAssignableTypeFilter(AbstractBaseResource.class));

        Set<BeanDefinition> candidatesSet = classPathScanning.findCandidateComponents("com.dradenor.suite");

        for (BeanDefinition beanDefinition : candidatesSet) {
            try {
                // A class that cannot be loaded aborts the whole collection with an
                // InfrastructureException rather than being skipped.
                resourceClasses.add(Class.forName(beanDefinition.getBeanClassName()));
            } catch (ClassNotFoundException e) {
                throw new InfrastructureException(e);
            }
        }
        // Added whether or not the scan found anything.
        resourceClasses.add(RestWsExceptionMapper.class);
        resourceClasses.add(XHtmlProvider.class);

        // Returning null from the hook leaves out the resolver entirely.
        Class<? extends ContextResolver<JAXBContext>> jaxbContextResolverClass = getJaxbContextResolverClass();
        if (jaxbContextResolverClass != null) {
            resourceClasses.add(jaxbContextResolverClass);
        }
        return resourceClasses;

    }

    /**
     * Hook for subclasses to supply a platform-specific JAXB resolver.
     */
    protected Class<? extends ContextResolver<JAXBContext>> getJaxbContextResolverClass() {
        return DefaultJaxbContextResolver.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Object> getSingletons() {
        // Callers must rely only on getClasses; this always throws.
        throw new NotImplementedException();
    }


    protected ApplicationContext getCtx() {
        setUpApplicationContext(null);
        return applicationContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        setUpApplicationContext(applicationContext);
    }

    /**
     * Synchronized so that concurrent first calls settle on one context. Once set, the context is
     * never replaced. For example, if getClasses runs before injection and takes the web context,
     * a later setApplicationContext(ctx) call has no effect.
     */
    private synchronized void setUpApplicationContext(ApplicationContext context) {
        if (applicationContext == null) {
            applicationContext = context != null ? context : ContextLoader.getCurrentWebApplicationContext();
        }
    }


}
