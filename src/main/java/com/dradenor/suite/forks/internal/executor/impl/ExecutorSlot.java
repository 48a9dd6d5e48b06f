package com.dradenor.suite.forks.internal.executor.impl;

import com.dradenor.suite.forks.internal.executor.IExecutorSlot;

/**
 * Empty slot implementation.
 */
public class ExecutorSlot implements IExecutorSlot {
}
