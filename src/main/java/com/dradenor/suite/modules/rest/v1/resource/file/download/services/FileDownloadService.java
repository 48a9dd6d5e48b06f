/*
 * Checks that the stored source path of an uploaded file names an existing regular file and builds
 * its document attributes: the absolute path, the length in bytes and the stored filename as
 * title. Separately, it wraps a named file in a StreamingOutput that copies the file's bytes when
 * the JAX-RS runtime writes the response. The two public methods share no state, and
 * getDocumentAttributes calls createDocumentAttributes only after the existence check.
 */
package com.dradenor.suite.modules.rest.v1.resource.file.download.services;

import com.dradenor.suite.modules.attachment.model.DocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

/**
 * The FileDownloadService handles the IO for file downloads.
 */
public class FileDownloadService {

    public IDocumentAttributes getDocumentAttributes(final UploadedFileContent uploadedFileContent) throws FileNotFoundException {

        final File file = new File(uploadedFileContent.getInputSource());

        // A missing path and a directory both fail here, so createDocumentAttributes is reached
        // only for a regular file whose length it can read.
        if (!file.exists() || !file.isFile()) {
            throw new java.io.FileNotFoundException("Unable to find attachment");
        }

        final IDocumentAttributes documentAttributes = createDocumentAttributes(uploadedFileContent, file);

        return documentAttributes;

    }

    /**
     * Copies the content of the given file to the output stream.
     **/
    public StreamingOutput writeFileContentToStream(String fileName) {

        final StreamingOutput outputStream = new StreamingOutput() {

            public void write(final OutputStream output) throws IOException, WebApplicationException {
                // The path is resolved only when write runs, so a file removed after the stream is
                // built surfaces then as an IOException from Files.copy.
                Path path = new File(fileName).toPath();
                Files.copy(path, output);
                output.flush();
            }

        };

        return outputStream;

    }

    IDocumentAttributes createDocumentAttributes(final UploadedFileContent uploadedFileContent, final File file) {

        final DocumentAttributes documentAttributes = new DocumentAttributes();
        documentAttributes.setFilename(file.getAbsolutePath());
        documentAttributes.setFilesize(file.length());
        documentAttributes.setTitle(uploadedFileContent.getStoredFilename());

        return documentAttributes;

    }

}
