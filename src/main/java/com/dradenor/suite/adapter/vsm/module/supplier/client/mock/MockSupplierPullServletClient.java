/*
 * Serves supplier records from an in-memory SupplierStorage instead of making a remote call. init1
 * unmarshals that storage from an XML document named by storageResource. The document is located
 * first through the Spring ResourceLoader and then as a plain file path. Until loading succeeds,
 * lookups run against the empty default storage. The resource loader must be injected before init1
 * runs.
 */
package com.dradenor.suite.adapter.vsm.module.supplier.client.mock;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.adapter.vsm.module.supplier.client.ISupplierPullServletClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class MockSupplierPullServletClient implements ISupplierPullServletClient, ResourceLoaderAware {
    private final Logger logger = Log.getLogger(MockSupplierPullServletClient.class);
    private ResourceLoader resourceLoader;
    private String storageResource;
    /**
     * Starts empty, so pullSupplier returns null for every id if loading never happens or fails.
     */
    private SupplierStorage supplierStorage = new SupplierStorage();

    @Override
    public SupplierOrganizationDTO pullSupplier(String vsmCallbackId) {
        return supplierStorage.getSupplier(vsmCallbackId);
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public Resource getResource(String location) {
        return resourceLoader.getResource(location);
    }

    public void init() {
    }

    /**
     * On any exception the existing storage is kept and only a warning is logged.
     */
    public void init1() {
        try {
            JAXBContext context = JAXBContext.newInstance(SupplierStorage.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // external entities are not resolved while reading the storage file
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(getSource(storageResource));
            // Passing the declared type binds the root element to SupplierStorage, and the result
            // comes back wrapped in a JAXBElement.
            JAXBElement<SupplierStorage> storage = unmarshaller.unmarshal(reader, SupplierStorage.class);
            supplierStorage = storage.getValue();
        }
        catch (Exception e) {
            logger.warn("Unable to load storage with supplier DTOs", e);
        }
    }

    public String getStorageResource() {
        return storageResource;
    }

    public void setStorageResource(String storageResource) {
        this.storageResource = storageResource;
    }
    
    /**
     * Tries the Spring resource first, logging rather than rethrowing its errors. It then falls
     * back to treating the string as a file system path. If neither exists, the returned source
     * wraps a null stream.
     */
    private Source getSource(String uri) throws IOException {
        logger.info("SupplierDTOStorage resource: " + uri);
        InputStream inputStream = null;
        try {
            if (resourceLoader.getResource(uri).exists()) {
                inputStream = resourceLoader.getResource(uri).getInputStream();
            }
        }
        catch (Exception e) {
            logger.warn(e.getMessage());
        }
        
        // Reached when the resource does not exist or when opening it threw.
        if (inputStream == null) {
            File file = new File(uri);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            }
        }
        
        return new StreamSource(inputStream);
    }
}
