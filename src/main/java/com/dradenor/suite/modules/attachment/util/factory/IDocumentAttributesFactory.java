/*
 * Supplies document attribute containers for callers to fill in.
 */
package com.dradenor.suite.modules.attachment.util.factory;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;

public interface IDocumentAttributesFactory {

    IDocumentAttributesContainer createDocumentAttributes();

}
