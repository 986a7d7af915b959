/*
 * Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar), which is not served: a small
 * two-thumb range seek bar.
 */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
