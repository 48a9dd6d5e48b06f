/*
 * Used in class path scanning to find subclasses and implementations of one type without reading
 * the class files of the scanned classes' super types where they can be loaded.
 */
package com.dradenor.suite.kernel.util;

import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Class path scanning filter matching the subtypes of a type, like {@link AssignableTypeFilter}, that decides on the
 * super types of a scanned class by their loaded classes: Spring's class file reader cannot read the class files of a
 * newer JDK (e.g. org.xml.sax.ErrorHandler), which the plain filter reads for every super type outside java.*.
 */
public class LoadedClassAssignableTypeFilter extends AssignableTypeFilter {

    private final Class<?> targetType;

    public LoadedClassAssignableTypeFilter(Class<?> targetType) {
        super(targetType);
        this.targetType = targetType;
    }

    @Override
    protected Boolean matchTargetType(String typeName) {
        try {
            // Loads the super type with this class's loader and answers with isAssignableFrom on
            // the loaded class, so no class file is read for it.
            return Boolean.valueOf(targetType.isAssignableFrom(ClassUtils.forName(typeName, getClass().getClassLoader())));
        } catch (Throwable e) {
            // a super type that cannot be loaded is read from its class file
            return super.matchTargetType(typeName);
        }
    }
}
