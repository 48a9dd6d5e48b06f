/*
 * Caches flags that tell a view whether to show the category and organization scope controls for a
 * scope-supporting object, and whether each control takes a single value. initModel must run
 * first. It stores the object and works out whether the scope chapter is visible. Only when the
 * object has a scope configurator does it also work out each control's visibility and single-value
 * flag from the configurator's Multiplicity values. The mandatory and scope-type getters read the
 * configurator each time they are called.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.services.ClaScopeUtil;

public class ClaScopeViewModel {
    
    /**
     * Every getter reads this field, and it stays null until initModel or setTemplate runs, so
     * getConfigurator and all methods built on it need one of those calls first.
     */
    private IScopeSupports scopeObject;
    private boolean isCategoryVisible;
    private boolean isOrganizationVisible;
    private boolean isScopeChapterVisible;
    private boolean isOrganizationSingle;
    private boolean isCategorySingle;
    
    /**
     * When the configurator is null, the four control flags keep their previous values, which is
     * false on a new instance. The chapter flag is recomputed on every call.
     */
    public void initModel(IScopeSupports object) {
        this.scopeObject = object;
        // This calls the private method of the same name, not the field, so it queries the
        // configurator directly.
        this.isScopeChapterVisible = isScopeChapterVisible();
        
        if (this.getConfigurator() != null) {
            this.isCategoryVisible = isCategoryControlVisible();
            this.isOrganizationVisible = isOrganizationControlVisible();
            this.isCategorySingle = initIsCategoryControlSingle();
            this.isOrganizationSingle = initIsOrganizationControlSingle();
        }
    }
    
    public IScopeConfigurator getConfigurator() {
        return this.scopeObject.getScopeConfigurator();
    }
    
    public IScopeSupports getObject() {
        return this.scopeObject;
    }
    
    /**
     * Returns the same reference as getObject.
     */
    public IScopeSupports getTemplate() {
        return this.scopeObject;
    }
    
    public boolean isCategoryVisible() {
        return this.isCategoryVisible;
    }
    
    public boolean isOrganizationVisible() {
        return this.isOrganizationVisible;
    }
    
    public boolean isScopeVisible() {
        return this.isScopeChapterVisible;
    }
    
    public boolean isCategorySingle() {
        return this.isCategorySingle;
    }
    
    public boolean isOrganizationSingle() {
        return this.isOrganizationSingle;
    }
    
    private boolean initIsCategoryControlSingle() {
        return ClaScopeUtil.isSingleScope(this.getCategoryScopeType());
    }
    
    private boolean initIsOrganizationControlSingle() {
        return ClaScopeUtil.isSingleScope(this.getOrganizationScopeType());
    }
    
    private boolean isOrganizationControlVisible() {
        Multiplicity scope = this.getConfigurator().getOrganizationScope();
        
        // a scope of NONE needs no control
        if (scope != Multiplicity.NONE) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Example: a category scope of NONE with an organization scope other than NONE gives true.
     * Both scopes NONE, or no configurator at all, gives false.
     */
    private boolean isScopeChapterVisible() {
        if (this.scopeObject.getScopeConfigurator() != null) {
            if (this.isCategoryControlVisible() ||
                this.isOrganizationControlVisible()) {

                return true;
            }
        }

        return false;
    }
    
    private boolean isCategoryControlVisible() {
        Multiplicity scope = this.getConfigurator().getCategoryScope();
        
        // a scope of NONE needs no control
        if (scope != Multiplicity.NONE) {
            return true;
        } else {
            return false;
        }
    }
    
    public Multiplicity getOrganizationScopeType() {
        return this.getConfigurator().getOrganizationScope();
    }
    
    public Multiplicity getCategoryScopeType() {
        return this.getConfigurator().getCategoryScope();
    }

    /**
     * Only the stored object is replaced. The cached visibility and single-value flags keep their
     * values from the last initModel call, while the scope-type and mandatory getters read the new
     * object's configurator.
     */
    public void setTemplate(ClaTemplate template) {
        this.scopeObject = template;
    }

    /**
     * ClaScopeUtil decides which Multiplicity values count as mandatory; this method only supplies
     * the category scope.
     */
    public boolean isCategoryMandatory() {
        Multiplicity scope = this.getCategoryScopeType();
        return ClaScopeUtil.isScopeMandatory(scope);
    }
    
    public boolean isOrganizationMandatory() {
        Multiplicity scope = this.getOrganizationScopeType();
        return ClaScopeUtil.isScopeMandatory(scope);
    }
}
