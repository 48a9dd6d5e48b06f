package com.dradenor.suite.view.model.components.attachment;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

import java.io.Serializable;
import java.util.List;

/** Attachment contains information about a particular file that has been attached. */
public interface IAttachment extends Serializable {

    /** @return title of the attachment. */
    TranslatableLabel getTitle();

    /** @return short text describing type of document (PDF, Excel, ...). */
    TranslatableLabel getDocumentType();

    /** @return optional description of the attached file. */
    TranslatableLabel getDescription();

    /** @return text with file information (for example: "Doc, 500KB"). */
    String getFileInfo();

    /** A date when the file has been uploaded to the server.
     * @return the date as a string.
     */
    String getUploadDate();

    /** A time string when the file has been uploaded to the server.
     * @return the time as a string.
     */
    String getUploadTime();

    /** The string reference to user who uploaded this file.
     * @return the user name.
     */
    String getUserInfo();

    /** @return icon indicating the type of the attached file. */
    AttachedFileTypeIcon getFileTypeIcon();

    /** @return the ICommand attached to this file. */
    ICommand getDownloadCommand();

    /**
     * Buttons shown for this attachment; never to be modified through the returned list.
     */
    List<IToolbarButton> getButtons();

}
