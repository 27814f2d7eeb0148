/*
 * Abstract contract for a column-computing method: apply takes dependency values arranged column
 * first, then row, and returns one output list, while subclasses report grouping, nesting, slot,
 * argument and type rules. Dependencies are recorded as parallel lists of column names and indices
 * through addDependency, and isValid checks a dependency table's shape and nulls. Equality uses
 * runtime class plus signature, and subclasses get a bounded LRU cache through getOrCreateTLCache.
 */
package com.dravetor.atom.featureextractor.method;

import com.dravetor.atom.featureextractor.exception.InvalidDependencyException;
import com.dravetor.atom.featureextractor.utils.ThreadLocalSerializable;
import com.dravetor.atom.utils.CheckResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;

public abstract class BaseMethod implements Serializable {
    /**
     * Capacity of each cache; LRUMap evicts the least recently used entry once 1000 entries are
     * held.
     */
    private static final int MAX_LRU_SIZE = 1000;

    private String signature = null;
    /**
     * Holder for the cache map, read and filled lazily through get and set by getOrCreateTLCache.
     */
    private ThreadLocalSerializable<LRUMap> cacheTL = new ThreadLocalSerializable<>();

    /* 标识这个Method是否是Pair */
    private boolean isPair = false;

    private Integer lineNum;

    private List<String> dependencies = new ArrayList<>();
    private List<Integer> dependencyIndices = new ArrayList<>();

    public abstract void beforeApply();

    public abstract void afterApply();

    /**
     * Convenience overload that always asks the implementation to check its dependencies.
     */
    public List<Object> apply(List<List<Object>> dependencies) {
        return apply(dependencies, true);
    }

    /**
     * 每个子类的方法实现.
     * ---------------
     * 依赖以 col -> row -> object 的二维列表结构传入.
     */
    public abstract List<Object> apply(List<List<Object>> dependencies, boolean checkDependencies);

    public String getName() {
        // Returns the fully qualified runtime class name, so each subclass reports its own name
        // without overriding.
        return this.getClass().getName();
    }

    public abstract String getGroup();

    public abstract boolean getCanNest();

    public abstract boolean getCanBeNest();

    public abstract Class getTargetType();

    public abstract String getTargetName();

    public abstract void setTargetName(String name);

    public abstract boolean getRequireDependencyLength();

    public abstract List<List<Class>> getRequireDependencyTypes();

    public abstract List<String> getDependencyMethodBlackList();

    /**
     * Returns the live list, not a copy, so callers that modify it change this method's
     * dependencies and must keep dependencyIndices in step.
     */
    public List<String> getDependency() {
        return dependencies;
    }

    public List<Integer> getDependencyIndices() {
        return dependencyIndices;
    }

    /**
     * Appends to both lists together, keeping dependencies.get(i) and dependencyIndices.get(i)
     * paired; adding the same column twice stores it twice.
     */
    public void addDependency(String colName, Integer index) {
        dependencies.add(colName);
        dependencyIndices.add(index);
    }

    public abstract Integer getSlot();

    public abstract void setSlot(Integer slot);

    public abstract CheckResult checkArgs(List<String> args);

    public abstract List<String> getArgs();

    public abstract void setArgs(List<String> args);

    public abstract void addDependencyTypes(Class dependencyType);

    public abstract boolean isFeatureMethod();

    public abstract boolean isLabelMethod();

    public abstract boolean isDiscrete();

    public abstract boolean isContinuous();

    /**
     * 用于判断该Method是否接受 (Method, RawColumn)这样的 Pair.
     */
    public boolean acceptPair() {
        return true;
    }

    /**
     * 用于判断该Method是否必须以 (Method, RawColumn)这样的 Pair作为依赖.
     */
    public boolean requirePair() {
        return false;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String _signature) {
        this.signature = _signature;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer _lineNum) {
        this.lineNum = _lineNum;
    }

    /**
     * 用于判断两个子类对象是否相等的函数.
     * 同一类且signature相同即视为相等.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (this.getClass() == obj.getClass()) {
                String thisSignature = this.getSignature();
                String thatSignature = ((BaseMethod) obj).getSignature();

                // StringUtils.equals treats two null signatures as equal, so unsigned methods of
                // the same class compare equal.
                return StringUtils.equals(thisSignature, thatSignature);
            }
        }
        return false;
    }

    /**
     * Follows equals: the runtime class and the signature.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getSignature());
    }

    protected LRUMap getOrCreateTLCache() {
        // Creates and stores the map only when the holder returns null; later calls return the
        // stored map.
        LRUMap map = cacheTL.get();
        if (map == null) {
            map = new LRUMap(MAX_LRU_SIZE);
            cacheTL.set(map);
        }

        return map;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setIsPair(boolean _isPair) {
        isPair = _isPair;
    }

    /**
     * Checks the dependency list; throws instead of returning false when shouldThrow is set.
     *
     * @return boolean value indicating whether dependencyList is valid.
     */
    public boolean isValid(List<List<Object>> dataList, boolean shouldThrow, int expectedSize) {
        // Checks run in order, null table, size, then each column and each cell, and the first
        // failure decides the message or the false result.
        if (dataList == null) {
            if (shouldThrow) {
                throw new InvalidDependencyException("Invalid dependency: no dependency at all");
            }
            return false;
        }
        // An expectedSize of 0 or less skips the size check, e.g. expectedSize 2 with three
        // columns fails but expectedSize -1 accepts any count.
        if (expectedSize > 0 && dataList.size() != expectedSize) {
            if (shouldThrow) {
                throw new InvalidDependencyException("Invalid dependency: wrong dependency size");
            }
            return false;
        }
        // An empty table or an empty column passes, since the loops find nothing to reject.
        for (List<Object> line : dataList) {
            if (line == null) {
                if (shouldThrow) {
                    throw new InvalidDependencyException("Invalid dependency: entire column is null");
                }
                return false;
            }
            for (Object elem : line) {
                if (elem == null) {
                    if (shouldThrow) {
                        throw new InvalidDependencyException("Invalid dependency: one grid is null");
                    }
                    return false;
                }
            }
        }
        return true;
    }
}
