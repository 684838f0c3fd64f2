/*
 * Times page visits: startPage stores the current time under the page name, and endPage turns a
 * matching start into a visit record in StatisticsSave and forgets it.
 */
package com.tordelix.app.statistics;

import java.util.HashMap;
import java.util.Map;

public class PageStatistics {

    private StatisticsSave statisticsSave;
    private Map<String, Long> pageStarts = new HashMap<String, Long>();

    public PageStatistics(StatictisConfig config) {

        statisticsSave = StatisticsSave.getInstance(config);
    }

    public void startPage(String pageName) {
        long startMillis = System.currentTimeMillis();
        // A second start for the same name before its end replaces the earlier time.
        pageStarts.put(pageName, startMillis);
    }

    public void endPage(String pageName) {
        long endMillis = System.currentTimeMillis();
        // An end with no recorded start is ignored.
        if (pageStarts.containsKey(pageName)) {
            statisticsSave.recordVisit(pageName, pageStarts.get(pageName), endMillis);
            pageStarts.remove(pageName);
        }
    }
}
