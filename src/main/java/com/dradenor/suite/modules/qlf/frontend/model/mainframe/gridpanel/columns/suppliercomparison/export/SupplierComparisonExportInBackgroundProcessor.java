/*
 * Starts a supplier comparison export as a background fork. doInBackground asks the prepare
 * service for an export configuration built from the search engine. It marshals that configuration
 * to XML in memory, then forks with a map holding a bean key and the XML. Subclasses supply the
 * fork description, and the marshaller, fork runtime and prepare service must all be set before
 * doInBackground runs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import com.dradenor.suite.forks.api.IForkRuntime;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.forks.obj.impl.MapValue;
import com.dradenor.suite.forks.obj.impl.SmallStringValue;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.SupplierComparisonGridToExportConfigurationPrepareService;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.SupplierComparisonSearchEngine;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;

public abstract class SupplierComparisonExportInBackgroundProcessor {

    private Jaxb2Marshaller marshaller;
    private IForkRuntime forkRuntime;
    private SupplierComparisonGridToExportConfigurationPrepareService prepareService;

    /**
     * Creates a new {@code SupplierComparisonExportInBackgroundProcessor}.
     */
    public SupplierComparisonExportInBackgroundProcessor() {
    }
    
    public void doInBackground(String key, SupplierComparisonSearchEngine searchEngine) {
        ForkDescription desc = getSupplierComparisonExportForkDescription();
        Map<String, Value> values = new HashMap<>();
        // The fork description from the subclass is given a fixed title key before forking.
        desc.setAdditionalInfo("supplier.qualification.compare.title");
        // Bean key is the search configuration UID plus the suffix 4export; a UID of abc gives
        // abc4export.
        values.put("seBean", new SmallStringValue(searchEngine.getSearchConfigurationUID() + "4export"));
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        // Marshals into the in-memory writer, which is read back below as the settings string.
        marshaller.marshal(prepareService.prepare(searchEngine), result);
        values.put("settings", new BigStringValue(result.getWriter().toString()));
        MapValue mapValue = new MapValue(values);
        // Forks only after both entries are in the map, so the background job receives key and
        // settings together.
        forkRuntime.fork(desc, mapValue);
    }

    public abstract ForkDescription getSupplierComparisonExportForkDescription();

    /**
     * Sets the marshaller.
     * 
     * @param marshaller the marshaller to set
     */
    public void setMarshaller(Jaxb2Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    /**
     * Sets the forkRuntime.
     * 
     * @param forkRuntime the forkRuntime to set
     */
    public void setForkRuntime(IForkRuntime forkRuntime) {
        this.forkRuntime = forkRuntime;
    }

    @Autowired
    public void setPrepareService(SupplierComparisonGridToExportConfigurationPrepareService prepareService) {
        this.prepareService = prepareService;
    }
}
