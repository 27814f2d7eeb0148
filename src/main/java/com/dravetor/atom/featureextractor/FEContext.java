/*
 * Holds all state for one parse of a script against a schema and turns it into the result meta
 * view. The constructor derives the column type, index and method maps from the schema, plus the
 * ordered original columns. The parser then registers methods, slots and new column indexes
 * through the mutators. buildMeta and checkFeatureLabelConflict trace each method's dependencies
 * back to original columns by following target names. Several results are computed lazily and
 * cached on first call, so all methods must be registered before those calls.
 */
package com.dravetor.atom.featureextractor;

import com.dravetor.atom.featureextractor.enumeration.InstanceTypeEnum;
import com.dravetor.atom.featureextractor.method.BaseMethod;
import com.dravetor.atom.featureextractor.method.MethodFactory;
import com.dravetor.atom.featureextractor.view.ConfigVO;
import com.dravetor.atom.featureextractor.view.FEDetailVO;
import com.dravetor.atom.featureextractor.view.FeatureOfMetaVO;
import com.dravetor.atom.featureextractor.view.LabelOfMetaVO;
import com.dravetor.atom.featureextractor.view.MetaVO;
import com.dravetor.atom.utils.TypeTransfer;
import com.dravetor.prophet.core.element.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 一个FEContext对应一次传入Script和schema的解析，一次特征工程的使用
 * 这次解析的过程的信息都保存到FEContext中，
 * 因此FEContext提供了执行过程中各种存或者取的方法,以及生成结果视图的方法
 */
public class FEContext implements Serializable {
    /**
     * Kept as given; buildFeatureOfMeta splits it by newline to find each method's line.
     */
    private String script; // 用户传入的语句 text格式
    private List<Table.SchemaTerm> schemas; // 用户输入的schema
    /**
     * Starts at 1; increaseCurrentRow is the only mutator here.
     */
    private int currentRow = 1; // 当前分析到的行号
    /**
     * Slot handed out by the next updateSlotByMethodName call, starting at 1.
     */
    private int currentSlot = 1; // 当前方法插入的slot
    /**
     * Advanced by bucket size; e.g. buckets of 100 then 50 leave it at 150.
     */
    private long currentFeatureIdOffset = 0L;//特征ID偏移量
    /**
     * Set in init to the number of schema columns, so columns added later are numbered after the
     * originals.
     */
    private int currentIndex; // 下一个新增列的index
    /**
     * Only changed through setHasLabel; buildLabelDependencies does nothing while it is false.
     */
    private boolean hasLabel = false;  // 是否有标签，true:包含标签  false:不包含标签
    /**
     * INVALID_TYPE means not yet computed; getInstanceTableType fills it in lazily from the
     * registered methods.
     */
    private int instanceTableType = InstanceTypeEnum.INVALID_TYPE.getValue(); // 连续表、离散表或离散连续混合表
    private boolean moreThanOneDisOrCon = false; //是否是多个连续或者离散方法同跑的场景。true:多个 ,false:单个

    /**
     * 方法名和类的Class的对应表
     */
    private Map<String, Class> methodClassMap;
    /**
     * 输入的列名和具体的Class的对应表不排除为null的情况
     */
    private Map<String, Class> colTypeMap;
    /**
     * 输入的列名和自己的index的对应表
     */
    private Map<String, Integer> colIndexMap;
    /**
     * 输入的列名和处理它的方法
     */
    private Map<String, BaseMethod> colMethodMap;

    /**
     * Maps whatever name updateSlotByMethodName receives to consecutive slot numbers;
     * setColSlotMap can replace it whole.
     */
    private Map<String, Integer> colSlotMap = new HashMap<>();

    /**
     * 所有的方法对象的集合
     */
    private List<BaseMethod> methods = new ArrayList<>();

    /**
     * 原始输入的所有列
     */
    private List<String> originCol;
    /**
     * 元数据中的依赖字段，不包括label、tag的依赖字段
     */
    private List<String> includedFields = new ArrayList<>();
    /**
     * tag/label的依赖字段
     */
    private List<String> labelDependencies = new ArrayList<>();
    /**
     * 返回特征依赖字段的集合
     */
    private List<String> featureDependencies = new ArrayList<>();

