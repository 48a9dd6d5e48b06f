/*
 * Static factory for the two accessor kinds; their constructors are protected, so code outside
 * this package obtains instances here.
 */
package com.dradenor.suite.kernel.calculation;

/**
 * A factory for class implements 'IVariableAccessor' interface
 */
public class VariableAccessor {

    public static MapBasedVariableAccessor createManualFillingAccessor() {
        return new MapBasedVariableAccessor();
    }

    public static IVariableAccessor createLoaderBasedAccessor(IVariableLoader loader) {
        return new LoaderBasedVariableAccessorWithCache(loader);
    }

}
