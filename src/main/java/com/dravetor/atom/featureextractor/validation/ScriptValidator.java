/*
 * Defines the validation contract: given the script context and config key, return a
 * ValidateResult.
 */
package com.dravetor.atom.featureextractor.validation;

import com.dravetor.atom.featureextractor.FEContext;
import com.dravetor.nodesdk.validation.ValidateResult;

public interface ScriptValidator {

    ValidateResult validate(FEContext feContext, String configKey);

}
