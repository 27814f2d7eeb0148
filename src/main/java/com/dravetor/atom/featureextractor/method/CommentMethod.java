/*
 * Base for methods in the CommentMethod group, which fills the BaseMethod hooks with fixed
 * defaults: slot -1 with a no-op setter, no-op lifecycle, an empty blacklist, always-valid
 * arguments, and false for the feature, label, discrete and continuous queries. Subclasses supply
 * apply and the dependency length and type rules.
 */
package com.dravetor.atom.featureextractor.method;

import com.dravetor.atom.utils.CheckResult;

import java.util.ArrayList;
import java.util.List;

public abstract class CommentMethod extends BaseMethod {
  static final String group = "CommentMethod";
  static final boolean canNest = true;
  static final boolean canBeNest = false;
  static final Class targetType = null;

  String targetName;
  private List<Class> dependencyTypes = new ArrayList<>();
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
   * Always -1 and setSlot discards its input, so a slot assigned by a caller is lost.
   */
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
  public void addDependencyTypes(Class _dependencyType) {
    // Types collected here have no getter in this class, unlike FeatureMethod and LabelMethod.
    this.dependencyTypes.add(_dependencyType);
  }

  @Override
  public List<String> getDependencyMethodBlackList() {
    // A new empty list per call, so adding to the result changes nothing here.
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
