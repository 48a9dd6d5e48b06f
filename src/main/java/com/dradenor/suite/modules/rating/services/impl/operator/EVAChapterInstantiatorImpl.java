/*
 * Instantiates criteria chapters through the historizable base, supplying ChapterPointer as the
 * pointer class it asks for.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityInstantiatorImpl;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

public class EVAChapterInstantiatorImpl extends HistorizableBasicEntityInstantiatorImpl<CriteriaChapter, ChapterPointer> {

	public EVAChapterInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public ChapterPointer instantiateHistorizableObjectPointer()	{
		return new ChapterPointer();
	}
}
