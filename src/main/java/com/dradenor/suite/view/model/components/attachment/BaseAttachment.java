/*
 * Mutable holder of the display data for one attached file, filled through setters and read
 * through the IAttachment getters. The three labels start as empty TranslatableLabel instances
 * rather than null, while the strings, icon and download command stay null until set, and the
 * toolbar buttons start as an empty list.
 */
package com.dradenor.suite.view.model.components.attachment;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseAttachment implements IAttachment {

    /**
     * The labels default to empty instances, so their getters return null only if a setter was
     * given null.
     */
    private TranslatableLabel title = new TranslatableLabel();
    private TranslatableLabel documentType = new TranslatableLabel();
    private TranslatableLabel description = new TranslatableLabel();
    private String fileInfo;
    private String uploadDate;
    private String uploadTime;
    private String userInfo;
    private AttachedFileTypeIcon fileTypeIcon;
    private ICommand downloadCommand;
    private List<IToolbarButton> buttons = new ArrayList<>();

    @Override
    public TranslatableLabel getTitle() {
        return title;
    }

    public void setTitle(TranslatableLabel title) {
        this.title = title;
    }

    @Override
    public TranslatableLabel getDocumentType() {
        return documentType;
    }

    public void setDocumentType(TranslatableLabel documentType) {
        this.documentType = documentType;
    }

    @Override
    public TranslatableLabel getDescription() {
        return description;
    }

    public void setDescription(TranslatableLabel description) {
        this.description = description;
    }

    @Override
    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    @Override
    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public AttachedFileTypeIcon getFileTypeIcon() {
        return fileTypeIcon;
    }

    public void setFileTypeIcon(AttachedFileTypeIcon fileTypeIcon) {
        this.fileTypeIcon = fileTypeIcon;
    }

    @Override
    public ICommand getDownloadCommand() {
        return downloadCommand;
    }

    public void setDownloadCommand(ICommand downloadCommand) {
        this.downloadCommand = downloadCommand;
    }

    @Override
    public List<IToolbarButton> getButtons() {
        // Callers get a read-only view over the stored list, so adding through it throws
        // UnsupportedOperationException, while changes later made to the list passed to setButtons
        // still show through.
        return Collections.unmodifiableList(buttons);
    }

    public void setButtons(List<IToolbarButton> buttons) {
        // Stores the passed list itself, not a copy; passing null makes getButtons throw
        // NullPointerException, since Collections.unmodifiableList rejects null.
        this.buttons = buttons;
    }

}
