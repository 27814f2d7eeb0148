package com.dravetor.atom.featureextractor.exception

/**
 * Thrown when a method lacks the configuration it needs to run.
 */
class InvalidConfigurationException(message: String) extends MethodApplyException(message)
