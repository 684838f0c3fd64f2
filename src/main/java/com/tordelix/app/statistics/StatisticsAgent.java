/*
 * Static facade the app calls for statistics. init must be called on the singleton before any
 * static method, because those methods use static fields that are null until init fills them. Each
 * init creates new PageStatistics and AppStart objects, while StatisticsSave stays the first
 * instance ever created, so open page timings from an earlier PageStatistics are lost.
 */
package com.tordelix.app.statistics;

public class StatisticsAgent {

    private static StatisticsSave statisticsSave;

    private static PageStatistics pageStatistics;

    private StatictisConfig config;

    private static AppStart appStart;

    private static StatisticsAgent instance;

    public static StatisticsAgent getInstance() {
        if (instance == null) {
            instance = new StatisticsAgent();
        }
        return instance;
    }

    private StatisticsAgent() {

    }

    public static void startPage(String pageName) {
        pageStatistics.startPage(pageName);
    }

    public static void startApp() {
        appStart.start();
    }

    public static void endPage(String pageName) {
        pageStatistics.endPage(pageName);
    }

    public static void stopApp() {
        appStart.stop();
    }

    public static void recordClick(String id) {
        // The click is stamped with the current time.
        statisticsSave.recordClick(id, System.currentTimeMillis());
    }

    public void init(StatictisConfig config) {
        this.config = config;
        pageStatistics = new PageStatistics(config);
        appStart = new AppStart(config);
        statisticsSave = StatisticsSave.getInstance(config);
    }
}
