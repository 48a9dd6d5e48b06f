/*
 * Adapts one document's attributes into the values an attachment row displays: translatable labels
 * for title, type and description, upload date and time formatted for the current user, the
 * uploader's name, and an icon chosen from the file extension. A download command and toolbar
 * buttons are attached by callers after construction. Each label is built with false as its second
 * argument, and the extension service is created lazily unless one is injected.
 */
package com.dradenor.suite.modules.attachment.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.converter.impl.FileExtensionServiceImpl;
import com.dradenor.suite.modules.attachment.services.converter.impl.IFileExtensionService;
import com.dradenor.suite.view.model.components.attachment.AttachedFileTypeIcon;
import com.dradenor.suite.view.model.components.attachment.IAttachment;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class Attachment implements IAttachment {

    IDocumentAttributes attributes;
    ICommand downloadCommand;
    /**
     * Kept in insertion order, so getButtons returns buttons in the order addButton was called;
     * getButtons hands out this field itself.
     */
    List<IToolbarButton> toolbarButtonList = new LinkedList<IToolbarButton>();
    IFileExtensionService extensionService;
    private AccountPresentationUtil accountPresentationUtil;

    public Attachment(IDocumentAttributes attributes, AccountPresentationUtil accountPresentationUtil) {
        super();
        this.attributes = attributes;
        this.accountPresentationUtil = accountPresentationUtil;
    }

    private Attachment() {
        //not for call
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel(attributes.getTitle(), false);
    }

    public TranslatableLabel getDocumentType() {
        return new TranslatableLabel(attributes.getDocumentType().getName().getTranslation(), false);
    }

    public TranslatableLabel getDescription() {
        return new TranslatableLabel(attributes.getDescription(), false);
    }

    public String getFileInfo() {
        return attributes.getFilename();
    }

    public String getUploadDate() {
        // The date format is left to DateConverter, which is given the current user along with the
        // upload date.
        DateConverter converter = new DateConverter();
        return converter.convertToString(attributes.getUploadedDate(), CurrentUser.get());

    }

    public String getUploadTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The time zone is changed only when both a current user and their preferences exist;
        // otherwise SimpleDateFormat keeps the JVM default zone, so the same upload can read 14:05
        // for one user and 15:05 for a user one hour ahead.
        if (CurrentUser.get() != null && CurrentUser.get().getPreferences() != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
        }

        return sdf.format(attributes.getUploadedDate());
    }

    public String getUserInfo() {
        return accountPresentationUtil.getAccountAsString(attributes.getUploaderAccount());
    }

    /**
     * Extensions are compared ignoring case, so "docx" and "DOC" both give the DOC icon, while an
     * unlisted extension such as "txt" falls through to DEFAULT.
     */
    public AttachedFileTypeIcon getFileTypeIcon() {
        String extension = getExtensionService().getExtension(attributes);
        if (extension.equalsIgnoreCase("DOC") || extension.equalsIgnoreCase("DOCX")) {
            return AttachedFileTypeIcon.DOC;
        } else if (extension.equalsIgnoreCase("PPT") || extension.equalsIgnoreCase("PPTX")) {
            return AttachedFileTypeIcon.PPT;
        } else if (extension.equalsIgnoreCase("XLS") || extension.equalsIgnoreCase("XLSX")) {
            return AttachedFileTypeIcon.XLS;
        } else if (extension.equalsIgnoreCase("PDF")) {
            return AttachedFileTypeIcon.PDF;
        } else {
            return AttachedFileTypeIcon.DEFAULT;
        }
    }

    @Override
    public ICommand getDownloadCommand() {
        return downloadCommand;
    }

    @Override
    public List<IToolbarButton> getButtons() {
        return toolbarButtonList;
    }

    public void setExtensionService(IFileExtensionService extensionService) {
        this.extensionService = extensionService;
    }

    /**
     * Creates a FileExtensionServiceImpl on first use when none was injected through
     * setExtensionService, and reuses it on later calls.
     */
    public IFileExtensionService getExtensionService() {
        if (extensionService == null) {
            extensionService = new FileExtensionServiceImpl();
        }
        return extensionService;
    }

    public void addButton(IToolbarButton toolbarButton) {
        toolbarButtonList.add(toolbarButton);

    }

    public void setDownloadCommand(ICommand downloadCommand) {
        this.downloadCommand = downloadCommand;
    }
}
