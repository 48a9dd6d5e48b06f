/*
 * Upload control whose value is only a token. The file is received elsewhere, and
 * retrieveUploadFileInfo turns the token back into a FileInfo by reading the HTTP session of the
 * current request. An upload finishing is handled through the value-changed mechanism of the
 * checkable base class.
 */
package com.dradenor.suite.view.controls.text.upload;

import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import org.apache.wicket.RequestCycle;
import org.apache.wicket.protocol.http.WebRequest;

/**
 * Upload widget; the file itself goes to the upload servlet, which keeps a {@link FileInfo} in the
 * HTTP session under a token, and the token comes back as this control's value.
 *
 * @param <V>
 */
public class CUploadImpl<V> extends CCheckableImpl<V, WCheckable<V>> implements CUpload<V> {

    public CUploadImpl(String wicketId) {
        super(wicketId, DojoType.UPLOAD.getName());
        // Runs after the base constructor has created the wrapped component, so the component
        // already exists when it is switched to HTML input rendering.
        getWrappedComponent().rendersLikeHtmlInput();
    }

    public CUploadImpl() {
        this("control");
    }

    @Override
    protected WCheckable<V> createWrappedComponent(String wicketId) {
        return new WCheckable<V>(wicketId);
    }

    /**
     * The widget reports a finished upload as a value change, so the action is set as the
     * value-changed action and handled immediately.
     */
    @Override
    public CUpload<V> setOnUploadFinishedAction(IAction onUploadFinishedAction) {
        // The processing moment is set to IMMEDIATELY so the action fires on the change event
        // itself rather than waiting for other processing.
        setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        setOnValueChangedAction(onUploadFinishedAction);
        return this;
    }

    /**
     * The uploaded file stored under the given token in the HTTP session, or null.
     */
    public FileInfo retrieveUploadFileInfo(String uploadToken) {
        if (uploadToken == null) {
            return null;
        }
        // Must run inside a Wicket request cycle whose request is a WebRequest, otherwise the cast
        // fails. getSession() creates a session if none exists, and an unknown token then just
        // yields null. A session attribute of another type under that name makes the FileInfo cast
        // throw.
        return (FileInfo) ((WebRequest) RequestCycle.get().getRequest()).getHttpServletRequest().getSession()
                .getAttribute(uploadToken);
    }
}
