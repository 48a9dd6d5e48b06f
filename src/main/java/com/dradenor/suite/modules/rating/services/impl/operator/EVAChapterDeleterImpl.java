/*
 * Decides deletion of criteria chapters through the historizable deleter, checking first whether
 * the chapter still belongs to a criteria set that is not marked as deleted. Because of
 * @Configurable, Spring injects the chapter service even into instances created with new.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityDeleterImpl;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.services.impl.EVChapterServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class EVAChapterDeleterImpl extends HistorizableBasicEntityDeleterImpl<CriteriaChapter> {

	@Autowired
	private EVChapterServiceImpl chapterService;
	
	public EVAChapterDeleterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	protected boolean isMarkDelete(BasicEntity basicEntity)	{
		boolean findNotDeleted = this.chapterService.isUsedInNotMarkedAsDeletedCriteriaSet(basicEntity.getId());
		if (!findNotDeleted)	{
			findNotDeleted = super.isMarkDelete(basicEntity);
		}
		return findNotDeleted;
	}
}
