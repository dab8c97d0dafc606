package net.nortavan.logbase;

/**
 * Taggerインタフェース
 */
public interface Tagger extends Logger2 {

    /**
     * デフォルトのタグを追加します。
     */
    void addDefaultTags();
}
