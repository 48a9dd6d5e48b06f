/*
 * Hands out one shared pass-through substitutor, which is possible because it holds no state.
 */
package com.dradenor.suite.common.substitutor;

public class Substitutors {
	
	private static final ISubstitutor uninfluencingSubstitutor = new UninfluencingSubstitutor();

	static public ISubstitutor uninfluencingSubstitutor() {
		
		return uninfluencingSubstitutor;
	}
}
