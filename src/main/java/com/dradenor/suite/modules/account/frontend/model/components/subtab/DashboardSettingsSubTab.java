/*
 * Builds a view-mode settings box for three dashboard news portlets, one row each for the portlets
 * at positions 0, 1 and 2. Each row pairs a show checkbox and an image upload on one side with a
 * URL box on the other. The checkbox and the URL box write straight into the portlet, while the
 * upload reads and writes its file through DashboardSettingsFormPanel, which keeps document data
 * per portlet. If any of the three portlets is missing, the box is left empty.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.DashboardSettings;
import com.dradenor.suite.modules.account.domain.NewsPortlet;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel.DashboardSettingsFormPanel;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.link.url.CUrlBox;
import com.dradenor.suite.view.controls.text.link.url.CUrlBoxImpl;
import com.dradenor.suite.view.controls.text.upload.CUpload;
import com.dradenor.suite.view.controls.text.upload.CUploadImpl;
import com.dradenor.suite.view.controls.text.upload.FileInfo;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

public class DashboardSettingsSubTab extends AbstractDomainObjectSubTab<DashboardSettings> {

    public DashboardSettingsSubTab() {
        super(new TranslatableLabel("subtab.dashboardSettings.title"));
    }

    @Override
    public void initControlContainer() {
        CMAutoControlsContainer<CMControl> singleColumnLayout = new CSingleColumnLayoutImpl();
        setControlContainer(singleColumnLayout);

        // Positions are zero-based longs, while the row numbers used in label keys start at 1.
        NewsPortlet newsPortlet1 = getObject().getNewsPortletByPosition(0L);
        NewsPortlet newsPortlet2 = getObject().getNewsPortletByPosition(1L);
        NewsPortlet newsPortlet3 = getObject().getNewsPortletByPosition(2L);

        // All three portlets must exist; returning here also skips the switch to view mode.
        if (newsPortlet1 == null || newsPortlet2 == null || newsPortlet3 == null) {
            return;
        }

        // Position 0 gets suffix 1, so its checkbox key is subtab.dashboardSettings.show1.
        addNewsPortletSetting(singleColumnLayout, newsPortlet1, 1);
        addNewsPortletSetting(singleColumnLayout, newsPortlet2, 2);
        addNewsPortletSetting(singleColumnLayout, newsPortlet3, 3);

        // Set only once all three rows have been added.
        setBoxMode(BoxMode.VIEW);
    }

    /**
     * Adds one two-column row for the portlet; cnt only picks the label key suffix.
     */
    private void addNewsPortletSetting(CMAutoControlsContainer<CMControl> singleColumnLayout, NewsPortlet newsPortlet, int cnt) {
        CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        singleColumnLayout.addControl(controlsContainer);

        CMChapter<CMControl> showAndUploadChapter = new CChapterImpl();
        controlsContainer.addControl(showAndUploadChapter);

        CCheckBox showCheckBox = new CCheckBoxImpl();
        showCheckBox.setLabelKey("subtab.dashboardSettings.show" + cnt);
        // PropertyModel reads and writes the portlet's show property by name, so the checkbox
        // edits the portlet object itself.
        showCheckBox.setModel(new PropertyModel(newsPortlet, "show"));
        showAndUploadChapter.addControl(showCheckBox);

        // Final copy so the anonymous model below can capture the portlet.
        final NewsPortlet nPortlet = newsPortlet;
        CUpload<String> imageUpload = new CUploadImpl<String>() {
            {
                // The instance initializer installs this model while the upload control is being
                // constructed.
                setModel(new Model<String>() {
                    @Override
                    public String getObject() {
                        // Reads the filename on every call from the form panel's document data for
                        // this portlet, and returns null when the panel has none.
                        IDocumentAttributes documentAttributes = ((DashboardSettingsFormPanel) DashboardSettingsSubTab.this.getFormPanel()).getDocumentAttributesForNewsPortlet(nPortlet);
                        if (documentAttributes != null) {
                            return documentAttributes.getFilename();
                        }
                        return null;
                    }

                    @Override
                    public void setObject(String object) {
                        // Turns the uploaded value into file info and registers its name and path
                        // with the form panel for this portlet; the portlet object itself is not
                        // changed here.
                        FileInfo fileInfo = retrieveUploadFileInfo(object);
                        ((DashboardSettingsFormPanel) DashboardSettingsSubTab.this.getFormPanel()).addNewsPortletDataInfo(nPortlet, fileInfo.getFileName(), fileInfo.getFilePath());
                    }
                });
            }
        };
        imageUpload.setLabelKey("subtab.dashboardSettings.upload" + cnt);
        showAndUploadChapter.addControl(imageUpload);

        controlsContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> urlChapter = new CChapterImpl();
        controlsContainer.addControl(urlChapter);

        // An empty text control placed ahead of the URL box in the right-hand chapter.
        CText fakeControl = new CTextImpl();
        urlChapter.addControl(fakeControl);

        CUrlBox urlBox = new CUrlBoxImpl();
        urlBox.setLabelKey("subtab.dashboardSettings.url" + cnt);
        // Bound to the portlet's url property in the same way as the checkbox.
        urlBox.setModel(new PropertyModel(newsPortlet, "url"));
        urlChapter.addControl((CMControl) urlBox);
    }
}
