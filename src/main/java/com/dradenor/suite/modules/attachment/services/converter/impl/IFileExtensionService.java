/*
 * Derives a file extension from document attributes for building content data.
 */
package com.dradenor.suite.modules.attachment.services.converter.impl;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

public interface IFileExtensionService {
    
    String getExtension(IDocumentAttributes documentAttributes);

}
