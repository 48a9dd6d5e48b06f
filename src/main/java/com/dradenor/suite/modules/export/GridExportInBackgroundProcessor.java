/*
 * Starts a grid export as a background fork. It serialises the search engine's export settings to
 * XML and passes them, with a search bean name, to the fork runtime under a fork description
 * looked up by bean name. The marshaller bean is optional: notSupported reports when it is absent.
 * doInBackground uses it without a check, so it throws NullPointerException when the bean is
 * missing.
 */
package com.dradenor.suite.modules.export;

import com.dradenor.suite.forks.api.IForkRuntime;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.forks.obj.impl.MapValue;
import com.dradenor.suite.forks.obj.impl.SmallStringValue;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export.GridExportSettings;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Component;

@Component
public class GridExportInBackgroundProcessor implements ApplicationContextAware {

    /**
     * Optional injection: the field stays null when no bean of this name exists.
     */
    @Autowired(required = false)
    @Qualifier("forkExportMarschaller")
    private Jaxb2Marshaller forkExportMarschaller;

    @Autowired
    private IForkRuntime forkRuntime;
    private ApplicationContext applicationContext;

    public boolean notSupported() {
        if (forkExportMarschaller == null) {
            return true;
        }
        return false;
    }

    public void doInBackground(String key, BaseSearchEngineImpl searchEngine, String forkDescriptionKey) {
        // The description is fetched from the Spring context by bean name; an unknown name, or a
        // bean of another type, makes getBean throw. The key is then stored on the description as
        // additional info.
        ForkDescription desc = applicationContext.getBean(forkDescriptionKey, ForkDescription.class);
        Map<String, Value> values = new HashMap<>();
        desc.setAdditionalInfo(key);
        // The search bean name is the configuration UID with the suffix 4export appended; for
        // example, UID grid1 gives grid14export.
        values.put("seBean", new SmallStringValue(searchEngine.getSearchConfigurationUID() + "4export"));
        StringWriter sw = new StringWriter();
        StreamResult result = new StreamResult(sw);
        // Settings are derived from the search engine, marshalled to XML into an in-memory writer,
        // and stored under the key settings as a large string value.
        forkExportMarschaller.marshal(GridExportSettings.convertFromSearchPanelSettings(searchEngine), result);
        values.put("settings", new BigStringValue(result.getWriter().toString()));
        MapValue mapValue = new MapValue(values);

        // Both entries go to the fork runtime together as one map value, along with the
        // description.
        forkRuntime.fork(desc, mapValue);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
