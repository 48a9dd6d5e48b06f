/*
 * Defines what template prefilling may read from and write to on an action. It exposes the
 * measure, its current template and follow-up request, setters for the descriptive fields a
 * template can fill, and read/write access to the scope sets. Because it also extends
 * IFullScopeSupports and PrefillTargetObject, one target object can be handed both to prefill code
 * and to scope-handling code.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target;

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
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;

import java.util.Set;

/**
 * Common inteface for all objects that can take action prefilling.
 */
public interface ActionPrefillTargetObject extends PrefillTargetObject, IFullScopeSupports {
    public MctMeasure getMeasure();
    public MctActionTemplate getTemplate();
    public FollowupRequest getFollowupRequest();
    public void setTemplate(MctActionTemplate template);
    public void setType(MctType type);
    public void setDescription(String description);
    public void setTargetDefinition(String targetDefinition);
    public void setCourseOfAction(String courseOfAction);
    public void setRiskEstimation(String riskEstimation);
    public void setMainFocus(MctMainFocus mainFocus);
    public void setMaturityLevel(MctMaturityLevel maturityLevel);
    public void setConfidential(boolean confidential);
    /**
     * Scope is exchanged as Set, and the getters below return the same types, so a prefill can
     * read the current scope, change it and write it back.
     */
    public void setCategories(Set<MaterialGroup> categories);
    public void setOrganizations(Set<Organization> organizations);
    public void setRegions(Set<Region> regions);
    public Set<MaterialGroup> getCategories();
    public Set<Organization> getOrganizations();
    public Set<Region> getRegions();
    /**
     * Suppliers have a getter but no setter, so this interface never writes them.
     */
    public Set<Supplier> getSuppliers();
}
