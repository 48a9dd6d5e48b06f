package com.dradenor.suite.view.controls.checkbox.tristate;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.TriState;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;

/**
 * @see CCheckbox
 *
 */
public interface CTriStateCheckBox extends CCheckable<TriState>
{
    /**
     * @see #getCaption()
     */
    CTriStateCheckBox setCaption(TranslatableLabel caption);

    /**
     * @see #setCaption(TranslatableLabel)
     */
    TranslatableLabel getCaption();
}
