package com.dradenor.suite.kernel.util;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.common.translation.multilanguage.MultilanguageStringModuleDefinition;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.AccessibleObject;
import com.dradenor.suite.metadata.model.newapproach.util.AnnotationMetadataUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageDefinition;
import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;

/**
 * Util for working with {@link IMultilanguageString}.
 */
public class MultilanguageUtil implements ISubsystemInitializer {
    /**
     * Set by initialize(). Until then getInstance() returns null.
     */
    private static MultilanguageUtil instance;

    private NServiceRegister nServiceRegister;

    private MultilanguageUtil() {
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD", justification = "correct usage of satic field")
    public void initialize() throws Exception {
        instance = this;
    }

    @Required
    public void setnServiceRegister(final NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    public static MultilanguageUtil getInstance() {
        return instance;
    }

    /**
     * Resolve {@link IMultilanguageTranslation} class with which is associated class representing
     * {@link IMultilanguageString}.
     * 
     * @param multilanguageStringClass class representing {@link IMultilanguageString}
     * @return associated class representing {@link IMultilanguageTranslation}
     */
    public static Class resolveMultilanguageTranslationClass(final Class multilanguageStringClass) {
        if (!IMultilanguageString.class.isAssignableFrom(multilanguageStringClass)) {
            throw new InappropriateUsageException(new TranslatableLabel("Class " + multilanguageStringClass + " doesn't implement interface 'IMultilanguageString'", false));
        } else {
            // The type argument is read from the direct generic superclass. A class that extends a
            // non-parameterized class fails this cast with ClassCastException before any of the
            // checks below.
            final Type[] types = ((ParameterizedType) multilanguageStringClass.getGenericSuperclass()).getActualTypeArguments();
            if (types.length > 0) {
                // Only the first type argument is used. It must be a Class; a type variable or a
                // wildcard fails this cast.
                final Class multilanguageTranslationClass = (Class) types[0];
                if (!IMultilanguageTranslation.class.isAssignableFrom(multilanguageTranslationClass)) {
                    throw new InappropriateUsageException(new TranslatableLabel("Class " + multilanguageTranslationClass + " should implement interface 'IMultilanguageTranslation' with parameter", false));
                } else {
                    return multilanguageTranslationClass;
                }
            } else {
                throw new InappropriateUsageException(new TranslatableLabel("Class " + multilanguageStringClass + " should implement interface with parameter", false));
            }
        }
    }

    /**
     * Resolve {@link IMultilanguageString} class which is defined in class property.
     * 
     * @param propertyName name of property
     * @return associated class representing {@link IMultilanguageString}
     */
    public static Class resolveMultilanguageStringClass(final String propertyName) {
        assert (propertyName != null);

        // The class declared for the property path. A collection type is resolved further below to
        // its element type.
        Class multilanguageStringClass = MetadataParameterParser.getAttributeClass(propertyName);
        if (multilanguageStringClass == null) {
            throw new InappropriateUsageException(new TranslatableLabel("Could not find 'MultilanguageString' Class for '" + propertyName + "' property", false));
        }
        if (Collection.class.isAssignableFrom(multilanguageStringClass)) {
            // For a collection, the element class comes from the field's generic parameter. The
            // raw collection type is never returned.
            multilanguageStringClass = resolveMultilanguageStringClassFromCollection(propertyName);
            if (multilanguageStringClass == null) {
                throw new InappropriateUsageException(new TranslatableLabel("Could not find 'MultilanguageString' Class from Collection for '" + propertyName + "' property", false));
            }
        }
        return multilanguageStringClass;
    }

    /**
     * Resolve {@link IMultilanguageTranslation} class with which is associated the class representing
     * {@link IMultilanguageString} which is defined in class property.
     * 
     * @param propertyName property name of class
     * @return associated class representing {@link IMultilanguageTranslation}
     */
    public static Class resolveMultilanguageTranslationClass(final String propertyName) {
        assert (propertyName != null);

        final Class multilanguageStringClass = resolveMultilanguageStringClass(propertyName);
        // Resolves in two steps: property to string class, then string class to its translation
        // class.
        return resolveMultilanguageTranslationClass(multilanguageStringClass);
    }

    /**
     * Find all classes which implements {@link IMultilanguageString}.
     * 
     * @return set of {@link IMultilanguageString} classes
     */
    @SuppressWarnings("unchecked")
    public static Set<Class<? extends IMultilanguageString>> findAllMultilanguageStringImplementation() {
        final ClassPathScanningCandidateComponentProvider classPathScanning = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(final AnnotatedBeanDefinition beanDefinition) {
                // Accepts only concrete, independent classes. Interfaces, abstract classes and
                // non-static inner classes are skipped.
                if (beanDefinition.getMetadata().isIndependent() && !beanDefinition.getMetadata().isInterface() && !beanDefinition.getMetadata().isAbstract()) {
                    return true;
                }
                return false;
            }
        };
        // Classes excluded by this filter never reach Class.forName below.
        classPathScanning.addExcludeFilter(new ClassCanBeLoadedExcludeFilter());
        classPathScanning.addIncludeFilter(new LoadedClassAssignableTypeFilter(IMultilanguageString.class));
        // Scans only under the "com.dradenor.suite" package. Implementations outside it are not
        // found.
        final Set<BeanDefinition> candidatesSet = classPathScanning.findCandidateComponents("com.dradenor.suite");
        final Set<Class<? extends IMultilanguageString>> entityClasses = new HashSet<Class<? extends IMultilanguageString>>();
        for (final BeanDefinition beanDefinition : candidatesSet) {
            try {
                // A candidate that cannot be loaded stops the whole scan with an exception instead
                // of being skipped.
                entityClasses.add((Class<? extends IMultilanguageString>) Class.forName(beanDefinition.getBeanClassName()));
            } catch (final ClassNotFoundException e) {
                throw new InfrastructureException(e);
            }
        }
        return entityClasses;
    }

    /**
     * Resolve {@link IMultilanguageString} class which is defined as parameter type in {@link Collection} field.
     * 
     * @param propertyName name of property
     * @return associated class representing {@link IMultilanguageString}
     */
    private static Class resolveMultilanguageStringClassFromCollection(final String propertyName) {
        assert (propertyName != null);

        final AttributePath path = MetadataUtil.stringToEntity(propertyName);
        // For a simple path the attribute belongs to the root entity. Otherwise it belongs to the
        // entity referenced by the last step of the path.
        final IEntity entity = path.isSimplePath() ? path.getRoot() : path.findLast().getReferencedEntity();
        final String simpleProperty = path.getAttribute().getName();

        try {
            // getDeclaredField searches only the entity class itself. A field inherited from a
            // superclass ends in the NoSuchFieldException branch.
            final Field field = entity.getEntityClass().getDeclaredField(simpleProperty);
            // The attribute must be present in the metadata and declared with a generic type such
            // as List<X>. A raw collection is rejected.
            if ((entity.getAttribute(simpleProperty) == null) || !(field.getGenericType() instanceof ParameterizedType)) {
                throw new InappropriateUsageException(new TranslatableLabel("Attribute " + simpleProperty + " is missed in metadata for entity " + entity.getName(), false));
            } else {
                return AnnotationMetadataUtil.getClassFromTypeArgument(new AccessibleObject(field));
            }
        } catch (final NoSuchFieldException e) {
            throw new InappropriateUsageException(new TranslatableLabel("Attribute " + simpleProperty + " is missed for class " + entity.getClassName(), false));
        }
    }

    /**
     * Resolve module name from metadata.
     * 
     * @param multilanguageStringClass class with which is associated module
     * @return module alias
     */
    public static String resolveModuleName(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert (multilanguageStringClass != null);

        if (multilanguageStringClass.isAnnotationPresent(MultilanguageStringModuleDefinition.class)) {
            // Returns null when the annotation is absent, so callers must accept a class with no
            // module.
            return multilanguageStringClass.getAnnotation(MultilanguageStringModuleDefinition.class).value();
        } else {
            return null;
        }
    }

    /**
     * Resolve {@link IContentTypeLanguage} class which is associated with {@link IMultilanguageString}.
     * 
     * @param multilanguageStringClass associated class
     * @return {@link IContentTypeLanguage} class
     */
    public static Class<? extends IContentTypeLanguage> resolveContentTypeLanguage(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert (multilanguageStringClass != null);

        if (multilanguageStringClass.isAnnotationPresent(ContentTypeLanguageDefinition.class)) {
            // A null result means no language records are loaded for the class; see
            // getContentTypeLanguageSet.
            return multilanguageStringClass.getAnnotation(ContentTypeLanguageDefinition.class).value();
        } else {
            return null;
        }
    }

    /**
     * Remove system {@link Language} in given language list.
     * 
     * @param languageList language list for modification.
     * @return modified language list
     */
    public static List<Language> removeSystemLanguage(final List<Language> languageList) {
        assert (languageList != null);

        Language systemLanguage = null;

        for (final Language language : languageList) {
            // Depends on LanguageUtil having been initialized. Only the first matching entry is
            // removed, and the list passed in is changed in place.
            if (language.getId().equals(LanguageUtil.getInstance().getSystemLanguageId())) {
                systemLanguage = language;
                break;
            }
        }

        if (systemLanguage != null) {
            languageList.remove(systemLanguage);
        }

        return languageList;
    }

    /**
     * Get all languages for given {@link IMultilanguageString} class
     * 
     * @param multilanguageStringClass {@link IMultilanguageString} class for which are languages required
     * @return list of languages
     */
    public List<Language> getAllLanguages(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert (multilanguageStringClass != null);

        final List<Language> languageList = new ArrayList<Language>();
        for (final IContentTypeLanguage contentTypeLanguage : getContentTypeLanguageSet(multilanguageStringClass)) {
            languageList.add(contentTypeLanguage.getLanguage());
        }
        return languageList;
    }

    /**
     * Get available languages for given {@link IMultilanguageString} class
     * 
     * @param multilanguageStringClass {@link IMultilanguageString} class for which are languages required
     * @return list of languages
     */
    public List<Language> getAvailableLanguages(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert (multilanguageStringClass != null);

        final List<Language> languageList = new ArrayList<Language>();
        for (final IContentTypeLanguage contentTypeLanguage : getContentTypeLanguageSet(multilanguageStringClass)) {
            // "Available" means active for users. This is a different flag from isActive() used by
            // getActiveLanguages.
            if (contentTypeLanguage.isActiveForUsers()) {
                languageList.add(contentTypeLanguage.getLanguage());
            }
        }
        return languageList;
    }

    /**
     * Get active languages for given {@link IMultilanguageString} class
     * 
     * @param multilanguageStringClass {@link IMultilanguageString} class for which are languages required
     * @return list of languages
     */
    public List<Language> getActiveLanguages(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert (multilanguageStringClass != null);

        final List<Language> languageList = new ArrayList<Language>();
        for (final IContentTypeLanguage contentTypeLanguage : getContentTypeLanguageSet(multilanguageStringClass)) {
            if (contentTypeLanguage.isActive()) {
                languageList.add(contentTypeLanguage.getLanguage());
            }
        }
        return languageList;
    }

    /**
     * Get active content type languages for given {@link IMultilanguageString} class
     * 
     * @param multilanguageStringClass class for languages will be returned
     * @return list of active content type languages
     */
    public List<IContentTypeLanguage> getActiveContentTypeLanguages(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        // Unlike the other getters there is no null assert here, but a null class still fails in
        // getContentTypeLanguageSet.
        final List<IContentTypeLanguage> activeContentTypeLanguages = new ArrayList<IContentTypeLanguage>();

        for (final IContentTypeLanguage contentTypeLanguage : getContentTypeLanguageSet(multilanguageStringClass)) {
            if (contentTypeLanguage.isActive()) {
                activeContentTypeLanguages.add(contentTypeLanguage);
            }
        }

        return activeContentTypeLanguages;
    }

    private List<IContentTypeLanguage> getContentTypeLanguageSet(final Class<? extends IMultilanguageString> multilanguageStringClass) {
        assert (multilanguageStringClass != null);

        final List<IContentTypeLanguage> contentTypeLanguages = new ArrayList<IContentTypeLanguage>();
        // A class without ContentTypeLanguageDefinition gives an empty list, not an error.
        final Class<? extends IContentTypeLanguage> contentTypeLanguageClass = resolveContentTypeLanguage(multilanguageStringClass);
        if (contentTypeLanguageClass != null) {
            final Loader<IContentTypeLanguage> loader = nServiceRegister.getService(contentTypeLanguageClass, Loader.class);
            // Records whose language is marked deleted are dropped, so none of the getters ever
            // return a deleted language.
            contentTypeLanguages.addAll(getNotMarkDeletedContentTypeLanguages((Collection) loader.loadAll()));
        }
        return contentTypeLanguages;
    }

    /**
     * Get not mark deleted content type languages from collections
     * 
     * @param contentTypeLanguages collection of languages
     * @return not mark deleted languages
     */
    public static ArrayList<IContentTypeLanguage> getNotMarkDeletedContentTypeLanguages(final Collection<IContentTypeLanguage> contentTypeLanguages) {
        // The cast relies on CollectionUtils.select returning an ArrayList. A null language on a
        // record throws NullPointerException.
        return (ArrayList<IContentTypeLanguage>) CollectionUtils.select(contentTypeLanguages, new Predicate() {
            @Override
            public boolean evaluate(final Object object) {
                return !((IContentTypeLanguage) object).getLanguage().isDeleteFlag();
            }
        });
    }

    /**
     * Get not mark deleted languages from collections
     * 
     * @param languages collection of languages
     * @return not mark deleted languages
     */
    //@formatter:off
    public static ArrayList<Language> getNotMarkDeletedLanguages(final Collection<Language> languages) {
        return (ArrayList<Language>)CollectionUtils.select(languages, new Predicate() {
            @Override
            public boolean evaluate(final Object object) {
                return !((Language) object).isDeleteFlag();
            }
        });
    }
    //@formatter:on
}
