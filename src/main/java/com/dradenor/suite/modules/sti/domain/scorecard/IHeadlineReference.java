/*
 * Extends the entry contract with a multilingual title for headline entries.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;

public interface IHeadlineReference extends IAbstractReference {

    void setHeadlineTitle(StiMultilanguageString headlineTitle);

    StiMultilanguageString getHeadlineTitle();
}
