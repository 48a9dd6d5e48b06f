/*
 * Orders IStringRepresentable objects by their string representation, delegating to a
 * StringValueComparator.
 */
package com.dradenor.suite.kernel.util;

import java.util.Comparator;
import java.util.Locale;

/**
 * Compares two IStringRepresentable objects in the ascending order.
 */
public class StringRepresentableAscComparator implements Comparator<IStringRepresentable> {
	
	private StringValueComparator stringValueComparator;

	public StringRepresentableAscComparator(){
		stringValueComparator = new StringValueComparator();
	}

	/**
	 * The locale is passed through to StringValueComparator.
	 */
	public StringRepresentableAscComparator(Locale locale){
		stringValueComparator = new StringValueComparator(locale);
	}

	@Override
	public int compare(IStringRepresentable o1, IStringRepresentable o2) {
		return stringValueComparator.compare(o1.getStringRepresentation(),  o2.getStringRepresentation());
	}
}
