/*
 * Groups one answer with a list of attachment entries, where each entry pairs an answer with a map
 * from document attribute containers to uploaded content. Entries are appended through either
 * addAttachment overload and found by answer with a linear search.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class Answer3paInfo {
	
	private IAbstractAnswer answer;
	/**
	 * Entries keep insertion order and duplicates are allowed; getAttachments returns this same
	 * list, so changes made through it affect later lookups.
	 */
	private List<AttachmentAnswer3paInfo> attachmentList = new ArrayList<AttachmentAnswer3paInfo>();
	
	public Answer3paInfo(IAbstractAnswer answer){
		this.answer = answer;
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

	/**
	 * The passed map is stored by reference in the new entry, not copied.
	 */
	public void addAttachment(IAbstractAnswer answer, Map<IDocumentAttributesContainer, UploadedContent> attachmentsMap){
		addAttachment(new AttachmentAnswer3paInfo(answer, attachmentsMap));
	}
	
	public void addAttachment(AttachmentAnswer3paInfo answer3paInfo){
		this.attachmentList.add(answer3paInfo);
	}
	
	public List<AttachmentAnswer3paInfo> getAttachments(){
		return attachmentList;
	}
	
	public boolean hasAttachment(final IAbstractAnswer answer){
		if (getAttachment(answer) != null){
			return true;
		}
		return false;
	}
	
	public AttachmentAnswer3paInfo getAttachment(final IAbstractAnswer answer){		
		// CollectionUtils.find returns the first entry whose answer equals the given one, or null
		// when none matches, which hasAttachment turns into false.
		Object result = CollectionUtils.find(attachmentList, new Predicate() {		
			@Override
			public boolean evaluate(Object o) {
				return ((AttachmentAnswer3paInfo)o).getAnswer().equals(answer);					
			}
		});		
		return (AttachmentAnswer3paInfo)result;
	}
}
