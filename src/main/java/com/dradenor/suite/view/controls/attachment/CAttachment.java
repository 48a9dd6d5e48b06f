/*
 * Control contract for a single attachment model, declaring no members beyond CMControl.
 */
package com.dradenor.suite.view.controls.attachment;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.attachment.IAttachment;

public interface CAttachment extends CMControl<IAttachment>
{

    // EMPTY INTERFACE
}
