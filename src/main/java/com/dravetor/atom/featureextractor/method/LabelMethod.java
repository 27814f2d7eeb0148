/*
 * Base for methods in the LabelMethod group: isLabelMethod is true, the slot is fixed at -1 with a
 * no-op setter, beforeApply and afterApply do nothing, and checkArgs accepts any argument list.
 * Dependency types are kept in order in a list exposed by getDependencyTypes; apply and the
 * dependency length and type rules come from subclasses.
 */
package com.dravetor.atom.featureextractor.method;

import com.dravetor.atom.utils.CheckResult;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelMethod extends BaseMethod {
  static final String group = "LabelMethod";
  static final boolean canNest = true;
  static final boolean canBeNest = false;
  static final Class targetType = null;

  /**
   * Private here, whereas the other groups keep targetName package-visible, so subclasses reach it
   * only through getTargetName and setTargetName.
   */
  private String targetName;
  private List<String> args;
  private List<Class> dependencyTypes = new ArrayList<>();

  public List<Class> getDependencyTypes() {
    return dependencyTypes;
  }

  @Override
  public void addDependencyTypes(Class _dependencyType) {
    this.dependencyTypes.add(_dependencyType);
  }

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
  public Integer getSlot() { return -1; }

  @Override
  public void setSlot(Integer slot) {
    return;
  }

  @Override
  public void beforeApply() {
    return;
  }

  @Override
  public void afterApply() {
    return;
  }

  @Override
  public List<String> getDependencyMethodBlackList() {
    return new ArrayList<>();
  }

  @Override
  public CheckResult checkArgs(List<String> args) {
    // Always valid with an empty message, whatever args holds, including null.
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
    return true;
  }

  @Override
  public boolean isDiscrete() { return false; }

  @Override
  public boolean isContinuous() { return false; }
}
