/*
 * Renders the source as a Velocity template in which the held object is reachable as $object, so
 * "Hi $object.name" reads the object's name property. A null source gives null, and a null object
 * returns the source untouched. Any evaluation failure surfaces as SubstituteException.
 */
package com.dradenor.suite.common.substitutor;

import com.dradenor.suite.common.exception.infrastructure.SubstituteException;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.VelocityException;

public class VelocitySubstitutor extends ObjectSubstitutor {
	/**
	 * Used both as the context key and as the log tag passed to Velocity.evaluate.
	 */
	protected static final String VELOCITY_KEY = "object";

	public VelocitySubstitutor(Object substitutionalObject) {
		super(substitutionalObject);
	}

	@Override
	public String substituteParameters(final String source) {
		
		if (source == null) {
			return null;
		}

		final Object substitutionalObject = getSubstitutionalObject();

		if (substitutionalObject == null) {
			return source;
		}

		try {
			StringWriter w = new StringWriter();

			VelocityContext context = new VelocityContext();
			context.put(VELOCITY_KEY, substitutionalObject);

			// A false result from evaluate counts as failure just like a thrown VelocityException,
			// each reported under its own translation key.
			if (!Velocity.evaluate(context, w, VELOCITY_KEY, source)) {
				throw new SubstituteException(new TranslatableLabel(
						"velocityTranslation.exception.velocityEvaluatNotSuccessful"));
			}

			return w.toString();
		} catch (VelocityException e) {
			throw new SubstituteException(new TranslatableLabel("velocityTranslation.exception"), e);
		}
	}

}
