/*
 * Decides whether following post function options through holder templates leads back to a
 * template already on the current path. The start template's id seeds a path set. A depth-first
 * walk then follows each option whose class implements IPostFunctionHolder, loads that holder's
 * post functions and recurses, removing ids on the way back. Precondition failures carry a marker
 * message, which turns them into dead ends instead of errors.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.postfunction.services.IPostFunctionGraphCycleDetector;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class PostFunctionGraphCycleDetectorImpl implements IPostFunctionGraphCycleDetector {

    /**
     * Passed as the message of every precondition check, so those failures can be told apart from
     * other exceptions by message text alone.
     */
    private static String PRECONDITION_CHECK_MARKER = PostFunctionGraphCycleDetectorImpl.class.getSimpleName();

    @Operator(PostFunction.class)
    private Loader<PostFunction> postFunctionLoader;
    
    /**
     * Ids on the path from the start template to the current option, not every id ever seen; reset
     * by each public call.
     */
    private final Set<Long> visitedTemplatesIdSet = new HashSet<Long>();

    @Override
    public boolean isCycledFromPostFunction(PostFunction postFunction){
        Preconditions.checkNotNull(postFunction);
        Preconditions.checkNotNull(postFunction.getTemplate());

        visitedTemplatesIdSet.clear();
        // Seeding the start id makes an option that points straight back a cycle: template 7 with
        // an option to holder 7 returns true at the first contains check.
        visitedTemplatesIdSet.add(postFunction.getTemplate().getDomainObjectId());

        return isCycled(postFunction);
    }

    private boolean isCycled(PostFunction postFunction){
        try {
            checkPostFunction(postFunction);

            Set<PostFunctionOption> postFunctionOptions = postFunction.getOptions();

            for (PostFunctionOption postFunctionOption: postFunctionOptions) {
                if(!isHolderOption(postFunctionOption)){
                    continue;
                }

                // Trace: start template 1, option to holder 2 gives path {1, 2}; if a function of
                // holder 2 has an option to 1, contains(1) is true.
                if(visitedTemplatesIdSet.contains(postFunctionOption.getOption().getDomainObjectId())){
                    return true;
                }

                visitedTemplatesIdSet.add(postFunctionOption.getOption().getDomainObjectId());

                // loadPostFunctions is declared on PostFunctionLoaderImpl, hence the cast.
                Collection<PostFunction> postFunctions = ((PostFunctionLoaderImpl)postFunctionLoader)
                        .loadPostFunctions(dynamicReferenceToIdClassPair(postFunctionOption.getOption()));

                if(postFunctions!=null && !postFunctions.isEmpty()){
                    for (final PostFunction pf: postFunctions) {
                        if(isCycled(pf)){
                            return true;
                        }
                    }
                }

                // Backtracking stops a holder reached again by another branch from counting as a
                // cycle: with 1 to 2, 1 to 3, 2 to 4 and 3 to 4, the path is {1} again before 3 is
                // tried.
                visitedTemplatesIdSet.remove(postFunctionOption.getOption().getDomainObjectId());
            }
        }catch (ClassNotFoundException c){
            return false;
        }
        catch (Exception e){
            // failed precondition checks mean no cycle can be followed from here
            if(StringUtils.contains(e.getMessage(), PRECONDITION_CHECK_MARKER)){
                return false;
            }

            // Outer recursion levels catch this wrapper and wrap it again, so one failure reaches
            // the caller nested once per level.
            throw new RuntimeException(e);
        }

        return false;
    }

    /**
     * Returns false when the option is incomplete, of an unknown class or not a holder, so only
     * that option is skipped.
     */
    private boolean isHolderOption(PostFunctionOption postFunctionOption) throws ClassNotFoundException {
        try {
            checkPostFunctionOption(postFunctionOption);
            return true;
        } catch (ClassNotFoundException c) {
            return false;
        } catch (RuntimeException e) {
            if (StringUtils.contains(e.getMessage(), PRECONDITION_CHECK_MARKER)) {
                return false;
            }
            throw e;
        }
    }

    protected void checkPostFunctionOption(PostFunctionOption postFunctionOption) throws ClassNotFoundException {
        Preconditions.checkNotNull(postFunctionOption.getOption(), PRECONDITION_CHECK_MARKER);
        Preconditions.checkNotNull(postFunctionOption.getOption().getDomainObjectClassName(), PRECONDITION_CHECK_MARKER);

        // An unknown class name throws ClassNotFoundException, which isHolderOption turns into a
        // skipped option.
        Class templateClass = Class.forName(postFunctionOption.getOption().getDomainObjectClassName());

        Preconditions.checkNotNull(templateClass, PRECONDITION_CHECK_MARKER);
        // Throws an IllegalStateException carrying the marker when the class does not implement
        // IPostFunctionHolder.
        Preconditions.checkState(IPostFunctionHolder.class.isAssignableFrom(templateClass), PRECONDITION_CHECK_MARKER);
    }

    protected void checkPostFunction(PostFunction postFunction) {
        Preconditions.checkNotNull(postFunction, PRECONDITION_CHECK_MARKER);
        Preconditions.checkNotNull(postFunction.getOptions(), PRECONDITION_CHECK_MARKER);
        Preconditions.checkState(!postFunction.getOptions().isEmpty(), PRECONDITION_CHECK_MARKER);
    }

    protected IdClassPair dynamicReferenceToIdClassPair(DynamicReference dynamicReference){
        try {
            return new IdClassPair(dynamicReference.getDomainObjectId(), Class.forName(dynamicReference.getDomainObjectClassName()));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
