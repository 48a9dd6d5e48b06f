/*
 * Opens the entity picked in a supplier's 360-view grid in a result view. Measures open in the
 * measure result view. Any other entity opens in the project result view, and a milestone is first
 * swapped for its project through the project service.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.BaseReferencedWithGridSubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 360 view sub tab of a supplier which opens measures and projects in their result views.
 */
public class Mct360ViewSupplierSubTab extends BaseReferencedWithGridSubTab<IBasicEntity>
{
    
    /**
     * Bean names of the two result views passed to openObject; the project view also receives
     * milestones once they are mapped to their project.
     */
    private static final String MCT_PROJECT_FORM_PANEL_BEAN_NAME = "mctProjectResultView";
    private static final String MCT_MEASURE_FORM_PANEL_BEAN_NAME = "mctMeasureResultView";
    
    @Autowired
    protected MctProjectService projectService;
    
    public Mct360ViewSupplierSubTab(Map<String, String> hierarchicalEntityToPropertyMap)
    {
        super(hierarchicalEntityToPropertyMap);
    }
    
    public Mct360ViewSupplierSubTab(String property)
    {
        super(property);
    }
    
    @Override
    protected void openObject(IdEntity idEntity)
    {
        // Compares against the entity name the metadata layer derives from the MctMeasure class,
        // so only that exact name selects the measure view.
        if (idEntity.getEntityName().equals(MetadataUtil.getEntityName(MctMeasure.class)))
        {
            openObject(idEntity, MCT_MEASURE_FORM_PANEL_BEAN_NAME);
        }
        else
        {
            // Every non-measure entity lands here, so a milestone must be swapped for its project
            // before the project view is opened.
            idEntity = findBusinessIdEntity(idEntity);
            openObject(idEntity, MCT_PROJECT_FORM_PANEL_BEAN_NAME);
        }
    }
    
    /**
     * A milestone is replaced by its project, so that the project result view is opened instead.
     */
    protected IdEntity findBusinessIdEntity(IdEntity id)
    {
        assert id != null;
        assert id.getEntityName() != null;
        
        // Only the exact name "mctMilestone" is replaced; any other entity name is returned
        // unchanged and opened as it is.
        if ("mctMilestone".equals(id.getEntityName()))
        {
            return projectService.getProjectIdEntityByMiletone(id);
        }
        return id;
    }
}
