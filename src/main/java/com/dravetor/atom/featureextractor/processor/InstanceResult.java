/*
 * Wraps the outcome of processing one sample: the Instance, its ReportMO messages, its
 * InstanceStats and a success flag. Lombok @Data generates the accessors, equals, hashCode and
 * toString. updateSlotFeatureMap adds this sample's features to a set of (slot, sign) pairs that
 * callers share and keep across samples.
 */
package com.dravetor.atom.featureextractor.processor;

import com.dravetor.atom.featureextractor.feature.FeatureNode;

import gnu.trove.TLongHashSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import lombok.Data;

@Data
public class InstanceResult implements Serializable {
    private Instance instance;           //转换后的特征值
    private List<ReportMO> reportMOs;  //处理过程中产生的报告信息
    private InstanceStats instanceStats;
    private Boolean success;             //该实例是否成功

    public InstanceResult(Instance _instance, List<ReportMO> _reportMOs, InstanceStats rps, Boolean _success) {
        this.instance = _instance;
        this.reportMOs = _reportMOs;
        this.success = _success;
        this.instanceStats = rps;
    }

    /**
     * Mutates the caller's map and returns how many (slot, sign) pairs were new. For example, if
     * the map already holds slot 3 with sign 10, nodes (3,10), (3,11) and (4,1) return 2. A
     * repeated pair inside one sample is counted once.
     */
    public long updateSlotFeatureMap(HashMap<Long, TLongHashSet> slotFeaMap) {
        if (null != instance) {
            long newlyFoundFeature = 0;
            List<FeatureNode> features = instance.getFeatures();
           for (FeatureNode fe : features) {
               long slot = fe.getSlot();
               long sign = fe.getSign();
               if (!slotFeaMap.containsKey(slot)) {
                   TLongHashSet feaMap = new TLongHashSet();
                   feaMap.add(sign);
                   slotFeaMap.put(slot, feaMap);
                   newlyFoundFeature++;
               } else {
                   if (!slotFeaMap.get(slot).contains(sign)) {
                       slotFeaMap.get(slot).add(sign);
                       newlyFoundFeature++;
                   }
               }
           }
            return  newlyFoundFeature;
        }
        // A null instance adds nothing and reports 0.
        return 0;
    }
}
