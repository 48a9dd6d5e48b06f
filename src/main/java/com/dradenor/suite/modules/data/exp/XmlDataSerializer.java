/*
 * Exports entity data to one XML file per entity and the entity's translations to per-locale
 * properties files, all under a configured data path. prepare must be called before serialize: it
 * checks that the path is set, creates the directory or empties an existing one, then lets the
 * translation serializer create its subdirectory. serialize asks the configuration analyzer for
 * the DTO classes and the entity name, marshals the DTO with JAXB into the XML file named after
 * the entity, then writes the translation pack under the same name. All three collaborators are
 * injected through required setters.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.EntityConfigurationAnalyzer;
import com.dradenor.suite.modules.data.FileSerializationUtil;
import com.dradenor.suite.modules.data.dto.DataDto;
import com.dradenor.suite.modules.data.dto.TranslationPack;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.springframework.beans.factory.annotation.Required;

/**
 * {@link IDataSerializer} implementation for serializing entities and attributes into an XML file,
 * and {@link TranslationPack} into a properties file.
 * 
 */
class XmlDataSerializer implements IDataSerializer {

    private String dataPath;
    private EntityConfigurationAnalyzer configurationAnalyzer;
    private TranslationPackSerializer translationPackSerializer;

    /**
     * {@inheritDoc}
     */
    @Override
    public void prepare() {
        FileSerializationUtil.checkDataPathIsSet(dataPath);

        if (FileSerializationUtil.directoryDoesNotExist(dataPath)) {
            createNewDirectory();
        } else {
            // Emptying an existing directory keeps files left by an earlier export from sitting
            // alongside the new output.
            cleanExistingDirectory();
        }

        // Must follow the create-or-clean step, because the translations directory lives inside
        // the data path.
        translationPackSerializer.prepare(dataPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(DataDto dto, EntityConfiguration config) {
        Class[] subInterfaces = this.configurationAnalyzer.getEntityDtoClasses(config);

        String entityName = this.configurationAnalyzer.getEntityName(config);
        File file = FileSerializationUtil.getXmlFile(entityName, this.dataPath);
        
        this.serializeDataToXml(dto, subInterfaces, file);

        this.serializeTranslationPack(dto.getTranslationPack(), entityName);
    }

    private void serializeDataToXml(DataDto dto, Class[] subInterfaces, File file) {

        try {

            // The context is built from the classes the analyzer returns for this entity so JAXB
            // can bind the DTO's types; a new context is created on every call.
            JAXBContext jaxbContext = JAXBContext.newInstance(subInterfaces);
            Marshaller marshaller = jaxbContext.createMarshaller();

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            marshaller.marshal(dto, file);

        } catch (JAXBException e) {
            // JAXB failures are rethrown unchecked as InfrastructureException, keeping the
            // original exception as the cause.
            throw new InfrastructureException("Error while serializing to xml", e);
        }
    }

    private void serializeTranslationPack(TranslationPack pack, String entityName) {
        translationPackSerializer.serialize(pack, entityName);
    }

    private void cleanExistingDirectory() {
        FileUtil.cleanDirectory(new File(dataPath));
    }

    private void createNewDirectory() {
        FileUtil.createNewDirectory(dataPath);
    }

    // ///////////////////////////
    // //// SPRING SETTERS ///////
    // ///////////////////////////

    @Required
    public void setTranslationPackSerializer(TranslationPackSerializer translationPackSerializer) {
        this.translationPackSerializer = translationPackSerializer;
    }

    @Required
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    @Required
    public void setConfigurationAnalyzer(EntityConfigurationAnalyzer configurationAnalyzer) {
        this.configurationAnalyzer = configurationAnalyzer;
    }
}
