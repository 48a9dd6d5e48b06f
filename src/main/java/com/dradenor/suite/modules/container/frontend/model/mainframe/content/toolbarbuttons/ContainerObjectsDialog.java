/*
 * Builds the body of the add-container modal dialog: a single-column layout holding one translated
 * text line, chosen by whether the given container info reports objects that were not added. The
 * constructor first passes the translated title to the input-dialog base, then stores the info,
 * and only then builds the layout, because building reads that info. The layout is handed to the
 * base through setControlsContainer and also kept in the controlContainer field.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.toolbarbuttons;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.container.domain.AddContainerInfo;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;

import org.apache.wicket.model.Model;

public class ContainerObjectsDialog extends InputDialog
{

	/**
	 * Read while the layout is built, so it must be non-null and return a non-null not-added list,
	 * or the constructor throws.
	 */
	private final AddContainerInfo containerInfo;

	
	private IMControlContainer controlContainer;


	@Override
	protected IMControlContainer createControlsContainer()
	{
		controlContainer = new CDoubleColumnsLayoutImpl();

		return controlContainer;
	}

	public ContainerObjectsDialog(AddContainerInfo containerInfo)
	{
		super(new TranslatableLabel("container.modalDialog.addContainer.title"));

		// Must be assigned before initControlsContainer runs, because that method reads it.
		this.containerInfo = containerInfo;
		controlContainer = initControlsContainer();
	}

	private IMControlContainer initControlsContainer()
	{
		CMSingleColumnLayout<CMControl> controlContainer = (CMSingleColumnLayout) new CSingleColumnLayoutImpl();

		setControlsContainer(controlContainer);

		// A non-empty not-added list shows the not-added message, and an empty list shows the
		// added message.
		if (!containerInfo.getNotAddedObjects().isEmpty()) {

			final CText labelControl = new CTextImpl();
			labelControl.setModel(new Model<TranslatableLabel>()
			{
				// Creates a new label on every read instead of holding a stored value.
				@Override
				public TranslatableLabel getObject()
				{
					return new TranslatableLabel("formPanel.container.dialog.not.add.object.selected.title1");
				}
			});

			controlContainer.addControl(labelControl);
		}
		else {
			
			final CText labelControl = new CTextImpl();
			labelControl.setModel(new Model<TranslatableLabel>()
			{

				@Override
				public TranslatableLabel getObject()
				{
					return new TranslatableLabel("formPanel.container.dialog.add.object.selected.title");
				}

			});

			controlContainer.addControl(labelControl);
		}

		return controlContainer;
	}

}
