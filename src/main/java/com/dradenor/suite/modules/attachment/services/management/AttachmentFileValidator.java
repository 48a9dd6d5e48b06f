/*
 * Checks a file's extension and announced size against the per-extension limits held in the
 * injected document configuration register. It throws a validation exception at the first failed
 * check.
 */
package com.dradenor.suite.modules.attachment.services.management;

import com.google.common.base.Optional;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationEmptyExtensionException;
import com.dradenor.suite.modules.attachment.exception.DocumentValidationWrongSizeException;
import com.dradenor.suite.modules.attachment.services.configuration.IDocumentConfigurationRegister;

import javax.annotation.Resource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Checks a file announced for upload against the attachment limits before it is transferred.
 */
public class AttachmentFileValidator {

    @Resource(name = "documentConfigurationRegister")
    private IDocumentConfigurationRegister documentConfigurationRegister;

    /**
     * Rejects a file name without an extension and a size above the limit for its extension (or
     * the global limit); an unknown size is not checked. The user agent of the request is not
     * needed for these checks.
     */
    public void validateFileSize(String fileName, Long fileSize, Optional<String> userAgent) {
        // Taking the name first drops any directory part, so "dir.v2/report" gives an empty
        // extension and is rejected.
        String extension = FilenameUtils.getExtension(FilenameUtils.getName(fileName));
        if (StringUtils.isBlank(extension)) {
            throw new DocumentValidationEmptyExtensionException();
        }
        // Lower-casing lets "PDF" and "pdf" share one limit. A null limit skips the size check.
        Long limit = documentConfigurationRegister.getMaxAllowedFileSizeByExtension(extension.toLowerCase());
        // Throws only when the size exceeds the limit. With a limit of 1000, a size of 1000 passes
        // and 1001 is rejected.
        if (fileSize != null && limit != null && limit < fileSize) {
            throw new DocumentValidationWrongSizeException(new SimpleSubstitutor(limit));
        }
    }
}
