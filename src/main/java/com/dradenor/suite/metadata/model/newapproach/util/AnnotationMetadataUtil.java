/*
 * Classifies the members of entity classes by reflection. getAccessibleObjects gathers a class's
 * non-static fields and its annotated non-static methods, and rejects duplicate names. The field
 * checks then sort each member as an attribute, relation or component, judging a parameterized
 * collection by its element type. An explicit Relation or Attribute annotation decides before any
 * type-based check. The type checks fall back on class annotations and on a few classes looked up
 * by name, and the generic helpers turn declared type variables into concrete classes for these
 * checks.
 */
package com.dradenor.suite.metadata.model.newapproach.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.generic.GenericClassHelper;
import com.dradenor.suite.metadata.exception.MetadataException;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.Validate;

import sun.reflect.generics.reflectiveObjects.TypeVariableImpl;

/**
 * Static reflection checks that sort entity classes and their fields or annotated methods into
 * attributes, relations and components.
 */
public final class AnnotationMetadataUtil {
    /**
     * XGOEntity, RelatedEntity and ComponentEntity are read from classes here; Relation, Attribute
     * and TransientField are read from members.
     */
    public static final Class<XGOEntity> ANNOTATION_ENTITY_XGO = XGOEntity.class;
    public static final Class<RelatedEntity> ANNOTATION_ENTITY_RELATED = RelatedEntity.class;
    public static final Class<ComponentEntity> ANNOTATION_ENTITY_COMPONENT = ComponentEntity.class;
    public static final Class<Relation> ANNOTATION_RELATION = Relation.class;
    public static final Class<Attribute> ANNOTATION_ATTRIBUTE = Attribute.class;
    public static final Class<TransientEntity> ANNOTATION_TRANSIENT_ENTITY = TransientEntity.class;
    public static final Class<TransientField> ANNOTATION_TRANSIENT_FIELD = TransientField.class;

    /**
     * Relation outranks Attribute here. With neither annotation the type decides, so List<String>
     * is attributable, while a raw List is judged as List itself and is not.
     */
    public static boolean isAttributableField(final AccessibleObject field) {
        assert field != null;
        if (field.getAnnotation(ANNOTATION_RELATION) != null) {
            return false;
        } else if (field.getAnnotation(ANNOTATION_ATTRIBUTE) != null) {
            return true;
        }
        final Class<?> clazz = field.getType();
        if (Collection.class.isAssignableFrom(clazz) && field.getGenericType() instanceof ParameterizedType) {
            // A wildcard element such as List<?> yields null, so the field is not attributable.
            return getClassFromTypeArgument(field) != null && isAttributableClass(getClassFromTypeArgument(field));
        }
        return isAttributableClass(clazz);
    }

    /**
     * Primitives, enums, strings, boxed types, dates, BigDecimal and multilanguage strings count
     * as plain attribute values.
     */
    private static boolean isAttributableClass(final Class<?> clazz) {
        assert clazz != null : "Verifying null-class";
        if (clazz.isPrimitive()) {
            return true;
        } else if (clazz.isEnum()) {
            return true;
        } else if (clazz == String.class) {
            return true;
        } else if (clazz == Boolean.class) {
            return true;
        } else if (clazz == Byte.class) {
            return true;
        } else if (clazz == Character.class) {
            return true;
        } else if (clazz == Short.class) {
            return true;
        } else if (clazz == Integer.class) {
            return true;
        } else if (clazz == Long.class) {
            return true;
        } else if (clazz == Float.class) {
            return true;
        } else if (clazz == Double.class) {
            return true;
        } else if (clazz == Void.class) {
            return true;
        } else if (clazz == Date.class) {
            return true;
        } else if (clazz == java.sql.Date.class) {
            return true;
        } else if (clazz == BigDecimal.class) {
            return true;
        }
        // The DateTime class is looked up by name, so if it is absent from the classpath the check
        // is skipped and the class is not attributable.
        try {
            // Any implementation of IMultilanguageString counts, not only the interface itself.
            if (IMultilanguageString.class.isAssignableFrom(clazz) || clazz.equals(Class.forName("com.dradenor.suite.modules.account.domain.components.DateTime"))) {
                return true;
            }
        } catch (final ClassNotFoundException e) {
        }
        return false;
    }

