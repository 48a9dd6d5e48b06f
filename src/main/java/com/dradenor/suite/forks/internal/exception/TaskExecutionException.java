package com.dradenor.suite.forks.internal.exception;

/**
 * Thrown when execution of task was attempted in inactive state
 */
public class TaskExecutionException extends RuntimeException {
}
