package com.dradenor.suite.view.utils.url;

import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.url.processor.IUrlProcessor;
import com.dradenor.suite.view.utils.url.processor.action.ActionUrlProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link IUrlProcessorFactory} implementation
 */
public class UrlProcessorFactory implements IUrlProcessorFactory{

    /**
     * Url processors registry.
     */
    private final Map<String, IUrlProcessor> processors = new ConcurrentHashMap<String, IUrlProcessor>();

    /**
     * Constructor
     *
     * @param mainFrame main frame to work with e.g. to open menus, forms, etc,
     */
    public UrlProcessorFactory(final IMMainFrame mainFrame) {
        // This is called from the constructor, so a subclass override runs before the subclass's
        // own fields are initialised.
        this.initProcessorsMap(this.processors, mainFrame);
    }//UrlProcessorFactory()

    /**
     * Fill internal Url processors registry.
     *
     * @param processorsMap internal Url processors registry instance,
     * @param mainFrame main frame to work with.
     */
    protected void initProcessorsMap(final Map<String, IUrlProcessor> processorsMap,
                                        final IMMainFrame mainFrame) {
        // Hard-coded format.
        processorsMap.put("0", new ActionUrlProcessor(mainFrame));
    }//initProcessorsMap()

    /**
     * A missing or empty "nSRM:urlFormat" yields null, and so does an unknown version such as "1".
     * More than one value throws IllegalArgumentException rather than returning null.
     */
    @Override
    public IUrlProcessor getUrlProcessor(final Map<String, String[]> parameters) {
        // get format version from parameters, if present
        final String urlFormatVersion = UrlUtil.getSingleAttributeValue(
                parameters.get(UrlUtil.getQualifiedAttributeName("urlFormat")));
        // and return corresponding Url processor or NULL
        return urlFormatVersion == null ? null: this.processors.get(urlFormatVersion);
    }//getUrlProcessor()

}//UrlProcessorFactory
