/*
 * Level-gated logger. Each instance keeps one LogLevel, and each output method passes its own
 * level to isEnabled before building the prefixed message with withPrefix. Only the two shared
 * instances infoLogger and silentLogger exist, because the constructor is private. Paired methods
 * such as info and logInfo check the same level.
 */
package net.nortavan.logbase;

import lombok.NonNull;

/**
 * ログ出力のレベルを制御する Logger です。
 */
public final class Logger {

    /**
     * ログ出力のレベルです。
     */
    @NonNull
    private LogLevel level;

    /** Info 以上のレベルのログを出力する Logger インスタンスです。 */
    public static final Logger infoLogger = new Logger(LogLevel.Info);

    /** ログ出力のレベル設定に関係なく、常にオフになる Logger インスタンスを取得します。 */
    public static final Logger silentLogger = new Logger(LogLevel.None);

    private Logger(final LogLevel level) {
        this.level = level;
    }

    /**
     * プレフィクス "LogPush-" をつけます。
     * @param string 出力したい文字列
     * @return プレフィクスを付与された文字列
     */
    public static String withPrefix(final String string) {
        return "LogPush-" + string;
    }

    /**
     * Enabled when the requested level's number is at least this logger's own. For example,
     * infoLogger at 3 passes Info, Warning and Error but not Debug at 2, while silentLogger at 6
     * passes none of the methods below, whose highest level is Error at 5.
     */
    public final boolean isEnabled(final LogLevel level) {
        // 自身のレベル以上のログのみ有効
        return this.level.level <= level.level;
    }

    public final void verbose(final String string) {
        if (isEnabled(LogLevel.Verbose)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void debug(final String string) {
        if (isEnabled(LogLevel.Debug)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void info(final String string) {
        if (isEnabled(LogLevel.Info)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void logInfo(final String string) {
        if (isEnabled(LogLevel.Info)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void warning(final String string) {
        if (isEnabled(LogLevel.Warning)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void logWarning(final String string) {
        if (isEnabled(LogLevel.Warning)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void error(final String string) {
        if (isEnabled(LogLevel.Error)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }

    public final void logError(final String string) {
        if (isEnabled(LogLevel.Error)) {
            // noinspection ResultOfMethodCallIgnored
            withPrefix(string);
        }
    }
}
