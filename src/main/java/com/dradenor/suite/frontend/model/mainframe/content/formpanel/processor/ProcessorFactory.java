package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoICancelProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoICloseProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoISaveProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.SubstituteProcessorImpl;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

/**
 * Factory for form panel processors.
 */
public interface ProcessorFactory {
    /**
     * Create new processor which initialises new form panel.
     *
     * @param mMainFrame mainframe connected with new form panel
     * @return instance of InitProcessor
     */
	InitProcessor createInitProcessor(IMMainFrame mMainFrame);


	/**
	 * Variant of the init processor used for wizard forms.
	 */
	InitProcessor createInitWizardProcessor(IMMainFrame mainFrame);

	/**
	 * Returns an init processor that can also link new forms to a workflow task.
	 */
	InitWorkflowProcessor createInitWorkflowProcessor(IMMainFrame mainFrame);

    /**
     * Create new processor which opens existing form panel.
     *
     * @param mMainFrame mainframe connected with new form panel
     * @return instance of OpenProcessor
     */
	OpenProcessor createOpenProcessor(IMMainFrame mMainFrame);

	/**
	 * Variant of the open processor used for wizard forms.
	 */
	OpenProcessor createOpenWizardProcessor(IMMainFrame mainFrame);


    /**
     * Create new processor which open copy form panel.
     *
     * @param mMainFrame mainframe connected with new form panel
     * @return instance of CopyProcessor
     */
	CopyProcessor createCopyProcessor(IMMainFrame mMainFrame);

    /**
     * Create new processor which closes existing form panel.
     *
     * @return instance of CloseProcessor
     */
	CloseProcessor createCloseProcessor();

    /**
     * Create new processor which saves existing form panel.
     *
     * @return instance of SaveProcessor
     */
	SaveProcessor createSaveProcessor();

    /**
     * Create new processor which saves and finishes existing form panel.
     *
     * @return instance of SaveAndFinishProcessor
     */
	SaveAndFinishProcessor createSaveAndFinishProcessor();

	/**
	 * Returns an open processor that can also link opened forms to a workflow task.
	 */
	OpenWorkflowProcessor createOpenWorkflowProcessor(IMMainFrame mainFrame);

	/**
	 * Returns a further workflow open processor of the same interface.
	 */
	OpenWorkflowProcessor createSpecialForLenaOpenWorkflowProcessorImpl(IMMainFrame mainFrame);

	/**
	 * @return instance of GenericRedirectProcessor
	 */
	GenericRedirectProcessor createGenericRedirectProcessor();

	/**
	 * Returns the concrete class, not the SubstituteProcessor interface.
	 */
	SubstituteProcessorImpl createSubstituteProcessor(IMMainFrame mainFrame);

    /**
     * The Dto methods below create the processors used with DTO forms rather than domain entities.
     */
    DtoIInitProcessor createDtoInitProcessor(IMMainFrame mMainFrame);

    DtoIOpenProcessor createDtoOpenProcessor(IMMainFrame mainFrame);

    DtoICloseProcessor createDtoCloseProcessor();

    DtoICancelProcessor createDtoCancelProcessor();

    DtoISaveProcessor createDtoSaveProcessor();

	DtoIInitProcessor createDtoInitWizardProcessor(IMMainFrame mainFrame);
}
