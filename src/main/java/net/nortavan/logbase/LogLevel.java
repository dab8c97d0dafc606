package net.nortavan.logbase;

/**
 * ログのレベルを制御する enum です。
 */
public enum LogLevel {
    /** すべてのレベルのログを出力します。 */
    Verbose(1),
    /** デバッグ含むログを出力します。 */
    Debug(2),
    /** 情報以上のログを出力します。 */
    Info(3),
    /** デバッグやログ表示を含まない警告以上のログを出力します。 */
    Warning(4),
    /** 警告を含まないエラーのみを出力します。 */
    Error(5),
    /** 一切ログを出しません。 */
    None(6);

    /**
     * Logger compares these numbers. None, the highest, disables every logging method.
     */
    final int level;

    private LogLevel(final int level) {
        this.level = level;
    }
}
