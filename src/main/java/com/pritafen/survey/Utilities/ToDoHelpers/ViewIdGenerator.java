package com.pritafen.survey.Utilities.ToDoHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class that generate Id's
 */
public class ViewIdGenerator {

    /**
     * Generate a value suitable for use in setId(int).
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId(){
        // From API 17 on, the platform generator is used. Below that, a local counter provides the
        // ids.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){

            // The compare-and-set retries when another thread moves the counter between get and
            // set, so no two callers receive the same id.
            for(;;){
                final int result = sNextGeneratedId.get();
                // aapt - generated IDs have the high byte nonzero; clamp to the range under
                int newValue = result + 1;
                // Ids stay between 1 and 0x00FFFFFF. For example, after 0x00FFFFFF is returned,
                // the next call returns 1.
                if(newValue > 0x00FFFFFF){
                    newValue = 1; // Roll over to 1, not 0.
                }
                if(sNextGeneratedId.compareAndSet(result, newValue)){
                    return result;
                }
            }
        }else
            return android.view.View.generateViewId();

    }
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

}
