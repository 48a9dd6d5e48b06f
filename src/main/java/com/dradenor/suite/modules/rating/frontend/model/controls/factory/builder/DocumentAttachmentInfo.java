/*
 * Pairs the document attributes container of an uploaded file with the FileInfo it came from. The
 * path and name getters read through to that FileInfo at call time, so a null FileInfo makes them
 * throw NullPointerException. The builder may give several entries the same container and
 * FileInfo.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.view.controls.text.upload.FileInfo;

public class DocumentAttachmentInfo {
	private IDocumentAttributesContainer documentContainer;
	private FileInfo fileInfo;

	public DocumentAttachmentInfo(IDocumentAttributesContainer documentContainer, FileInfo fileInfo) {
		this.documentContainer = documentContainer;
		this.fileInfo = fileInfo;
	}

	public IDocumentAttributesContainer getDocumentContainer() {
		return documentContainer;
	}

	public void setDocumentContainer(IDocumentAttributesContainer documentContainer) {
		this.documentContainer = documentContainer;
	}

	public String getFilePath() {
		return fileInfo.getFilePath();
	}

	public String getFileName() {
		return fileInfo.getFileName();
	}

}
