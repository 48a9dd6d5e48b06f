/*
 * Common contract for nodes of a questionnaire's reference tree, typed by the parent type AR: each
 * node has a parent, a position among siblings, a weight and a questionnaire, says whether it is a
 * chapter or a question, and exposes its children.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;

import java.math.BigDecimal;
import java.util.Collection;

public interface IAbstractReference<AR extends IAbstractReference> extends IPositionable, IDomainObjectVersionable {

    public AR getParent();
    public void setParent(AR parent);


    public Collection<IAbstractReference> getChildren();


    @Override
    public Long getPosition();

    /**
     * @param position new position
     */
    void setPosition(Long position);


    IAbstractQuestionnaire getQuestionnaire();
	public void setQuestionnaire(IAbstractQuestionnaire questionnaire);

	public boolean isQuestion();
    public boolean isChapter();

    BigDecimal getWeight();
    void setWeight(BigDecimal weight);

    /**
     * EVChapterReference returns its resolved chapter here.
     */
    IDomainObject getDomainObject();
}
