/*
 * Builds captions from metadata attribute paths. MetadataUtil.stringToEntity parses the key into
 * an AttributePath. The caption then comes either from the attribute itself or from a dotted chain
 * of relation and attribute names. getCaptionByKey always asks for grid-column captions, while
 * getCaption lets callers choose form-control captions instead.
 */
package com.dradenor.suite.view.utils.captionmapper;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetadataCaptionMapper implements ICaptionMapper {

    /**
     * the log object for this class
     **/
    protected final Log logger = LogFactory.getLog(getClass());

    @Override
    public TranslatableLabel getCaptionByKey(String key) {
        return getCaption(key, true);
    }

    public TranslatableLabel getCaption(String key, boolean captionForGrid) {
        // The non-empty key and the non-null parsed path are only asserts, so they are checked
        // only when assertions are enabled.
        assert key != null && key.length() != 0;
        AttributePath path = MetadataUtil.stringToEntity(key);
        assert path != null;

        // A path without relations uses the attribute's own grid or form caption untranslated into
        // names.
        if (path.getRelations().isEmpty()) {
            return new TranslatableLabel(captionForGrid ? path.getAttribute().getGridColumnCaption() :
                    path.getAttribute().getFormControlCaption());
        } else {
            final StringBuilder resultCaption = new StringBuilder();
            // Only the first relation adds its caption; later relations and the final attribute
            // add their plain names, each after a dot. For relations r1 and r2 and attribute a,
            // this gives "<caption of r1>.r2.a". The position is found with indexOf.
            for (final IRelation curRelation : path.getRelations()) {
                resultCaption.append(resultCaption.length() != 0 ? "." : "");
                resultCaption.append(path.getRelations().indexOf(curRelation) == 0 ?
                        captionForGrid ? curRelation.getGridColumnCaption() : curRelation.getFormControlCaption() :
                        curRelation.getName());
            }
            resultCaption.append(".");
            resultCaption.append(path.getAttribute().getName());
            return new TranslatableLabel(resultCaption.toString());
        }
    }
}
