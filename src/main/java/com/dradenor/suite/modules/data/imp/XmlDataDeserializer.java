/*
 * Loads one entity's data from an XML file under the configured data path and attaches that
 * entity's translation pack. prepare validates the path and hands it to the translation
 * deserializer, so it must run before deserialize. For each entity configuration, the analyzer
 * supplies the JAXB classes and the entity name. The name locates the XML file, and a missing file
 * gives an absent result instead of an error.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.data.EntityConfiguration;
import com.dradenor.suite.modules.data.EntityConfigurationAnalyzer;
import com.dradenor.suite.modules.data.FileSerializationUtil;
import com.dradenor.suite.modules.data.dto.DataDto;
import com.dradenor.suite.modules.data.dto.TranslationPack;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.springframework.beans.factory.annotation.Required;

class XmlDataDeserializer implements IDataDeserializer {

    private EntityConfigurationAnalyzer configurationAnalyzer;

    private TranslationPackDeserializer translationPackDeserializer;

    private String dataPath;

    @Override
    public void prepare() {
        // Both checks run before any entity is read, and a missing directory raises
        // InfrastructureException.
        FileSerializationUtil.checkDataPathIsSet(dataPath);
        checkDirectoryExists();

        translationPackDeserializer.prepare(dataPath);
    }

    @Override
    public Optional<DataDto> deserialize(EntityConfiguration config) {
        Class[] dtoClasses = configurationAnalyzer.getEntityDtoClasses(config);
        String entityName = configurationAnalyzer.getEntityName(config);
        File file = FileSerializationUtil.getXmlFile(entityName, dataPath);

        if (file.exists()) {
            DataDto dto = deserializeFromXml(dtoClasses, file);
            // The pack is attached even when no translation files exist, in which case it is
            // empty.
            addTranslationPack(dto, entityName);
            return Optional.of(dto);
        }
        return Optional.absent();
    }

    private void addTranslationPack(DataDto dto, String entityName) {
        TranslationPack pack = translationPackDeserializer.deserialize(entityName);
        dto.setTranslationPack(pack);
    }

    private DataDto deserializeFromXml(Class[] dtoClasses, File file) {
        try {
            // A new JAXB context is built on each call from this entity's dto classes, so the
            // unmarshaller knows only those classes. The root element must map to a DataDto, or
            // the cast fails.
            JAXBContext jaxbContext = JAXBContext.newInstance(dtoClasses);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            return (DataDto) unmarshaller.unmarshal(file);
        } catch (JAXBException e) {
            throw new InfrastructureException("Error while deserializing from xml", e);
        }
    }

    private void checkDirectoryExists() {
        if (FileSerializationUtil.directoryDoesNotExist(dataPath)) {
            throw new InfrastructureException(String.format("Directory %s does not exist.", dataPath));
        }
    }

    @Required
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    @Required
    public void setConfigurationAnalyzer(EntityConfigurationAnalyzer configurationAnalyzer) {
        this.configurationAnalyzer = configurationAnalyzer;
    }

    @Required
    public void setTranslationPackDeserializer(TranslationPackDeserializer translationPackDeserializer) {
        this.translationPackDeserializer = translationPackDeserializer;
    }
}
