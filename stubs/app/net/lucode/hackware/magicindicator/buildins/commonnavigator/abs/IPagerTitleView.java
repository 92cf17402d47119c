// Stand-in for MagicIndicator's IPagerTitleView (not served): a title told about page changes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 (still the current page) to 1 (fully left). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** enterPercent goes from 0 (not entered) to 1 (now the current page). */
    void onEnter(int index, int totalCount, float enterPercent);
}
