/*
 * Defines a question column that renders attachment answers. Attachments are loaded in a separate
 * query into a map keyed by a Long id, and each set becomes a display string with invalid
 * characters stripped.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AttachmentQuestionColumn extends BaseQuestionColumn<Document>
{

    public AttachmentQuestionColumn(IAbstractQuestion question)
    {
        super(question);
    }

    /**
     * Constructor for 3rd party users.
     * 
     * @param question
     *            - operated question(abstractQlfInquiry#result${Id})
     * @param entityName
     *            - created AQI(thirdPartyAbstractQlfInquiry).
     */
    public AttachmentQuestionColumn(IAbstractQuestion question, String entityName)
    {
        super(question, entityName);
    }

    @Override
    public String getProperty()
    {
        // Replaces the parent's "#result" property with an attachmentAnswer key, even when the
        // entityName constructor is used. For example, question id 7 gives
        // "abstractQlfInquiry#attachmentAnswer7".
        return "abstractQlfInquiry#attachmentAnswer" + question.getId();
    }

    public Map<Long, Set<Document>> prepareSpecificMap()
    {
        // Needs hibernateTemplate to be injected, which @Configurable provides for instances
        // created with new.
        return QLFAnswerGridColumnUtil.prepareAttachments(hibernateTemplate, question);
    }

    @Override
    public Object transform(Set<Document> data)
    {
        // A null set yields null rather than an empty string, so no evaluation or escaping
        // happens.
        if (data == null)
        {
            return null;
        }

        return escapeInvalidCharacters(answerColumnRepresentationEvaluator.evaluateAttachmentQuestionAnswerRepresentation(data));
    }
}
