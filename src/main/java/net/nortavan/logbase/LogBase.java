package net.nortavan.logbase;

/**
 * LogBaseを操作するためのクラス
 */
public final class LogBase {
    // 初期化前のタグ - デフォルトタグ
    private final static DelayedTagger defaultTagger = new DelayedTagger();
    // 初期化後のタグ - QueueTagger
    private static volatile Tagger tagger;

    /**
     * 初期化済みのTaggerがあればそれを、なければ初期化前用のTaggerを返す
     *
     * @return Tagger
     */
    public static Tagger getInstance() {
        // tagger is read without the lock. Until init has set it, callers get defaultTagger, which
        // buffers operations.
        if (tagger != null) {
            return tagger;
        }
        return defaultTagger;
    }

    /**
     * ロギングをセットアップする。初期化済みの場合は既存のTaggerを返す。
     */
    static synchronized Tagger init(Options options) {
        // Repeat calls return the first tagger, and their options are ignored.
        if (tagger == null) {
            AppConfig config = new Settings(
                    options.getActivity().getApplicationContext(),
                    options.getBaseUrl(),
                    options.getApplicationId(),
                    options.getSecretKey(),
                    options.getEnvironment());
            TagStorage dbAdapter = new TagStorage(options.getActivity().getApplicationContext());
            DeviceIdProvider settings = DeviceIdProviderFactory.create(options.getActivity().getApplicationContext());
            LogPushWorker taskQueue = LogPush.worker;
            Tagger queueTagger = new QueueTagger(config, taskQueue, dbAdapter, settings);
            // Replays the tags buffered before init into the new tagger, before getInstance hands
            // it out, so a buffered value never follows a newer one.
            defaultTagger.setTagger(queueTagger);
            tagger = queueTagger;

            settings.onSettingsChanged(config.getApplicationId(), config.getEnvironment());
            // Default tags are added only when device tags are enabled.
            if (options.isEnableDeviceTag()) {
                tagger.addDefaultTags();
            }
        }
        return tagger;
    }
}
