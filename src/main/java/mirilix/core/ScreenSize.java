/*
 * Screen size buckets that PhysicalIcon.parse sets from the small, medium, large and xlarge
 * qualifiers.
 */
package mirilix.core;

public enum ScreenSize
{
    small,

    normal,

    large,

    extraLarge,
}
