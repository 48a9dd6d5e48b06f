/*
 * Form panel for the dashboard settings. Init always loads the settings from the service, and
 * uploaded news portlet files are collected as pending data infos. On save, the settings are saved
 * first, then the pending attachments, and the pending set is emptied.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.account.domain.DashboardSettings;
import com.dradenor.suite.modules.account.domain.NewsPortlet;
import com.dradenor.suite.modules.account.services.IDashboardSettingsServiceUtil;
import com.dradenor.suite.modules.account.services.IDashboardSettingsServiceUtil.NewsPortletDataInfo;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class DashboardSettingsFormPanel extends NewBasicEntityFormPanel<DashboardSettings>
{
    /**
     * Pending attachment infos, deduplicated by NewsPortletDataInfo equality.
     */
    private Set<NewsPortletDataInfo> newsPortletDataInfoSet = new HashSet<>();

    @Autowired
    private IDashboardSettingsServiceUtil dashboardSettingsServiceUtil;

    @Override
    public void onInit(DashboardSettings domainObject) {
        // The passed object is ignored; the settings always come from the service.
        setObject(dashboardSettingsServiceUtil.getDashboardSettings());
    }

    @Override
    public TranslatableLabel getTitle()
    {
        return new TranslatableLabel("formPanel.dashboardSettings.title");
    }

    @Override
    @Transactional
    public void onSave() {
        // The base save runs before the attachments are saved, so the settings are persisted first
        // within the same transactional call.
        super.onSave();
        dashboardSettingsServiceUtil.saveAttachments(newsPortletDataInfoSet);
        // Pending attachment infos are cleared only once saved; a failed save rolls the
        // attachments back, so they stay pending for the next save.
        newsPortletDataInfoSet.clear();
    }

    /**
     * Delegates directly to the service.
     */
    public IDocumentAttributes getDocumentAttributesForNewsPortlet(NewsPortlet newsPortlet) {
        return dashboardSettingsServiceUtil.getDocumentAttributesForNewsPortlet(newsPortlet);
    }

    public void addNewsPortletDataInfo(NewsPortlet newsPortlet, String fileName, String filePath) {
        NewsPortletDataInfo newsPortletDataInfo =
            new NewsPortletDataInfo(newsPortlet, fileName, filePath);
        // An entry equal to the new one is removed first because HashSet.add keeps the existing
        // element when an equal one is present. This way the latest file name and path replace the
        // older entry.
        if (newsPortletDataInfoSet.contains(newsPortletDataInfo)) {
            newsPortletDataInfoSet.remove(newsPortletDataInfo);
        }
        newsPortletDataInfoSet.add(newsPortletDataInfo);
    }
}
