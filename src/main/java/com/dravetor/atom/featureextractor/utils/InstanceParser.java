/*
 * Parses text-encoded samples into Instance objects that hold a label, an optional line id and a
 * list of feature nodes. parseInstance reads the "header|features" form: it drops any '#' comment,
 * passes the header to parseHeader and passes each space-separated feature to parseFeatureNode.
 * parseLibSvmString reads LIBSVM-style "label index:value" lines instead. Malformed structure is
 * reported as IllegalArgumentException carrying the offending string, though number parsing in the
 * header and in LIBSVM lines can also throw NumberFormatException directly.
 */
package com.dravetor.atom.featureextractor.utils;

import com.dravetor.atom.featureextractor.feature.ContinuousFeatureNode;
import com.dravetor.atom.featureextractor.feature.DiscreteFeatureNode;
import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.atom.featureextractor.processor.Instance;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InstanceParser {
    private static final String fakeFeatureName = "FakeNode";

    /**
     * Formats msg with param and throws the exception itself; the declared return type only lets
     * callers write it after throw.
     */
    private static IllegalArgumentException newIllException(String msg, String param) {
        throw new IllegalArgumentException(String.format(msg, param));
    }

    /**
     * Requires the '|' split to give exactly two non-empty parts and the header to have exactly
     * two space-separated tokens, so "1 42|3:7" returns 42.
     */
    public static long parserLineId(String instance) {
        String[] head = StringUtils.split(instance, "|");
        if (head.length != 2) {
            throw newIllException("instance string [%s] is invalid.", instance);
        }
        String[] slices = head[0].split(" ");
        if (slices.length != 2) {
            throw newIllException("instance [%s] missing line id.", instance);
        }
        return Long.valueOf(slices[1]);
    }

    public static Instance parseInstance(String _instanceStr) {
        String instanceStr = _instanceStr;
        // Only the first non-empty '#'-separated segment is parsed, so a trailing "# comment" is
        // ignored.
        if (_instanceStr.contains("#")) {
            instanceStr = StringUtils.split(_instanceStr, "#")[0];
        }
        String[] slices = StringUtils.split(instanceStr, "|");
        if (slices.length != 2) {
            throw newIllException("invalid instance [%s] string.", instanceStr);
        }
        Instance res = new Instance();
        parseHeader(res, slices[0]);
        List<FeatureNode> featureNodes = new ArrayList<FeatureNode>();
        String[] features = StringUtils.split(slices[1], " ");
        for (String feature : features) {
            featureNodes.add(parseFeatureNode(feature, instanceStr));
        }
        res.setFeatures(featureNodes);
        return res;
    }

    private static FeatureNode parseFeatureNode(String feature, String instance) {
        // Two parts, slot:sign, give a discrete node; a third part adds a value and makes the node
        // continuous, as in 3:7:0.5. Every node gets the placeholder name.
        String[] slices = StringUtils.split(feature, ":");
        if (slices.length != 2 && slices.length != 3) {
            throw new IllegalArgumentException(
                String.format("invalid feature node string: [%s], instance: [%s]", feature, instance));
        }
        long slot = 0, sign = 0;
        double value = 1;
        boolean isContinuous = false;
        try {
            slot = Long.parseLong(slices[0]);
            sign = Long.parseLong(slices[1]);
            if (slices.length == 3) {
                value = Double.valueOf(slices[2]);
                isContinuous = true;
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                String.format("invalid feature node string: [%s], instance: [%s]", feature, instance));
        }

        if (isContinuous) {
            return new ContinuousFeatureNode(fakeFeatureName, slot, sign, value);
        } else {
            return new DiscreteFeatureNode(fakeFeatureName, slot, sign);
        }
    }

    /**
     * One token sets only the label with a null id, two tokens take the second as the id, and
     * three take the third; any other count also leaves the id null.
     */
    private static void parseHeader(Instance instance, String header) {
        String label;
        Long lineId = null;
        String[] slices = header.split(" ");
        label = slices[0];
        if (slices.length == 2) {
            lineId = Long.parseLong(slices[1]);
        } else if (slices.length == 3) {
            lineId = Long.parseLong(slices[2]);
        }
        instance.setId(lineId);
        instance.setLabel(label);
    }


    public static Instance parseLibSvmString(String inputString) {
        String[] inputStringSplit = StringUtils.split(inputString, " ");
        int size = inputStringSplit.length;
        int start = 0;
        Instance instance = new Instance();
        List<FeatureNode> featureNodeList = new ArrayList<FeatureNode>();
        // A first token without ':' is the label; otherwise the line has no label and features
        // start at index 0. A blank input has no first token and fails here.
        if (!inputStringSplit[0].contains(":")) {
            instance.setLabel(inputStringSplit[0]);
            start = 1;
        }
        for (int i = start; i < size; i++) {
            String featureString = inputStringSplit[i];
            FeatureNode featureNode = null;
            String[] featureStringSplit = StringUtils.split(featureString, ":");
            int featureStringSplitSize = featureStringSplit.length;
            if (featureStringSplitSize != 2) {
                throw new IllegalArgumentException(
                    String.format("valid lib svm format input feature string : [%s]", featureString));
            } else {
                // A value of exactly "1" marks a discrete node with the index as its feature id.
                // Any other value, such as 5:0.3, becomes a continuous node with the index passed
                // last and with slot and sign set to -1.
                if (!featureStringSplit[1].equals("1")) {
                    featureNode =
                        new ContinuousFeatureNode(null, -1L, -1L, Double.parseDouble(featureStringSplit[1]),
                            Long.parseLong(featureStringSplit[0]));
                } else {
                    featureNode = new DiscreteFeatureNode(null, -1L, -1L);
                    ((DiscreteFeatureNode)featureNode).setFeatureId(Long.parseLong(featureStringSplit[0]));
                }
                featureNodeList.add(featureNode);
            }
        }
        instance.setFeatures(featureNodeList);
        return instance;
    }
}
