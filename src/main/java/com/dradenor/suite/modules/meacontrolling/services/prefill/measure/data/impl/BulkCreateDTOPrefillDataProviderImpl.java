/*
 * Supplies prefill values from a bulk-create form, MctBulkCreateDTO, instead of from a template.
 * The constructor copies the form's categories, organizations, regions and suppliers into new
 * sets. Name, project, template, text fields, classification, confidentiality and the four dates
 * are read from the form at each call, so later edits to the form show up. The scope prefill
 * setting is supplied separately by the caller. The scope configurator is taken from the form's
 * template.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.meacontrolling.services.ScopePrefillSetting;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.BulkCreateDTOPrefillDataProvider;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class BulkCreateDTOPrefillDataProviderImpl implements BulkCreateDTOPrefillDataProvider {

    private MctBulkCreateDTO bulkCreateDTO;

    /**
     * Passed in by the caller and returned as is. It is not read from the form.
     */
    private ScopePrefillSetting scopePrefillSetting;

    /**
     * Never filled, so getTasks always returns an empty set here. Template tasks are not carried
     * over from the form's template.
     */
    private Set<MctTemplateTask> tasks = new HashSet<MctTemplateTask>();

    private Collection<Supplier> suppliers = new HashSet<Supplier>();

    private Collection<MaterialGroup> categories = new HashSet<MaterialGroup>();

    private Collection<Organization> organizations = new HashSet<Organization>();

    private Collection<Region> regions = new HashSet<Region>();

    public BulkCreateDTOPrefillDataProviderImpl(MctBulkCreateDTO bulkCreateDTO,
            ScopePrefillSetting scopePrefillSetting) {
        this.bulkCreateDTO = bulkCreateDTO;
        this.scopePrefillSetting = scopePrefillSetting;

        // A null form leaves all four scope collections empty, but every getter that reads
        // bulkCreateDTO then throws NullPointerException.
        if (bulkCreateDTO != null) {
            // Copies into this object's own sets, so these collections are a snapshot taken at
            // construction. Changes made to the form later are not reflected.
            this.categories.addAll(bulkCreateDTO.getCategories());
            this.organizations.addAll(bulkCreateDTO.getOrganizations());
            this.regions.addAll(bulkCreateDTO.getRegions());
            this.suppliers.addAll(bulkCreateDTO.getSuppliers());
        }
    }

    @Override
    public ScopePrefillSetting getScopePrefillSetting() {
        return scopePrefillSetting;
    }

    /**
     * Like the getters below, this forwards to the form on every call, unlike the collection
     * snapshots.
     */
    @Override
    public String getName() {
        return bulkCreateDTO.getName();
    }

    @Override
    public MctProject getProject() {
        return bulkCreateDTO.getProject();
    }

    @Override
    public MctActionTemplate getTemplate() {
        return bulkCreateDTO.getTemplate();
    }

    @Override
    public String getDescription() {
        // The form already holds plain strings, so no translation step is needed, unlike in the
        // template-based provider.
        return bulkCreateDTO.getDescription();
    }

    @Override
    public String getTargetDefinition() {
        return bulkCreateDTO.getTargetDefinition();
    }

    @Override
    public String getCourseOfAction() {
        return bulkCreateDTO.getCourseOfAction();
    }

    @Override
    public String getRiskEstimation() {
        return bulkCreateDTO.getRiskEstimation();
    }

    @Override
    public MctMainFocus getMainFocus() {
        return bulkCreateDTO.getMainFocus();
    }

    @Override
    public MctType getType() {
        return bulkCreateDTO.getType();
    }

    @Override
    public MctMaturityLevel getMaturityLevel() {
        return bulkCreateDTO.getMaturityLevel();
    }

    @Override
    public boolean isConfidential() {
        return bulkCreateDTO.isConfidential();
    }

    @Override
    public Date getPlannedStartDate() {
        return bulkCreateDTO.getPlannedStartDate();
    }

    @Override
    public Date getActualStartDate() {
        return bulkCreateDTO.getActualStartDate();
    }

    @Override
    public Date getPlannedEndDate() {
        return bulkCreateDTO.getPlannedEndDate();
    }

    @Override
    public Date getActualEndDate() {
        return bulkCreateDTO.getActualEndDate();
    }

    @Override
    public Set<MctTemplateTask> getTasks() {
        return tasks;
    }

    @Override
    public Collection<Supplier> getSuppliers() {
        return suppliers;
    }

    @Override
    public Collection<Organization> getOrganizations() {
        return organizations;
    }

    @Override
    public Collection<MaterialGroup> getCategories() {
        return categories;
    }

    @Override
    public Collection<Region> getRegions() {
        return regions;
    }

    @Override
    public IScopeConfigurator getScopeConfigurator() {
        // Needs both the form and its template to be non-null. For example, a form with no
        // template chosen makes this call throw NullPointerException, even though the other
        // getters still work.
        return bulkCreateDTO.getTemplate().getScopeConfigurator();
    }

}
