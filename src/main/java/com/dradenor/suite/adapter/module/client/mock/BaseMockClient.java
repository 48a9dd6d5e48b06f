/*
 * Loads a mock client's storage model from an XML resource with JAXB. Spring injects the resource
 * loader and the storage location, and init must run after both. init reads the subclass's type
 * argument S by reflection, streams the XML through a StAX reader, and unmarshals it into storage.
 * getSource tries the Spring resource first and falls back to a plain file path.
 */
package com.dradenor.suite.adapter.module.client.mock;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

/**
 * BaseMockClient for mockups ECM clients
 */
public class BaseMockClient<S extends IStorage> implements ResourceLoaderAware {
   
   /**
    * Uses the runtime class, so entries are logged under the concrete subclass's name.
    */
   protected final Logger logger = Log.getLogger(this.getClass());
   
   /**
    * Logical client storage
    */
   protected S storage;
   
   private ResourceLoader resourceLoader;
   
   private String storageResource;
   
   /**
    * Filled in by init from the subclass's generic declaration and used both to build the JAXB
    * context and as the declared root type.
    */
   private Class<S> storageClass;

   /**
    * Loads the storage from the configured storage resource.
    */
   public void init() {
      // The cast below only works when the concrete class directly extends BaseMockClient with a
      // concrete argument, e.g. FooClient extends BaseMockClient<FooStorage>; otherwise it throws
      // and the error is logged.
      try {
         // find first generic type param
         storageClass = (Class<S>) ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]; 
         
         JAXBContext jc = JAXBContext.newInstance(storageClass);
         Unmarshaller u = jc.createUnmarshaller();
         
         // external entities are not resolved
         XMLInputFactory xif = XMLInputFactory.newFactory();
         // With this property off, the reader does not resolve external entities in the storage
         // XML.
         xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
         XMLStreamReader reader = xif.createXMLStreamReader(getSource(getStorageResource()));
         
         @SuppressWarnings({ "unchecked" }) 
         JAXBElement<S> root = u.unmarshal(reader, storageClass);
         
         // Unmarshalling by declared type binds the root element to S whatever its element name
         // is.
         storage = root.getValue();
      } catch (Exception e) {
         // Any failure is only logged, so storage keeps its previous value, which is null on the
         // first call.
         logger.error("Unable to load storage with DTOs", e);
      }
   }

   protected Source getSource(String storageResource) throws IOException {
      logger.info("EcmDTOStorage resource: " + storageResource);
      InputStream source = null;
      
      try {
         if (getResource(storageResource).exists()) {
            source = getResource(storageResource).getInputStream();
         }
      } catch (Exception e) {
         // Lookup errors are only logged, so the file-path fallback below is still tried.
         logger.warn(e.getMessage());
      }
      
      if (source == null) {
         // The location is read as a file system path, relative to the working directory when not
         // absolute.
         File file = new File(storageResource);
         if (file.exists()) {
            source = new FileInputStream(file);
         }
      }
      
      // If neither lookup finds the location, source stays null and the returned StreamSource
      // carries no stream.
      return new StreamSource(source);
   }
   
   @Required
   public void setResourceLoader(ResourceLoader resourceLoader) {
      this.resourceLoader = resourceLoader;
   }
   
   public Resource getResource(String location) {
      // Needs setResourceLoader to have been called first, or resourceLoader is null.
      return resourceLoader.getResource(location);
   }

   /**
    * @return the storageResource
    */
   public String getStorageResource() {
      return storageResource;
   }

   /**
    * @param storageResource the storageResource to set
    */
   @Required
   public void setStorageResource(String storageResource) {
      this.storageResource = storageResource;
   }
   
}
