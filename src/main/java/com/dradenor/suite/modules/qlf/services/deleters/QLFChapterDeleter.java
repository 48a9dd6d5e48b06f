/*
 * Decides for a questionnaire chapter whether deletion only marks it as deleted. Any not-deleted
 * questionnaire that depends on the chapter's history pointer forces a mark, and otherwise the
 * historizable base deleter's rule applies.
 */
package com.dradenor.suite.modules.qlf.services.deleters;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityDeleterImpl;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.services.interfaces.ChapterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFChapterDeleter extends HistorizableBasicEntityDeleterImpl<QLFChapter> {

    @Autowired
    private ChapterService chapterService;

    public QLFChapterDeleter(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected boolean isMarkDelete(BasicEntity basicEntity) {
        QLFChapter chapter = (QLFChapter) basicEntity;
        // still referenced by not deleted questionnaires, so only mark it as deleted
        boolean isUsed = !chapterService.findNotDeletedDependingQuestionnaires(chapter.getHistoryDescription().getHistorizableObjectPointer()).isEmpty();
        // Both conditions can only add marking, so this override can turn a physical delete into a
        // mark but never the reverse.
        if (isUsed || super.isMarkDelete(basicEntity))
            return true;
        return false;
    }

}
