/*
 * Job queue parameters built from a priority, with an optional group id applied after the
 * superclass constructor runs.
 */
package core.classes;

import com.path.android.jobqueue.Params;

public class CustomParams extends Params {
    public CustomParams(int priority) {
        super(priority);
        
    }
    public CustomParams(int priority,String groupId) {
        super(priority);
        this.setGroupId(groupId);
    }

}
