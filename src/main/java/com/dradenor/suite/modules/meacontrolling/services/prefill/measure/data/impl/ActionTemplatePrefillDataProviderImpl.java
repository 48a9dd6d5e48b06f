/*
 * Supplies prefill values from one MctActionTemplate. The constructor copies the template's tasks,
 * categories, organizations and regions into this object's own sets. The scalar and text getters
 * read the template at call time. Suppliers start empty and are not taken from the template. Text
 * fields are resolved to their translated strings. Callers can add to the returned collections,
 * because the getters return the internal sets themselves.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.ActionTemplatePrefillDataProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ActionTemplatePrefillDataProviderImpl implements ActionTemplatePrefillDataProvider {

    private MctActionTemplate template;

    /**
     * Filled once in the constructor. Because it is a HashSet, duplicate tasks from the template
     * collapse by equals.
     */
    private Set<MctTemplateTask> tasks = new HashSet<MctTemplateTask>();

    /**
     * The constructor adds no suppliers, so this stays empty unless a caller adds to the
     * collection returned by getSuppliers.
     */
    private Collection<Supplier> suppliers = new HashSet<Supplier>();

    private Collection<MaterialGroup> categories = new HashSet<MaterialGroup>();

    private Collection<Organization> organizations = new HashSet<Organization>();

    private Collection<Region> regions = new HashSet<Region>();

    public ActionTemplatePrefillDataProviderImpl(MctActionTemplate template) {
        this.template = template;
        // A null template is accepted here and leaves every collection empty. The getters that
        // dereference template will still throw NullPointerException in that case.
        if (template != null) {
            // Copies the element references into a new set, so later changes to the template's own
            // collections do not show up here.
            this.tasks.addAll(template.getTasks());
            this.categories.addAll(template.getCategories());
            this.organizations.addAll(template.getOrganizations());
            this.regions.addAll(template.getRegions());
        }
    }

    @Override
    public MctActionTemplate getTemplate() {
        return template;
    }

    /**
     * Replaces the template used by the live getters only. The tasks, categories, organizations
     * and regions copied in the constructor keep the old template's contents.
     */
    public void setTemplate(MctActionTemplate template) {
        this.template = template;
    }

    @Override
    public String getDescription() {
        // The localized text object may be absent, in which case the result is null. Otherwise its
        // translation is returned. The next three getters follow the same pattern.
        return template.getProblemDescription() != null
                ? template.getProblemDescription().getTranslation()
                : null;
    }

    @Override
    public String getTargetDefinition() {
        return template.getTargetDefinition() != null
                ? template.getTargetDefinition().getTranslation()
                : null;
    }

    @Override
    public String getCourseOfAction() {
        return template.getCourseOfAction() != null ? template.getCourseOfAction().getTranslation()
                : null;
    }

    @Override
    public String getRiskEstimation() {
        return template.getRiskEstimation() != null ? template.getRiskEstimation().getTranslation()
                : null;
    }

    @Override
    public MctMainFocus getMainFocus() {
        return template.getMainFocus();
    }

    @Override
    public MctMaturityLevel getMaturityLevel() {
        return template.getMaturityLevel();
    }

    @Override
    public boolean isConfidential() {
        return template.isConfidential();
    }

    @Override
    public Set<MctTemplateTask> getTasks() {
        return tasks;
    }

    @Override
    public MctType getType() {
        return template.getType();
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
        // Scope configuration is read from the template, while the scope collections above are the
        // constructor's copies.
        return template.getScopeConfigurator();
    }

}
