/*
 * Configuration counterpart of an inquiry that adds initiate, respond, internal respond and
 * release periods, auto-start and auto-release flags, and the auto-release score bounds.
 */
package com.dradenor.suite.modules.qlf.domain.process.interfaces;

import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.TimePeriod;

/**
 * Common interface for all configs for 'real' qlf classes
 */
public interface ITemplate extends IAbstractInquiry, IUniqueCodeConfigObject {

    TimePeriod getInitiatePeriod();

    TimePeriod getRespondPeriod();

    TimePeriod getRespondInternalPeriod();

    TimePeriod getReleasePeriod();

    boolean isEnableAutoStart();

    boolean isUseAutoRelease();

    Integer getAutoReleaseMinScore();

    Integer getAutoReleaseMaxScore();
}
