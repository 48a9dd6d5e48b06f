/*
 * Adds no behaviour to InitProcessorImpl: every process overload, the tab placement and the
 * handler phases are inherited unchanged, with the handler type still bounded by InitHandler.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public class InitWizardProcessorImpl<PH extends InitHandler> extends InitProcessorImpl<PH>  {

    public InitWizardProcessorImpl(ProcessorFactory processorFactory, IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }


}
