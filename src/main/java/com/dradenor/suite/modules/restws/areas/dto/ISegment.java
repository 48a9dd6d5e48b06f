package com.dradenor.suite.modules.restws.areas.dto;

import org.springframework.beans.factory.BeanNameAware;

/**
 * Extending BeanNameAware means each segment bean is given its Spring bean name when the container
 * creates it.
 */
public interface ISegment extends BeanNameAware {
	/**
	 * This method returns segment's title
	 * 
	 * @return the segment's title
	 */
	public String getTitle();

	/**
	 * This method returns segment's description
	 * 
	 * @return the segment's description
	 */
	public String getDescription();
}
