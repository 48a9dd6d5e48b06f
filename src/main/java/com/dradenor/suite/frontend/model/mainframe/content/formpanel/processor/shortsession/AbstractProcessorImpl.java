package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * This abstract implementation of a {@linkplain Processor}.
 * </p>
 *
 *<p/>
 */
public class AbstractProcessorImpl<PH extends ProcessorHandler> {
    /**
     * Parametrized type, that extends {@linkplain ProcessorHandler} class.
     */
    private Class<PH> processorHandlerClass;
    /**
     * Processor factory.
     */
    protected ProcessorFactory processorFactory;

    /**
     * Constructor.
     */
    @SuppressWarnings("unchecked")
    protected AbstractProcessorImpl(final ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
        // This works only when the runtime class is a direct parameterized subclass of this class.
        // Otherwise the cast to ParameterizedType fails.
        Type parametrizedType = getClass().getGenericSuperclass();
        // The type argument must be a type variable, for example PH in CloseProcessorImpl<PH
        // extends CloseHandler>. Its first bound, CloseHandler, is used as the handler class. A
        // concrete argument would fail the TypeVariable cast.
        processorHandlerClass = (Class<PH>) ((TypeVariable) ((ParameterizedType) parametrizedType).getActualTypeArguments()[0]).getBounds()[0];
    }

    public Class<PH> getProcessorHandlerClass() {
        return processorHandlerClass;
    }

    /**
     * This command is to notify a {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler}.
     * <p/>
     */
    public interface IProcessorCommand<PH> {
        /**
         * Execute this command.
         *
         * @param processorHandler a processor handler to notify
         */
        void execute(final PH processorHandler);
    }
}
