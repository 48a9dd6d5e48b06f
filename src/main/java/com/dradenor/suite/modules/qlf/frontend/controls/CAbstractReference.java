package com.dradenor.suite.modules.qlf.frontend.controls;

import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.view.controls.base.CMControl;

/**
 *
 * @param <MO> control model object - common parent class for chapters and questions
 * @param <R> reference type - Chapter reference or question reference, parameterized with
 *            reference self class
 */
public interface CAbstractReference<MO, R extends IAbstractReference> extends CMControl<MO> {


    /**
     * The domain reference behind this control; R lets the control expose a chapter or question
     * reference with its precise type.
     */
    R getReference();


}
