package mirilix.core;

/**
 * PhysicalIcon defaults to portrait; only a "land" qualifier yields landscape.
 */
public enum Orientation
{
    /**
     * The screen is in portrait mode, meaning it's taller than it is wide.
     */
    portrait,

    /**
     * The screen is in landscape mode, meaning it's wider than it is tall.
     */
    landscape
}
