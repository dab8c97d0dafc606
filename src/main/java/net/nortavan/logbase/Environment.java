package net.nortavan.logbase;

/**
 * 環境を表す Enum
 */
public enum Environment {

    /** development 環境 */
    Development,

    /** production 環境 */
    Production;
}