    /**
     * 特征和标签依赖冲突的字段名，以逗号隔开
     */
    private String conflictName = "";
    /**
     * 参数设置，自动生成slot
     */
    private boolean autoBuildSlot = true;
    /**
     * 参数设置，是否检测列名
     */
    private boolean isRequireCheckCol = true;
    /**
     * 参数设置，是否检测参数
     */
    private boolean isRequireCheckArgs = true;

    /**
     * 参数设置，是否生产origin_text
     */
    private boolean requireOrigintext = false;

    /**
     * The schema must be non-null, because init iterates it to build every map.
     */
    public FEContext(List<Table.SchemaTerm> _schema, String _script) {
        this.schemas = _schema;
        this.script = _script;
        this.init();
    }

    private void init() {
        this.methodClassMap = MethodFactory.buildMethodMap();
        this.colTypeMap = buildColTypeMap(schemas);
        this.colIndexMap = buildColIndexMap(schemas);
        this.colMethodMap = buildColMethodMap(schemas);
        // originCol is derived from colIndexMap, so this call has to come after buildColIndexMap.
        this.originCol = buildOriginCol();
        // Equals the number of distinct schema names at this point, because repeated names share
        // one key.
        this.currentIndex = this.colIndexMap.size();
    }

    public String getScript() {
        return script;
    }

    public List<Table.SchemaTerm> getSchemas() {
        return schemas;
    }

    public boolean checkColName(String name) {
        // A column counts as known only if TypeTransfer gave it a non-null class, so a listed
        // column with an unmapped type returns false.
        Class value = this.colTypeMap.get(name);
        return value != null;
    }

    /**
     * 构建输出的meta信息
     */
    public MetaVO buildMeta() {

        // Order matters: features first, then label (which fills labelDependencies), then config,
        // which reads labelDependencies and includedFields.
        FEDetailVO feDetail = new FEDetailVO();
        List<FeatureOfMetaVO> featureOfMeta =  buildFeatureOfMeta();
        feDetail.setFeatures(featureOfMeta);
        LabelOfMetaVO labelOfMeta = buildLabelOfMeta();
        feDetail.setLabel(labelOfMeta);
        ConfigVO config = buildConfigOfMeta();
        feDetail.setConfig(config);
        feDetail.setFeatureType(getInstanceTableType());
        feDetail.setScript(getScript());
        feDetail.setInputTableSchema(getSchemas());
        feDetail.setInputDataName("样本表");

        MetaVO res = new MetaVO();
        res.setFeDetail(feDetail);
        return res;
    }

    // 将所有的特征依赖字段 放在featureDependencies中
    private void buildAllFeatureDependencies() {
        // Acts as a cache: a non-empty list returns at once; if no feature method reaches an
        // original column, the empty list is rebuilt on every call.
        if (!featureDependencies.isEmpty()) {
            return;
        }
        // Dependencies of all feature methods are merged without duplicates in first-seen order;
        // afterwards includedFields and featureDependencies are the same list object.
        List<BaseMethod> methods = getMethods();
        for (BaseMethod bm : methods) {
            // 如果是特征方法的话
            if (bm.isFeatureMethod()){
                searchDependentOriginCol(bm, featureDependencies);
            }
        }
        // 溯源到原始列后 将特征的依赖字段 赋值到included_fields中
        includedFields = featureDependencies;
    }
    /**
     * 构建meta中features的字段
     */
    private List<FeatureOfMetaVO> buildFeatureOfMeta() {
        List<FeatureOfMetaVO> res = new ArrayList<>();
        String[] scriptSlices = StringUtils.splitPreserveAllTokens(script, '\n');
        for (BaseMethod bm : getMethods()) {
            if (bm.isFeatureMethod()){
                FeatureOfMetaVO featureOfMetaVO = new FeatureOfMetaVO();
                featureOfMetaVO.setName(bm.getTargetName());
                // Any feature method that is not discrete is reported as continuous.
                Integer featureType = bm.isDiscrete() ? InstanceTypeEnum.DISCRETE_TYPE.getValue() : InstanceTypeEnum.CONTINUOUS_TYPE.getValue();
                featureOfMetaVO.setType(featureType);
                featureOfMetaVO.setDependentScript(parseForDependentScript(scriptSlices[bm.getLineNum()-1]));
                featureOfMetaVO.setSlot(bm.getSlot());
                // 求依赖列时会涉及自变量重用的情况下以最初的字段名为准
                List<String> dependencies = new ArrayList<>();
                // A fresh list per feature, so duplicates are removed within one feature but not
                // across features.
                searchDependentOriginCol(bm, dependencies);
                featureOfMetaVO.setDependencies(dependencies);
                res.add(featureOfMetaVO);
            }
        }
        return res;
    }

