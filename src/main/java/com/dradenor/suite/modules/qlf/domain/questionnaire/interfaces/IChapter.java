/*
 * Declares a questionnaire chapter that is historized through QLFChapterPointer. It carries a
 * multilingual description and headline, and a scope of material groups and organizations.
 */
package com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;

import java.util.Set;

/**
 * Historizable questionnaire chapter.
 */
public interface IChapter extends IBasicEntity, IHistorizable<QLFChapterPointer> {



    QLFMultilanguageString getDescription();



    void setDescription(QLFMultilanguageString description);



    QLFMultilanguageString getHeadline();



    void setHeadline(QLFMultilanguageString headline);



    /**
     * Unlike IAbstractQuestionnaire, both the getter and the setter for scope use Set.
     */
    Set<MaterialGroup> getScopeMaterialGroups();



    void setScopeMaterialGroups(Set<MaterialGroup> materialGroups);



    Set<Organization> getScopeOrganizations();



    void setScopeOrganizations(Set<Organization> organizations);



    /**
     * Returns an IChapter, so a copy is again historized through QLFChapterPointer.
     */
    IChapter copy();
}
