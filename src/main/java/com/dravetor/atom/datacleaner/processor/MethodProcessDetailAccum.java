/*
 * Per-sign aggregate: miss and error counts starting at zero, plus lists of example messages for
 * each kind.
 */
package com.dravetor.atom.datacleaner.processor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MethodProcessDetailAccum implements Serializable {

    String sign;
    Long missCount = 0L;
    Long errorCount = 0L;
    List<String> missExample = new ArrayList<>();
    List<String> errorExample = new ArrayList<>();
}
