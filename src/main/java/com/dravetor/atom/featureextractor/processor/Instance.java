/*
 * Holds one sample, made of an optional label, an optional id, a list of FeatureNode and optional
 * comments. It writes the sample out in one of three forms: GC text, LibSVM text, or the bytes of
 * a TensorFlow Example. toString(format) picks the form, and the TFRecords form is passed through
 * as an ISO-8859-1 string so the bytes survive. The TFRecords path reuses each node's LibSVM text
 * and parses it back into an id and a value.
 */
package com.dravetor.atom.featureextractor.processor;

import com.dravetor.atom.featureextractor.enumeration.InstanceFormat;
import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.tensorflow.example.Example;
import org.tensorflow.example.Feature;
import org.tensorflow.example.Features;
import org.tensorflow.example.FloatList;
import org.tensorflow.example.Int64List;

public class Instance implements Serializable {

    /**
     * The label is kept as text. setLabel converts any object with toString, and the TFRecords
     * path parses it back as a float.
     */
    private String label = null;
    private Long id = null;
    /**
     * The list starts empty. setFeatures can replace it with any list, including null.
     */
    private List<FeatureNode> features = new ArrayList<FeatureNode>();
    /**
     * This stays null until addComment or setComments runs. GC output skips comments that are null
     * or empty.
     */
    private List<Object> comments = null;


    /**
     * 得到样本的标签值
     */

    public String getLabel() {
        return label;
    }

    /**
     * 得到样本的注释
     */
    public List<Object> getComments() {
        return comments;
    }

    /**
     * 设置样本注释
     */
    public void setComments(List<Object> comments) {
        this.comments = comments;
    }

    public void addComment(Object toadd) {
        // The list is created lazily on the first comment.
        if (null == comments) {
            comments = new ArrayList<Object>();
        }
        comments.add(toadd);
    }

    /**
     * 设置样本标签值
     */
    public void setLabel(Object label) {
        if (label == null) {
            this.label = null;
        } else {
            // For example, Integer 1 is stored as "1".
            this.label = label.toString();
        }
    }

    /**
     * 增加特征
     */
    public void addFeatures(List<FeatureNode> featureNodes) {
        // Appends with no check for duplicates, so the same slot and sign can appear twice.
        features.addAll(featureNodes);
    }

    public List<FeatureNode> getFeatures() {
        // Returns the live list, so callers that change it change this sample.
        return features;
    }

    public void setFeatures(List<FeatureNode> featureNodes) {
        features = featureNodes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return toString(InstanceFormat.GCFORMAT);
    }

    public String toByteArray() {
        // The bytes are returned as a string. Calling getBytes(ISO_8859_1) on it recovers the
        // Example.
        return toString(InstanceFormat.TFRECORDS);
    }

    public String getSignMap() {//每行一个离散特征: slot:sign:origin
        StringBuilder sb = new StringBuilder();
        for (FeatureNode fn : features) {
            // Only discrete nodes get a line; continuous nodes are skipped.
            if(fn.isDiscreteFeature()) {
                sb.append(fn.getSlot()).append(":").append(fn.getSign()).append(":").append(fn.getOrigin()).append("\n");
            }
        }
        // Drops the final newline. For example, two discrete nodes give "3:17:a\n5:9:b".
        return StringUtils.stripEnd(sb.toString(), "\n");
    }

    public List<FeatureNode> getDiscreteFeatures() {
       List<FeatureNode> discreteFeatures = new ArrayList<FeatureNode>();
       for (FeatureNode fn : features) {
           if(fn.isDiscreteFeature()) {
               discreteFeatures.add(fn);
           }
       }
       return discreteFeatures;
    }

