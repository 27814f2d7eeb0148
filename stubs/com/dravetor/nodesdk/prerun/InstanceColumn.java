/*
 * Stand-in for the platform node SDK's preview column (not served by any registry): one list of
 * values per data row.
 */
package com.dravetor.nodesdk.prerun;

import java.io.Serializable;
import java.util.List;

public class InstanceColumn implements Serializable {
    private List<List<String>> data;

    public List<List<String>> getData() {
        return data;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }
}
