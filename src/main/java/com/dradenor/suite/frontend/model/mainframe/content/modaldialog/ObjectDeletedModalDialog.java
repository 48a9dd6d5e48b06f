/*
 * A read-only information dialog about a deleted domain object, with a single close button. Its
 * content is a translated message followed by a chapter holding the object title, who deleted it
 * and when. Each field's model is an anonymous Model whose getObject calls the dialog's getters,
 * so values are read when the model is asked, not when the controls are built. As a result,
 * setObjectTitle or setDeleteEvent still change the fields after createControlsContainer has run.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.base.BaseModalDialog;

import java.util.Date;

import org.apache.wicket.model.Model;

public class ObjectDeletedModalDialog extends BaseModalDialog implements IObjectDeletedDialog {
	/**
	 * Converts the deleting account's reference into the text shown in the deleted-by field.
	 */
	private final ReferenceConversionUtil refernceConversionUtil = new ReferenceConversionUtil();

	private TranslatableLabel objectTitle = new TranslatableLabel();
	/**
	 * The deleted-by and event-time models call methods on this, so it must be set before they are
	 * read.
	 */
	private DomainObjectDeleteEvent deleteEvent;

	public ObjectDeletedModalDialog(TranslatableLabel title, TranslatableLabel objectTitle,
			DomainObjectDeleteEvent deleteEvent) {
		super(title);
		setObjectTitle(objectTitle);
		setDeleteEvent(deleteEvent);

		addButton(new Button("button.close", false).setId(IButton.Id.CLOSE));
	}

	public ObjectDeletedModalDialog(TranslatableLabel objectTitle, DomainObjectDeleteEvent deleteEvent) {
		this(new TranslatableLabel("dialog.object.deleted.title"), objectTitle, deleteEvent);
	}

	protected IMControlContainer createControlsContainer() {
		CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();

		CText message = new CTextImpl();
		message.setObjectToModel(new TranslatableLabel("dialog.object.deleted.message"));
		controlsContainer.addControl(message);

		CMChapter<CMControl> chapter = new CChapterImpl();
		controlsContainer.addControl(chapter);

		CTextField<String> objectTitleField = new CTextFieldImpl();
		objectTitleField.setLabelKey("dialog.object.deleted.objectTitle");
		// Overriding getObject instead of passing a value makes the field show the current title
		// translation each time the model is read.
		objectTitleField.setModel(new Model<String>() {
			@Override
			public String getObject() {
				return getObjectTitle().getTranslation();
			}
		});

		chapter.addControl(objectTitleField);

		CTextField<String> deletedBy = new CTextFieldImpl();
		deletedBy.setLabelKey("dialog.object.deleted.deletedBy");
		deletedBy.setModel(new Model<String>() {
			@Override
			public String getObject() {
				// The account is optional; when it is absent the model returns null.
				if (getDeleteEvent().getAccount().isPresent()) {
					IdClassPair idClassPair = getDeleteEvent().getAccount().get();
					// Builds an IdEntity from the account's id and from the name of the static
					// entity that MetadataUtil finds for the account's class, then turns that
					// reference into its string form.
					String keyAttributeString = refernceConversionUtil.convertReferenceToString((IReference) new IdEntity(
							idClassPair.getId(), MetadataUtil.getStaticEntityByClass(idClassPair.getClazz()).getName()));
					return keyAttributeString;
				}
				return null;
			}
		});

		chapter.addControl(deletedBy);

		CDateBox eventTime = new CDateBoxImpl();
		eventTime.setLabelKey("dialog.object.deleted.eventTime");
		eventTime.setModel(new Model<Date>() {
			@Override
			public Date getObject() {
				// Read from the event on each call, like the other two fields.
				return getDeleteEvent().getEventTime();
			}
		});

		chapter.addControl((CMControl) eventTime);
		// Set after all three fields are added; the chapter's state becomes READONLY, while the
		// message text above sits outside the chapter.
		chapter.setState(CControl.ControlState.READONLY);

		return controlsContainer;
	}

	/*****************************************************************************
	 * Setter & Getter
	 *****************************************************************************/
	@Override
	public TranslatableLabel getObjectTitle() {
		return objectTitle;
	}

	@Override
	public IObjectDeletedDialog setObjectTitle(TranslatableLabel objectTitle) {
		// Returns the dialog itself so this call can be chained with another setter.
		this.objectTitle = objectTitle;
		return this;
	}

	@Override
	public DomainObjectDeleteEvent getDeleteEvent() {
		return deleteEvent;
	}

	@Override
	public IObjectDeletedDialog setDeleteEvent(DomainObjectDeleteEvent deleteEvent) {
		// Replacing the event later changes what the deleted-by and time fields show the next time
		// their models are read.
		this.deleteEvent = deleteEvent;
		return this;
	}
}
