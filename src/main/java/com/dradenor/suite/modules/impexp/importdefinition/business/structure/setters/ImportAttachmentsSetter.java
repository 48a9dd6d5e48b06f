package com.dradenor.suite.modules.impexp.importdefinition.business.structure.setters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.IAttachmentsSupportable;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.attachments.AttachmentData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Sets Attachment Data for context based on column value.
 * Each value is either "file_name" (title stays empty)
 * or "file_name:title" (file_name colon title).
 * Only the first colon separates, so for "file_name:file_name:title"
 * the Title will be "file_name:title" (title with colon inside).
 */
public class ImportAttachmentsSetter implements IPropertySetter {

    @Override
    public Object setProperty(final Object object, final String propertyName, final Object value,
                              IRecord<?> recordToProcess) {
        // The whole attachment set is replaced by the parsed values; a non-collection value or a
        // target without attachments leaves the object untouched.
        if (object instanceof IAttachmentsSupportable && value instanceof Collection) {
            IAttachmentsSupportable objectInfo = (IAttachmentsSupportable) object;
            Collection<String> inputList = (Collection<String>) value;
            Set<AttachmentData> attachmentDataSet = new HashSet<AttachmentData>();
            for (String inputData : inputList) {
                AttachmentData attachmentData = getAttachmentData(inputData);
                // Empty strings give no attachment, so they are skipped rather than failing the
                // row.
                if (attachmentData != null) {
                    attachmentDataSet.add(attachmentData);
                }
            }
            objectInfo.setAttachments(attachmentDataSet);
            return object;
        } else {
            return object;
        }
    }

    /**
     * @param inputData data for attachments, like "file_name:title"
     *                  or "file_name"
     * @return attachment data, or null for empty input
     */
    public static AttachmentData getAttachmentData(final String inputData) {
        String fileName;
        String title = "";
        if (inputData.length() == 0) {
            return null;
        }

        // Only the first colon splits, so "a.pdf:x:y" gives file "a.pdf" and title "x:y"; "a.pdf:"
        // gives an empty title.
        int separatorIndex = inputData.indexOf(":");

        if (separatorIndex == -1) {
            fileName = inputData;
        } else {
            fileName = inputData.substring(0, separatorIndex);
            title = inputData.substring(separatorIndex + 1);
        }

        // A value starting with a colon, like ":title", has no file name and stops the import with
        // a business error.
        if (StringUtils.isEmpty(fileName)) {
            throw new ImportBusinessException(new TranslatableLabel("dev.import.validation.attachment.filename.empty"));
        }

        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setFileName(fileName);
        attachmentData.setTitle(title);
        return attachmentData;
    }
}
