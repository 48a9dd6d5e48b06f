/*
 * Resolves a type written with an ancestor's type variables to what it becomes inside a given
 * class. The private constructor walks the class, its superclasses and its interfaces once,
 * filling a map from each type variable to the argument it received. parse then rewrites a type by
 * replacing variables through that map, following chains until a concrete or unmapped type is
 * reached. Instances exist only for one getRealTypeFromGenericClass call.
 */
package com.dradenor.suite.common.util.generic;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

import sun.reflect.generics.reflectiveObjects.GenericArrayTypeImpl;
import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Resolves a type used in a generic class hierarchy by looking at all parents of the class
 * and substituting their type variables.
 */
public class GenericClassHelper {

    private Map<TypeVariable, Type> map = new HashMap<TypeVariable, Type>();

    /**
     * Example: for class IntList extends ArrayList<Integer>, passing List's E yields Integer,
     * because the mappings from List's E lead through ArrayList's E to Integer.
     */
    static public Type getRealTypeFromGenericClass(final Class clazz, final Type type) {
        GenericClassHelper helper = new GenericClassHelper(clazz);
        return helper.parse(type);
    }
    
    /**
     * Erases a type to a Class: List<String> gives List, T extends Number gives its first bound
     * Number, a wildcard gives its first upper bound, and T[] gives Number[] via a zero-length
     * array's class. Any other Type implementation throws IllegalArgumentException.
     */
    static public Class convertTypeToClass(final Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof TypeVariable) {
            return ((TypeVariable) type).getBounds().length > 0
                    ? convertTypeToClass(((TypeVariable) type).getBounds()[0])
                    : Object.class;
        }
        if (type instanceof WildcardType) {
            return ((WildcardType) type).getUpperBounds().length > 0
                    ? convertTypeToClass(((WildcardType) type).getUpperBounds()[0])
                    : Object.class;
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(
                        convertTypeToClass(((GenericArrayType) type).getGenericComponentType()), 0
                    ).getClass();
        }
        throw new IllegalArgumentException("Unknown class : " + type.getClass());
    }

    /**
     * A generic class is wrapped so that its own type variables are its arguments, which maps them
     * to themselves and leaves them unresolved.
     */
    private GenericClassHelper(Class clazz) {
        Type type = clazz.getTypeParameters().length > 0
                ? ParameterizedTypeImpl.make(clazz, clazz.getTypeParameters(), clazz.getEnclosingClass())
                : clazz;
        init(type);
    }

    /**
     * Records this type's arguments, then recurses into the generic superclass and each generic
     * interface; a later mapping for the same variable replaces an earlier one.
     */
    private void init(final Type type) {
        Class rawType = (Class) (type instanceof Class ? type : ((ParameterizedType) type).getRawType());
        TypeVariable[] typeParameters = rawType.getTypeParameters();
        Type[] actualTypeArguments = type instanceof Class ? typeParameters
                : ((ParameterizedType) type).getActualTypeArguments();
        assert typeParameters.length == actualTypeArguments.length;
        for (int i = 0; i < typeParameters.length; i++) {
            map.put(typeParameters[i], actualTypeArguments[i]);
        }
        Type genericSuperclass = rawType.getGenericSuperclass();
        if (genericSuperclass != null) {
            init(genericSuperclass);
        }
        for (Type genericInterface : rawType.getGenericInterfaces()) {
            init(genericInterface);
        }
        // A supertype reached as a bare Class that still has type parameters was inherited raw.
        // After its walk, every mapping collected so far is replaced by its erased class, so a
        // variable mapped to List<String> becomes List.
        if ((type instanceof Class) && (typeParameters.length > 0)) {
            for (Map.Entry<TypeVariable, Type> entry : map.entrySet()) {
                entry.setValue(convertTypeToClass(entry.getValue()));
            }
        }
    }

    /**
     * Rebuilds the type bottom-up: arrays, parameterized types and wildcards have their parts
     * parsed and are recreated, and an array whose component resolves to a Class becomes a real
     * array class such as String[].
     */
    private Type parse(final Type type) {
        if (type instanceof Class) {
            return type;
        }
        if (type instanceof GenericArrayType) {
            Type genericComponentType = parse(((GenericArrayType) type).getGenericComponentType());
            return genericComponentType instanceof Class ? 
                    Array.newInstance((Class)genericComponentType, 0).getClass() :
                    GenericArrayTypeImpl.make(genericComponentType);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] actualTypeArguments = parse(parameterizedType.getActualTypeArguments());
            return ParameterizedTypeImpl.make((Class) parameterizedType.getRawType(), actualTypeArguments,
                    parameterizedType.getOwnerType());
        }
        if (type instanceof WildcardType) {
            WildcardType wildcardType = (WildcardType) type;
            Type[] upper = parse(wildcardType.getUpperBounds());
            Type[] lower = parse(wildcardType.getLowerBounds());
            return new WildcardTypeImpl(upper, lower);
        }
        // An unmapped or self-mapped variable is returned as is; otherwise its mapping is parsed
        // again, which follows chains such as E to T to String.
        if (type instanceof TypeVariable) {
            Type actual = map.get(type);
            if ((actual == null) || actual.equals(type)) {
                return type;
            } else {
                actual = getTypeForGenericArray(actual);
                return parse(actual);
            }
        }
        throw new IllegalArgumentException("Unknown type : " + type.getClass());
    }

    private Type[] parse(final Type[] types) {
        Type[] parsedTypes = new Type[types.length];
        for (int i = 0; i < types.length; i++) {
            parsedTypes[i] = parse(types[i]);
        }
        return parsedTypes;
    }

    /**
     * Turns a generic array whose innermost component is a Class into that array class, through
     * nested levels; anything else is returned unchanged.
     */
    private static Type getTypeForGenericArray(final Type type) {
        if (type instanceof GenericArrayType) {
            Type genericComponentType = ((GenericArrayType) type).getGenericComponentType();
            genericComponentType = getTypeForGenericArray(genericComponentType);
            if (genericComponentType instanceof Class) {
                return Array.newInstance((Class)genericComponentType, 0).getClass();
            }
        }
        return type;
    }

    /**
     * Returns the first type parameter of the clazz, or, if the clazz has none,
     * the first actual type argument of its generic superclass.
     * 
     * @param clazz defined class. 
     */
    public static Type getGenericType(Class clazz) {
        // Without type parameters, the superclass must be parameterized or the cast throws
        // ClassCastException; e.g. for Dao extends Base<User> the result is User.
        if (ArrayUtils.isNotEmpty(clazz.getTypeParameters())) {
            return clazz.getTypeParameters()[0];
        } else {
          return ((ParameterizedType)clazz.getGenericSuperclass()).getActualTypeArguments()[0];  
        }
        
    }
    
    /**
     * Bounds are cloned on read, so editing a returned array leaves this instance unchanged;
     * equality compares both bound arrays against any WildcardType.
     */
    class WildcardTypeImpl implements WildcardType {

        private Type[] upper;
        private Type[] lower;

        public WildcardTypeImpl(Type[] upper, Type[] lower) {
            this.upper = upper;
            this.lower = lower;
        }

        @Override
        public Type[] getUpperBounds() {
            return upper.clone();
        }

        @Override
        public Type[] getLowerBounds() {
            return lower.clone();
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof WildcardType)
                    ? Arrays.equals(upper, ((WildcardType) obj).getUpperBounds())
                            && Arrays.equals(lower, ((WildcardType) obj).getLowerBounds())
                    : false;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(upper) ^ Arrays.hashCode(lower);
        }
    }
}
