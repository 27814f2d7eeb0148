/*
 * Base for methods in the FeatureMethod group; unlike the other groups it keeps a real slot and a
 * featureIdOffset, both starting at -1 until set, and leaves beforeApply, argument checking,
 * bucket size and apply to subclasses. isFeatureMethod is true while isDiscrete and isContinuous
 * both default to false, so a subclass reports a kind only by overriding one of them.
 */
package com.dravetor.atom.featureextractor.method;

import java.util.ArrayList;
import java.util.List;

public abstract class FeatureMethod extends BaseMethod {
  static final String group = "FeatureMethod";
  static final boolean canNest = true;
  static final boolean canBeNest = false;
  static final Class targetType = null;

  String targetName;
  /**
   * Boxed Integer, so setSlot(null) is accepted and getSlot then returns null.
   */
  protected Integer slot = -1;
  protected Long featureIdOffset = -1L;
  private List<String> args;
  private List<Class> dependencyTypes = new ArrayList<>();

  public List<Class> getDependencyTypes() {
    // Returns the live list that addDependencyTypes appends to, in call order.
    return dependencyTypes;
  }

  @Override
  public void addDependencyTypes(Class _dependencyType) {
    this.dependencyTypes.add(_dependencyType);
  }

  public abstract long getBucketSize();
  public abstract void setBucketSize(long bucketSize);

  @Override
  public String getGroup() { return group; }

  @Override
  public boolean getCanNest() { return canNest; }

  @Override
  public boolean getCanBeNest() { return canBeNest; }

  @Override
  public Class getTargetType() { return targetType; }

  @Override
  public String getTargetName() { return targetName; }

  @Override
  public void setTargetName(String name) { targetName = name; }

  @Override
  public Integer getSlot() { return slot; }

  @Override
  public void setSlot(Integer _slot) {
    this.slot = _slot;
  }

  public Long getFeatureIdOffset() { return featureIdOffset; }

  public void setFeatureIdOffset(Long _featureIdOffset) {
    this.featureIdOffset = _featureIdOffset;
  }

  @Override
  public void afterApply() {
    return;
  }

  @Override
  public List<String> getDependencyMethodBlackList() {
    // Fresh empty list each call; no dependency methods are excluded by default.
    return new ArrayList<>();
  }

  @Override
  public List<String> getArgs() {
    return args;
  }

  @Override
  public void setArgs(List<String> _args) {
    this.args = _args;
  }

  @Override
  public boolean isFeatureMethod() {
    return true;
  }

  @Override
  public boolean isLabelMethod() {
    return false;
  }

  @Override
  public boolean isDiscrete() { return false; }

  @Override
  public boolean isContinuous() { return false; }

}
