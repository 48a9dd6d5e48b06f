/*
 * Contract for fetching the logo content that belongs to a business entity, given its id and
 * class.
 */
package com.dradenor.suite.modules.attachment.util;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.object.IdClassPair;

import java.io.InputStream;

public interface ILogotypeService {
	
	InputStream getLogotypeStream(IdClassPair businessEntityIdClass) throws BusinessException;
}
