package com.evrenia.taoke.floatview;

/**
 * Callbacks for taps on the floating magnet view and for its removal.
 */
public interface MagnetViewListener {

    /**
     * On floating view click listener
     *
     * @param magnetView {@link FloatingMagnetView}
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * On floating view remove
     *
     * @param magnetView {@link FloatingMagnetView}
     */
    void onRemove(FloatingMagnetView magnetView);
}
