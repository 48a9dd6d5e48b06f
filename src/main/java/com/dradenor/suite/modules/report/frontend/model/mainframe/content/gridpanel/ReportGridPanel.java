/*
 * Shows reports in a grid and opens each row in a form panel that matches the report's concrete
 * class. Before initialization, it sets the inherited deletePermission flag to true if the current
 * user may delete at least one report class in the registry. When a row is opened, the report is
 * loaded by id so its runtime class can be looked up in the metadata provider. The form panel is
 * then asked for an IdEntity carrying that entity's name, or the original row entity when no
 * metadata exists for the class.
 */
package com.dradenor.suite.modules.report.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import org.springframework.beans.factory.annotation.Autowired;

public class ReportGridPanel<R extends Report> extends NewBasicEntityGridPanel<R> {
    
    @Autowired
    private IReportRegistryUtil reportRegistryUtil;
    
    @Autowired
    private ITranslationProvider translationProvider;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        
        // if the user has permission to delete any kind of report
        for (final IReportRegistryEntry registryEntry : reportRegistryUtil.getReportRegistry()) {
            // The flag is overwritten on each pass, so the loop must break on the first true. For
            // example, with three registry entries where only the second may be deleted, the loop
            // ends after two checks with true. If no entry allows deletion, it ends false. If the
            // registry is empty, the value left by the parent's setup is kept.
            deletePermission = permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE,
                    registryEntry.getReportClass());
            if (deletePermission) {
                break;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected IMFormPanel openFormPanel(IdEntity object, boolean copyAsNew) {
        
        @SuppressWarnings("unchecked")
        Loader<Report> reportLoader = getNServiceRegister().getService(Report.class, Loader.class);
        // The grid row holds only an id, so the report is loaded to learn its actual subclass.
        Report report = reportLoader.load(object.getId());
        
        // let us set proper entity name according to the real class name
        IEntity reportEntity = getMetadataProvider().getEntity(report.getClass());
        IMFormPanel formPanelToOpen = null;
        if (reportEntity != null) {
            // The id stays the same and only the entity name changes, so the parent opens the form
            // for the concrete report type.
            formPanelToOpen = super.openFormPanel(new IdEntity(object.getId(), reportEntity.getName()), copyAsNew);
        } else {
            // Without metadata for the runtime class, the row's own entity and name are passed on
            // unchanged.
            formPanelToOpen = super.openFormPanel(object, copyAsNew);
        }
        
        return formPanelToOpen;
    }
    
}
