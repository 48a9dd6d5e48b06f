package com.dradenor.suite.kernel.services.newapproach;

/**
 * This interface serves as high level classification of functional object. This
 * interface itself it not noteworthy, though all it's implementation are.
 *
 * Search the subtypes of this interface.
 * 
 */
public interface IOperator {

}
