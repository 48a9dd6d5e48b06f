/*
 * Handles the openObject URL action, which can open several objects at once. The id parameter, or
 * the code parameter when id comes back null, holds a semicolon-separated list. The class and
 * panel parameters hold matching lists, so the n-th identity opens with the n-th class in the n-th
 * panel next to the last tab. Every failure aborts the request with an HTTP status: 404 for
 * validation errors such as an unknown class, 403 when data access is denied, and 500 for anything
 * else, which is also logged.
 */
package com.dradenor.suite.frontend.utils.url.processor.action.openobject;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.CodeOpenObjectIdentity;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;

import java.util.Map;
import java.util.StringTokenizer;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.wicket.protocol.http.servlet.AbortWithWebErrorCodeException;

/**
 * Handler of open object messages.
 *
 */
public class OpenObjectActionHandler extends BaseActionHandler {
    /** reference to processor factory. */
    @Resource(name = "newProcessorFactory") private ProcessorFactory processorFactory;
    
    Logger logger = Log.getLogger(OpenObjectActionHandler.class);
    
    /**
     * Constructor.
     */
    public OpenObjectActionHandler() {
        super(new String[]{"openObject"});
    }
    
    /**
     * Opens the objects given by id or code; failures abort with an HTTP error code.
     * @param parameters parameters from URL
     * @param mainFrame link on the main frame
     */
    public void execute(final Map<String, String[]> parameters, 
            final IMMainFrame mainFrame) {
        IOpenObjectIdentity openObjectIdentity = null;

        OpenProcessor openProcessor = processorFactory.createOpenProcessor(mainFrame);
        // Records whether the identities are numeric IDs, opened by ID/class pair, or codes,
        // opened by code/class identity; one mode applies to the whole request.
        boolean id = true;
        try {
            String objectIdentity = extractActionProperty(
                    "id", parameters);
            String className;
            String formPanelName;
            if (objectIdentity == null) {
                objectIdentity = extractActionProperty(
                        "code", parameters);
                id = false;
            }
            formPanelName = extractActionProperty(
                    "panel", parameters);
            // Example: id=5;7, class=a.B;a.C, panel=p1;p2 opens object 5 of a.B in p1, then 7 of
            // a.C in p2. Class and panel tokens are consumed one per identity, so supplying fewer
            // of them than identities throws NoSuchElementException, which ends in a 500.
            StringTokenizer objectIdTokenizer = new StringTokenizer(objectIdentity, ";");
            StringTokenizer panelNameTokenizer = new StringTokenizer(formPanelName, ";");
            className = extractActionProperty(
                    "class", parameters);
            StringTokenizer classNameTokenizer = new StringTokenizer(className, ";");
            while (objectIdTokenizer.hasMoreTokens()) {
                String currentId = objectIdTokenizer.nextToken();
                Class objectClass;
                try {
                    objectClass = Class.forName(classNameTokenizer.nextToken());
                    if (id) {
                        // A non-numeric ID makes Long.valueOf throw NumberFormatException, which
                        // the generic catch reports as 500.
                        openProcessor.process(new IdClassPair(Long.valueOf(currentId), objectClass),
                                panelNameTokenizer.nextToken(), mainFrame.getTabContainer().getLastTab());
                    } else {
                        openObjectIdentity = new CodeOpenObjectIdentity(currentId, objectClass);
                        openProcessor.process(openObjectIdentity, 
                            panelNameTokenizer.nextToken(), mainFrame.getTabContainer().getLastTab());
                    }
                } catch (ClassNotFoundException e) {
                    // Thrown inside the outer try so that its catch maps it to 404.
                    throw new ValidationBusinessException(
                            new TranslatableLabel("exception.url.validation"), 
                            "Bad url. Class: " + className + " not found");
                }
            }
        } catch (ValidationBusinessException e) {
            processException(HttpServletResponse.SC_NOT_FOUND);
        } catch (PermissionDeniedDataAccessException e) {
            processException(HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logger.warn("Internal error during open handling", e);
            processException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Always throws, so execute never returns normally after a caught failure; Wicket aborts the
     * request with the given status code.
     */
    private void processException(int error) {
        throw new AbortWithWebErrorCodeException(error);
    }
}
