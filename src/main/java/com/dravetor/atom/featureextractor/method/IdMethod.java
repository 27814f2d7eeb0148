/*
 * Base for methods in the IdMethod group, where getCanNest returns true and getCanBeNest false; it
 * has no slot, accepts any arguments and answers false to the feature, label, discrete and
 * continuous queries. beforeApply, afterApply, addDependencyTypes and apply are left to
 * subclasses, and unlike the other groups it stores no dependency types.
 */
package com.dravetor.atom.featureextractor.method;

import com.dravetor.atom.utils.CheckResult;

import java.util.ArrayList;
import java.util.List;

public abstract class IdMethod extends BaseMethod {

  static final String group = "IdMethod";
  static final boolean canNest = true;
  static final boolean canBeNest = false;
  static final Class targetType = null;

  String targetName;
  private List<String> args;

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

  /**
   * Fixed at -1; setSlot below ignores its argument, so the slot cannot be changed.
   */
  @Override
  public Integer getSlot() { return -1; }

  @Override
  public void setSlot(Integer slot) {
    return;
  }

  @Override
  public List<String> getDependencyMethodBlackList() {
    return new ArrayList<>();
  }

  @Override
  public CheckResult checkArgs(List<String> args) {
    return new CheckResult(true, "");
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
    return false;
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
