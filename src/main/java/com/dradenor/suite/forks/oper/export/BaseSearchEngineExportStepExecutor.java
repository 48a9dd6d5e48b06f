/*
 * Runs a search-engine export as a workflow step. The input map is validated, then a subclass
 * supplies and configures a search engine. The engine is initialised and its grid is written to an
 * XLSX file titled from the context's translated label. When the operation identity is an
 * IdClassPairIdentity, the file is also stored as a document on that business entity. The file's
 * absolute path is always the step result. The three collaborators must be injected through the
 * required setters before execute runs.
 */
package com.dradenor.suite.forks.oper.export;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.forks.api.obj.impl.IdClassPairIdentity;
import com.dradenor.suite.forks.obj.Context;
import com.dradenor.suite.forks.obj.IStepExecutor;
import com.dradenor.suite.forks.obj.impl.MapValue;
import com.dradenor.suite.forks.obj.impl.SmallStringValue;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.export.GridExportProcessor;
import com.dradenor.suite.modules.export.GridExportType;

import java.io.File;
import java.util.Date;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * SE is the concrete engine type that the subclass hooks receive, so applySettings can call that
 * type's own API without casting.
 */
public abstract class BaseSearchEngineExportStepExecutor<SE extends BaseSearchEngineImpl>
        implements IStepExecutor<MapValue, SmallStringValue> {

    private GridExportProcessor processor;
    private IDocumentManagementFacadeService documentManagementFacadeService;
    private IDocumentAttributesFactory documentAttributesFactory;

    /**
     * When called through a Spring transaction proxy, the document store shares the step's
     * transaction, and an unchecked exception rolls back its database work. The generated file on
     * disk is not part of that rollback.
     */
    @Transactional
    @Override
    public SmallStringValue execute(Context<MapValue> context) throws Exception {
        // Validation comes first, so getSearchEngine and applySettings can rely on the input
        // entries it checks.
        validate(context.getInValue());

        SE searchEngine = getSearchEngine(context);
        // Settings are applied before init() so that initialisation runs with them already in
        // place.
        applySettings(context, searchEngine);
        searchEngine.init();

        // The add-info key serves as the title passed to the export processor, the stored document
        // title and part of its file name.
        String exportTitle = new TranslatableLabel(context.getAddInfoKey()).getTranslation();

        // The grid is always exported as XLSX, whatever the engine or settings.
        File file = getProcessor().generate(searchEngine.getGrid(), exportTitle, GridExportType.XLSX);

        if (context.getOperationIdentity() instanceof IdClassPairIdentity) {

            IDocumentAttributesContainer documentAttributesContainer = getDocumentAttributesFactory().createDocumentAttributes();
            documentAttributesContainer.setBusinessEntity(((IdClassPairIdentity) context.getOperationIdentity()).getIdentity());
            // For a title "Orders" this gives "Export_Orders.xlsx". The translated title is
            // inserted as it is.
            documentAttributesContainer.setFilename(String.format("Export_%s.xlsx", exportTitle));
            documentAttributesContainer.setDescription("Export of search result");
            documentAttributesContainer.setTitle(exportTitle);
            // The size is read after generation, so it reflects the finished file.
            documentAttributesContainer.setFilesize(file.length());
            documentAttributesContainer.setUploadedDate(new Date());
            documentAttributesContainer.setUploaderAccount(CurrentUser.get());
            documentAttributesContainer.setDocumentType(new DocumentTypeService().load(1L));

            getDocumentManagementFacadeService().storeDocument(documentAttributesContainer.getDocumentAttributes(), new UploadedFileContent(file.getAbsolutePath()));
        }

        // The path is returned whether or not the file was also stored as a document.
        return new SmallStringValue(file.getAbsolutePath());
    }

    /**
     * Returns the engine to export for this context. It is called after validate and before
     * applySettings.
     */
    protected abstract SE getSearchEngine(Context<MapValue> context);

    /**
     * Configures the engine before its init() call. It may do nothing for engines it does not
     * handle.
     */
    protected abstract void applySettings(Context<MapValue> context, SE searchEngine);

    /**
     * Must throw when the input map lacks what getSearchEngine and applySettings read, so that
     * execute stops before any engine work.
     */
    protected abstract void validate(MapValue inValue);

    @Required
    public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
        this.documentManagementFacadeService = documentManagementFacadeService;
    }

    @Required
    public void setProcessor(GridExportProcessor processor) {
        this.processor = processor;
    }

    @Required
    public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
        this.documentAttributesFactory = documentAttributesFactory;
    }

    public GridExportProcessor getProcessor() {
        return processor;
    }

    public IDocumentManagementFacadeService getDocumentManagementFacadeService() {
        return documentManagementFacadeService;
    }

    public IDocumentAttributesFactory getDocumentAttributesFactory() {
        return documentAttributesFactory;
    }
}
