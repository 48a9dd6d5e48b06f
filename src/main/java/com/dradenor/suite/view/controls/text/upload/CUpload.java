package com.dradenor.suite.view.controls.text.upload;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.model.common.action.IAction;

/**
 * For a file the user uploads; the value is the upload token the upload servlet gave the file.
 *
 * @param <V>
 */
public interface CUpload<V> extends CCheckable<V> {

    /**
     * The action runs as soon as an upload has finished.
     */
    CUpload<V> setOnUploadFinishedAction(IAction onUploadFinishedAction);

}
