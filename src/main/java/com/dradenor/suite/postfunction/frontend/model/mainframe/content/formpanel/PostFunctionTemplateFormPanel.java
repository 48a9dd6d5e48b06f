/*
 * When the panel builds its copy processor, it takes copies of the post functions held by this
 * panel's post-functions sub-tab. It then registers a listener that passes them as suggestions to
 * the copied form's own sub-tab once that form is instantiated. The sub-tab is found by scanning
 * the main sub-tab group for the first PostFunctionsSubTab.
 */
package com.dradenor.suite.postfunction.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ProcessorListener;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.frontend.model.components.subtab.PostFunctionsSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PostFunctionTemplateFormPanel<BE extends IBasicEntity> extends NewBasicEntityFormPanel<BE> {

    @Override
    protected CopyProcessor createCopyProcessor() {
        CopyProcessor copyProcessor = super.createCopyProcessor();

        registerCopyPostFunctionsFormPanelListener(copyProcessor);

        return copyProcessor;
    }

    private void registerCopyPostFunctionsFormPanelListener(CopyProcessor copyProcessor){
        PostFunctionsSubTab postFunctionsSubTab=getPostFunctionsSubTab();

        if(postFunctionsSubTab!=null){
            // The suggestion list is built here, when the processor is created, not when the
            // copied form appears.
            Collection<PostFunction> postFunctions=postFunctionsSubTab.getPostFunctionService().getPostFunctions();

            // isNotEmpty also covers null, so a missing or empty collection registers no listener
            // at all.
            if(CollectionUtils.isNotEmpty(postFunctions)){
                // Final because the anonymous listener captures it; every call of that listener
                // passes this same list.
                final List<PostFunction> suggestedPostFunctions=new ArrayList<>();

                for (PostFunction postFunction : postFunctions) {
                    suggestedPostFunctions.add(postFunction.copy());
                }

                copyProcessor.registerProcessorListener(new ProcessorListener<PostFunctionTemplateFormPanel>() {
                    @Override
                    public void onAfterFormInstantiation(PostFunctionTemplateFormPanel formPanel) {
                        // Looks up the sub-tab on the newly instantiated form, not on this panel;
                        // if that form has none, the suggestions are dropped.
                        PostFunctionsSubTab postFunctionsSubTab=formPanel.getPostFunctionsSubTab();

                        if(postFunctionsSubTab!=null){
                            postFunctionsSubTab.setSuggestedPostFunctions(suggestedPostFunctions);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the first match in sub-tab order, or null when the group has none.
     */
    private PostFunctionsSubTab getPostFunctionsSubTab() {
        PostFunctionsSubTab postFunctionsSubTab = null;

        for (IMSubTab imSubTab : getMainSubTabGroup().getSubTabs()) {
            if (imSubTab instanceof PostFunctionsSubTab) {
                postFunctionsSubTab = ((PostFunctionsSubTab) imSubTab);
                break;
            }
        }

        return postFunctionsSubTab;
    }
}
