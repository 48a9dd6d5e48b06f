/*
 * Form panel for editing one Export entity, which ties its save and open hooks to the export's
 * definition and command state. Before saving, it resolves metadata from the form data through the
 * export metadata factory and looks up a matching definition in the registry. If a definition is
 * found, its fields are copied onto the export and the status becomes CREATED. If not, missing
 * type, file type and version are filled from the metadata where available, the type bean id is
 * cleared and a validation exception is thrown. After a save, a CREATED export with a type bean
 * and no recorded command is prepared, and editing is then locked; reopening an export that
 * already has a command also locks editing.
 */
package com.dradenor.suite.modules.impexp.exp.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportStatus;
import com.dradenor.suite.modules.impexp.exp.services.IExportService;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.MetaDataFactory;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ExportFormPanel extends NewBasicEntityFormPanel<Export> {

	private static Logger log = Log.getLogger(ExportFormPanel.class);

	@Autowired
	@Qualifier("exportDefinitionRegistry")
	ImportDefinitionRegistry exportDefinitionRegistry;

	@Autowired
	private ImpExpUtils impExpUtils;

	@Autowired
	private IExportService exportService;

	
	@Autowired
	@Qualifier("expMetaDataFactory")
	private MetaDataFactory expMetaDataFactory;

	public List<BoxDivider> getSuportedDividers() {
	   // Offers only the NONE divider to callers of this panel.
	   return Arrays.asList(BoxDivider.NONE);
	}

	@Override
	public void onBeforeSave() {

		super.onBeforeSave();

		// Runs after the superclass hook; a validation exception thrown here propagates out of
		// onBeforeSave.
		updateObjectBeforeSave();
	}

	@Override
	public void onSave() {

	    super.onSave();
	    // Prepares only a freshly defined export: a null type bean id, which
	    // updateObjectBeforeSave sets when no definition is known, or any recorded last command
	    // skips preparation.
	    if ((getObject().getStatus()==ExportStatus.CREATED) && (getObject().getTypeBeanId()!=null) && (getObject().getLastCommand()==null)) {
	        exportService.prepare(getObject());

	        disableEditButtons();
	    }
	}

	/**
	 * Updates the export's definition fields from the resolved export definition;
	 * throws a validation exception if no definition is known.
	 */
	public void updateObjectBeforeSave() {
		ImportDefinition importDefinition = null;
		IImportMetaData metaData = null;
		Export exp = getObject();

		// update import definition fields now if possible or nullify the field
		// set the status if definition found
		try {
			// Any exception from metadata resolution or the registry lookup is only logged,
			// leaving the definition null, so execution reaches the validation exception below.
			metaData = expMetaDataFactory.resolveMetaData(exp);
			importDefinition = exportDefinitionRegistry.getImportDefinitionByMetaData(metaData);

		} catch (Exception e) {
			log.warn("Can't resolve export metadata based on gui data", e);
		}

		if (importDefinition != null) {
			impExpUtils.updateImportDefinitionsFields(exp, importDefinition);
			exp.setStatus(ExportStatus.CREATED);
			// Returning here skips both the clearing of the type bean id and the exception.
			return;
		}

		if (metaData != null) {
			// Metadata only fills fields that are still null; for example, a definition type
			// already set on the export is kept even when the metadata reports a different type.
			exp.setDefinitionType(exp.getDefinitionType() != null ? exp.getDefinitionType() : metaData.getType());
			exp.setDataFileType(exp.getDataFileType() != null ? exp.getDataFileType() : metaData.getFileType());
			exp.setDefinitionVersion(
					exp.getDefinitionVersion() != null ? exp.getDefinitionVersion() : metaData.getVersion());
		}

		// Clearing the type bean id keeps onSave from preparing an export without a known
		// definition.
		exp.setTypeBeanId(null);
		throw new ValidationBusinessException(new TranslatableLabel("exception.exp.formPanel.exportdefinition.not.known", true));
	}

	@Override
    public void onAfterOpen() {
		super.onAfterOpen();
		
		// A non-null last command means a command has already run, so editing stays disabled
		// whenever the export is opened.
		if (getObject().getLastCommand()!=null) {
		    disableEditButtons();
		}
    }

    private void disableEditButtons() {
        // Expects at least two sub-tabs whenever the list is non-null, because both index 0 and
        // index 1 are used.
        if (getSubTabContainer()!=null && getSubTabContainer().getSubTabs()!=null) {
		    getSubTabContainer().getSubTabs().get(0).setShowEditButton(false);
		    getSubTabContainer().getSubTabs().get(0).onSelect();
		    getSubTabContainer().getSubTabs().get(1).setShowEditButton(false);
		}
	}

	protected String getFormPanelTitle() {

		// An unsaved export has no id yet, so the title then shows an empty id part.
		String id = getObject().getId() == null ? "" : getObject().getId().toString();
		return StringsUtil.representTwoStringsWithComma(id, getObject().getDefinitionType());
	}
}
