/*
 * Base for a set of replacement pairs in which one key may map to several replacements. Subclasses
 * fill the set in initConfigs through addConfig, and readers get an immutable copy.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.workflow;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Multimap;

public abstract class CurrentTaskReplaceConfig {
	
	/**
	 * HashMultimap keeps one copy of a repeated identical pair.
	 */
	private Multimap<String, String> configs = HashMultimap.create();
	
	
	/**
	 * This method should fill the configs Multimap with the desired Values by calling the addConfig method.
	 */
	public abstract void initConfigs();
	
	
	protected void addConfig(final String whatToReplace, final String replaceWith) {
		Preconditions.checkNotNull(whatToReplace);
		Preconditions.checkNotNull(replaceWith);
		configs.put(whatToReplace, replaceWith);
	}
	
	@SuppressWarnings("unchecked")
	public Multimap<String, String> getConfigs() {
		// A returned copy does not change when addConfig is called later.
		return ImmutableSetMultimap.copyOf(configs);
	}
	
	

}
