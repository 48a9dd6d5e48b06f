/*
 * Implemented by objects that expose their UUID as a string.
 */
package com.dradenor.suite.kernel.uuid;

/**
 * Object with a readable UUID that identifies it also outside this system.
 */
public interface IUUIDGetter {

    String getUuid();
}
