/*
 * Serves user DTOs by uuid from an XML file held in memory rather than from a remote service. The
 * storage location is set through setStorageResource and the resource loader through
 * setResourceLoader, and init1 must run after both to read the XML into an AccountStorage. Until
 * then, or if loading fails, pullAccount searches an empty list and returns null. getSource
 * resolves the location first through the resource loader and then as a plain file path.
 */
package com.dradenor.suite.adapter.vsm.module.account.client.mock;

import com.melnenix.vsm.sync.dto.UserDTO;
import com.dradenor.suite.adapter.vsm.module.account.client.IAccountPullServletClient;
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

public class MockAccountPullServletClient implements IAccountPullServletClient, ResourceLoaderAware {

    private final Logger logger = Log.getLogger(MockAccountPullServletClient.class);
    private ResourceLoader resourceLoader;

    /**
     * Storage file
     */
    private String storageResource;
    /**
     * Container for account DTOs
     */
    private AccountStorage accountStorage = new AccountStorage();

    @Override
    public UserDTO pullAccount(String uuid) {
        return accountStorage.getAccount(uuid);
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public Resource getResource(String location) {
        return resourceLoader.getResource(location);
    }

    public void init() {
    }

    /**
     * Parses with DTD support and external entities switched off, and replaces the storage only
     * after the whole document unmarshals; any exception is logged as a warning and the storage
     * keeps its previous contents.
     */
    public void init1() {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(AccountStorage.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            // Parse without DTDs or external entities
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(getSource(storageResource));

            JAXBElement<AccountStorage> element = unmarshaller.unmarshal(reader, AccountStorage.class);
            accountStorage = element.getValue();
        } catch (Exception e) {
            logger.warn("Unable to load storage with account DTOs", e);
        }
    }

    public String getStorageResource() {
        return storageResource;
    }

    public void setStorageResource(String storageResource) {
        this.storageResource = storageResource;
    }

    private Source getSource(String resourceName) throws IOException {
        logger.info("AccountDTOStorage resource: " + resourceName);

        // A lookup error through the resource loader is logged with its message only, and the
        // method then treats the name as a file path; when neither lookup finds the file, the
        // returned source carries no stream and no location.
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
