/*
 * Returns the upper-cased text after the filename's last dot, so 'a.tar.gz' gives 'GZ'. A name
 * with no dot, or one that ends in a dot, gives an empty string.
 */
package com.dradenor.suite.modules.attachment.services.converter.impl;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

public class FileExtensionServiceImpl implements IFileExtensionService {

    @Override
    public String getExtension(IDocumentAttributes documentAttributes) {
        final String filename = documentAttributes.getFilename();
        return filename.lastIndexOf(".") == -1 
            ? "" 
            : filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toUpperCase();
    }

}
