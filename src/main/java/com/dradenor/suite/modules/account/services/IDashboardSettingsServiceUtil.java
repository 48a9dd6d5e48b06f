/*
 * Service contract for reading the single dashboard settings object and for keeping one uploaded
 * image per news portlet. Uploads arrive as a set of NewsPortletDataInfo, whose equality on the
 * portlet lets the set hold at most one file per portlet.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.modules.account.domain.DashboardSettings;
import com.dradenor.suite.modules.account.domain.NewsPortlet;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * Access to the dashboard settings and the image attached to each news portlet.
 */
public interface IDashboardSettingsServiceUtil {

    DashboardSettings getDashboardSettings();

    /**
     * Stores each given file as the attachment of its news portlet, replacing the previous one.
     */
    void saveAttachments(Set<NewsPortletDataInfo> newsPortletDataInfos);

    /**
     * Null when the portlet has no attachment.
     */
    IDocumentAttributes getDocumentAttributesForNewsPortlet(NewsPortlet newsPortlet);

    boolean hasAttachment(NewsPortlet newsPortlet);

    InputStream getAttachmentStream(NewsPortlet newsPortlet);

    /**
     * A file uploaded for a news portlet; two are equal when they are for the same portlet.
     */
    class NewsPortletDataInfo implements Serializable {

        private final NewsPortlet newsPortlet;

        private final String fileName;

        /**
         * Local path the content is read from when stored; fileName is the name recorded for the
         * document.
         */
        private final String filePath;

        public NewsPortletDataInfo(NewsPortlet newsPortlet, String fileName, String filePath) {
            this.newsPortlet = newsPortlet;
            this.fileName = fileName;
            this.filePath = filePath;
        }

        public NewsPortlet getNewsPortlet() {
            return newsPortlet;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        @Override
        public boolean equals(Object o) {
            // File name and path take no part, so adding a second upload for the same portlet to a
            // set keeps the first one.
            return o instanceof NewsPortletDataInfo && newsPortlet.equals(((NewsPortletDataInfo) o).newsPortlet);
        }

        @Override
        public int hashCode() {
            return newsPortlet.hashCode();
        }
    }
}
