package com.dradenor.suite.view.utils.url.processor.action;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.utils.url.processor.BaseUrlProcessor;
import com.dradenor.suite.view.utils.url.processor.action.handler.IActionHandler;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Action based URL parameters processor
 */
public class ActionUrlProcessor extends BaseUrlProcessor {

    /**
     * Wicket main frame of the client application.
     */
    private final IMMainFrame mainFrame;

    /**
     * Action handlers registry by IDs.
     * Registry is fixed, internal state, thus it should be immutable but thread safe!
     */
    private final Map<String, IActionHandler> handlers = new ConcurrentHashMap<String, IActionHandler>();

    /**
     * Constructor
     *
     * @param mainFrame main frame to work with e.g. to open menus, forms, etc,
     */
    public ActionUrlProcessor(final IMMainFrame mainFrame) {
        this.mainFrame = mainFrame;
        this.initHandlersMap(this.handlers);
    }//ActionUrlProcessor()

    /**
     * Fill internal action handlers registry.
     *
     * @param handlersMap internal action handlers registry instance
     * @throws InitializationException if more than one handler supports the same action id
     */
    @SuppressWarnings("unchecked")
    protected void initHandlersMap(final Map<String, IActionHandler> handlersMap) {
        // fetch existing handlers from Spring context
        final Map<String, IActionHandler> handlersBeans =
                CommonUtil.getCtx().getBeansOfType(IActionHandler.class);

        // Every id of every handler bean is registered, and a clash between any two beans aborts
        // construction of the whole processor.
        String actionId;
        for (IActionHandler handler : handlersBeans.values()) {
            // A single handler that lists the same id twice also triggers the duplicate error.
            for (String id: handler.getSupportedActionsIds()) {
                actionId = id;
                if (handlersMap.containsKey(actionId)){
                    // multiple registrations for the same action are not acceptable
                    throw new InitializationException(new TranslatableLabel(
                            "More than one handler configured to support action with id='" + actionId + '\'',
                            false));
                } else {
                    // what is get from Spring context, must be supported
                    handlersMap.put(actionId, handler);
                }
            }
        }
    }//initHandlersMap()

    @Override
    public void process(final Map<String, String[]> parameters) {
        // service variable
        String actionId;

        // handle action using corresponding appropriate registered handler
        actionId = UrlUtil.getSingleAttributeValue(parameters.get(UrlUtil.getQualifiedAttributeName("action")));
        if (actionId != null) {
                // A value such as "a;b" first runs handler "a" and then handler "b", and only when
                // both are registered.
                if (actionId.contains(";")) {
                    final StringTokenizer tokenizer = new StringTokenizer(actionId, ";");
                    // For a value like ";" or "a;", there are too few tokens and nextToken throws
                    // NoSuchElementException.
                    final IActionHandler openTaskActionHandler = getActionHandler(tokenizer.nextToken());
                    final IActionHandler openObjectActionHandler = getActionHandler(tokenizer.nextToken());
                    if (openObjectActionHandler != null && openTaskActionHandler != null){
                        openTaskActionHandler.execute(parameters, getMainFrame());
                      openObjectActionHandler.execute(parameters, getMainFrame());
                    }
                }
                // This lookup also runs for a compound value, using the whole string including
                // ";", so it normally finds no handler.
                final IActionHandler actionHandler = getActionHandler(actionId);
                if (actionHandler != null){
                    actionHandler.execute(parameters, getMainFrame());
                }
        }
    }//process()

    /**
     * @return main frame of the client application
     */
    protected IMMainFrame getMainFrame() {
        return this.mainFrame;
    }//getMainFrame()

    /**
     * Getter for corresponding action hadler.
     *
     * @param actionId identifier of the action
     * @return {@link IActionHandler}, or NULL if action is not supported
     */
    protected IActionHandler getActionHandler(final String actionId) {
        return this.handlers.get(actionId);
    }//getActionHandler

}//ActionUrlProcessor
