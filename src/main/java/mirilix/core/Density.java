package mirilix.core;

/**
 * Representation of the different densities an android device can have
 */
public enum Density
{
    low,
    medium,
    high,
    extraHigh,
    extraExtraHigh,
    /**
     * Set by the "nodpi" qualifier; it is not a scale step.
     */
    nodpi
}
