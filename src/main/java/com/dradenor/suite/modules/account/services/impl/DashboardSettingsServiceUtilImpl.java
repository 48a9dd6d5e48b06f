/*
 * Implements the dashboard service with a DAO for the settings row and the document management
 * service for portlet images. Every attachment lookup builds a search whose attributes carry only
 * the portlet's id-class pair as business entity, so saving, checking and streaming all find
 * documents the same way. Saving replaces each portlet's old document by deleting it before
 * storing the new one.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.account.domain.DashboardSettings;
import com.dradenor.suite.modules.account.domain.NewsPortlet;
import com.dradenor.suite.modules.account.services.IDashboardSettingsServiceUtil;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * The dashboard settings are the one record with id -1 (new, with its empty portlets, until saved);
 * the image of a news portlet is the document stored for that portlet.
 */
public class DashboardSettingsServiceUtilImpl implements IDashboardSettingsServiceUtil {

    /**
     * Built from the entity class directly, not injected like the two services below.
     */
    private final DAO<DashboardSettings> dao = DAOImpl.createDAO(DashboardSettings.class);

    private IDocumentManagementFacadeService documentManagementFacadeService;

    private IDocumentAttributesFactory documentAttributesFactory;

    @Override
    @Transactional(readOnly = true)
    public DashboardSettings getDashboardSettings() {
        DashboardSettings settings = dao.load(DashboardSettings.DASHBOARD_SETTINGS_ID);
        // Without a stored row, a new unsaved instance is returned, so callers never get null.
        return settings != null ? settings : new DashboardSettings();
    }

    @Override
    @Transactional
    public void saveAttachments(Set<NewsPortletDataInfo> newsPortletDataInfos) {
        for (NewsPortletDataInfo info : newsPortletDataInfos) {
            File file = new File(info.getFilePath());
            // The previous document is looked up before anything changes, so the lookup cannot
            // return the new one.
            IDocumentAttributes previous = getDocumentAttributesForNewsPortlet(info.getNewsPortlet());
            IDocumentAttributesContainer attributes = newAttributes(info.getNewsPortlet());
            attributes.setFilename(info.getFileName());
            // The size is taken from the file on disk; File.length gives 0 for a missing file.
            attributes.setFilesize(file.length());
            // Deleting the old document leaves only the new one for the portlet, and the lookup
            // relies on that when it takes the first match.
            if (previous != null) {
                documentManagementFacadeService.deleteDocument(previous);
            }
            documentManagementFacadeService.storeDocument(attributes.getDocumentAttributes(), new UploadedFileContent(file.getAbsolutePath()));
        }
    }

    @Override
    public IDocumentAttributes getDocumentAttributesForNewsPortlet(NewsPortlet newsPortlet) {
        DocumentSearchAttributes search = new DocumentSearchAttributes();
        search.setDocumentAttributes(newAttributes(newsPortlet).getDocumentAttributes());
        // Lists documents whatever the current user's permissions are.
        search.addAdditionalProperty(DocumentSearchAttributes.LIST_IGNOREPERMISION, Boolean.TRUE);
        List<IDocumentAttributes> documents = documentManagementFacadeService.listDocuments(search);
        // Only the first match counts; with no document the result is null.
        return documents.isEmpty() ? null : documents.get(0);
    }

    @Override
    public boolean hasAttachment(NewsPortlet newsPortlet) {
        return getDocumentAttributesForNewsPortlet(newsPortlet) != null;
    }

    @Override
    public InputStream getAttachmentStream(NewsPortlet newsPortlet) {
        IDocumentAttributes attributes = getDocumentAttributesForNewsPortlet(newsPortlet);
        // No attachment gives a null stream rather than an exception.
        return attributes == null ? null
                : documentManagementFacadeService.getInputStreamFromContent(documentManagementFacadeService.downloadDocumentContent(attributes, false));
    }

    private IDocumentAttributesContainer newAttributes(NewsPortlet newsPortlet) {
        IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        // The portlet's id and class are the only key that links it to its document.
        attributes.setBusinessEntity(newsPortlet.toIdClassPair());
        return attributes;
    }

    @Required
    public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
        this.documentManagementFacadeService = documentManagementFacadeService;
    }

    @Required
    public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
        this.documentAttributesFactory = documentAttributesFactory;
    }
}
