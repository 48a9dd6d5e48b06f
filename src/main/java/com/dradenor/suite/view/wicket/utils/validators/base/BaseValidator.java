package com.dradenor.suite.view.wicket.utils.validators.base;

import com.dradenor.suite.common.util.IEvaluator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.Component;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidatorAddListener;
import org.apache.wicket.validation.validator.AbstractValidator;

/**
 *
 * The base class for all custom validators for our suite.
 * Implements IValidatorAddListener interface, and also handles specific message extracting.
 * 
 */
public abstract class BaseValidator extends AbstractValidator implements IValidatorAddListener {

	/**
	 * The component, being validated.
	 */
	private Component owner;
	/**
	 * Implementation-specific message key. If specified, it is used instead of standard
	 * resource key from AbstractValidator.resourceKey method.
	 */
	private String messageKey;

	/**
	 * Concurrent map, so variables registered while a message is being built do not break the
	 * iteration.
	 */
	private final Map<String, IEvaluator<IValidatable, Object>> variableEvaluators = new ConcurrentHashMap<String, IEvaluator<IValidatable, Object>>();

	protected BaseValidator() {
		super();
	}

	/**
	 * @return Indicates whether null validation should be performed. Our validators are able to handle nulls, 
	 * thats why the default value of this option should be true.
	 */
	public boolean validateOnNullValue() {
		return true;
	}

	@Override
	protected String resourceKey() {
		String resourceKey = getMessageKey();
		// An empty or null custom key falls back to the standard key from AbstractValidator.
		return Strings.isEmpty(resourceKey) ? super.resourceKey() : resourceKey;
	}

	@Override
	protected Map<String, Object> variablesMap(IValidatable validatable) {
		Map<String,Object> variablesMap = super.variablesMap(validatable);
		for (String variableName : variableEvaluators.keySet()) {
			// Registered variables override entries of the same name supplied by the superclass.
			variablesMap.put(variableName, variableEvaluators.get(variableName).evaluate(validatable));
		}
		return variablesMap;
	}

	@Override
	public void onAdded(Component component) {
		// Records the owning component when the validator is attached; subclasses that consult the
		// owner rely on this.
		setOwner(component);
	}

	/**
	 * Final so every subclass passes through the isValidationRequired gate; put the checks in
	 * doValidation.
	 */
	protected final void onValidate(IValidatable validatable) {
		if (isValidationRequired()) {
			doValidation(validatable);
		}
	}

	protected abstract void doValidation(IValidatable validatable);

	protected boolean isValidationRequired() {
		return true;
	}

	protected void setOwner(Component owner) {
		this.owner = owner;
	}

	protected Component getOwner() {
		return this.owner;
	}

	/**
	 * Sets the message key that would be used for error message lookup.
	 */
	public BaseValidator setMessageKey(String messageKey) {
		this.messageKey = messageKey;
		return this;
	}

	public String getMessageKey() {
		return this.messageKey;
	}

	/**
	 * Registers variable that can be used in error message body.
	 */
	public BaseValidator registerMessageVariable(String variableName, IEvaluator<IValidatable, Object> variableValueEvaluator) {
		this.variableEvaluators.put(variableName, variableValueEvaluator);
		return this;
	}

}
