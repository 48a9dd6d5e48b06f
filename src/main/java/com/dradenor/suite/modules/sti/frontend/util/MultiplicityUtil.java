/*
 * Groups Multiplicity values as mandatory, none, single or multiple, and removes the mandatory
 * flag, so callers can test a group instead of listing enum constants.
 */
package com.dradenor.suite.modules.sti.frontend.util;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

public class MultiplicityUtil {
	
	/**
	 * Each check calls equals on the constant, so a null multiplicity gives false here and in the
	 * three checks below instead of throwing.
	 */
	public static boolean isMandatory(Multiplicity multiplicity){
		return Multiplicity.ONE_MANDATORY.equals(multiplicity) || Multiplicity.MULTIPLE_MANDATORY.equals(multiplicity);
	}
	
	public static boolean isNone(Multiplicity multiplicity){
		return Multiplicity.NONE.equals(multiplicity);
	}
	
	public static boolean isSingle(Multiplicity multiplicity){
		return Multiplicity.ONE.equals(multiplicity) || Multiplicity.ONE_MANDATORY.equals(multiplicity);
	}
	
	public static boolean isMultiple(Multiplicity multiplicity){
		return Multiplicity.MULTIPLE.equals(multiplicity) || Multiplicity.MULTIPLE_MANDATORY.equals(multiplicity);
	}
	
	/**
	 * Unlike the checks above, a null argument throws NullPointerException from the enum switch.
	 * For example, ONE_MANDATORY gives ONE, and NONE is returned unchanged.
	 */
	public static Multiplicity clearMandatory(Multiplicity multiplicity){
		switch (multiplicity) {
		case ONE_MANDATORY:
			return Multiplicity.ONE;
		case MULTIPLE_MANDATORY:
			return Multiplicity.MULTIPLE;
		default:
			return multiplicity;
		}
	}

}
