/*
 * Value base for ColorWithAlpha that rejects a null color and compares, hashes and prints by the
 * color string and the alpha alone.
 */
package net.nortavan.logpop;

abstract class ColorWithAlphaImpl extends ColorWithAlpha {
    ColorWithAlphaImpl(String color, int alpha) {
        // Rejecting null here lets equals, hashCode and toString dereference color without checks
        // of their own.
        if (color == null) {
            throw new NullPointerException("Null color");
        }
        this.color = color;
        this.alpha = alpha;
    }

    final String color;
    final int alpha;

    @Override
    public final String getColor() {
        return color;
    }

    @Override
    public final int getAlpha() {
        return alpha;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equal to any ColorWithAlpha with the same color and alpha, not only to this class.
        if (o instanceof ColorWithAlpha) {
            ColorWithAlpha that = (ColorWithAlpha) o;
            // The other side is read through its getters, so any ColorWithAlpha subclass with the
            // same values compares equal.
            return (this.color.equals(that.getColor())) &&
                    (this.alpha == that.getAlpha());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds in the color hash and then the alpha, so two objects that are equal here also get
        // equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= color.hashCode();
        h *= 1000003;
        h ^= alpha;
        return h;
    }

    @Override
    public String toString() {
        return "ColorWithAlpha{"
                + "color=" + color + ", "
                + "alpha=" + alpha
                + "}";
    }
}