    public String toString(InstanceFormat format) {
        // Calls equals on format, so a null format throws NullPointerException.
        if (format.equals(InstanceFormat.GCFORMAT)) {

            return toStringByGCFormat();

        } else if(format.equals(InstanceFormat.LIBSVM)){

            return toStringByLibSVMFormat();
        } else if(format.equals(InstanceFormat.TFRECORDS)){
            // One char a byte, so getBytes(ISO_8859_1) gives the Example's bytes back.
            return new String(toByteArrayByTfrecords(), StandardCharsets.ISO_8859_1);
        }
        // Any other format gives an empty string.
        return "";
    }

    public byte[] toByteArray(InstanceFormat format) {
        if (format.equals(InstanceFormat.TFRECORDS)){
            return toByteArrayByTfrecords();
        } else {
            // Only TFRECORDS has a byte form; every other format gives an empty array.
            return "".getBytes();
        }
    }

    private String toStringByLibSVMFormat() {
        StringBuilder sb = new StringBuilder();
        // With no label the line starts with a space, for example " 1:0.5 2:1".
        if (label != null) {
            sb.append(label);
        }
        for (FeatureNode feature : features) {
            sb.append(" ").append(feature.toStringBuffer(InstanceFormat.LIBSVM));
        }
        return sb.toString();
    }

    private String toStringByGCFormat() {
        StringBuilder sb = new StringBuilder();
        if (label != null) {
            sb.append(label);
        }
        // The layout is "label id| node node#c1\tc2". For example, label 1, id 7 and one node give
        // "1 7| node", and the space and bar are written even when both label and id are null.
        sb.append(" ");
        if (id != null) {
            sb.append(id);
        }
        sb.append("|");
        for (FeatureNode feature : features) {
            sb.append(" ").append(feature.toStringBuffer(InstanceFormat.GCFORMAT));
        }
        // Comments follow a single '#' and are separated by tabs, with none before the first.
        if (null != comments && comments.size() > 0) {
            sb.append("#");
            boolean init = true;
            for (Object com : comments) {
                if (init) {
                    sb.append(FeatureUtils.object2String(com));
                    init = false;

                } else {
                    sb.append("\t").append(FeatureUtils.object2String(com));
                }
            }
        }

        return sb.toString();
    }

    private byte[] toByteArrayByTfrecords() {

        FloatList labelProto = null;
        if (null != label) {
            // Float.valueOf throws NumberFormatException if the label is not numeric.
            labelProto = FloatList.newBuilder().addValue(Float.valueOf(label)).build();
        }

        Int64List.Builder idsListProto = Int64List.newBuilder();
        FloatList.Builder valuesListProto = FloatList.newBuilder();
        for (FeatureNode feature : this.features) {
            // Each node's LibSVM text must read "id:value". For example, "12:0.5" gives id 12 and
            // value 0.5. Text with no colon throws ArrayIndexOutOfBoundsException.
            String featureidValueString = feature.toStringBuffer(InstanceFormat.LIBSVM).toString();
            String[] featureidValuePair = featureidValueString.split(":");
            int featureId = Integer.valueOf(featureidValuePair[0]);
            float value = Float.valueOf(featureidValuePair[1]);
            idsListProto.addValue(featureId);
            valuesListProto.addValue(value);
        }

        Features features = null;
        // The "label" key is written only when a label exists. "ids" and "values" are always
        // present, have the same length and follow the node order.
        if(null != label){
            features = Features.newBuilder()
                    .putFeature("label", Feature.newBuilder()
                            .setFloatList(labelProto).build())
                    .putFeature("ids", Feature.newBuilder()
                            .setInt64List(idsListProto.build()).build())
                    .putFeature("values", Feature.newBuilder()
                            .setFloatList(valuesListProto.build()).build())
                    .build();
        } else {
            features = Features.newBuilder()
                    .putFeature("ids", Feature.newBuilder()
                            .setInt64List(idsListProto.build()).build())
                    .putFeature("values", Feature.newBuilder()
                            .setFloatList(valuesListProto.build()).build())
                    .build();
        }

        Example example = Example.newBuilder().setFeatures(features).build();
        return example.toByteArray();
    }
}
