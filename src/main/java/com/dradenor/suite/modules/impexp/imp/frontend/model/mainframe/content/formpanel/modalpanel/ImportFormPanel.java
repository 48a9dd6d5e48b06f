package com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionManager;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.MetaDataFactory;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportStatus;
import com.dradenor.suite.modules.impexp.imp.services.IImportService;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;
import com.dradenor.suite.view.model.components.box.BoxDivider;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Form panel for a single import; before each save it fills file name, upload date, definition
 * fields, external system and status from the attachment and the resolved import definition.
 */
public class ImportFormPanel extends NewBasicEntityFormPanel<Import> {
	private static Logger log = Log.getLogger(ImportFormPanel.class);

	@Autowired
	private ImportDefinitionManager importDefinitionManager;

	@Autowired
	private ImpExpUtils impExpUtils;
	
	@Autowired
	private ImpExpFileSourceManager impExpFileSourceManager;

	@Autowired
	@Qualifier("impMetaDataFactory")
	private MetaDataFactory impMetaDataFactory;
	
	@Autowired
	private IImportService importService;
	
	public List<BoxDivider> getSuportedDividers() {
		return Arrays.asList(BoxDivider.NONE);
	}
	
	@Override
	public void onBeforeSave() {
		super.onBeforeSave();
		// Runs after the base hook and always with checking on, so a save with no resolvable
		// definition is stopped by a ValidationBusinessException.
		updateObjectBeforeSave(true);
	}
	
	@Override
	public void onSave() {
		super.onSave();
		// run "prepare" command if necessary
		if (getObject().getStatus() == ImportStatus.CREATED && getObject().getTypeBeanId() != null
				&& getObject().getLastCommand() == null) {
			importService.prepare(getObject());
			// disable edit buttons
			disableEditButtons();
		}
	}
	
	/**
	 * Updates the following fields for the current edited import: importDefinitionType, dataFileType,
	 * definitionVersion, externalSystem, fileName, uploadDate and status.
	 *
	 * @param checkAttachmentAndDefinition Perform or not local validation if file attachment is present and if definition exists
	 */
	public void updateObjectBeforeSave(boolean checkAttachmentAndDefinition) {
		updateObjectBeforeSave(checkAttachmentAndDefinition, false);
	}
	
	/**
	 * Updates the following fields for the current edited import: importDefinitionType, dataFileType,
	 * definitionVersion, externalSystem, fileName, uploadDate and status.
	 *
	 * @param checkAttachmentAndDefinition Perform or not local validation if file attachment is present and if definition exists
	 * @param resetBeforeSave Reset the fields that will be updated before resolving them again
	 */
	public void updateObjectBeforeSave(boolean checkAttachmentAndDefinition, boolean resetBeforeSave) {
		Import imp = getObject();

		// With reset on, values left over from an earlier attachment or definition can't survive
		// into the new resolution; status falls back to NONE.
		if (resetBeforeSave) {
			// reset fields that will be updated
			imp.setFileName(null);
			imp.setDefinitionType(null);
			imp.setDataFileType(null);
			imp.setDefinitionVersion(null);
			imp.setTypeBeanId(null);
			imp.setStatus(ImportStatus.NONE);
			imp.setUploadDate(null);
		}
		
		IImportMetaData importMetaData = null;
		ImportDefinition importDefinition = null;
		IImpExpFileSource impExpFileSource = null;
		// The file source is opened here and closed in the finally block on every path, including
		// the validation exception thrown below.
		try {
			// First get fileName and definitionType from attachment
			impExpFileSource = impExpFileSourceManager.getImpExpFileSource((IImpExp) getObject());
			if (impExpFileSource != null) {
				impExpFileSource.open();
				// Upload date and file name are taken from the attachment before metadata is
				// resolved.
				imp.setUploadDate(impExpFileSource.getUploadedDate()); // set upload date if possible
				imp.setFileName(impExpFileSource.getFileName()); // set file name as source name
			}

			// if there is attachment or field fileType is set, then try to resolve metadata
			// or if custom definition is modified try to resolve it also
			try {
				importMetaData = impMetaDataFactory.resolveMetaData(imp);
				importDefinition = importDefinitionManager.getImportDefinition(importMetaData, true);
			} catch (Exception e) {
				// Ok, at this moment just log there is no way to distinguish definition type by using import data
				log.warn("Can't resolve import metadata based on gui data", e);
			}
			
			if (importDefinition != null) {
				// Update import definition fields, we have definition
				// either by def type fields or by double check from file direct resolve
				impExpUtils.updateImportDefinitionsFields(imp, importDefinition);

				// update external system info
				setExternalSystem(imp, importMetaData);
				
				// Status becomes CREATED only when a definition resolved and an attachment exists;
				// without an attachment the status is left as it was.
				if (impExpFileSource != null) {
					// if we resolved definition from attachment, then status is CREATED
					// otherwise don't change status
					imp.setStatus(ImportStatus.CREATED);
				}
			} else {
				// Ok, return back params that were detected based on attachment, but reset type bean id because we
				// don't have resolved definition.
				if (importMetaData != null) {
					// Values already on the import win; metadata only fills the fields that are
					// still null.
					imp.setDefinitionType(imp.getDefinitionType() != null ? imp.getDefinitionType() : importMetaData.getType());
					imp.setDataFileType(imp.getDataFileType() != null ? imp.getDataFileType() : importMetaData.getFileType());
					imp.setDefinitionVersion(imp.getDefinitionVersion() != null ? imp.getDefinitionVersion() : importMetaData.getVersion());
					
					// update external system info
					setExternalSystem(imp, importMetaData);
				}
				// Type bean id is always cleared without a definition, which also keeps onSave
				// from running prepare.
				imp.setTypeBeanId(null);
				
				// With checking on, an unknown definition aborts the save; with checking off it is
				// only logged and the partly filled import is kept.
				if (checkAttachmentAndDefinition) {
					throw new ValidationBusinessException(new TranslatableLabel("exception.imp.formPanel.importdefinition.not.known", true));
				} else {
					log.info("Can't resolve import definition");
				}
			}
		} finally {
			if (impExpFileSource != null) {
				impExpFileSource.close();
			}
		}
	}

	/**
	 * Sets the external system only when none is set yet and the metadata carries a non-empty id;
	 * an id that finds no system leaves the field null.
	 */
	protected void setExternalSystem(Import imp, IImportMetaData importMetaData) {
		// update external system info
		if (imp.getExternalSystem() == null && StringUtils.isNotEmpty(importMetaData.getExtSystemId())) {
			ExternalSystem externalSystem = impExpUtils.getExternalSystemById(importMetaData.getExtSystemId());
			if (externalSystem != null) {
				imp.setExternalSystem(externalSystem);
			}
		}
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
		// disable buttons - we can't modify anything on this form panel
		if (getObject().getLastCommand() != null) {
			disableEditButtons();
		}
	}

	private void disableEditButtons() {
		// Only the first sub tab is changed; onSelect is called again so the now hidden edit
		// button takes effect at once.
		if (getSubTabContainer() != null && getSubTabContainer().getSubTabs() != null) {
			getSubTabContainer().getSubTabs().get(0).setShowEditButton(false);
			getSubTabContainer().getSubTabs().get(0).onSelect();
		}
	}
	
	protected String getFormPanelTitle() {
		// A new, unsaved import has no id, so the title uses an empty string in its place.
		String id = getObject().getId() == null ? "" : getObject().getId().toString();
		return StringsUtil.representTwoStringsWithComma(id, getObject().getDefinitionType());
	}
}
