/*
 * Pairs an answer with a map from document attribute containers to uploaded content, used as one
 * entry in an answer's attachment list. The no-argument constructor leaves the answer null with an
 * empty map.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.HashMap;
import java.util.Map;

public class AttachmentAnswer3paInfo{
	
	private IAbstractAnswer answer;
	/**
	 * Starts as an empty HashMap, but the two-argument constructor and the setter replace it with
	 * the caller's map by reference, so later changes to that map show here.
	 */
	private  Map<IDocumentAttributesContainer, UploadedContent> attachmentsMap = new HashMap<IDocumentAttributesContainer, UploadedContent>();

	public AttachmentAnswer3paInfo(){}
	
	public AttachmentAnswer3paInfo(IAbstractAnswer answer, Map<IDocumentAttributesContainer, UploadedContent> attachmentsMap){
		this.answer = answer;
		this.attachmentsMap = attachmentsMap;
	}
	
	/**
	 * @return the attachmentsMap
	 */
	public Map<IDocumentAttributesContainer, UploadedContent> getAttachmentsMap() {
		return attachmentsMap;
	}
	/**
	 * @param attachmentsMap the attachmentsMap to set
	 */
	public void setAttachmentsMap(
			Map<IDocumentAttributesContainer, UploadedContent> attachmentsMap) {
		this.attachmentsMap = attachmentsMap;
	}
	/**
	 * @return the answer
	 */
	public IAbstractAnswer getAnswer() {
		return answer;
	}
	/**
	 * @param answer the answer to set
	 */
	public void setAnswer(IAbstractAnswer answer) {
		this.answer = answer;
	}
}
