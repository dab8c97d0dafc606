package net.nortavan.logbase;

/**
 * Taggerインタフェース
 */
public interface Tagger extends TagWriter {

    /**
     * デフォルトのタグを追加します。
     */
    void addDefaultTags();
}
