package com.dradenor.suite.view.wicket.dojo.behavior;

/**
 * Dojo view component as well as Wicket component tag attributes aggregator
 * behavior. The tag attributes will be aggregated into one attribute
 * (DOJO_PROPS_ATTRIBUTE). If some of attributes should remain untouched you
 * can explicitly specify such below.<br>
 * Initial attribute could also hold set of aggregated dojo attributes -
 * splitting (reverse process) is provided by invocation of method
 * splitExistingProperties().
 * 
 */
public interface IPropertiesAggregator {

	/**
	 * Checks if the aggregation functionality is enabled.
	 * 
	 * @return boolean if the functionality is enabled.
	 */
	public boolean isEnabled();

	/**
	 * Specify if aggregation functionality is enabled for component or not.
	 * 
	 * @return this aggregator instance for chaining.
	 */
	public IPropertiesAggregator setEnabled(boolean enabled);

	// Options/behavior configuration methods
	// -----------------------------------------------------------------------------------------------------------------------------------
	// During aggregation process some exceptions may be needed in order to handle correctly that specific attributes. For that we have to declare inside
	// the aggregator those attributes as exceptions in advance.

	/**
	 * Tells the aggregator which attributes are intended to be left in the tag
	 * and not aggregated.
	 */
	public IPropertiesAggregator ignoreProperties(String... propertyNames);

	/**
	 * Tells the aggregator which attributes should be written in the aggregated
	 * tag attribute and left as they are in standard tag attributes.
	 */
	public IPropertiesAggregator duplicateProperties(String... propertyNames);

	/**
	 * Tells the aggregator which attributes should be treated as function
	 * property attributes and wrapped into functions.
	 */
	public IPropertiesAggregator treatAsFunctionProperties(String... propertyNames);

}
