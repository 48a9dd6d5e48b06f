/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradenor.suite.modules.qlf.services.utils.adhoc.strategies;

public class InternalParticipantsPrefillingStrategy {
}
