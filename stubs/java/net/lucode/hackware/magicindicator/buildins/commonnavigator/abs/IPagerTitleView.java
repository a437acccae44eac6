// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator, not served by any registry):
// one title of a CommonNavigator (a View).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
