/*
 * Reports whether the vsm.clearing.enabled property is true; the inquiry argument does not affect
 * the result.
 */
package com.dradenor.suite.modules.qlf.services.utils.statusresolver.predicates;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;

/**
 * Defines if VSM clearing is enabled or not.
 */
@Configurable
public class VsmEnabledPredicate extends InquiryConditionPredicate {

	private static final Logger LOG = Log.getLogger(VsmEnabledPredicate.class);

	/**
	 * The empty default after the colon makes a missing property inject an empty string, which
	 * evaluate turns into false.
	 */
	@Value("${vsm.clearing.enabled:}")
	private String enabled;

	@Override
	public boolean evaluate(final IInquiry inquiry) {
		LOG.info("vsm.clearing.enabled=" + enabled);
		if (enabled == null || enabled.isEmpty()) {
			LOG.info("return false");
			return false;
		}
		try {
			// Boolean.valueOf gives true only for "true" in any letter case, so " TRUE " becomes
			// true after trimming, while "yes" or "1" give false.
			Boolean result = Boolean.valueOf(enabled.trim());
			LOG.info("return " + result);
			return result;
		} catch (Exception ex) {
			LOG.info("parsing exception" + ex.getMessage());
			return false;
		}

	}

}
