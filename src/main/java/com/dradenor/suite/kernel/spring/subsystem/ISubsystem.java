/*
 * Combines the initializer, reference-injector and validator contracts into one type, so a single
 * subsystem object answers the phase methods of all three.
 */
package com.dradenor.suite.kernel.spring.subsystem;

import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemValidator;

public interface ISubsystem extends ISubsystemInitializer, ISubsystemReferenceInjector, ISubsystemValidator {
}
