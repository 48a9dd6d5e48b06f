/*
 * Shared base for services that store, load and delete document content under a store policy of
 * type SP. It holds the policy, set through setStorePolicy, and leaves subclasses to resolve three
 * directory roots: a per-session temporary area, a loose-files area and that area's tmp subfolder,
 * whose folder names are the constants declared here.
 */
package com.dradenor.suite.modules.attachment.services.content.impl;

import com.dradenor.suite.modules.attachment.policy.StoreStrategy;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentDeleteService;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentLoadService;
import com.dradenor.suite.modules.attachment.services.content.IDocumentContentStoreService;

/**
 *
 * Abstract class representing the Domain driven Document Service
 */
public abstract class AbstractDocumentContentLoadStoreServiceImpl<SP extends StoreStrategy>
        implements IDocumentContentStoreService, IDocumentContentLoadService, IDocumentContentDeleteService {

    public final static String TEMPORARY_SUBDIR = "sestmp";
    public final static String LOOSE_SUBDIR = "LOOSE";
    public final static String LOOSE_TMPSUBDIR = "tmp";
    /**
     * Package-visible so subclasses read it directly; it stays null until setStorePolicy runs.
     */
    SP storePolicy;

    public void setStorePolicy(SP storePolicy) {
        this.storePolicy = storePolicy;
    }

    public abstract String getTemporarySessionPath();

    public abstract String getLooseFilesPath();

    public abstract String getLooseTmpFilesPath();
}
