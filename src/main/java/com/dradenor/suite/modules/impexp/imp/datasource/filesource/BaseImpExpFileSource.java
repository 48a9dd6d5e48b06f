/*
 * Shared base for file sources: it records every stream it hands out so that close can release
 * them together. It also supplies no-op defaults for initialization and for attachment lookup.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class BaseImpExpFileSource implements IImpExpFileSource {
    private static Logger log = Log.getLogger(BaseImpExpFileSource.class);

    private List<InputStream> openStreams = new ArrayList<InputStream>();

    protected void addStream(InputStream is) {
        openStreams.add(is);
    }

    /**
     * Attempts to close every recorded stream even when earlier ones fail and logs each failure.
     * Afterwards it raises a single exception that carries only the last failure as its cause.
     */
    protected void closeAllOpenStreams() {
        if (CollectionUtils.isNotEmpty(openStreams)) {
            Exception lastEx = null;
            for (InputStream attachmentStream : openStreams) {
                try {
                    attachmentStream.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                    lastEx = e;
                }
            }

            if (lastEx != null) {
                throw new ImpExpFileSourceException(new TranslatableLabel("exception.imp.close.stream"), lastEx);
            }
        }
    }

    @Override
    public void onInit () {
    }

    /**
     * Plain sources have no unpacked attachments, so this lookup always returns null.
     */
    @Override
    public File getUnpackedAttachmentFileByName(String fileName) {
        return null;
    }
}
