// Stand-in for Tencent MTA (com.tencent.stat.StatReportStrategy): report strategies.
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
