/*
 * Stand-in for the platform node SDK's preview of a whole script (not served by any registry).
 */
package com.dravetor.nodesdk.prerun;

import java.io.Serializable;
import java.util.List;

public class InstancePrerunResult implements Serializable {
    private List<InstanceLinePrerunResult> lineResults;

    public List<InstanceLinePrerunResult> getLineResults() {
        return lineResults;
    }

    public void setLineResults(List<InstanceLinePrerunResult> lineResults) {
        this.lineResults = lineResults;
    }
}
