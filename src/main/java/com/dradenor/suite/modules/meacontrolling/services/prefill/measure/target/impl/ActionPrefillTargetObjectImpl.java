/*
 * Adapts one MctMeasure to ActionPrefillTargetObject by passing every getter and setter straight
 * to the wrapped measure. Prefill code therefore writes directly into that entity, and this class
 * keeps no state of its own. ActionSpecificFieldsPrefillTargetObjectImpl extends this class and
 * reaches the same measure through the package-private field.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl;

import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.ActionPrefillTargetObject;

import java.util.Set;

public class ActionPrefillTargetObjectImpl implements ActionPrefillTargetObject {
    /**
     * Package-private so the subclass in this package can delegate to the same measure.
     */
    MctMeasure measure;

    /**
     * A null measure is stored as given; getMeasure still works, but every other method then fails
     * with a NullPointerException on first use.
     */
    public ActionPrefillTargetObjectImpl(MctMeasure measure) {
        this.measure = measure;
    }

    @Override
    public MctMeasure getMeasure() {
        return measure;
    }

    @Override
    public MctActionTemplate getTemplate() {
        return measure.getTemplate();
    }

    @Override
    public FollowupRequest getFollowupRequest() {
        // Read from the measure on each call rather than cached here, so it reflects any change
        // made to the measure elsewhere.
        return measure.getFollowupRequest();
    }

    @Override
    public void setTemplate(MctActionTemplate template) {
        measure.setTemplate(template);
    }

    @Override
    public void setType(MctType type) {
        measure.setType(type);
    }

    @Override
    public void setDescription(String description) {
        measure.setDescription(description);
    }

    @Override
    public void setTargetDefinition(String targetDefinition) {
        measure.setTargetDefinition(targetDefinition);
    }

    @Override
    public void setCourseOfAction(String courseOfAction) {
        measure.setCourseOfAction(courseOfAction);
    }

    @Override
    public void setRiskEstimation(String riskEstimation) {
        measure.setRiskEstimation(riskEstimation);
    }

    @Override
    public void setMainFocus(MctMainFocus mainFocus) {
        measure.setMainFocus(mainFocus);
    }

    @Override
    public void setMaturityLevel(MctMaturityLevel maturityLevel) {
        measure.setMaturityLevel(maturityLevel);
    }

    @Override
    public void setConfidential(boolean confidential) {
        measure.setConfidential(confidential);
    }

    /**
     * Categories are MaterialGroup sets, and the reference given here goes to
     * measure.setCategories without any filtering.
     */
    @Override
    public void setCategories(Set<MaterialGroup> materialGroups) {
        measure.setCategories(materialGroups);
    }

    @Override
    public void setOrganizations(Set<Organization> organizations) {
        measure.setOrganizations(organizations);
    }

    @Override
    public void setRegions(Set<Region> regions) {
        measure.setRegions(regions);
    }

    @Override
    public Set<MaterialGroup> getCategories() {
        return measure.getCategories();
    }

    @Override
    public Set<Organization> getOrganizations() {
        return measure.getOrganizations();
    }

    @Override
    public Set<Region> getRegions() {
        return measure.getRegions();
    }

    /**
     * The measure's type is returned as the scope configurator, so MctType must be assignable to
     * IScopeConfigurator.
     */
    @Override
    public IScopeConfigurator getScopeConfigurator() {
        return measure.getType();
    }

    @Override
    public Set<Supplier> getSuppliers() {
        return measure.getSuppliers();
    }
}
