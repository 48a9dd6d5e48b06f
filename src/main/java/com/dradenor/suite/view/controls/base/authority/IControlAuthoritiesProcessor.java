package com.dradenor.suite.view.controls.base.authority;

import com.dradenor.suite.view.controls.base.CMControl;

import java.io.Serializable;

/**
 * <p>
 * Interface for processor of control authorities.
 * </p>
 */
public interface IControlAuthoritiesProcessor extends Serializable {

    /**
     * Returns the processor's result for the given control.
     */
    boolean process(CMControl controlToProcess);

}
