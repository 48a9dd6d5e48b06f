/*
 * Variant of the default-preferences sub tab that lays its controls out in one column with an
 * extensible key-data chapter and wide group rows, and turns the chapter-separator and
 * authorization hooks into no-ops so neither is added.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

public class AccountDefaultPreferencesWithoutAuthorizationSubTab<A extends Account> extends AccountDefaultPreferencesSubTab<A> {

    @Override
    protected CMAutoControlsContainer<CMControl> createControlsContainer(){
        return new CSingleColumnLayoutImpl();
    }

    @Override
    protected CMChapter<CMControl> createKeyDataChapter(){
        return new CExtensibleControlsChapterImpl();
    }

    @Override
    protected CMChapter.ControlViewMode getGroupsViewMode(){
        return CMChapter.ControlViewMode.WIDE;
    }

    @Override
    protected void addChapterSeparator(CMAutoControlsContainer<CMControl> controlsContainer){
        //NOP.
    }

    /**
     * Empty together with the matching init hook below, so no authorization controls are created
     * or placed.
     */
    @Override
    protected void addAuthorizationChapter(CMAutoControlsContainer<CMControl> controlsContainer){
        //NOP.
    }

    @Override
    protected void initializeAuthorizationChapterControls(){
        //NOP.
    }
}
