/*
 * Loads a Document by id by passing the call straight to an injected generic Loader, which must be
 * set through setLoader before load is used.
 */
package com.dradenor.suite.modules.attachment.services.management.impl;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.services.management.AbstractDocumentManagementLoader;

public class DocumentManagementLoaderImpl extends AbstractDocumentManagementLoader {

    Loader<Document> loader;

    @Override
    public Document load(Long id) throws NoSuchObjectException {
        // Any NoSuchObjectException from the delegate propagates unchanged to the caller.
        return loader.load(id);
    }


    public void setLoader(Loader<Document> loader) {
        this.loader = loader;
    }
}
