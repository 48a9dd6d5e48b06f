/*
 * Checks every translation of a multilanguage string against a maximum character length. Each
 * translation that is too long raises its own error, and the limit reaches the message as
 * ${maximum}. The limit is fixed at construction and read through getMaximumLength, so a subclass
 * overriding that getter changes both the check and the message.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;

import java.util.Iterator;
import java.util.Map;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class MultiLanguageStringMaximumLengthValidator extends AbstractValidator {
	
	private int maximumLength;
	private int errorLength;
	
	public MultiLanguageStringMaximumLengthValidator(int maximumLength){
		this.maximumLength = maximumLength;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onValidate(IValidatable validatable) {
		
		IMultilanguageString multilanguageString = (IMultilanguageString) validatable.getValue();
		
		// A null value has nothing to check and passes.
		if(multilanguageString == null){
			return;
		}
		Iterator<IMultilanguageTranslation> setI = multilanguageString.getMultilanguageSet().iterator();
		
		while (setI.hasNext()){
			IMultilanguageTranslation translation = setI.next();
			
			if(translation.getTranslation() != null){
				// The limit itself is allowed: with a maximum of 5, a 5-character translation
				// passes and a 6-character one errors. Null translations are skipped.
				if(translation.getTranslation().length() > getMaximumLength()){
					errorLength = translation.getTranslation().length();
					// Called once per offending translation, not once per value.
					error(validatable);
				}	
			}
		}
	}
	
	@Override
	protected Map<String, Object> variablesMap(IValidatable validatable) {
		Map<String, Object> map = super.variablesMap(validatable);
		map.put("maximum", getMaximumLength());
		return map;
	}

	@Override
	protected String resourceKey() {
		return "MultiLanguageStringMaximumLengthValidator.exception";
	}
	
	public int getMaximumLength() {
		return maximumLength;
	}
}
