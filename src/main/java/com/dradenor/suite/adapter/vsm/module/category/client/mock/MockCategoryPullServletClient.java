/*
 * Answers category pull requests from an in-memory storage that can be filled from an XML file
 * instead of a remote call. Spring supplies the resource loader through ResourceLoaderAware, and
 * storageResource is set as a property. init1 then reads that XML with JAXB into categoryStorage,
 * and pullCategory only searches whatever storage is current. Until a load succeeds the storage is
 * empty, so every pull returns null; init itself loads nothing.
 */
package com.dradenor.suite.adapter.vsm.module.category.client.mock;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.dradenor.suite.adapter.vsm.module.category.client.ICategoryPullServletClient;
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
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * Mock PULL client
 */
public class MockCategoryPullServletClient implements ICategoryPullServletClient, ResourceLoaderAware {

    private final Logger logger = Log.getLogger(MockCategoryPullServletClient.class);
    private ResourceLoader resourceLoader;
    private String storageResource;
    /**
     * Starts empty and is replaced as a whole by a successful init1.
     */
    private CategoryStorage categoryStorage = new CategoryStorage();

    @Override
    public CategoryDTO pullCategory(String vsmCallbackId) {
        // The callback id is matched against each DTO's VSM id; null means no category matched.
        return categoryStorage.getCategory(vsmCallbackId);
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public Resource getResource(String location) {
        return this.resourceLoader.getResource(location);
    }

    public void init() {
    }

    /**
     * Needs resourceLoader and storageResource set before it runs. Any failure, such as a missing
     * file or invalid XML, is only logged, and the previous storage stays in place.
     */
    public void init1() {
        try {
            JAXBContext context = JAXBContext.newInstance(CategoryStorage.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // external entities are not resolved while reading the storage
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // Unmarshalling with the declared type wraps the result in a JAXBElement, whose value
            // is the storage.
            JAXBElement element = unmarshaller.unmarshal(
                    inputFactory.createXMLStreamReader(getSource(storageResource)), CategoryStorage.class);
            categoryStorage = (CategoryStorage) element.getValue();
        } catch (Exception e) {
            logger.warn("Unable to load storage with category DTOs", e);
        }
    }

    public String getStorageResource() {
        return storageResource;
    }

    public void setStorageResource(String storageResource) {
        this.storageResource = storageResource;
    }

    /**
     * Tries the Spring resource loader first and falls back to the name as a file system path.
     * Exceptions from the loader are logged and lead to the file fallback. If neither source
     * exists, the returned source has no stream.
     */
    private Source getSource(String resourceName) throws IOException {

        logger.info("CategoryDTOStorage resource: " + resourceName);
        InputStream inputStream = null;

        try {
            if (resourceLoader.getResource(resourceName).exists()) {
                inputStream = resourceLoader.getResource(resourceName).getInputStream();
            }
        } catch (Exception e) {
            logger.warn(e.getMessage());
        }
        if (inputStream == null) {
            File file = new File(resourceName);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            }
        }
        return new StreamSource(inputStream);
    }
}