    /**
     * Uses the opposite precedence from isAttributableField: an Attribute annotation excludes the
     * member even when Relation is also present.
     */
    public static boolean isRelationedField(final AccessibleObject field) {
        assert field != null;
        if (field.getAnnotation(ANNOTATION_ATTRIBUTE) != null) {
            return false;
        } else if (field.getAnnotation(ANNOTATION_RELATION) != null) {
            return true;
        } else if (Collection.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            return getClassFromTypeArgument(field) != null && isRelationedClass(getClassFromTypeArgument(field));
        }
        return isRelationedClass(field.getType());
    }

    public static boolean isRelationedClass(final Class<?> clazz) {
        assert clazz != null;
        if (isXGOEntityClass(clazz) || isRelatedEntityClass(clazz)) {
            return true;
        }
        return false;
    }

    public static boolean isXGOEntityClass(final Class<?> clazz) {
        assert clazz != null;
        if (clazz.getAnnotation(ANNOTATION_ENTITY_XGO) != null) {
            return true;
        }
        return false;
    }

    public static boolean isRelatedEntityClass(final Class<?> clazz) {
        assert clazz != null;
        try {
            // A class implementing the historizable pointer interface counts as related even
            // without RelatedEntity. If that interface cannot be loaded, only the annotation is
            // checked.
            if (Class.forName("com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer").isAssignableFrom(clazz)) {
                return true;
            }
        } catch (final ClassNotFoundException e) {
        }
        return clazz.isAnnotationPresent(ANNOTATION_ENTITY_RELATED);
    }

    /**
     * Only members without either explicit annotation can be components, so a
     * ComponentEntity-typed field marked Relation is not a component.
     */
    public static boolean isComponentField(final AccessibleObject field) {
        assert field != null;
        if (field.getAnnotation(ANNOTATION_RELATION) != null || field.getAnnotation(ANNOTATION_ATTRIBUTE) != null) {
            return false;
        } else if (Collection.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            return getClassFromTypeArgument(field) != null && isComponentClass(getClassFromTypeArgument(field));
        }
        return isComponentClass(field.getType());
    }

    public static boolean isComponentClass(final Class<?> clazz) {
        assert clazz != null;
        if (clazz.getAnnotation(ANNOTATION_ENTITY_COMPONENT) != null) {
            return true;
        }
        return false;
    }

    /**
     * For a field declared with a type variable, this resolves the variable against the concrete
     * subclass. If it stays unresolved, the first bound is used; for example, T extends Number
     * gives Number.
     */
    public static Class<?> resolveGenericType(final AccessibleObject originalFieldDeclaration, final Class<?> concreteClass) {
        assert originalFieldDeclaration != null;
        assert concreteClass != null;

        // Only a field whose declared generic type is a bare type variable is resolved. Any other
        // type, such as List<T>, returns the erased declared type.
        if (originalFieldDeclaration.getGenericType() instanceof TypeVariableImpl) {
            final Type type = GenericClassHelper.getRealTypeFromGenericClass(concreteClass, originalFieldDeclaration.getGenericType());
            if (type instanceof TypeVariable) {
                // The helper is called a second time with the same arguments. A variable that
                // stays unresolved falls back to its first bound.
                return (Class<?>) ((TypeVariable<?>) GenericClassHelper.getRealTypeFromGenericClass(concreteClass, originalFieldDeclaration.getGenericType())).getBounds()[0];
            } else {
                return (Class<?>) type;
            }
        } else {
            return originalFieldDeclaration.getType();
        }

    }

    /**
     * Fields come before methods in the returned list. A method is included only when it carries
     * Relation or Attribute, so plain getters never appear. Bridge methods are skipped because
     * they share the name of the method they forward to and would trip the duplicate check.
     */
    public static Collection<AccessibleObject> getAccessibleObjects(final Class<?> clazz) {
        Validate.notNull(clazz);
        final Collection<AccessibleObject> accessibleObjects = new LinkedList<AccessibleObject>();
        for (final Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                accessibleObjects.add(new AccessibleObject(field));
            }
        }

