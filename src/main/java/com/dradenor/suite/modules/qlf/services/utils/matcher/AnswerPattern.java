/*
 * Carries the value a matcher compares against plus an optional Guava Optional setting; the
 * one-argument constructor leaves option null rather than absent.
 */
package com.dradenor.suite.modules.qlf.services.utils.matcher;

import com.google.common.base.Optional;

public class AnswerPattern<T, O> {
    T value;
    /**
     * Null unless set through the two-argument constructor or setOption, so readers check for null
     * before calling get.
     */
    Optional<O> option;

    public AnswerPattern(T value) {
        this.value = value;
    }

    public AnswerPattern(T value, Optional<O> option) {
        this.value = value;
        this.option = option;
    }

    public Optional<O> getOption() {
        return option;
    }

    public void setOption(Optional<O> option) {
        this.option = option;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
