/*
 * Declares access to the two values a deleted-object dialog shows, a translatable object title and
 * the DomainObjectDeleteEvent; each setter returns the dialog so calls can be chained.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;

/**
 * Contract of generic dialog displaying information about deleted object
 */
public interface IObjectDeletedDialog extends IMModalDialog {

	TranslatableLabel getObjectTitle();

	IObjectDeletedDialog setObjectTitle(TranslatableLabel objectTitle);

	DomainObjectDeleteEvent getDeleteEvent();

	IObjectDeletedDialog setDeleteEvent(DomainObjectDeleteEvent deleteEvent);
}
