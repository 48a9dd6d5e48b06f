/*
 * Maps entity classes and entity members to metadata names. A class marked with XGOEntity or
 * RelatedEntity takes that annotation's name attribute, and an empty attribute falls back to the
 * default rule of the lower-cased fully qualified class name. IMultilanguageString types keep
 * their class name unchanged, and any other class throws MetadataException. Members classified by
 * AnnotationMetadataUtil as attributable, component or relationed take their plain name, and all
 * other members throw. Default naming lives in one stateless private resolver held in a constant.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.metadata.exception.MetadataException;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

class MetadataNameResolver {

    private static class DefaultMetadataNameResolver implements IMetadataNameResolver {
        @Override
        public String resolveMetadataName(final Class<?> clazz) {
            assert clazz != null;
            // Lower-casing the full class name means a class a.b.OrderLine yields "a.b.orderline".
            return clazz.getName().toLowerCase();
        }

        @Override
        public String resolveMetadataName(final AccessibleObject field) {
            assert field != null;
            // Members keep their name exactly as declared, with no case change.
            return field.getName();
        }
    }

    private interface IMetadataNameResolver {
        String resolveMetadataName(Class<?> clazz);

        String resolveMetadataName(AccessibleObject field);
    }

    private static final IMetadataNameResolver DEFAULT_METADATA_NAME_RESOLVER = new DefaultMetadataNameResolver();

    public static String resolveMetadataName(final Class<?> clazz) {
        assert clazz != null;

        // The order of checks matters: a class carrying both XGOEntity and RelatedEntity resolves
        // through XGOEntity.
        if (AnnotationMetadataUtil.isXGOEntityClass(clazz)) {
            return resolveMetadataNameForXGOEntity(clazz);
        } else if (AnnotationMetadataUtil.isRelatedEntityClass(clazz)) {
            return resolveMetadataNameForRelatedEntity(clazz);
        } else if (IMultilanguageString.class.isAssignableFrom(clazz)) {
            // Unlike the default rule, the class name is not lower-cased here.
            return clazz.getName();
        }
        throw new MetadataException(new TranslatableLabel("exception.infrastructure.metadata.inappropriateEntityClass"));
    }

    public static String resolveMetadataName(final AccessibleObject field) {
        // Delegates with no owning class supplied.
        return resolveMetadataName(field, null);
    }

    public static String resolveMetadataName(final AccessibleObject field, final Class<?> entityClassOfField) {
        assert field != null;

        // The member must fall into at least one of the three kinds to get a name.
        if (AnnotationMetadataUtil.isAttributableField(field) || AnnotationMetadataUtil.isComponentField(field) || AnnotationMetadataUtil.isRelationedField(field)) {
            return resolveDefaultMetadataName(field);
        }
        throw new MetadataException(new TranslatableLabel("exception.infrastructure.metadata.inappropriateField"));
    }

    private static String resolveDefaultMetadataName(final Class<?> clazz) {
        return DEFAULT_METADATA_NAME_RESOLVER.resolveMetadataName(clazz);
    }

    private static String resolveDefaultMetadataName(final AccessibleObject field) {
        return DEFAULT_METADATA_NAME_RESOLVER.resolveMetadataName(field);
    }

    private static String resolveMetadataNameForXGOEntity(final Class<?> xgoEntityClass) {
        final XGOEntity xgoEntityAnnotation = xgoEntityClass.getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_XGO);
        // An empty name attribute means no explicit name was given, so the default rule applies.
        if ("".equals(xgoEntityAnnotation.name())) {
            return resolveDefaultMetadataName(xgoEntityClass);
        } else {
            return xgoEntityAnnotation.name();
        }
    }

    private static String resolveMetadataNameForRelatedEntity(final Class<?> relatedEntityClass) {
        final RelatedEntity relatedEntityAnnotation = relatedEntityClass.getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED);
        // Same fallback as for XGOEntity classes.
        if ("".equals(relatedEntityAnnotation.name())) {
            return resolveDefaultMetadataName(relatedEntityClass);
        } else {
            return relatedEntityAnnotation.name();
        }

    }

}