    private String parseForDependentScript(String lineScript) {
        // Returns the text between the first '(' and the last ')', e.g. "y = f(g(a), b)" gives
        // "g(a), b". With no ')' the substring call throws; with no '(' the text starts at
        // position 0.
        int firstLeft = lineScript.indexOf('(');
        int lastRight = lineScript.lastIndexOf(')');
        return lineScript.substring(firstLeft+1, lastRight);
    }

    /**
     * 依据用户传入的schema中的colName的顺序构建列的排序
     */
    private List<String> buildOriginCol() {
        // Sorting entries by index restores schema order; a repeated name sits at its last index,
        // e.g. schema a, b, a gives [b, a].
        List<Map.Entry<String, Integer>> sortedEntries = new ArrayList<>(colIndexMap.entrySet());
        Collections.sort(sortedEntries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                return e1.getValue().compareTo(e2.getValue());
            }
        });
        List<String> originColumn = new ArrayList<>();
        for (Map.Entry<String, Integer> item : sortedEntries) {
            originColumn.add(item.getKey());
        }
        return originColumn;
    }

    /**
     * 构建meta中config字段
     */
    private ConfigVO buildConfigOfMeta() {
        ConfigVO res = new ConfigVO();
        // includedFields holds something only if updateIncludedFields or checkFeatureLabelConflict
        // ran earlier.
        res.setIncludedFields(includedFields);
        res.setTargetFields(labelDependencies);
        return res;
    }

    /**
     * 构建meta中的label字段
     */
    private LabelOfMetaVO buildLabelOfMeta() {
        LabelOfMetaVO res = new LabelOfMetaVO();
        res.setHasLabel(this.getHasLabel());
        // Uses the first label method in registration order; the name stays unset when there is
        // none.
        BaseMethod labelMethod = this.findLabelMethod();
        if (labelMethod!=null) {
            res.setName(labelMethod.getTargetName());
        }

        // Fills labelDependencies, at most once, before the view receives it.
        buildLabelDependencies();
        res.setDependencies(this.getLabelDependencies());
        return res;
    }

    /**
     * 在Script中按照出现的顺序查找Label方法
     */
    public BaseMethod findLabelMethod() {
        for (BaseMethod bm : getMethods()) {
            if (bm.isLabelMethod()){
                return bm;
            }
        }
        return null;
    }

    // tag/label的标签的依赖字段追溯到原始列，合并起来
    private void buildLabelDependencies() {
        // Cached like the feature list; skipped when already filled or when no label was flagged.
        // Only the first label method is traced.
        if (!this.labelDependencies.isEmpty()) {
            return;
        }
        if (!getHasLabel()) {
            return;
        }
        List<BaseMethod> methods = getMethods();
        for (BaseMethod bm : methods) {
            if (bm.isLabelMethod()){
                searchDependentOriginCol(bm, labelDependencies);
                return;
            }
        }
    }

    /**
     * 标记处理的行数加1
     */
    public void increaseCurrentRow() {
        this.currentRow++;
    }

    /**
     * 把方法保存到context中
     * @param item
     */
    public void addMethodObject(BaseMethod item){
        // Order of addition defines the order used by findLabelMethod, findByTargetName and the
        // feature list.
        this.methods.add(item);
    }

    /**
     * 构建列名和类型的对应表 对于不存在的类型用null表示
     * @param schema
     * @throws IllegalArgumentException
     */
    private Map<String, Class> buildColTypeMap(List<Table.SchemaTerm> schema)  throws IllegalArgumentException {
        // A repeated column name keeps the type of its last entry.
        Map<String, Class> res = new HashMap<>();
        for (Table.SchemaTerm i : schema) {
            res.put(i.getName(), TypeTransfer.transfer(i.getType()));
        }
        return res;
    }

    /**
     * 构建列名和index的对应关系
     * @param schema
     */
    private Map<String, Integer> buildColIndexMap(List<Table.SchemaTerm> schema) {
        Map<String, Integer> res = new HashMap<>();
        // Indexes are 0-based in schema order; a repeated name is overwritten with its later
        // index.
        int index = 0;
        for (Table.SchemaTerm i : schema) {
            res.put(i.getName(), index++);
        }
        return res;
    }

    /**
     * 构建 目标列名 和 处理这列的方法关键之间的一个映射
     * @param schema
     */
    private Map<String, BaseMethod> buildColMethodMap(List<Table.SchemaTerm> schema) {
        Map<String, BaseMethod> res = new HashMap<>();
        for (Table.SchemaTerm i : schema) {
            // Every schema column starts mapped to null.
            res.put(i.getName(), null);
        }
        return res;
    }

    public List<String> getOriginCol() {
        return originCol;
    }

    public List<BaseMethod> getMethods() {
        return methods;
    }

    public Map<String, Class> getMethodClassMap() {
        return methodClassMap;
    }

    public Map<String, Integer> getColIndexMap() {
        return colIndexMap;
    }

    public Map<String, Class> getColTypeMap() {
        return colTypeMap;
    }

    public Map<String, BaseMethod> getColMethodMap() {
        return colMethodMap;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public boolean isAutoBuildSlot() {
        return autoBuildSlot;
    }

    public void setAutoBuildSlot(boolean autoBuildSlot) {
        this.autoBuildSlot = autoBuildSlot;
    }

    public boolean isRequireCheckCol() {
        return isRequireCheckCol;
    }

    public void setRequireCheckCol(boolean requireCheckCol) {
        isRequireCheckCol = requireCheckCol;
    }

    public boolean isRequireCheckArgs() {
        return isRequireCheckArgs;
    }

    public void setRequireCheckArgs(boolean requireCheckArgs) {
        isRequireCheckArgs = requireCheckArgs;
    }

    public Map<String, Integer> getColSlotMap() {
        return colSlotMap;
    }

    public void setColSlotMap(Map<String, Integer> colSlotMap) {
        this.colSlotMap = colSlotMap;
    }

    /**
     * Gives the current slot and then advances it, e.g. the first call gets 1 and the second 2;
     * repeating a name gives it a new slot.
     */
    public void updateSlotByMethodName(String methodName) {
        this.colSlotMap.put(methodName, this.currentSlot++);
    }
    public Long getCurrentFeatureIdOffset(){
        return this.currentFeatureIdOffset;
    }
    /**
     * Assigning a null Long to the primitive field throws NullPointerException on unboxing.
     */
    public void setCurrentFeatureIdOffset(Long _currentFeatureIdOffset){
         this.currentFeatureIdOffset=_currentFeatureIdOffset;
    }
    public void increaseCurrentFeatureIdOffset(long bucketSize){
        this.currentFeatureIdOffset = this.currentFeatureIdOffset + bucketSize;
    }
    /**
     * Numbers a new column after the originals and advances the counter, e.g. with 3 schema
     * columns the first call gives index 3.
     */
    public void updateColIndexMapByMethodName(String methodName) {
        this.colIndexMap.put(methodName, this.currentIndex++);
    }

    public Integer getCurrentSlot() {
        return this.currentSlot;
    }

    public boolean getHasLabel() {
        return this.hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    /**
     * 看一个列名是否是原始的列名
     * @param colName
     */
    public boolean isOriginCol(String colName) {
        // Linear scan of the ordered original column list.
        return originCol.contains(colName);
    }

    /**
     * 得到元数据的includedFields字段
     */
    public List<String> getIncludedFields() {
        return this.includedFields;
    }

    /**
     * 更新元数据中includeFields字段的
     * 这里要注意原始列的顺序可能和用户在schema中定义原始列的顺序不一致
     */
    public void updateIncludedFields(String field) {
        // Names that are not original columns, or are already present, are ignored.
        if (this.isOriginCol(field) && !this.includedFields.contains(field)) {
            this.includedFields.add(field);
        }
    }

    public int getInstanceTableType() {
        // Computed once; if no method is discrete or continuous the value stays INVALID_TYPE and
        // is recomputed on each call.
        if (this.instanceTableType == InstanceTypeEnum.INVALID_TYPE.getValue()) {
            updateInstanceTableType();
        }
        return this.instanceTableType;
    }

    private void updateInstanceTableType() {
        int disCount = 0;
        int conCount = 0;
        for (BaseMethod bm : getMethods()) {
            // A method counted as discrete is not also checked for continuous.
            if (bm.isDiscrete()) {
                disCount++;
            } else if (bm.isContinuous()) {
                conCount++;
            }
        }
        // Both kinds present, e.g. 2 discrete and 1 continuous, gives the mixed type; a single
        // kind gives that kind.
        if ((disCount != 0) && (conCount != 0)) {
            this.instanceTableType = InstanceTypeEnum.DIS_CON_TYPE.getValue();
        }else if (disCount != 0) {
            this.instanceTableType = InstanceTypeEnum.DISCRETE_TYPE.getValue();
        } else if (conCount != 0) {
            this.instanceTableType = InstanceTypeEnum.CONTINUOUS_TYPE.getValue();
        }
    }

    public boolean getMoreThanOneDisOrCon() {
        return moreThanOneDisOrCon;
    }

    public void setMoreThanOneDisOrCon(boolean moreThanOneDisOrCon) {
        this.moreThanOneDisOrCon = moreThanOneDisOrCon;
    }

    public List<String> getLabelDependencies() {
        return this.labelDependencies;
    }

    /**
     * 返回特征和标签依赖冲突的字段名
     */
    public String getConflictName(){
        return this.conflictName;
    }

    /**
     *  判断特征和标签的字段名是否冲突
     */
    public boolean checkFeatureLabelConflict() {
        // Builds both lists if they are still empty. conflictName joins every feature dependency
        // that is also a label dependency with commas, e.g. features [a, b] and label [b, c] give
        // "b". Returns true when there is no conflict.
        buildLabelDependencies();
        buildAllFeatureDependencies();
        List<String> conflict = new ArrayList<>();
        for(String featureName : this.featureDependencies) {
            if (this.labelDependencies.contains(featureName)) {
                conflict.add(featureName);
            }
        }
        this.conflictName = StringUtils.join(conflict, ",");
        return conflict.isEmpty();
    }
    /**
     * 递归找出一个函数的最早的依赖字段
     * @param bm
     * @param list
     */
    private void searchDependentOriginCol(BaseMethod bm, List<String> list) {
        // Original columns are added once each; other names are resolved to the method that
        // produces them and searched recursively, and names that match neither are dropped. E.g. f
        // needs [x, a], where x comes from g(a, b), gives [a, b].
        for (String dependency : bm.getDependency()) {
            if (originCol.contains(dependency)) {
                if (!list.contains(dependency)) {
                    list.add(dependency);
                }
            } else {
                BaseMethod _bm = findByTargetName(dependency);
                if (_bm != null) {
                    searchDependentOriginCol(_bm, list);
                }
            }
        }
    }

    /**
     * 按照方法返回的列名target_name找到对应的方法bm
     * @param targetName 方法返回的列名
     * @return 找到的方法
     */
    private BaseMethod findByTargetName(String targetName) {
        for (BaseMethod bm : getMethods()) {
            // First match in registration order wins; getTargetName must not return null here.
            if (bm.getTargetName().equals(targetName)) {
                return bm;
            }
        }
        return null;
    }
    public boolean getRequireOrigintext() {
        return requireOrigintext;
    }
    public void setRequireOrigintext(boolean requireOrigintext) {
        this.requireOrigintext = requireOrigintext;
    }

}
