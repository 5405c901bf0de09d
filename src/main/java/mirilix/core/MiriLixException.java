/*
 * Checked exception used across the package for invalid qualifiers, icon grouping mismatches and
 * project load or save failures. Each constructor passes its arguments to the matching Exception
 * constructor.
 */
package mirilix.core;

public final class MiriLixException extends Exception {

    /**
     * Fixed serialization version for this Serializable exception type.
     */
    private static final long serialVersionUID = 1L;

    public MiriLixException()
    {
    }

    public MiriLixException(final String message)
    {
        super(message);
    }

    public MiriLixException(final Throwable cause)
    {
        super(cause);
    }

    public MiriLixException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public MiriLixException(final String message,
                                     final Throwable cause,
                                     final boolean enableSuppression,
                                     final boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
