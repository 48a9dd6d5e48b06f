/*
 * Values a HardFactGeneratorDependency can hold; ANY_QUESTION is the only one.
 */
package com.dradenor.suite.modules.qlf.domain.hardfact.generator;

public enum HardFactGeneratorValue {
	ANY_QUESTION;
}
