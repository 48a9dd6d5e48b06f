/*
 * Builds a diagram image for one workflow state. It loads the language, opens the template image
 * named in the state configuration, draws each configured label's translation into its rectangle
 * and returns the encoded image. All drawing goes through the shared ImageHandler, whose single
 * image each call replaces. DiagramProducerException is thrown here without being declared, so it
 * is unchecked and propagates out alongside IOException.
 */
package com.dradenor.suite.kernel.workflow.diagram.producer;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramWorkflowState;
import com.dradenor.suite.kernel.workflow.diagram.configuration.DiagramWorkflowStateLabel;
import com.dradenor.suite.kernel.workflow.diagram.exception.DiagramProducerException;
import com.dradenor.suite.kernel.workflow.diagram.services.WorkflowDiagramResourceLoader;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;

public class StatusDependentDiagramProducer {

    private ImageHandler imageHandler;

    private WorkflowDiagramResourceLoader resourceLoader;

    private LanguageLoaderImpl languageLoader;

    public StatusDependentDiagramProducer(ImageHandler imageHandler, WorkflowDiagramResourceLoader resourceLoader, LanguageLoaderImpl languageLoader) {
        this.imageHandler = imageHandler;
        this.resourceLoader = resourceLoader;
        this.languageLoader = languageLoader;
    }

    public InputStream produceDiagramImageStream(DiagramWorkflowState configuration, String languageCode) throws IOException {
        InputStream is = null;
        try {
            ILanguage language = languageLoader.load(languageCode);
            is = getResource(configuration).getInputStream();
            imageHandler.readTemplateImage(is);
            putLabels(configuration, language);
            return imageHandler.getImageStream();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    Resource getResource(DiagramWorkflowState configuration) {
        Resource resource = resourceLoader.loadResource(configuration.getImgPath());
        // Checks existence up front, so a wrong image path yields a DiagramProducerException
        // instead of failing when the stream is opened.
        if (!resource.exists()) {
            throw new DiagramProducerException(new TranslatableLabel("Image specified in state configuration does not exist", false));
        }
        return resource;
    }

    void putLabels(DiagramWorkflowState configuration, ILanguage language) {
        // Labels are drawn in configuration order, and the first one that does not fit its
        // rectangle aborts the whole diagram with an exception.
        for (DiagramWorkflowStateLabel label : configuration.getLabels()) {
            int leftUpPointX = label.getRectangle().getLeftUpPointX();
            int leftUpPointY = label.getRectangle().getLeftUpPointY();
            int widthAreaLabel = label.getRectangle().getWidth();
            int heightAreaLabel = label.getRectangle().getHeight();
            imageHandler.putLabelIntoSpecifyImageArea(getTranslation(language, label), leftUpPointX, leftUpPointY, widthAreaLabel, heightAreaLabel);
        }
    }

    String getTranslation(ILanguage language, DiagramWorkflowStateLabel label) {
        return new TranslatableLabel(label.getTranslationKey()).getTranslation(language);
    }
}
