/*
 * Supplies JAX-RS with one JAXB context for XML and JSON. The context is built on the first
 * request from every REST DTO class found by a classpath scan, then reused for all types.
 * getContext calls the synchronized initializer, which runs the scan in findAllRestDtoClasses and
 * hands the resulting classes to the overridable intstantinateJaxbContext. While the classes are
 * collected, printConfigurationWarnings logs, at debug level only, DTOs whose XmlType or
 * XmlRootElement names clash. A failed build leaves the cached context null, so the next request
 * tries again.
 */
package com.dradenor.suite.modules.restws.core.ext;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.ClassCanBeLoadedExcludeFilter;
import com.dradenor.suite.kernel.util.LoadedClassAssignableTypeFilter;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;
import com.dradenor.suite.modules.restws.core.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;

@Provider
@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
public class DefaultJaxbContextResolver implements ContextResolver<JAXBContext> {
    // ~ Static fields/initializers
    // =================================================================================================================
    private static Logger log = Log.getLogger(DefaultJaxbContextResolver.class);
    // ~ Instance fields ===============================================================================================
    private JAXBContext fullRestWsJaxbContext;

    @Override
    public JAXBContext getContext(Class<?> type) {
        try {
            initJaxbContex();
            return fullRestWsJaxbContext;
        } catch (JAXBException e) {
            String errorMsg = new StringBuilder("Can't instantiate new JAXBContext for type:").append(type).toString();
            log.error(errorMsg, e);
            throw new BaseRestWsException(new TranslatableLabel(errorMsg, false));
        }
    }

    // Synchronized so that concurrent first requests run the scan and the build only once; later
    // calls see the non-null field and return at once.
    private synchronized void initJaxbContex() throws JAXBException {
        if (fullRestWsJaxbContext == null) {
            fullRestWsJaxbContext = intstantinateJaxbContext(findAllRestDtoClasses());
        }
    }

    // Scans the com.dradenor.suite.modules packages for concrete, top-level or static nested
    // AbstractRestObject subclasses and returns them as an array; returns an empty array, never
    // null, when none are found.
    @SuppressWarnings("unchecked")
    public static <T extends Class<? extends AbstractRestObject>> Class[] findAllRestDtoClasses() {

        // Stays null when the scan finds nothing; both the warning printer and the emptiness check
        // below accept null.
        Collection<T> classesToBeBound = null;

        // Default filters are switched off by passing false, so only the include and exclude
        // filters added below decide what is picked; the override accepts any independent class
        // that is not an interface.
        ClassPathScanningCandidateComponentProvider classPathScanning = new ClassPathScanningCandidateComponentProvider(
                false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                if (beanDefinition.getMetadata().isIndependent() && !beanDefinition.getMetadata().isInterface()) {
                    return true;
                }
                return false;
            }
        };

        classPathScanning.addIncludeFilter(new LoadedClassAssignableTypeFilter(AbstractRestObject.class));
        classPathScanning.addExcludeFilter(new ClassCanBeLoadedExcludeFilter());
        Set<BeanDefinition> candidatesSet = classPathScanning.findCandidateComponents("com.dradenor.suite.modules");

        if (CollectionUtils.isNotEmpty(candidatesSet)) {

            // Collections2.transform returns a lazy view, so Class.forName runs again each time
            // the view is iterated: once in the warning printer when debug is on, and once in
            // toArray. A missing class surfaces at those points as InfrastructureException.
            classesToBeBound = Collections2.transform(candidatesSet, new Function<BeanDefinition, T>() {

                @Nullable
                @Override
                public T apply(@Nullable BeanDefinition beanDefinition) {
                    try {
                        return (T) Class.forName(beanDefinition.getBeanClassName());
                    } catch (ClassNotFoundException e) {
                        throw new InfrastructureException(e);
                    }
                }
            });
        }

        printConfigurationWarnings(classesToBeBound);

        if (CollectionUtils.isNotEmpty(classesToBeBound)) {

            return classesToBeBound.toArray(new Class[classesToBeBound.size()]);
        }

