package com.dradenor.suite.view.wicket.dojo.attribute.base;

import java.io.Serializable;

/**
 * Resolves the name and value of an attribute from a source object.
 * 
 * @param <AV>
 *            attribute value type.
 * @param <O>
 *            source object type.
 */
public interface IAttributeResolver<AV, O> extends Serializable {

	/**
	 * This method provides a way of retrieving the base name of the attribute
	 * being processed. Note that this won't consider any namespaces.
	 * 
	 * @param tag
	 *            base type instances.
	 * @return name of the attribute.
	 */
	public String getName(O tag);

	/**
	 * This method provides a way of retrieving the value of an attribute.
	 * 
	 * @param tag
	 *            base type instances.
	 * @return value of the attribute.
	 */
	public AV getValue(O tag);

	/**
	 * When retrieve an existing behavior value we may want to split it into
	 * parts by known separator in order to transform each value separate and
	 * put them back with separator resolved.
	 * 
	 * @return separator which could be used for value splitting or NULL.
	 */
	public String getValuesSeparator();

}
