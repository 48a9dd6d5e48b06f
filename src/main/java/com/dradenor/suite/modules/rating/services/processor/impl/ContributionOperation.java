/*
 * Outcome of saving one contribution, reported per changed evaluator.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

public enum ContributionOperation {
	PERSIST, UPDATE, DELETE, NONE;
}
