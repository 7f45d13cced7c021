// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): api.RefreshKernel, handed to a header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
