package com.dradenor.suite.common.exception.infrastructure;

/**
 * If connected to some exception should be recovered later
 */
public interface IRecoverable {
}