        for (final Method method : clazz.getDeclaredMethods()) {
            if ((method.isAnnotationPresent(ANNOTATION_RELATION) || method.isAnnotationPresent(ANNOTATION_ATTRIBUTE)) && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
                accessibleObjects.add(new AccessibleObject(method));
            }
        }
        // Each object matches itself, so a selection larger than 1 means another entry has the
        // same name.
        for (final AccessibleObject accessibleObject : accessibleObjects) {
            // Every entry is compared with every other, so the cost grows with the square of the
            // member count. A TransientField on either side never counts as a clash. For example,
            // a field and an annotated method that both report the name code, neither transient,
            // select two entries and throw.
            if (CollectionUtils.select(accessibleObjects, new Predicate() {
                @Override
                public boolean evaluate(final Object object) {
                    if (((AccessibleObject) object).getName().equals(accessibleObject.getName()) && ((AccessibleObject) object).getAnnotation(ANNOTATION_TRANSIENT_FIELD) == null
                            && accessibleObject.getAnnotation(ANNOTATION_TRANSIENT_FIELD) == null) {
                        return true;
                    }
                    return false;
                }
            }).size() > 1) {
                // The first clash found aborts the scan, and the member name is appended to the
                // label key text itself.
                throw new MetadataException(new TranslatableLabel("exception.infrastructure.metadata.duplicateRelation: " + accessibleObject.getName()));
            }
        }
        return accessibleObjects;
    }

    public static boolean isFieldTransient(final AccessibleObject field) {
        if (field.getAnnotation(AnnotationMetadataUtil.ANNOTATION_TRANSIENT_FIELD) != null) {
            return true;
        }
        return false;
    }

    public static boolean isRelatedEntityClassOfInnerScope(final Class<?> relatedEntityClass, final Class<?> scopeableClass) {
        // The parent XGO class is scopeableClass itself when it is an XGO entity, else the
        // XGOClass of its RelatedEntity annotation. Any other class gives null and fails the
        // assertion.
        final Class<?> parentXGOEntityClass = AnnotationMetadataUtil.isXGOEntityClass(scopeableClass) ? scopeableClass
                : (AnnotationMetadataUtil.isRelatedEntityClass(scopeableClass) ? scopeableClass.getAnnotation(ANNOTATION_ENTITY_RELATED).XGOClass() : null);
        assert parentXGOEntityClass != null;
        // void.class marks a related entity that has no owning XGO class, so it is never in an
        // inner scope.
        if (parentXGOEntityClass.equals(void.class)) {
            return false;
        }
        // relatedEntityClass must carry RelatedEntity. The scopes match when the XGO classes are
        // equal or either inherits from the other; a parent A and a related XGOClass B that
        // extends A give true.
        final Class<?> relatedEntityXGOClass = relatedEntityClass.getAnnotation(ANNOTATION_ENTITY_RELATED).XGOClass();
        if (!parentXGOEntityClass.equals(relatedEntityXGOClass) && !parentXGOEntityClass.isAssignableFrom(relatedEntityXGOClass) && !relatedEntityXGOClass.isAssignableFrom(parentXGOEntityClass)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the class of the first type argument, or the first bound if it is a type variable.
     * For other types, such as a wildcard, it returns null.
     */
    public static Class<?> getClassFromTypeArgument(final AccessibleObject field) {
        // Callers check for a ParameterizedType first, since the cast below depends on it.
        assert field.getGenericType() instanceof ParameterizedType;
        // Only the first type argument is read; for a Collection<E> that is the element type.
        final Object type = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        Class<?> collectionParameterizedType = null;
        if (type instanceof TypeVariable<?>) {
            // Set<T extends Foo> gives Foo here. The first bound must be a plain class for this
            // cast to succeed.
            collectionParameterizedType = (Class<?>) ((TypeVariable<?>) type).getBounds()[0];
        } else if (type instanceof Class<?>) {
            collectionParameterizedType = (Class<?>) type;
        }
        // Set<? extends Foo> reaches this point with null, because a wildcard is neither a Class
        // nor a TypeVariable.
        return collectionParameterizedType;
    }

}
