/*
 * Checks the inputs for a table-view report on MCT projects. validateDOWithErrors accepts exactly
 * one domain object, and it must be an MctProject; any other input throws.
 * validateReportWithErrors first runs the superclass permission checks and stops at their errors,
 * then requires at least one selected project. getMeasures gives the inherited checks their
 * measure list from the project service.
 */
package com.dradenor.suite.modules.meacontrolling.report.analysis;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctTableViewReport;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctProjectServiceImpl;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class MctTableViewReportValidator extends MctReportPermissionValidator<MctTableViewReport> {

    /**
     * Field-injected, so getMeasures works only on a container-managed instance.
     */
    @Autowired
    MctProjectServiceImpl projectService;
     
    @Override
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... objs) {        
        // Each case of bad input throws rather than returning labels, because the caller supplied
        // the wrong kind or number of objects. Example: two projects fail the length check with
        // "not.one.object".
        if (objs == null || objs.length == 0) {
            throw new InfrastructureException(
                    new TranslatableLabel("mct.table.view.report.validation.error.not.objects"));
        } else if (objs.length > 1) {
            throw new InfrastructureException(
                    new TranslatableLabel("mct.table.view.report.validation.error.not.one.object"));
        } else if(!(objs[0] instanceof MctProject)) {
            throw new InfrastructureException(
                    new TranslatableLabel("mct.table.view.report.validation.error.not.report"));
        }
            
         // A null result means no errors were found, the same meaning validateReportWithErrors
         // gives to a null from its superclass.
         return null;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(MctTableViewReport rp) {
         // The permission checks run before the null and empty checks below, and any errors they
         // return are passed on unchanged.
         List<TranslatableLabel> errors = super.validateReportWithErrors(rp);
         if (errors != null) {
             return errors;
         }

        if (rp == null) {
            throw new InfrastructureException(
                    new TranslatableLabel("mct.table.view.report.validation.error.not.objects"));
        } else if (rp.getProjects() == null || rp.getProjects().size() == 0) {
            // An empty project set is a user-correctable error, so it comes back as a label
            // instead of an exception. Arrays.asList gives a fixed-size list, so callers cannot
            // add to it.
            return Arrays.asList(new TranslatableLabel("mct.table.view.report.no.projects"));
        }
            
         return null;
    }    

    /**
     * Supplies the table-view-specific measure list that the superclass uses for its checks.
     */
    @Override
    protected List<MctMeasure> getMeasures(MctProject p) {
        return projectService.getMeasuresForTableViewReport(p);
    }
  
}
