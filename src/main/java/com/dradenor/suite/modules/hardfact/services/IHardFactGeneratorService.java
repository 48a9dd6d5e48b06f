package com.dradenor.suite.modules.hardfact.services;

import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;

import java.util.Collection;

/**
 * Runs a hard fact generator by id, returning the exceptions met instead of throwing them.
 */
public interface IHardFactGeneratorService<G extends AbstractHardFactGenerator> {
	
	/**
	 * Run HardFactGenerator for past hardfacts
	 * @param hardFactGeneratorId Id of HardFactGenerator
	 * @return Collection of exceptions
	 */
	public Collection<Exception> createPastHardFacts(Long hardFactGeneratorId);
	
	/**
	 * Run HardFactGenerator for Hardfacts
	 * @param hardFactGeneratorId Id of HardFactGenerator
	 * @return Collection of exceptions
	 */
	public Collection<Exception> createHardfacts(Long hardFactGeneratorId);
}
