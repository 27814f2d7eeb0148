/*
 * Counts per-sample node totals: valid, discrete, continuous and invalid nodes, with invalid nodes
 * broken down by ReportMO.ErrorReason. The counters start at zero and grow through the inc
 * methods, or can be overwritten by the setters. The map returned by getNumOfInvalidNodeMap is the
 * internal map itself.
 */
package com.dravetor.atom.featureextractor.processor;

import java.util.HashMap;
import java.util.Map;

public class InstanceStats {
    private int numOfValidNode;
    private Map<ReportMO.ErrorReason, Integer> numOfInvalidNode;
    private int numOfDiscreteNode;
    private int numOfContinuousNode;


    public InstanceStats() {
        numOfValidNode = 0;
        numOfDiscreteNode = 0;
        numOfContinuousNode = 0;
        // Each reason is seeded to 0 so that incNumOfInvalidNode can unbox the current count.
        numOfInvalidNode = new HashMap<>();
        this.numOfInvalidNode.put(ReportMO.ErrorReason.INVALID_CLASSCAST, 0);
        this.numOfInvalidNode.put(ReportMO.ErrorReason.INVALID_CONFIGURATION, 0);
        this.numOfInvalidNode.put(ReportMO.ErrorReason.INVALID_DEPENDENCY, 0);
        this.numOfInvalidNode.put(ReportMO.ErrorReason.UNKNOWN_ERROR, 0);
    }

    public Integer getNumOfInvalidNode(ReportMO.ErrorReason er) {
        return numOfInvalidNode.get(er);
    }

    public Map<ReportMO.ErrorReason, Integer> getNumOfInvalidNodeMap() {
        return numOfInvalidNode;
    }

    public int getNumOfValidNode() {
        return numOfValidNode;
    }

    public int getNumOfDiscreteNode() {
        return numOfDiscreteNode;
    }

    public void setNumOfDiscreteNode(int numOfDiscreteNode) {
        this.numOfDiscreteNode = numOfDiscreteNode;
    }

    public int getNumOfContinuousNode() {
        return numOfContinuousNode;
    }

    public void setNumOfContinuousNode(int numOfContinuousNode) {
        this.numOfContinuousNode = numOfContinuousNode;
    }

    public void incNumOfDiscreteNode() {
        this.numOfDiscreteNode += 1;
    }

    public void incNumOfDiscreteNodeBy(int inc) {
        this.numOfDiscreteNode += inc;
    }

    public void incNumOfContinuousNodeBy(int inc) {
        this.numOfContinuousNode += inc;
    }

    public void incNumOfContinuousNode() {
        this.numOfContinuousNode += 1;
    }

    public void incNumOfInvalidNode(ReportMO.ErrorReason er) {
        // Only the four reasons seeded in the constructor can be incremented. For any other key,
        // get returns null and unboxing it into an int throws NullPointerException.
        int cur = this.numOfInvalidNode.get(er);
        this.numOfInvalidNode.put(er, cur + 1);
    }

}
