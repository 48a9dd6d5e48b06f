package com.dradenor.suite.kernel.calculation;

/**
 * Object that hold code and value.
 * Value type determined generic parameter in child `Variable` classes
 * @param <T> type of 'value' parameter
 */
public abstract class Variable<T> {

    private final String code;

    /**
     * Codes are lower-cased once at construction, which lets accessors and caches key on getCode()
     * directly.
     */
    public Variable(String code) {
        this.code = code.toLowerCase();
    }

    public String getCode() {
        return code;
    }

    abstract public T getValue();

    @Override
    public String toString() {
        return "Variable{ " +
                "code = " + getCode() +
                "; value = " + getValue() +
                '}';
    }
}
