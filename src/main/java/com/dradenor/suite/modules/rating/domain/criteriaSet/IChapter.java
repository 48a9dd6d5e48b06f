/*
 * Contract for a chapter itself, apart from the references that place it: multilanguage headline
 * and description, presentation score settings, history through ChapterPointer, and self-copy.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IEvaConfigScope;

public interface IChapter extends IBasicEntity, IHistorizable<ChapterPointer>, IPresentationScoreDetails, IEvaConfigScope {

    EVAMultilanguageString getDescription();

    void setDescription(EVAMultilanguageString description);

    EVAMultilanguageString getHeadline();

	void setHeadline(EVAMultilanguageString headline);

    IChapter copy();
}
