/*
 * Holds the scope settings of one scope-supporting object for a form, per dimension (category,
 * organization, region). initModel stores the object and caches whether each dimension's control
 * is shown and whether it is single. The cached getters only return those flags, while the
 * scope-type and mandatory getters read the configurator on every call. Each result comes from the
 * configurator's Multiplicity for that dimension: NONE hides the control, and MctScopeUtil derives
 * single and mandatory from the same value.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.MctScopeUtil;

public class MctScopeViewModel {

    /**
     * The object whose configurator is read. It is replaced by initModel and setTemplate, and it
     * must be set before any getter that reads the configurator.
     */
    private IScopeSupports scopeObject;

    /**
     * Category control visibility.
     */
    private boolean isCategoryVisible;

    /**
     * Organization control visibility
     */
    private boolean isOrganizationVisible;

    /**
     * Region control visibility.
     */
    private boolean isRegionVisible;

    /**
     * is chapter visible
     */
    private boolean isScopeChapterVisible;

    /**
     * This flag and the two below are filled only by initModel. They stay false on a new instance
     * when the object has no configurator.
     */
    private boolean isOrganizationSingle;

    private boolean isCategorySingle;

    private boolean isRegionSingle;

    /**
     * The chapter flag is computed first because isScopeChapterVisible checks for a missing
     * configurator itself. The per-dimension flags need a configurator, so without one they keep
     * their earlier values.
     */
    public void initModel(IScopeSupports object) {
        this.scopeObject = object;
        isScopeChapterVisible = isScopeChapterVisible();

        if (getConfigurator() != null) {
            isCategoryVisible = isCategoryControlVisible();
            isOrganizationVisible = isOrganizationControlVisible();
            isRegionVisible = isRegionControlVisible();

            isCategorySingle = initIsCategoryControlSingle();
            isOrganizationSingle = initIsOrganizationControlSingle();
            isRegionSingle = initIsRegionControlSingle();
        }

    }

    /**
     * @return the scope configurator of the scopeObject
     */
    public IScopeConfigurator getConfigurator() {
        return scopeObject.getScopeConfigurator();
    }

    public IScopeSupports getObject() {
        return scopeObject;
    }

    public IScopeSupports getTemplate() {
        return scopeObject;
    }

    /**
     * @return the isCategoryVisible
     */
    public boolean isCategoryVisible() {
        return isCategoryVisible;
    }

    public boolean isOrganizationVisible() {
        return isOrganizationVisible;
    }

    public boolean isRegionVisible() {
        return isRegionVisible;
    }

    public boolean isScopeVisible() {
        return isScopeChapterVisible;
    }

    public boolean isCategorySingle() {
        return isCategorySingle;
    }

    public boolean isOrganizationSingle() {
        return isOrganizationSingle;
    }

    public boolean isRegionSingle() {
        return isRegionSingle;
    }

    private boolean initIsCategoryControlSingle() {
        return MctScopeUtil.isSingleScope(getCategoryScopeType());
    }

    private boolean initIsOrganizationControlSingle() {
        return MctScopeUtil.isSingleScope(getOrganizationScopeType());
    }

    private boolean initIsRegionControlSingle() {
        return MctScopeUtil.isSingleScope(getRegionScopeType());
    }

    /**
     * A dimension is visible for every Multiplicity except NONE; the region and category checks
     * below use the same rule.
     */
    private boolean isOrganizationControlVisible() {
        final Multiplicity scope = getConfigurator().getMultiOrganizationType();

        if (scope != Multiplicity.NONE) {
            return true;
        }

        return false;
    }

    private boolean isRegionControlVisible() {
        final Multiplicity scope = getConfigurator().getMultiRegionType();
        if (scope != Multiplicity.NONE) {
            return true;
        }
        return false;
    }

    private boolean isCategoryControlVisible() {
        final Multiplicity scope = getConfigurator().getMultiCategoryType();

        if (scope != Multiplicity.NONE) {
            return true;
        }

        return false;
    }

    /**
     * True when a configurator exists and at least one dimension is not NONE. For example,
     * category NONE, organization NONE and region anything else still shows the chapter.
     */
    private boolean isScopeChapterVisible() {
        if (scopeObject.getScopeConfigurator() != null) {
            if (isCategoryControlVisible() || isOrganizationControlVisible() || isRegionControlVisible()) {
                return true;
            }
        }
        return false;
    }

    public Multiplicity getOrganizationScopeType() {
        return getConfigurator().getMultiOrganizationType();
    }

    public Multiplicity getCategoryScopeType() {
        return getConfigurator().getMultiCategoryType();
    }

    public Multiplicity getRegionScopeType() {
        return getConfigurator().getMultiRegionType();
    }

    /**
     * Only swaps the object. The cached visibility and single flags keep describing the previous
     * object until initModel runs again.
     */
    public void setTemplate(MctActionTemplate template) {
        this.scopeObject = template;
    }

    /**
     * Computed on each call from the current category Multiplicity, so it needs a configurator.
     * The organization and region variants below work the same way.
     */
    public boolean isCategoryMandatory() {
        final Multiplicity scope = getCategoryScopeType();
        return MctScopeUtil.isScopeMandatory(scope);
    }

    public boolean isOrganizationMandatory() {
        final Multiplicity scope = getOrganizationScopeType();
        return MctScopeUtil.isScopeMandatory(scope);
    }

    public boolean isRegionMandatory() {
        final Multiplicity scope = getRegionScopeType();
        return MctScopeUtil.isScopeMandatory(scope);
    }

}
