/*
 * Checks that the number of entered values fits a Multiplicity and reports each violation as a
 * message key. A collection counts by its size, any other non-null object counts as one, and null
 * counts as zero. Each instance can switch off the mandatory check.
 */
package com.dradenor.suite.modules.sti.frontend.util.validators;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

import java.util.Collection;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class MultiplicityValidator extends AbstractValidator {

	/**
	 * Keys are built as PREFIX + entityInfix + suffix. With infix "question", a missing required
	 * value reports "MultiplicityValidator.question.mandatory".
	 */
	private static final String PREFIX = "MultiplicityValidator.";
	
	private static final String SUFFIX_ONE = ".one";
	
	private static final String SUFFIX_NONE = ".none";
	
	private static final String SUFFIX_MANDATORY = ".mandatory";
	
	private String entityInfix;
	
	private Multiplicity multiplicity;
	
	private boolean checkMandatory;
	
	public MultiplicityValidator(String entityInfix, Multiplicity multiplicity) {
		this(entityInfix, multiplicity, true);
	}
	
	/**
	 * Passing false skips only the missing-value error. The NONE and single-value limits still
	 * apply.
	 */
	public MultiplicityValidator(String entityInfix, Multiplicity multiplicity, boolean checkMandatory) {
		this.entityInfix = entityInfix;
		this.multiplicity = multiplicity;
		this.checkMandatory = checkMandatory;
	}
	
	@Override
	protected void onValidate(IValidatable validatable) {
		int size = 0;
		Object value = validatable.getValue();
		if(value != null){
			if(value instanceof Collection<?>){
				// An empty collection gives zero, so it fails the mandatory check just as null
				// does.
				size = ((Collection)value).size();
			} else {
				size = 1;
			}
		}
		// The three conditions cover separate cases: size 0 with a mandatory multiplicity, size
		// above 0 with NONE, and size above 1 with ONE or ONE_MANDATORY. So one call reports at
		// most one error. For example, two items with ONE give ".one".
		if(size == 0 && isMandatory() && checkMandatory){
			error(validatable, PREFIX + entityInfix + SUFFIX_MANDATORY);
		}
		if(size > 0 && isNone()){
			error(validatable, PREFIX + entityInfix + SUFFIX_NONE);
		}
		if(size > 1 && isSingle()){
			error(validatable, PREFIX + entityInfix + SUFFIX_ONE);
		}
	}
	
	@Override
	public boolean validateOnNullValue(){
		return true;
	}
	
	private boolean isMandatory(){
		return Multiplicity.ONE_MANDATORY.equals(multiplicity) || Multiplicity.MULTIPLE_MANDATORY.equals(multiplicity);
	}
	
	private boolean isNone(){
		return Multiplicity.NONE.equals(multiplicity);
	}
	
	private boolean isSingle(){
		return Multiplicity.ONE.equals(multiplicity) || Multiplicity.ONE_MANDATORY.equals(multiplicity);
	}

}
