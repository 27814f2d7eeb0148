/*
 * Holds on/off switches that decide which report cases are collected: one for successful cases and
 * one per error reason. commitReport folds them into a single answer, which is true when any
 * switch is on.
 */
package com.dravetor.atom.featureextractor.processor;

import java.util.HashMap;
import java.util.Map;

public class ReportSwitchPlugin {
    private boolean collectNormalCase;
    /**
     * Both constructors fill all four ErrorReason keys, so getCollectAbnormalCase returns null
     * only for a null reason.
     */
    private Map<ReportMO.ErrorReason, Boolean> collectAbnormalCase;

    public ReportSwitchPlugin(){
        this.collectNormalCase = false;
        this.collectAbnormalCase = new HashMap<>();
        this.collectAbnormalCase.put(ReportMO.ErrorReason.INVALID_CLASSCAST, false);
        this.collectAbnormalCase.put(ReportMO.ErrorReason.INVALID_CONFIGURATION, false);
        this.collectAbnormalCase.put(ReportMO.ErrorReason.INVALID_DEPENDENCY, false);
        this.collectAbnormalCase.put(ReportMO.ErrorReason.UNKNOWN_ERROR, false);
    }

    /**
     * One flag sets the normal switch and all four reason switches alike.
     */
    public ReportSwitchPlugin(boolean collect){
        this.collectNormalCase = collect;
        this.collectAbnormalCase = new HashMap<>();
        this.collectAbnormalCase.put(ReportMO.ErrorReason.INVALID_CLASSCAST, collect);
        this.collectAbnormalCase.put(ReportMO.ErrorReason.INVALID_CONFIGURATION, collect);
        this.collectAbnormalCase.put(ReportMO.ErrorReason.INVALID_DEPENDENCY, collect);
        this.collectAbnormalCase.put(ReportMO.ErrorReason.UNKNOWN_ERROR, collect);
    }


    public boolean getCollectNormalCase(){
        return collectNormalCase;
    }

    public void setCollectNormalCase(boolean collectNormalCase){
        this.collectNormalCase = collectNormalCase;
    }

    public Boolean getCollectAbnormalCase(ReportMO.ErrorReason er){
        return collectAbnormalCase.get(er);
    }

    public void setCollectAbnormalCase(ReportMO.ErrorReason er, boolean collect){
        this.collectAbnormalCase.put(er, collect);
    }

    public void turnOnNormalCaseCollection(){
        this.collectNormalCase = true;
    }

    public void turnOnAbnormalCaseCollection(ReportMO.ErrorReason er){
        this.collectAbnormalCase.put(er, true);
    }

    /**
     * Returns true as soon as one switch is on, checking the normal switch first; with everything
     * off, as after the no-argument constructor, it returns false.
     */
    public boolean commitReport(){
        if(collectNormalCase)
            return true;

        for(Boolean report:collectAbnormalCase.values()){
            if(report)
                return true;
        }

        return false;
    }
}
