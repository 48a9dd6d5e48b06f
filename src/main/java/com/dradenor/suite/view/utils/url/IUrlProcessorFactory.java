package com.dradenor.suite.view.utils.url;

import com.dradenor.suite.view.utils.url.processor.IUrlProcessor;

import java.io.Serializable;
import java.util.Map;

/**
 * Factory to produce url processor instance which is suitable to process it.
 */
public interface IUrlProcessorFactory extends Serializable{

	/**
	 * Getter to some appropriate Url processor.
     *
     * @param parameters  URL parameters
     * @return  processor instance, or NULL if no suitable processor exists
     */
	public IUrlProcessor getUrlProcessor(final Map<String, String[]> parameters);

}//IUrlProcessorFactory
