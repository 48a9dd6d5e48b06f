/*
 * Creates each processor kind on demand, and every method returns a new instance. Each processor
 * except the DTO cancel processor is handed this factory, so it can obtain further processors from
 * it. The open, init, copy and substitute processors also get the main frame. The factory keeps no
 * fields, so its methods can be called in any order.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.GenericRedirectProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoICancelProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoICloseProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoISaveProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl.DtoCancelProcessorImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl.DtoCloseProcessorImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl.DtoInitProcessorImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl.DtoOpenProcessorImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl.DtoSaveProcessorImpl;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public class ProcessorFactoryImpl
        implements ProcessorFactory {
    // Public / Protected

    @Override
    public InitProcessorImpl createInitProcessor(IMMainFrame mainFrame) {
        // The main frame is passed to processors that open or initialise panels on tabs; close,
        // save and redirect processors receive only the factory.
        return new InitProcessorImpl(this, mainFrame);
    }

    @Override
    public SubstituteProcessorImpl createSubstituteProcessor(IMMainFrame mainFrame) {
        return new SubstituteProcessorImpl(this, mainFrame);
    }

    @Override
    public InitWizardProcessorImpl createInitWizardProcessor(IMMainFrame mainFrame) {
        return new InitWizardProcessorImpl(this, mainFrame);
    }

    @Override
    public InitWorkflowProcessorImpl createInitWorkflowProcessor(IMMainFrame mainFrame) {
        return new InitWorkflowProcessorImpl(this, mainFrame);
    }

    @Override
    public OpenProcessorImpl createOpenProcessor(IMMainFrame mainFrame) {
        return new OpenProcessorImpl(this, mainFrame);
    }

    @Override
    public OpenWizardProcessorImpl createOpenWizardProcessor(IMMainFrame mainFrame) {
        return new OpenWizardProcessorImpl(this, mainFrame);
    }

    @Override
    public CopyProcessorImpl createCopyProcessor(IMMainFrame mainFrame) {
        return new CopyProcessorImpl(this, mainFrame);
    }

    @Override
    public CloseProcessorImpl createCloseProcessor() {
        // This processor is created without a main frame, unlike the open and init processors
        // above.
        return new CloseProcessorImpl(this);
    }

    @Override
    public SaveProcessorImpl createSaveProcessor() {
        return new SaveProcessorImpl(this);
    }

    @Override
    public SaveAndFinishProcessorImpl createSaveAndFinishProcessor() {
        return new SaveAndFinishProcessorImpl(this);
    }

    @Override
    public OpenWorkflowProcessorImpl createOpenWorkflowProcessor(IMMainFrame mainFrame) {
        // Each call yields a new OpenWorkflowProcessorImpl. Its plain process overloads throw, so
        // it must be used through processNewApproach.
        return new OpenWorkflowProcessorImpl(this, mainFrame);
    }

    @Override
    public OpenWorkflowProcessor createSpecialForLenaOpenWorkflowProcessorImpl(IMMainFrame mainFrame) {
        // Unlike the method above, this one is declared to return the OpenWorkflowProcessor
        // interface rather than a concrete class.
        return new SpecialForLenaOpenWorkflowProcessorImpl(this, mainFrame);
    }

    @Override
    public GenericRedirectProcessor createGenericRedirectProcessor() {
        // The redirect processor gets the factory but no main frame.
        return new GenericRedirectProcessorImpl(this);
    }

    @Override
    public DtoIInitProcessor createDtoInitProcessor(IMMainFrame mainFrame) {
        return new DtoInitProcessorImpl(this, mainFrame);
    }

    @Override
    public DtoIInitProcessor createDtoInitWizardProcessor(IMMainFrame mainFrame) {
        // This builds the same DtoInitProcessorImpl as createDtoInitProcessor, so plain and wizard
        // DTO init share one implementation. createInitWizardProcessor, by contrast, uses its own
        // class.
        return new DtoInitProcessorImpl(this, mainFrame);
    }

    @Override
    public DtoIOpenProcessor createDtoOpenProcessor(IMMainFrame mainFrame) {
        return new DtoOpenProcessorImpl(this, mainFrame);
    }

    @Override
    public DtoICloseProcessor createDtoCloseProcessor() {
        return new DtoCloseProcessorImpl(this);
    }

    @Override
    public DtoICancelProcessor createDtoCancelProcessor() {
        // This is the only processor that is not handed this factory.
        return new DtoCancelProcessorImpl();
    }

    @Override
    public DtoISaveProcessor createDtoSaveProcessor() {
        // The DTO save processor takes only the factory, matching the non-DTO SaveProcessorImpl.
        return new DtoSaveProcessorImpl(this);
    }
}
