package com.dradenor.suite.modules.restws.postfunction.converter;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.restws.postfunction.dto.AbstractTemplateReferenceWrapper;

/**
 * Converter, which converts an internal {@link PostFunction} to a
 * REST DTO {@link AbstractTemplateReferenceWrapper}.
 * 
 */
public interface IPostFunctionTemplateConverter {

    /**
     * Convert a {@link PostFunction} to a REST DTO.
     * 
     * @param postFunction
     * @param option
     * @return REST DTO {@link AbstractTemplateReferenceWrapper}
     */
    public AbstractTemplateReferenceWrapper convertToPostFunctionTemplate(
            PostFunction postFunction, PostFunctionOption option);

    /**
     * Get class name of the original template handled by this converter.
     * 
     * @return the name of the original template class
     */
    public String getOriginalTemplateClassName();

}
