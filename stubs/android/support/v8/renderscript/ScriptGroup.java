// Stand-in for the Android support library's android.support.v8.renderscript.ScriptGroup: only the members this app calls, on the framework API.
package android.support.v8.renderscript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kernels run in the order they were added; a connection feeds one kernel's output (a new allocation of the
 * connection's type) to another kernel as its input. Kernels without a fed input use the input set on their script.
 */
public final class ScriptGroup {
    private final List<Script.KernelID> mKernels;
    private final Map<Script.KernelID, Script.KernelID> mLinks;
    private final Map<Script.KernelID, Type> mLinkTypes;
    private final Map<Script.KernelID, Allocation> mOutputs = new HashMap<>();

    private ScriptGroup(Builder b) {
        mKernels = b.mKernels;
        mLinks = b.mLinks;
        mLinkTypes = b.mLinkTypes;
    }

    public void setOutput(Script.KernelID s, Allocation a) {
        mOutputs.put(s, a);
    }

    public void execute() {
        Map<Script.KernelID, Allocation> fed = new HashMap<>();
        for (Script.KernelID k : mKernels) {
            Allocation in = fed.containsKey(k) ? fed.get(k) : k.mScript.mInput;
            Allocation out = mOutputs.get(k);
            if (out == null) {
                out = new Allocation(mLinkTypes.containsKey(k) ? mLinkTypes.get(k) : in.getType());
            }
            k.mScript.run(in, out);
            if (mLinks.containsKey(k)) {
                fed.put(mLinks.get(k), out);
            }
        }
    }

    public static final class Builder {
        private final List<Script.KernelID> mKernels = new ArrayList<>();
        private final Map<Script.KernelID, Script.KernelID> mLinks = new HashMap<>();
        private final Map<Script.KernelID, Type> mLinkTypes = new HashMap<>();

        public Builder(RenderScript rs) {
        }

        public Builder addKernel(Script.KernelID k) {
            mKernels.add(k);
            return this;
        }

        public Builder addConnection(Type t, Script.KernelID from, Script.KernelID to) {
            mLinks.put(from, to);
            mLinkTypes.put(from, t);
            return this;
        }

        public ScriptGroup create() {
            return new ScriptGroup(this);
        }
    }
}
