package com.dradenor.suite.view.ui.branding;

import com.dradenor.suite.common.substitutor.BaseSubstitutor;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.kernel.util.StringUtil;

/**
 * Substitutes product name references in strings.
 */
public class ProductNameSubstitutor extends BaseSubstitutor {

	private BrandingServiceProvider brandingProvider;

	/**
	 * Substitute all parameters in string.
	 * 
	 * @param target
	 *            String to substitute parameters in.
	 * @return String with substituted parameters.
	 */
	public String substituteParameters(String target) {
		// Null or blank input is returned as is, so the branding provider is never looked up for
		// it.
		if (StringUtil.isNullOrBlank(target)) {
			return target;
		}

		String productName = getBrandingProvider().getProductName();

		// Without a usable product name the placeholder is left in place rather than replaced with
		// blank text.
		if (StringUtil.isNullOrBlank(productName)) {
			return target;
		} else {
			return target.replace("${product.name}", productName);
		}
	}

	protected BrandingServiceProvider getBrandingProvider() {
		// The provider is fetched lazily from the application context on first use and cached in
		// this instance.
		if (brandingProvider == null) {
			brandingProvider = CommonUtil.getCtx().getBean("brandingProvider",
					BrandingServiceProvider.class);
		}

		return brandingProvider;
	}
}
