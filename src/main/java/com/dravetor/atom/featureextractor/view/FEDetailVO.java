/*
 * Holds the details of one feature-extraction result for display: script text, mapping-file URIs,
 * feature counts, input table URI, format and schema, instance count, config, and column metadata
 * for the features and the label. Every field has a plain getter and setter with no checks, so the
 * object is filled in piece by piece by whoever builds it, and MetaVO carries it. The boxed fields
 * stay null until set. The two primitive counts default to 0, so for those two an unset value
 * cannot be told apart from zero.
 */
package com.dravetor.atom.featureextractor.view;

import com.dravetor.prophet.core.element.Table;

import java.util.List;

public class FEDetailVO {
    /**
     * 脚本内容
     */
    private String script;
    /**
     * 特征映射文件
     */
    private String featureMappingURI;
    /**
     * 签名值映射文件
     */
    private String signValueMappingURI;
    /**
     * 调用特征签名方法的个数
     */
    private Long numberOfFeatures;
    /**
     * Primitive long, so it reads 0 until set, unlike the boxed numberOfFeatures, which reads
     * null.
     */
    private long numberOfDistinctFeatures;
    /**
     * Also primitive; 0 until set.
     */
    private long numberOfContinuousFeatures;
    /**
     * 特征类型
     */
    private Integer featureType;
    /**
     * 输入数据名称
     */
    private String inputDataName;
    /**
     * 输入表地址URI
     */
    private String inputTableURI;
    /**
     * 输入表文件格式
     */
    private String inputTableFormat;
    /**
     * 输入表schema
     */
    private List<Table.SchemaTerm> inputTableSchema;
    /**
     * 输入实例数，即行数
     */
    private Long numberOfInstances;
    /**
     * 配置信息
     */
    private ConfigVO config;
    /**
     * 特征列元信息
     */
    private List<FeatureOfMetaVO> features;
    /**
     * label列元信息
     */
    private LabelOfMetaVO label;

    public String getInputTableURI() {
        return inputTableURI;
    }

    public void setInputTableURI(String inputTableURI) {
        this.inputTableURI = inputTableURI;
    }

    public String getInputTableFormat() {
        return inputTableFormat;
    }

    public void setInputTableFormat(String inputTableFormat) {
        this.inputTableFormat = inputTableFormat;
    }

    /**
     * Returns the stored list reference itself, so callers that change it change this object.
     */
    public List<Table.SchemaTerm> getInputTableSchema() {
        return inputTableSchema;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setInputTableSchema(List<Table.SchemaTerm> inputTableSchema) {
        this.inputTableSchema = inputTableSchema;
    }

    public String getFeatureMappingURI() {
        return featureMappingURI;
    }

    public void setFeatureMappingURI(String featureMappingURI) {
        this.featureMappingURI = featureMappingURI;
    }

    public String getSignValueMappingURI() {
        return signValueMappingURI;
    }

    public void setSignValueMappingURI(String signValueMappingURI) {
        this.signValueMappingURI = signValueMappingURI;
    }

    public Long getNumberOfFeatures() {
        return numberOfFeatures;
    }

    public void setNumberOfFeatures(Long numberOfFeatures) {
        this.numberOfFeatures = numberOfFeatures;
    }

    public Integer getFeatureType() {
        return featureType;
    }

    public void setFeatureType(Integer featureType) {
        this.featureType = featureType;
    }

    public String getInputDataName() {
        return inputDataName;
    }

    public void setInputDataName(String inputDataName) {
        this.inputDataName = inputDataName;
    }

    public Long getNumberOfInstances() {
        return numberOfInstances;
    }

    public void setNumberOfInstances(Long numberOfInstances) {
        this.numberOfInstances = numberOfInstances;
    }

    public ConfigVO getConfig() {
        return config;
    }

    public void setConfig(ConfigVO config) {
        this.config = config;
    }

    public List<FeatureOfMetaVO> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeatureOfMetaVO> features) {
        this.features = features;
    }

    public LabelOfMetaVO getLabel() {
        return label;
    }

    public void setLabel(LabelOfMetaVO label) {
        this.label = label;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public long getNumberOfDistinctFeatures() {
        return numberOfDistinctFeatures;
    }

    public void setNumberOfDistinctFeatures(long numberOfDistinctFeatures) {
        this.numberOfDistinctFeatures = numberOfDistinctFeatures;
    }

    /**
     * Its getter follows below; they pair with the numberOfContinuousFeatures field like the other
     * accessors.
     */
    public void setNumberOfContinuousFeatures(long numberOfContinuousFeatures) {
        this.numberOfContinuousFeatures = numberOfContinuousFeatures;
    }

    public long getNumberOfContinuousFeatures() {
        return numberOfContinuousFeatures;
    }
}
