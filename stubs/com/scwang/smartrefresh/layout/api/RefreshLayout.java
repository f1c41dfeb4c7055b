// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served by any registry): what listeners and header creators are handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colour resources: [0] the header/footer background, [1] its text. */
    void setPrimaryColorsId(int... primaryColorId);
}
