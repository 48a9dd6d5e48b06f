/*
 * Lists configuration properties in a grid, with property rows grouped under category rows, and
 * turns a chosen property row into a form panel in the main frame. Both double-clicking a row and
 * the open action go through one shared routine. If the property's key has a definition, the
 * routine opens the locally stored version or, when none exists, creates a new property seeded
 * from the definition. A key with no definition is seeded from the application configuration
 * instead. The form panel name comes from a setter and is used by every processor call.
 */
package com.dradenor.suite.frontend.config;

import com.dradenor.suite.common.config.AppUIConfigDefinitionStorage;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition.DataType;
import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.frontend.config.dto.AppUIConfigPropertyDTO;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.config.domain.AppUIConfigProperty;
import com.dradenor.suite.modules.config.spring.AppUIConfigService;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class AppUIConfigGridPanel extends NewDomainObjectGridPanel {

    /**
     * Supplies the init processors that build forms for new objects and the open processors that
     * load stored ones.
     */
    @Autowired
    private ProcessorFactory processorFactory;
    @Autowired
    private AppUIConfigService appUIConfigService;
    @Autowired
    private ApplicationConfiguration applicationConfiguration;

    @Autowired
    private AppUIConfigDefinitionStorage appUIConfigDefinitionStorage;
    /**
     * Stays null until the setter runs, so it should be set before any row is opened.
     */
    private String appUIConfigSettingsFormPanelName;

    @Override
    protected void initToolbarButtons() {
	super.initToolbarButtons();

    }

    /**
     * Double-clicking a property row opens it; a category row is expanded or collapsed instead.
     */
    public void afterPropertiesSet() throws Exception {
	// Replaces the search engine's grid handler, so a row is treated as a category row whenever
	// its object is not a property DTO.
	getSearchEngine().setGridHandler(new GridHandler() {

	    @Override
	    public void onRowDblClick(IMGridRow gridRow) {
		if (gridRow.getObject() instanceof AppUIConfigPropertyDTO) {
		    AppUIConfigPropertyDTO dto = (AppUIConfigPropertyDTO) gridRow.getObject();
		    processOpenNewOrExistingObject(dto);
		} else {
		    if (gridRow.isExpanded()) {
			gridRow.collapse();
		    } else {
			gridRow.expand();
		    }
		}

	    }
	});
    }


    @Transactional
    private IDomainObjectFormPanel<IDomainObject> processOpenNewOrExistingObject(final AppUIConfigPropertyDTO dto) {
	IDomainObjectFormPanel form = null;
	// The definition lookup decides which path to take: a non-null result means stored-or-default,
	// and a null result means the application configuration value.
	AppUIConfigPropertyDefinition def = appUIConfigDefinitionStorage.getOptionalDefinitionByPropertyName(dto.getKey());
	if (def != null) {
	    // A null result means no local version is stored yet, so the property is created and
	    // initialized instead of opened.
	    AppUIConfigProperty obj = appUIConfigService.readLocalPropertyVersion(dto.getKey());
	    if (obj == null) {
		obj = new AppUIConfigProperty();
		obj.setKey(def.getName());
		// A new BLOB property starts empty, not with the definition's default.
		obj.setValue(
			(def.getType() == DataType.BLOB)
				? null
				: def.getDefaultValue());
		form = processorFactory.createInitProcessor(getMainFrame()).process(
			obj, appUIConfigSettingsFormPanelName);
	    } else {
		// A stored property is opened by its id/class pair rather than by passing the object
		// itself.
		form = processorFactory.createOpenProcessor(getMainFrame()).process(
			obj.toIdClassPair(), appUIConfigSettingsFormPanelName);
	    }
	} else {
	    AppUIConfigProperty obj = new AppUIConfigProperty();
	    obj.setKey(dto.getKey());
	    // The new property starts with the value the application configuration currently holds for
	    // the same key.
	    obj.setValue(applicationConfiguration.getProperties().get(dto.getKey()));
	    form = processorFactory.createInitProcessor(getMainFrame()).process(
		    obj, appUIConfigSettingsFormPanelName);
	}
	return form;

    }

    @Override
    protected void onOpen(boolean copy) {
	// The assertion only runs when the JVM is started with assertions enabled.
	assert (getMainFrame().getTabContainer() != null);
	// The loop skips selected category rows and opens only the property DTO rows.
	if (getGrid().getSelectedRows() != null) {

	    IMTab firstTab = null;
	    final IMTabContainer tabContainer = getMainFrame().getTabContainer();
	    for (IMGridRow row : getGrid().getSelectedRows()) {
		if (!(row.getObject() instanceof AppUIConfigPropertyDTO)) {
		    continue;
		}
		AppUIConfigPropertyDTO dto = (AppUIConfigPropertyDTO) row.getObject();
		IDomainObjectFormPanel form = processOpenNewOrExistingObject(dto);
		// Holds the tab of the last row processed, not the first; a row with no form resets it to
		// null.
		firstTab = (form != null) ? form.getTab() : null;
	    }
	    // If no form was produced for the final row, the tab selection is left unchanged.
	    if (firstTab != null) {
		tabContainer.setSelectedTab(firstTab);
	    }
	    // Selection is cleared after opening so the same rows are not opened again.
	    getGrid().clearSelectedRows();
	}
    }

    public void setAppUIConfigSettingsFormPanelName(String appUIConfigSettingsFormPanelName) {
	this.appUIConfigSettingsFormPanelName = appUIConfigSettingsFormPanelName;
    }
}
