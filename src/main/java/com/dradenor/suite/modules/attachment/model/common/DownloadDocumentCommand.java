/*
 * Streams a stored document to the browser as a file download when executed. The facade fetches
 * the content for the given attributes and turns it into an input stream, which is wrapped with
 * the attribute's filename and handed to the view download helper.
 */
package com.dradenor.suite.modules.attachment.model.common;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.view.model.common.command.file.download.StreamData;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.utils.resource.ISResourceStream;

import java.io.InputStream;

import org.apache.wicket.util.resource.IResourceStream;

public class DownloadDocumentCommand implements ICommand {
    private IDocumentManagementFacadeService documentManagementFacadeService;

    private IDocumentAttributes attributes;

    /**
     * Passed to downloadDocumentContent on every execute; it defaults to true, so the permission
     * check stays on unless setCheckPermissions(false) is called before execute.
     */
    private boolean checkPermissions = true;

    public DownloadDocumentCommand(IDocumentManagementFacadeService documentManagementFacadeService, IDocumentAttributes attributes) {

        this.attributes = attributes;
        this.documentManagementFacadeService = documentManagementFacadeService;
    }

    public void setCheckPermissions(boolean checkPermissions) {
        this.checkPermissions = checkPermissions;
    }

    public void execute() {
        InputStream is = documentManagementFacadeService.getInputStreamFromContent(documentManagementFacadeService.downloadDocumentContent(attributes, checkPermissions));
        // A null stream means there is nothing to send, and execute then returns without starting
        // any download.
        if (is != null) {
            String fileName = attributes.getFilename();

            IResourceStream resourceStream = new ISResourceStream(is);
            ViewUtility.downloadFile(new StreamData(resourceStream, fileName));
        }

    }

    public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
        this.documentManagementFacadeService = documentManagementFacadeService;
    }
}
