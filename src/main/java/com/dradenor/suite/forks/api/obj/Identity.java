/*
 * Generic, serializable identity whose only member, getIdentity, returns the wrapped value.
 */
package com.dradenor.suite.forks.api.obj;

import java.io.Serializable;

/**
 * Identity of a fork operation or of one of its steps; implementations compare by the wrapped value.
 */
public interface Identity<T> extends Serializable {

    T getIdentity();
}
