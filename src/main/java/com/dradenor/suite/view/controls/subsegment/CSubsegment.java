/*
 * Declares a subsegment control over an ISubsegment model and adds three flag-and-hint pairs for
 * the score, critical and KO markers. Each setter returns the control for chaining, and each flag
 * is reported as a Boolean object rather than a primitive.
 */
package com.dradenor.suite.view.controls.subsegment;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.box.subsegment.ISubsegment;

public interface CSubsegment extends CMControl<ISubsegment> {

    public String getScoreHint();

    public Boolean isScoreIcon();

    public CSubsegment setScoreHint( final String scoreHint );

    public CSubsegment setScoreIcon( final Boolean scoreIcon );

    public String getCriticalHint();

    public Boolean isCriticalIcon();

    public CSubsegment setCriticalHint( final String criticalHint );

    public CSubsegment setCriticalIcon( final Boolean criticalIcon );

    public String getKoHint();

    public Boolean isKoIcon();

    public CSubsegment setKoHint( final String koHint );

    public CSubsegment setKoIcon( final Boolean koIcon );
}
