/*
 * Builds a command that streams an attachment to the browser, reading from a local file when a
 * path is given and from document management otherwise. Each execution opens a new stream, so the
 * command can be run more than once.
 */
package com.dradenor.suite.modules.cla.frontend.model;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.view.model.common.command.file.download.StreamData;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.utils.resource.ISResourceStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.wicket.util.resource.IResourceStream;

/**
 * Utility class that contains method which creates Download file command for given attachment document.
 */
public class ClaAttachmentDownloadCommandUtil {
	
	/**
	 * Creates a command that downloads the attachment, from the given local file if set, otherwise from document management.
	 */
	public static ICommand createDownloadCommand(final IDocumentAttributes itemAttributes, final String fileName, final IDocumentManagementFacadeService documentManagementFacadeService) {
		return new ICommand() {
			
			@Override
			public void execute() {
				// The inner command does the work and is run straight away on each execute of the
				// outer one.
				ICommand command = new ICommand() {
					@Override
					public void execute() {
						InputStream is = null;
						if(fileName != null) {
							File file = new File(fileName);
							// A missing file raises a BusinessException with the not-exists label;
							// a file that exists but cannot be opened falls into the catch below
							// with the load-content label.
							if(!file.exists()) throw new BusinessException(new TranslatableLabel("exception.attachment.file.notexists"));
							try {
								is = new FileInputStream(file);
							} catch (FileNotFoundException ex) {
								throw new BusinessException(new TranslatableLabel("exception.attachment.load.content"), ex);
							}
						} else {
							// no local file given - download from document management
							is = documentManagementFacadeService.getInputStreamFromContent(documentManagementFacadeService.downloadDocumentContent(itemAttributes, false));
						}
						
						// A null stream from document management ends the command with no download
						// and no error.
						if(is != null) {
							// The download name comes from the document attributes, not from the
							// local path; this local variable shadows the fileName parameter.
							String fileName = itemAttributes.getFilename();
							IResourceStream resourceStream = new ISResourceStream(is);
							ViewUtility.downloadFile(new StreamData(resourceStream, fileName));
						}
					}
				};
				
				command.execute();
			}
		};
	}
}
