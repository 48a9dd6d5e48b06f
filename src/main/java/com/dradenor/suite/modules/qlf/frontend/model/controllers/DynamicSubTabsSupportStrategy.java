/*
 * Defines how one dynamic subtab rule is applied to a form panel: a subclass says whether it
 * applies, which existing subtab it targets, which builder makes the new subtabs and which action
 * places them. applyStrategy ties these together. The two actions edit the panel's subtab
 * container list in place, locating the target by class and inserting the built subtabs at its
 * position.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controllers;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BaseDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Strategy is responsible for applying different logic of
 * subtab support on workflow basis
 */
@Configurable
public abstract class DynamicSubTabsSupportStrategy<T extends IInquiry> {

    /**
     * Supplies the subtabs to place; it is only called after evaluate returns true.
     */
    abstract IDynamicSubTabsBuilder getDynamicSubTabsBuilder();

    abstract boolean evaluate();

    abstract Action getAction();

    /**
     * Class of the existing subtab to locate; a tab matches when its runtime class is this class
     * or a superclass of it.
     */
    abstract Class<? extends SubTab> getSubTabClass();

    void applyStrategy(BaseDomainObjectFormPanel<T> formPanel) {
        // The builder runs only when evaluate holds, and its result is copied into a new list so
        // the action gets a List whatever collection type the builder returns.
        if (evaluate())
            getAction().applyAction(getSubTabClass(), formPanel, Lists.newArrayList(getDynamicSubTabsBuilder().buildDynamicSubTabInstances()));
    }

    /**
     * This interface should be implemented to create the logic
     * of position and fashion of dynamic subtab replacements or updates
     */
    public static interface IAction {
        void applyAction(Class<? extends SubTab> subTabClass,
                         BaseDomainObjectFormPanel<? extends IDomainObject> formPanel,
                         List<? extends SubTab> dynamicSubTabs);
    }

    public static enum Action implements IAction {

        /** Replace original subtab with corresponding dynamic-subtab */
        REPLACE() {
            @Override
            public void applyAction(Class<? extends SubTab> subTabClass,
                                    BaseDomainObjectFormPanel<? extends IDomainObject> formPanel,
                                    List<? extends SubTab> dynamicSubTabs) {

                List<IMSubTab> subtabs = formPanel.getSubTabContainer().getSubTabs();
                Optional<IMSubTab> subTabToReplace = Optional.absent();
                for (IMSubTab tab : subtabs) {
                    // Keeps scanning after a match, so with several matching tabs the last one is
                    // used.
                    if (tab.getClass().isAssignableFrom(subTabClass))
                        subTabToReplace = Optional.of(tab);
                }
                if (subTabToReplace.isPresent()) {
                    // The index is taken before removal so the new subtabs land where the replaced
                    // one stood: for [A, X, B] with X matching and new tabs D1, D2, removing X
                    // gives [A, B], inserting at 1 gives [A, D1, D2, B], and then D1 is clicked.
                    int insertionIndex = subtabs.indexOf(subTabToReplace.get());
                    subtabs.remove(subTabToReplace.get());
                    // The replaced tab is also dropped from the main subtab group; when no dynamic
                    // subtabs were built, it is simply removed and nothing takes its place.
                    formPanel.getMainSubTabGroup().getSubTabs().remove(subTabToReplace.get());
                    if (CollectionUtils.isNotEmpty(dynamicSubTabs)) {
                        // Removing the new tabs first keeps them from appearing twice if they were
                        // already in the list.
                        subtabs.removeAll(dynamicSubTabs);
                        subtabs.addAll(insertionIndex, dynamicSubTabs);
                        dynamicSubTabs.iterator().next().click();
                    }
                }
            }
        },

        /** Insert new dynamic subtabs before subtab defined in subTabClass. */
        INSERT() {
            @Override
            public void applyAction(Class<? extends SubTab> subTabClass,
                                    BaseDomainObjectFormPanel<? extends IDomainObject> formPanel,
                                    List<? extends SubTab> dynamicSubTabs) {
                List<IMSubTab> subtabs = formPanel.getSubTabContainer().getSubTabs();
                Optional<IMSubTab> subTabInsertBefore = Optional.absent();
                for (IMSubTab tab : subtabs) {
                    if (tab.getClass().isAssignableFrom(subTabClass))
                        subTabInsertBefore = Optional.of(tab);
                }

                if (subTabInsertBefore.isPresent()) {
                    // New tabs go before the target, which stays: [A, X, B] becomes [A, D1, D2, X,
                    // B] and D1 is clicked; nothing changes if no tab matches or no subtabs were
                    // built.
                    int insertionIndex = subtabs.indexOf(subTabInsertBefore.get());
                    if (CollectionUtils.isNotEmpty(dynamicSubTabs)) {
                        subtabs.removeAll(dynamicSubTabs);
                        subtabs.addAll(insertionIndex, dynamicSubTabs);
                        dynamicSubTabs.iterator().next().click();
                    }
                }
            }
        }
    }
}
