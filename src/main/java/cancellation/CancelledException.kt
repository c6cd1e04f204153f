package cancellation

/**
 * The user backed out of a dialog or picker.
 */
class CancelledException : RuntimeException("Cancelled")
