/*
 * Plain data holder for one equalizer preset as stored in presettbl. Its band accessors take an
 * index, so callers can loop over the five bands.
 */
package com.prisario.music.entity;

/**
 * A named set of five band levels in millibels.
 */
public class EqualizerPreset {
    public int id;
    public String name;
    public int band1, band2, band3, band4, band5;

    /**
     * Indexes 0 to 3 map to band1 to band4; every other index, negatives included, reads band5.
     */
    public int getBand(int band) {
        switch (band) {
            case 0:
                return band1;
            case 1:
                return band2;
            case 2:
                return band3;
            case 3:
                return band4;
            default:
                return band5;
        }
    }

    /**
     * Uses the same index mapping as getBand, so setBand(7, x) writes band5.
     */
    public void setBand(int band, int level) {
        switch (band) {
            case 0:
                band1 = level;
                break;
            case 1:
                band2 = level;
                break;
            case 2:
                band3 = level;
                break;
            case 3:
                band4 = level;
                break;
            default:
                band5 = level;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EqualizerPreset)) {
            return false;
        }
        EqualizerPreset p = (EqualizerPreset) o;
        return p.id == id && (name == null ? p.name == null : name.equals(p.name)) && p.band1 == band1 && p.band2 == band2
                && p.band3 == band3 && p.band4 == band4 && p.band5 == band5;
    }

    @Override
    public int hashCode() {
        // Uses only id and name. Presets that differ only in band levels share a hash, which is
        // allowed because equals compares every field.
        return 31 * id + (name == null ? 0 : name.hashCode());
    }
}
