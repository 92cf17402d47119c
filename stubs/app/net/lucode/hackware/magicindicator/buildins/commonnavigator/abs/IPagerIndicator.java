// Stand-in for MagicIndicator's IPagerIndicator (not served): a mark that follows the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    /** left and right are the current title's edges, in the navigator's content coordinates. */
    void onPositionChanged(float left, float right);
}
