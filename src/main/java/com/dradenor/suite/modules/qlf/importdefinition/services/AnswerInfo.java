/*
 * Pairs one questionnaire answer with the uploaded files attached to it, keyed by their document
 * attribute containers.
 */
package com.dradenor.suite.modules.qlf.importdefinition.services;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.HashMap;
import java.util.Map;

public class AnswerInfo
{
    private IAbstractAnswer answer;
    /**
     * Starts as an empty HashMap, so the getter returns null only if the setter is given null.
     */
    private Map<IDocumentAttributesContainer, UploadedContent> attachmentsMap;

    public AnswerInfo(IAbstractAnswer answer)
    {
        this.attachmentsMap = new HashMap<IDocumentAttributesContainer, UploadedContent>();
        this.answer = answer;
    }

    public IAbstractAnswer getAnswer()
    {
        return answer;
    }

    public void setAnswer(IAbstractAnswer answer)
    {
        this.answer = answer;
    }

    public Map<IDocumentAttributesContainer, UploadedContent> getAttachmentsMap()
    {
        return attachmentsMap;
    }

    /**
     * Replaces the map reference rather than copying its entries.
     */
    public void setAttachmentsMap(Map<IDocumentAttributesContainer, UploadedContent> attachmentsMap)
    {
        this.attachmentsMap = attachmentsMap;
    }
}