        return new Class[0];
    }

    public static <T extends Class<? extends AbstractRestObject>> void printConfigurationWarnings(
            Collection<T> classesToBeBound) {

        // All analysis below only feeds debug messages, so it is skipped entirely when debug
        // logging is off.
        if (!log.isDebugEnabled()) {
            return;
        }
        if (CollectionUtils.isNotEmpty(classesToBeBound)) {
            // HashMultimap drops a repeated class under the same name, so a name is reported only
            // when distinct classes share it; classes that leave the annotation name unset all
            // share the JAXB default name ##default.
            Multimap<String, Class> xmlTypeToClass = HashMultimap.create();
            Multimap<String, Class> xmlRootElementToClass = HashMultimap.create();
            List<String> rootElementWithoutWrapping = new ArrayList<>();
            for (T clazz : classesToBeBound) {
                if (XmlUtils.isMarkedAsRootElement(clazz) && !IResourceResponseWrapper.class.isAssignableFrom(clazz)) {
                    rootElementWithoutWrapping.add(clazz.getName());
                }

                XmlType xmlTypeAnnotation = clazz.getAnnotation(XmlType.class);

                if (xmlTypeAnnotation != null) {
                    xmlTypeToClass.put(xmlTypeAnnotation.name(), clazz);
                }
                XmlRootElement xmlRootElementAnnotation = clazz.getAnnotation(XmlRootElement.class);
                if (xmlRootElementAnnotation != null) {
                    xmlRootElementToClass.put(xmlRootElementAnnotation.name(), clazz);
                }
            }

            // Puts names ending in Wrapper first, then sorts each group alphabetically, treating
            // null as empty; for example b.Foo, a.BarWrapper, a.Baz becomes a.BarWrapper, a.Baz,
            // b.Foo.
            Collections.sort(rootElementWithoutWrapping, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String s1 = o1 != null ? o1 : "";
                    String s2 = o2 != null ? o2 : "";
                    boolean bWrapper1 = s1.endsWith("Wrapper");
                    boolean bWrapper2 = s2.endsWith("Wrapper");

                    if (bWrapper1 == bWrapper2) {
                        return s1.compareTo(s2);
                    }
                    if (bWrapper1) {
                        return -1;
                    }
                    return 1;
                }
            });

            log.debug(String.format("Dto Classes that marked by 'XmlRootElement' annotation, but not marked as 'IResourceResponseWrapper' (it can be ok): %s",
                    rootElementWithoutWrapping));
            printWarningsForTypeNames(
                    xmlTypeToClass,
                    "Dto Classes that have same XmlType.name, such dtos should be refactored to avoid XSD problems: %s");
            printWarningsForTypeNames(
                    xmlRootElementToClass,
                    "Dto Classes that have same XmlRootElementToClass.name, such dtos should be refactored to avoid XSD problems: %s");

            // The cross-check needs both maps, so with either one empty the combined message is
            // not logged at all.
            if (xmlRootElementToClass.isEmpty() || xmlTypeToClass.isEmpty()) {
                return;
            }

            StringBuilder sb = new StringBuilder();

            Set<String> names = xmlRootElementToClass.keySet();
            for (String name : names) {
                if (xmlTypeToClass.containsKey(name)) {
                    // disjunction is the symmetric difference of the two class sets. Root name
                    // item on class A and type name item on class B gives {A, B}, size 2, which is
                    // reported; one class carrying both names gives an empty result and is not
                    // reported.
                    @SuppressWarnings("unchecked")
                    Collection<Class<?>> classes = CollectionUtils.disjunction(xmlRootElementToClass.get(name),
                            xmlTypeToClass.get(name));

                    if (classes.size() > 1) {
                        sb.append(String.format("type=%s, classes=%s\n", name, Joiner.on(",").join(classes)));
                    }
                }
            }

            log.debug(String
                    .format("Dto Classes that have same XmlType.XmlRootElement.name, such dtos should be refactored to avoid XSD problems: %s",
                            sb.toString()));
        }
    }

    private static void printWarningsForTypeNames(Multimap<String, Class> xmlNameToClass, String formatString) {

        // Returns without logging only for an empty map; otherwise the message is logged even when
        // no name has more than one class, with an empty list.
        if (xmlNameToClass.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Set<String> names = xmlNameToClass.keySet();
        for (String name : names) {
            Collection<Class> classes = xmlNameToClass.get(name);
            if (classes.size() > 1) {
                // Each clashing name becomes its own line listing the comma-joined classes.
                sb.append(String.format("type=%s, classes=%s\n", name, Joiner.on(",").join(classes)));
            }
        }
        log.debug(String.format(formatString, sb.toString()));

    }

    // Hook for subclasses to change how the context is created from the scanned classes; it is
    // still called when the scan returns an empty array.
    protected JAXBContext intstantinateJaxbContext(Class[] classesToBeBound) throws JAXBException {
        return JAXBContext.newInstance(classesToBeBound);
    }
}
